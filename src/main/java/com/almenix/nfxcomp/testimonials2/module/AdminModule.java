/*
 * Page component for the testimonials admin page, which carries the admin password. It refuses a
 * drop or paste when an AdminModule, AddModule or ViewModule is already counted. It edits a clone
 * of its password setting in a dialog, and on publish places a password script ahead of the page
 * HTML. Recorded temporary asset ids are removed in onFinalize, and the settings and ids are
 * serialized behind a version number.
 */
package com.almenix.nfxcomp.testimonials2.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DRect;
import com.almenix.nfxcomp.testimonials2.beans.AdminBean;
import com.almenix.nfxcomp.testimonials2.beans.TestimonialsSettingsBean;
import com.almenix.nfxcomp.testimonials2.ui.AdminDialog;
import com.almenix.nfxcomp.util.RegistryUtil;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import testimonials2.AdminBeanFactory;
import testimonials2.GeneralSettings;
import testimonials2.MessageBundle;
import testimonials2.ProfileUtils;
import testimonials2.PropertiesManager;
import testimonials2.ScriptedPageComponent;
import testimonials2.TemplateUtils;

public class AdminModule extends ScriptedPageComponent{

	public static final long	serialVersionUID = -8612488432356244611L;
	private List tempAssetIds;
	private AdminBean settings;

	public AdminModule() throws Exception {
		super("com.almenix.nfxcomp.testimonials");
		this.setName("NOF Testimonials");
		this.tempAssetIds = new ArrayList();
		this.settings = AdminBeanFactory.create(getPropertyLookup());
	}


	/**
	 * Checks AdminModule, then AddModule, then ViewModule. The first match shows one warning and
	 * returns false.
	 */
	private final boolean checkModuleConflicts(){
		if(countComponentsNamed(AdminModule.class.getName())>0){
			DMessageBox mb = new DMessageBox();
			mb.Warning(getPropertyLookup().getString("testimonials.oneinstance.warnig"));
			return false;
		}

		if(countComponentsNamed(AddModule.class.getName())>0){
			DMessageBox mb = new DMessageBox();
			mb.Warning(getPropertyLookup().getString("label.warning.admin.add"));
			return false;
		}

		if(countComponentsNamed(ViewModule.class.getName())>0){
			DMessageBox mb = new DMessageBox();
			mb.Warning(getPropertyLookup().getString("label.warning.admin.view"));
			return false;
		}
		return true;
	}

	/**
	 * Only drop type 1 runs the conflict check. Any other drop type goes straight to the
	 * superclass.
	 */
	public final void onDrop( DLayout l, DRect r, int dropType ){
		if(dropType==1)
			if(!checkModuleConflicts())return;
		super.onDrop (l, r, dropType);
	}

	public final boolean onPaste() {
		if(!checkModuleConflicts())return false;
		return super.onPaste();
	}

	public final String onInstall(final DAssetManager assetManager, final String s){
		super.onInstall (assetManager, s);
		return "NOF Testimonials";
	}

	public final String getInspectorName() {
		return getPropertyLookup().getString("LABEL.TESTIMONIALS.ADMIN.INSPECTOR.NAME");
	}


	public final String getTypeKey(){
		return getPropertyLookup().getString("TESTIMONIALS.ADMIN.XMLTAGNAME");
	}

	public final String getImageFileName(){
		return ProfileUtils.prefixLocalized("testimonials.admin.page.icon",getNFXCodeBase(), getPropertyLookup());
	}

	/**
	 * Creates the bundle on first use and keeps it in cachedProps for later calls.
	 */
	public final MessageBundle getPropertyLookup(){
		if (cachedProps == null)
			cachedProps = new MessageBundle("com.almenix.nfxcomp.testimonials2.Testimonials");
		return (cachedProps);
	}


	/**
	 * Defers to the superclass only when the registry value starts with the given prefix, and
	 * otherwise returns false.
	 */
	public final boolean isRegistered(){
		String sRegKey = RegistryUtil.readValue(getPropertyLookup().getString("REGISTRY.KEY"), getPropertyLookup().getString("REGISTRY.SN.VALUE"), "");
		if(sRegKey.startsWith("NETO")){
			return super.isRegistered();
		}
		return false;
	}

	/**
	 * Removes each recorded asset with a positive id, then empties the list so no id is removed
	 * twice.
	 */
	public final void onFinalize(){
		super.onFinalize();
		if(tempAssetIds!=null){
			Iterator it = tempAssetIds.iterator();
			while(it.hasNext()){
				int id = ((Integer)it.next()).intValue();
				if(id>0)assetManager.RemoveAsset(id);
			}
			tempAssetIds.clear();
		}
	}

	/**
	 * The bundle key is the general settings' script language plus .admin.password, and the
	 * password is the template's only token. The markup ends by opening an HTML comment, so
	 * whatever follows it starts inside that comment.
	 */
	public final void onPublish(DAssetManager assetManager, int iCurrentLevel){
		super.onPublish(assetManager, iCurrentLevel);
		StringBuffer sbHtml = new StringBuffer();
		sbHtml.append(TemplateUtils.replaceTokens(getPropertyLookup().getString(findSettings().getScriptLanguage() + ".admin.password"),new String[]{settings.password}));
		sbHtml.append("\r\n<!-- ");
		setHtmlBefore(sbHtml.toString());
	}

	/**
	 * Each scope gets its own settings bean, backed by a __proto__profile_ file named after the
	 * scope in the profile folder.
	 */
	public final GeneralSettings createSettings(String scope) {
		return new TestimonialsSettingsBean(getPropertyLookup(), new PropertiesManager("generalSettings", scope, ProfileUtils.getProfilePath(null, getPropertyLookup()) + File.separator + "__proto__profile_"+scope+".xml"));
	}

	/**
	 * The dialog edits clones. Result -1 discards them and returns false, while any other result
	 * keeps the dialog's bean, saves the general settings and returns true.
	 */
	public final boolean needsRefresh(){
		DDrawPicture pic = getPicture();
		if(pic!=null){
			pic.SetStyle(1, 0);
			pic.setStretch(4);
		}
		TestimonialsSettingsBean tmpSetting = (TestimonialsSettingsBean)findSettings().clone();
		AdminBean tempSetting = (AdminBean)settings.clone();
		AdminDialog dialog = new AdminDialog(new JFrame(), getInspectorName(),getNFXCodeBase(),tmpSetting);

		dialog.setBean(tempSetting);
		int result = dialog.showAndGetResult();
		if( result != -1){
			settings =  dialog.getBean();

			tmpSetting.save();
			applyFileExtension();
			return true;
		}
		return false;
	}

	private void writeObject( ObjectOutputStream out ) throws IOException	{
		short version = 3;
		out.writeShort( version );
		out.writeObject(settings);
		out.writeObject(tempAssetIds);
	}

	/**
	 * Reads in the same order writeObject writes. Streams below version 3 also clear
	 * lastScriptPath.
	 */
	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
		short version = in.readShort();
		settings = (AdminBean) in.readObject();
		tempAssetIds = (ArrayList)in.readObject();
		if(version<3)
			lastScriptPath = null;
	}
}
