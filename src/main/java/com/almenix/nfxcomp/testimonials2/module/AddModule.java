/*
 * Page component that places the testimonial submission form and publishes it. It refuses a drop
 * or paste when an AddModule, ViewModule or AdminModule is already counted. It edits clones of its
 * form settings in a dialog and keeps them only on confirmation. On publish it can copy a chosen
 * stylesheet into the profile folder as a temporary asset and inject CSS head markup. The asset
 * ids gathered there are removed in onFinalize, and the settings, ids and captcha settings are
 * serialized behind a version number so that older saved pages still load.
 */
package com.almenix.nfxcomp.testimonials2.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DRect;
import com.almenix.nfxcomp.testimonials2.beans.AddBean;
import com.almenix.nfxcomp.testimonials2.beans.TestimonialsSettingsBean;
import com.almenix.nfxcomp.testimonials2.ui.AddDialog;
import com.almenix.nfxcomp.util.RegistryUtil;

import java.awt.Color;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;

import testimonials2.AddBeanFactory;
import testimonials2.CaptchaSettingsFactory;
import testimonials2.ComponentSettings;
import testimonials2.GeneralSettings;
import testimonials2.MessageBundle;
import testimonials2.ProfileUtils;
import testimonials2.PropertiesManager;
import testimonials2.ScriptedPageComponent;
import testimonials2.TemplateUtils;

public class AddModule extends ScriptedPageComponent{

	public static final long	serialVersionUID = 4089334148921927997L;
	/**
	 * Form labels and options; the dialog replaces them and writeExtraSettings writes them into
	 * the profile.
	 */
	private AddBean  settings;
	/**
	 * Integer ids of temporary assets added on publish. onFinalize removes those above zero and
	 * then empties the list.
	 */
	private List tempAssetIds;
	/**
	 * Captcha colours, sizes, margins, font and alignment, read by getCaptchaArgs and
	 * writeExtraSettings.
	 */
	private ComponentSettings captchaSettings;

	public AddModule() throws Exception {
		super("com.almenix.nfxcomp.testimonials");
		this.setName("NOF Testimonials");
		this.settings = AddBeanFactory.create(getPropertyLookup());
		this.captchaSettings = CaptchaSettingsFactory.createCaptchaSettings(getPropertyLookup());
		this.tempAssetIds = new ArrayList();
	}

	/**
	 * Checks AddModule, then ViewModule, then AdminModule. The first match shows its warning and
	 * returns false, so at most one warning appears and an existing AddModule blocks a second one.
	 */
	private final boolean checkModuleConflicts(){
		if(countComponentsNamed(AddModule.class.getName())>0){
			DMessageBox mb = new DMessageBox();
			mb.Warning(getPropertyLookup().getString("testimonials.oneinstance.warnig"));
			return false;
		}

		if(countComponentsNamed(ViewModule.class.getName())>0){
			DMessageBox mb = new DMessageBox();
			mb.Warning(getPropertyLookup().getString("label.warning.add.view"));
			return false;
		}


		if(countComponentsNamed(AdminModule.class.getName())>0){
			DMessageBox mb = new DMessageBox();
			mb.Warning(getPropertyLookup().getString("label.warning.add.admin"));
			return false;
		}

		return true;
	}

	/**
	 * Only drop type 1 runs the conflict check. Other drop types go straight to the superclass.
	 */
	public final void onDrop( DLayout l, DRect r, int dropType ){
		if(dropType==1)
			if(!checkModuleConflicts())return;
		super.onDrop (l, r, dropType);
	}

	/**
	 * Any conflict refuses the paste by returning false before the superclass is called.
	 */
	public final boolean onPaste() {
		if(!checkModuleConflicts())return false;
		return super.onPaste();
	}

	public final String onInstall(final DAssetManager assetManager, final String s){
		super.onInstall (assetManager, s);
		return "NOF Testimonials";
	}

	public final String getInspectorName() {
		return getPropertyLookup().getString("LABEL.TESTIMONIALS.ADD.INSPECTOR.NAME");
	}

	public final String getTypeKey(){
		return getPropertyLookup().getString("TESTIMONIALS.ADD.XMLTAGNAME");
	}

	public final String getImageFileName(){
		return ProfileUtils.prefixLocalized("testimonials.add.page.icon",getNFXCodeBase(), getPropertyLookup());
	}

	/**
	 * Builds the message bundle on first use and reuses it through cachedProps afterwards.
	 */
	public final MessageBundle getPropertyLookup(){
		if (cachedProps == null)
			cachedProps = new MessageBundle("com.almenix.nfxcomp.testimonials2.Testimonials");
		return (cachedProps);
	}


	/**
	 * Returns false unless the value read from the registry starts with the given prefix. Only
	 * then does the superclass decide.
	 */
	public final boolean isRegistered(){
		String sRegKey = RegistryUtil.readValue(getPropertyLookup().getString("REGISTRY.KEY"), getPropertyLookup().getString("REGISTRY.SN.VALUE"), "");
		if(sRegKey.startsWith("NETO")){
			return super.isRegistered();
		}
		return false;
	}

