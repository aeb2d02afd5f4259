/*
 * Page component that shows testimonials on a page and publishes the files they need. Placement by
 * drop or paste is refused while a view, add or admin component is already counted on the site.
 * Editing goes through needsRefresh, which opens a ViewDialog on clones of the view bean and
 * settings and keeps them only when the dialog is accepted. onPublish can write a custom
 * stylesheet into the profile folder and registers it and a spacer image as temporary assets.
 * Their ids are kept in tempAssetIds, serialized with the bean, and removed in onFinalize.
 */
package com.almenix.nfxcomp.testimonials2.module;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DNode;
import com.almenix.nfc.api.DRect;
import com.almenix.nfxcomp.testimonials2.beans.TestimonialsSettingsBean;
import com.almenix.nfxcomp.testimonials2.beans.ViewBean;
import com.almenix.nfxcomp.testimonials2.ui.ViewDialog;
import com.almenix.nfxcomp.util.RegistryUtil;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;

import testimonials2.TemplateUtils;
import testimonials2.GeneralSettings;
import testimonials2.MessageBundle;
import testimonials2.PropertiesManager;
import testimonials2.ProfileUtils;
import testimonials2.ScriptedPageComponent;
import testimonials2.ViewBeanFactory;

public class ViewModule extends ScriptedPageComponent
{
	public static final long serialVersionUID = 2512847881874518442L;
    /**
     * Page entries built by rebuildPageList and handed to ViewDialog; kept in the same order as
     * nodes, so position n in one list matches position n in the other.
     */
    private Collection sitePages;
    private Collection nodes;
    /**
     * Running id for SitePage entries; rebuildPageList does not reset it, so ids keep rising
     * across rebuilds, e.g. a three-page site gives 0 to 2 on the first rebuild and 3 to 5 on the
     * next.
     */
    private int pageCounter = 0;
    private ViewBean viewBean;
    /**
     * Ids returned by AddTempAsset during publish; onFinalize removes every id above zero and then
     * empties the list.
     */
    private List tempAssetIds;
    
    public ViewModule() throws Exception
    {
        super("com.almenix.nfxcomp.testimonials");
        setName("NOF Testimonials");
        viewBean = ViewBeanFactory.create(getPropertyLookup());
        tempAssetIds = new ArrayList();
    }
    
    /**
     * Checks ViewModule, AddModule and AdminModule in that order and stops at the first class with
     * a nonzero count, showing that class's warning; returns true only when none of the three is
     * counted.
     */
    private final boolean checkModuleConflicts()
    {
		if (countComponentsNamed(ViewModule.class.getName()) > 0) {
			new DMessageBox().Warning(getPropertyLookup().getString("testimonials.oneinstance.warnig"));
			return false;
		}
        if(countComponentsNamed(AddModule.class.getName()) > 0)
        {
            new DMessageBox().Warning(getPropertyLookup().getString("label.warning.view.add"));
            return false;
        }
        if(countComponentsNamed(AdminModule.class.getName()) > 0)
        {
            new DMessageBox().Warning(getPropertyLookup().getString("label.warning.view.admin"));
            return false;
        }
        return true;
    }

    public final void onDrop(DLayout layout, DRect rect, int i)
    {
        // The conflict check runs only when the drop mode is 1; other modes go straight to the
        // inherited drop handling.
        if(i == 1 && !checkModuleConflicts()) return;
        super.onDrop(layout, rect, i);
    }

    public final boolean onPaste()
    {
        if(!checkModuleConflicts()) return false;
        else return super.onPaste();
    }

    public final String onInstall(DAssetManager dassetmanager, String s)
    {
        super.onInstall(dassetmanager, s);
        return "NOF Testimonials";
    }

    public final MessageBundle getPropertyLookup()
    {
        // Built once on first use and reused by every later lookup.
        if(cachedProps == null) cachedProps = new MessageBundle("com.almenix.nfxcomp.testimonials2.Testimonials");
        return cachedProps;
    }

    public final String getInspectorName()
    {
        return getPropertyLookup().getString("LABEL.TESTIMONIALS.VIEW.INSPECTOR.NAME");
    }

    public final String getTypeKey() {
		return getPropertyLookup().getString("TESTIMONIALS.VIEW.XMLTAGNAME");
	}

    public final boolean isRegistered()
    {
        String sn;
        // The stored serial must start with "NETO" before the inherited registration check runs; a
        // missing value reads as "" and yields false.
        if ((sn = RegistryUtil.readValue(getPropertyLookup().getString("REGISTRY.KEY"), getPropertyLookup().getString("REGISTRY.SN.VALUE"), "")).startsWith("NETO")){
            return super.isRegistered();
        } else {
        	return false;
        }
    }

    public final String getImageFileName()
    {
        return ProfileUtils.prefixLocalized("testimonials.view.page.icon", getNFXCodeBase(), getPropertyLookup());
    }