	/**
	 * Removes each recorded asset with a positive id, then clears the list so no id is removed
	 * twice. A null list is skipped.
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
	 * Returns right after the superclass when the style option equals the default option
	 * (default.css.option, falling back to SiteStyle), so no stylesheet is copied and no head
	 * markup is added.
	 */
	public final void onPublish(DAssetManager assetManager, int iCurrentLevel){
		super.onPublish(assetManager, iCurrentLevel);
		if(settings.styleOption.equals(getPropertyLookup().getStringOrDefault("default.css.option", "SiteStyle")))
			return;

		File dir = new File(ProfileUtils.getProfilePath(null, getPropertyLookup()));
		// A profile path that exists as something other than a directory is deleted and recreated
		// as a directory.
		if(!dir.isDirectory()){
			dir.delete();
			dir.mkdir();
		}

		File f = settings.stylesheet;
		if(f!=null){
			String sCss = readTemplate(f.getAbsolutePath());
			// The copy is named tsStyle plus uniqueId plus .css, for example tsStyle42.css when
			// uniqueId is 42, so each component writes its own file.
			writeFile(dir.getAbsolutePath()+File.separator+"tsStyle"+uniqueId+".css", sCss);
		}

		// The id returned by AddTempAsset is kept so that onFinalize can remove the asset later.
		tempAssetIds.add(new Integer(assetManager.AddTempAsset(dir.getAbsolutePath()+File.separator+"tsStyle"+uniqueId+".css","SubDir","scripts")));

		String[] aArgs = buildReplacementArgs(assetManager,iCurrentLevel);
		// cssFile holds semicolon-separated bundle keys. Each key's template gets its tokens
		// replaced by the publish arguments and is placed between the head tags, so a value of a;b
		// adds two fragments.
		String sCss = this.getScopedProperty("cssFile");
		if(sCss!=null && sCss.trim().length()>0){
			String[] css = sCss.split(";");
			for(int i=0;i<css.length;i++)
				layout.setBetweenHeadTagsHTML(TemplateUtils.replaceTokens(getPropertyLookup().getString(css[i]),aArgs));
		}

	}

	/**
	 * A failure while opening or writing is reported in a warning box and not thrown. The writer
	 * is closed by try-with-resources.
	 */
	public final void writeFile(String sFileName,String sString){
		try(FileWriter out = new FileWriter(sFileName)){
			out.write(sString);
		}catch(Exception e){
			DMessageBox mb = new DMessageBox();
			mb.Warning("Error: Could not generate file "+sFileName+" !");
		}
	}

	/**
	 * Reads the whole file through a 2048-character buffer and returns its text. If reading fails,
	 * it shows a warning and returns an empty string.
	 */
	public final String readTemplate(String sFileName){
		File file = new File(sFileName);
		if(!file.exists()){
			// rebase the path onto the current code base
			String sBase = getNFXCodeBase().substring(getNFXCodeBase().lastIndexOf('\\',getNFXCodeBase().length()-2) + 1);
			// sBase is the last folder of the code base, taken after the second-to-last backslash,
			// with its trailing backslash cut. For example, code base C:\new\nfx\ gives nfx, and a
			// missing D:\old\nfx\css\s.css becomes C:\new\nfx\css\s.css.
			if(sBase.indexOf('\\')>0)
				sBase = sBase.substring(0,sBase.length()-1);
			String empty [] = sFileName.split(sBase);
			sFileName = getNFXCodeBase()+empty[1].substring(1);
		}
		try(FileReader reader = new FileReader (sFileName)){
			StringBuffer out = new StringBuffer();
			char[] buf = new char[2048];
			int charsRead;
			while ((charsRead = reader.read (buf, 0, buf.length)) != -1){
				out.append (buf, 0, charsRead);
			}
			return out.toString();
		}catch(Exception e){
			DMessageBox mb = new DMessageBox();
			mb.Warning("Error: Could not read template file "+sFileName+" !");
		}
		return "";
	}


	/**
	 * Builds ten strings for captcha tokens: uniqueId, character count, inner space, the first two
	 * colours as six-digit hex, the four margins, then the font. A channel below 16 gets a leading
	 * zero, so RGB 10, 200, 5 becomes 0ac805.
	 */
	public final String[] getCaptchaArgs(){
	int iArg = 0;
		Color a = captchaSettings.colors[0];
		String firstColor = "";
		if(a.getRed()<16)
			firstColor+="0";
		firstColor+=Integer.toHexString(a.getRed());
		if(a.getGreen()<16)
			firstColor+="0";
		firstColor+=Integer.toHexString(a.getGreen());
		if(a.getBlue()<16)
			firstColor+="0";
		firstColor+=Integer.toHexString(a.getBlue());
		a = captchaSettings.colors[1];
		String secondColor = "";
		if(a.getRed()<16)
			secondColor+="0";
		secondColor+=Integer.toHexString(a.getRed());
		if(a.getGreen()<16)
			secondColor+="0";
		secondColor+=Integer.toHexString(a.getGreen());
		if(a.getBlue()<16)
			secondColor+="0";
		secondColor+=Integer.toHexString(a.getBlue());
		String[] out = new String[10];
		out[iArg++]=uniqueId;
		out[iArg++]=String.valueOf(captchaSettings.charCount);
		out[iArg++]=String.valueOf(captchaSettings.innerSpace);
		out[iArg++]=firstColor;
		out[iArg++]=secondColor;
		out[iArg++]=String.valueOf(captchaSettings.topSpace);
		out[iArg++]=String.valueOf(captchaSettings.bottomSpace);
		out[iArg++]=String.valueOf(captchaSettings.leftSpace);
		out[iArg++]=String.valueOf(captchaSettings.rightSpace);
		out[iArg++]=String.valueOf(captchaSettings.font);

		return out;
	}

	/**
	 * After the superclass nodes, each form setting is written as text, and String.valueOf turns a
	 * null label into the text null. The style node gets the product name (default Testimonials)
	 * when the default style option is chosen, compared ignoring case, and tsStyle otherwise.
	 */
	public final void writeExtraSettings(PropertiesManager pm) {
		super.writeExtraSettings(pm);
		pm.setNodeText("notify", String.valueOf(settings.notify));
		pm.setNodeText("requiretext", String.valueOf(settings.requireText));
		pm.setNodeText("firstnamelabel", String.valueOf(settings.firstNameLabel));
		pm.setNodeText("lastnamelabel", String.valueOf(settings.lastNameLabel));
		pm.setNodeText("titlelabel", String.valueOf(settings.titleLabel));
		pm.setNodeText("descrlabel", String.valueOf(settings.descrLabel));
		pm.setNodeText("emaillabel", String.valueOf(settings.emailLabel));
		pm.setNodeText("emailonpage", String.valueOf(settings.emailOnPage));
		pm.setNodeText("picturelabel", String.valueOf(settings.pictureLabel));
		pm.setNodeText("captchalabel", String.valueOf(settings.captchaLabel));
		pm.setNodeText("showCaptcha", String.valueOf(settings.showCaptcha));
		pm.setNodeText("captchaAlignment", captchaSettings.alignment);
		pm.setNodeText("style",settings.styleOption.equalsIgnoreCase(getPropertyLookup().getStringOrDefault("default.css.option", "SiteStyle")) ? getPropertyLookup().getStringOrDefault("PRODUCT.NAME", "Testimonials") : "tsStyle");
	}


	/**
	 * Each scope gets its own TestimonialsSettingsBean, backed by a __proto__profile_ file named
	 * after the scope in the profile folder.
	 */
	public final GeneralSettings createSettings(String scope) {
		return new TestimonialsSettingsBean(getPropertyLookup(),
				new PropertiesManager("generalSettings", scope, ProfileUtils.getProfilePath(null, getPropertyLookup()) + File.separator + "__proto__profile_"+scope+".xml"));
	}

	/**
	 * The dialog edits clones of the general and form settings, so result -1 discards them and
	 * returns false. Any other result takes the dialog's form and captcha settings, saves the
	 * general settings and returns true.
	 */
	public final boolean needsRefresh(){
		DDrawPicture pic = getPicture();
		if(pic!=null){
			pic.SetStyle(1, 0);
			pic.setStretch(4);
		}
		TestimonialsSettingsBean tmpSetting = (TestimonialsSettingsBean)findSettings().clone();

		AddBean tempSetting = (AddBean)settings.clone();
		AddDialog dialog = new AddDialog(new JFrame(), getInspectorName(),getNFXCodeBase(),tmpSetting);
		dialog.setBean(tempSetting);
		dialog.setCaptchaSettings(captchaSettings);
		int result = dialog.showAndGetResult();
		if( result != -1){
			settings =  dialog.getBean();
			captchaSettings = dialog.getCaptchaSettings();

			tmpSetting.save();
			applyFileExtension();
			return true;
		}
		return false;
	}

	private void writeObject( ObjectOutputStream out ) throws IOException	{
		// Version 3 added captchaSettings; older streams get defaults in readObject.
		short version = 3;
		out.writeShort( version );
		out.writeObject(settings);
		out.writeObject(tempAssetIds);
		out.writeObject(captchaSettings);
	}

	/**
	 * Reads in the order writeObject writes. Streams below version 3 also clear lastScriptPath and
	 * reset the style option, captcha label and captcha flag to bundle defaults.
	 */
	private void readObject( ObjectInputStream in ) throws IOException, ClassNotFoundException {
		short version = in.readShort();
		settings = (AddBean) in.readObject();
		tempAssetIds = (ArrayList)in.readObject();

		if(version<3){
			lastScriptPath = null;
			captchaSettings = CaptchaSettingsFactory.createCaptchaSettings(getPropertyLookup());
			settings.styleOption=getPropertyLookup().getStringOrDefault("default.css.option", "SiteStyle");
			settings.captchaLabel=getPropertyLookup().getStringOrDefault("testimonials.view.captcha.text", "Captcha Code");
			settings.showCaptcha=true;
		}
		if(version>=3)
			captchaSettings = (ComponentSettings)in.readObject();
	}
}