	/**
	 * Returns the published location of the page whose asset index equals i. It rebuilds the page
	 * tree, then calls AddAsset on each node in order until one returns i, and asks for that
	 * asset's location with i2. A failing node shows a warning and the search moves on to the next
	 * node.
	 */
	private final String findAssetLocation(int i, DAssetManager dassetmanager, int i2) {
        rebuildPageList();
        String string = "";
        if(i != 0)
        {
			for (Object element : nodes.toArray()) {
				try {
                    int assetIndex = dassetmanager.AddAsset((DNode)element);
                    if(assetIndex == i)
                    {
                        string = dassetmanager.GetAssetLocation(assetIndex, i2);
                        break;
                    }
                }
                catch(Exception exception) { 
                	new DMessageBox().Warning("Error");
                }
			}
        }
        // no matching page found: fall back to the home page
        if(i == 0 || string.equals("")) {
        	DNode ndn = new DNode();
            DNode ndn2 = ndn.getHomeNode();
            try
            {
                int assetIndex = dassetmanager.AddAsset(ndn2);
                string = dassetmanager.GetAssetLocation(assetIndex, i2);
            }
            catch(Exception exception)
            {
                new DMessageBox().Warning("Error");
            }
        }
        return string;
    }

    public final void onPublish(DAssetManager assetManager, int i)
    {
        super.onPublish(assetManager, i);
        // The stylesheet work runs only when the style option differs from the default option,
        // "SiteStyle" unless the bundle overrides it; otherwise only the spacer image is
        // registered.
        if(!viewBean.styleOption.equals(getPropertyLookup().getStringOrDefault("default.css.option", "SiteStyle")))
        {
            File filePath = new File(ProfileUtils.getProfilePath(null, getPropertyLookup()));
            // A profile path that exists as a plain file is deleted and a folder is created in its
            // place.
            if(!filePath.isDirectory())
            {
                filePath.delete();
                filePath.mkdir();
            }
            File cssFile;
            if((cssFile = viewBean.stylesheet) != null)
            {
                String s2 = readTemplate(cssFile.getAbsolutePath());
                // The copy is named tsStyle plus uniqueId, e.g. tsStyle7.css for id 7.
                writeFile(filePath.getAbsolutePath() + File.separator + "tsStyle" + uniqueId + ".css", s2);
            }
            // The file goes into the scripts subfolder, and its id is kept so onFinalize can
            // remove it.
            tempAssetIds.add(new Integer(this.assetManager.AddTempAsset(filePath.getAbsolutePath() + File.separator + "tsStyle" + uniqueId + ".css", "SubDir", "scripts")));
            String args[] = buildReplacementArgs(this.assetManager, i);
            String traverser;
            // The cssFile property holds bundle keys separated by semicolons. Each key's text has
            // its tokens replaced from args and is added between the page's head tags, so "a;b"
            // adds two head snippets.
            if((traverser = getScopedProperty("cssFile")) != null && traverser.trim().length() > 0) {
            	String as[] = traverser.split(";");
            	for(int j = 0; j < as.length; j++)
            		layout.setBetweenHeadTagsHTML(TemplateUtils.replaceTokens(getPropertyLookup().getString(as[j]), args));
            }
        }
        // The spacer image is registered on every publish, whatever the style option.
        String s1 = getNFXCodeBase() + "scripts" + File.separator + "res" + File.separator + "images" + File.separator +"spacer.gif";
       tempAssetIds.add(new Integer(this.assetManager.AddTempAsset(s1, "Image", "scripts\\images")));
    }

    /**
     * Writes s1 to path s, replacing any existing content; any failure shows a warning naming the
     * path instead of throwing.
     */
    public final void writeFile(String s, String s1)
    {
        try (FileWriter filewriter = new FileWriter(s))
        {
            filewriter.write(s1);
        }
        catch(Exception exception)
        {
            new DMessageBox().Warning("Error: Could not generate file " + s + " !");
        }
    }

    /**
     * Returns the whole file as text, read in 2048-character chunks, or "" after a warning when it
     * cannot be read.
     */
    public final String readTemplate(String s) {

    	File file = new File(s);
        // missing file: resolve the part after the code base folder name against the current code base
        if(!file.exists())
        {
            String s2;
            // Takes the last folder name of the code base and skips its trailing backslash: for
            // code base C:\a\comp\ this gives comp\, then comp. The old path is split on that
            // name, and the part after it, minus its leading separator, is joined to the current
            // code base, so D:\old\comp\styles\x.css becomes C:\a\comp\styles\x.css.
            if((s2 = getNFXCodeBase().substring(getNFXCodeBase().lastIndexOf('\\', getNFXCodeBase().length() - 2) + 1)).indexOf('\\') > 0) {
            	s2 = s2.substring(0, s2.length() - 1);
            }
            String split[] = s.split(s2);
            s = getNFXCodeBase() + split[1].substring(1);
        }
        try (FileReader filereader = new FileReader(s))
        {
            StringBuffer stringbuffer = new StringBuffer();
            char ac[] = new char[2048];
            int i;
            while((i = filereader.read(ac, 0, 2048)) != -1) stringbuffer.append(ac, 0, i);
            return stringbuffer.toString();
        }
        catch(Exception exception)
        {
            new DMessageBox().Warning("Error: Could not read template file " + s + " !");
        }
        return "";
    }

    public final void writeExtraSettings(PropertiesManager propertiesmanager)
    {
        super.writeExtraSettings(propertiesmanager);
        propertiesmanager.setNodeText("addlinklabel", String.valueOf(viewBean.linkText));
        // Resolving the link page rebuilds the page tree and registers each page with the asset
        // manager.
        propertiesmanager.setNodeText("addlink", findAssetLocation(viewBean.linkPagePosition, assetManager, flags));
        propertiesmanager.setNodeText("itemnsnumber", String.valueOf(viewBean.itemCount));
        // The style node gets "tsStyle" for a custom style, and for the site style it gets the
        // product name, which defaults to "Testimonials".
        propertiesmanager.setNodeText("style", viewBean.styleOption.equalsIgnoreCase(getPropertyLookup().getStringOrDefault("default.css.option", "SiteStyle")) ? getPropertyLookup().getStringOrDefault("PRODUCT.NAME", "Testimonials") : "tsStyle");
    }

    public final GeneralSettings createSettings(String s)
    {
        // Each settings name has its own profile file, __proto__profile_<name>.xml, in the profile
        // folder.
        return new TestimonialsSettingsBean(getPropertyLookup(), new PropertiesManager("generalSettings", s, ProfileUtils.getProfilePath(null, getPropertyLookup()) + File.separator + "__proto__profile_" + s + ".xml"));
    }

    public final boolean needsRefresh()
    {
        DDrawPicture picture;
        if((picture = getPicture()) != null)
        {
            picture.SetStyle(1, 0);
            picture.setStretch(4);
        }
        rebuildPageList();
        // Cloning leaves the stored bean and settings unchanged if the dialog is cancelled.
        TestimonialsSettingsBean testimonialssettingsbean = (TestimonialsSettingsBean)findSettings().clone();
        ViewBean viewbean = (ViewBean)viewBean.clone();
        ViewDialog viewdialog = new ViewDialog(new JFrame(), getInspectorName(), getNFXCodeBase(), sitePages, testimonialssettingsbean);
        viewdialog.setBean(viewbean);
        // A result other than -1 counts as accepted; only then is the edited bean kept, the
        // settings saved and the file extension applied, and true tells the caller to redraw.
        if(viewdialog.showAndGetResult() != -1)
        {
            viewBean = viewdialog.getBean();
            testimonialssettingsbean.save();
            applyFileExtension();
            return true;
        }
        return false;
    }

	public final void onFinalize() {
        super.onFinalize();
        if (tempAssetIds != null)
        {
        	int assetId;
            for (Iterator it = tempAssetIds.iterator(); it.hasNext();) {
				// Ids of zero or below are skipped.
				if ((assetId = (Integer) it.next()) > 0) {
					assetManager.RemoveAsset(assetId);
				}
			}
            tempAssetIds.clear();
        }
    }

    /**
     * Stream layout is a short version number, then the view bean, then the temp asset list;
     * readObject reads in the same order, so both methods must change together.
     */
    private void writeObject(ObjectOutputStream objectoutputstream) throws IOException
    {
        objectoutputstream.writeShort(3);
        objectoutputstream.writeObject(viewBean);
        objectoutputstream.writeObject(tempAssetIds);
    }

    private void readObject(ObjectInputStream objectinputstream) throws IOException, ClassNotFoundException
    {
        int i = objectinputstream.readShort();
        viewBean = (ViewBean)objectinputstream.readObject();
        tempAssetIds = (ArrayList)objectinputstream.readObject();
        // Data with a version below 3 gets the default style option and a cleared script path.
        if(i < 3)
        {
            lastScriptPath = null;
            viewBean.styleOption = getPropertyLookup().getStringOrDefault("default.css.option", "SiteStyle");
        }
    }

    /**
     * Replaces both lists with a fresh pre-order walk that starts at the home page.
     */
    private final void rebuildPageList()
    {
        sitePages = new Vector();
        nodes = new Vector();
        DNode n = new DNode();
        n = n.getHomeNode();
        addPageTree(n);
    }

    /**
     * Registers the node and appends its SitePage and the node itself. It then visits the first
     * child and up to j next siblings, each with its whole subtree, so a parent always comes
     * before its children. For example, a home page with children A and B gives home, A, A's
     * subtree, then B.
     */
    private final void addPageTree(DNode node)
    {
        int i;
        i = assetManager.AddAsset(node);
        DNode child;
        int j = node.getNumberOfChildren();
        sitePages.add(new SitePage(String.valueOf(pageCounter), node.getNodeName(), i));
        pageCounter++;
        nodes.add(node);
        if(j == 0) return;
        child = node.getFirstChildNode();
        addPageTree(child);
        int k = 0;
        while(k < j) 
        	{
        		// A null sibling is skipped; the loop stops after j requests.
        		if((child = child.getNextSiblingNode()) != null) addPageTree(child);
        		k++;
        	}
    }
}
