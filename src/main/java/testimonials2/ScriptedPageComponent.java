package testimonials2;

import com.almenix.nfc.api.CStringArray;
import com.almenix.nfc.api.ComponentApp;
import com.almenix.nfc.api.ComponentData;
import com.almenix.nfc.api.ComponentInfo;
import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawPicture;
import com.almenix.nfc.api.DFusion;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DNode;
import com.almenix.nfc.api.DRect;
import com.almenix.nfc.api.FusionAttributes;
import com.almenix.nfc.api.IDInspector;
import com.almenix.nfc.api.NFXPort;
import com.almenix.nfxcomp.util.RegistryUtil;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import javax.swing.JFrame;

import org.apache.ecs.html.Form;

/**
 * Base for page components whose settings live in BeanStore under baseName and storageKey; it
 * publishes a settings file, page header/form HTML and script assets, and re-syncs assets when the
 * settings fire a property change.
 */
public abstract class ScriptedPageComponent extends AbstractHtmlComponent implements PropertyChangeListener {

	/**
	 * Written first by writeObject; readObject branches on it, so raise it whenever the field list
	 * changes.
	 */
	private static final short CURRENT_VERSION = 3;
	public static final long serialVersionUID = -8501514230206006068L;

	public String uniqueId;
	public String storageKey;
	public String baseName;

	/**
	 * Transient, so it is false after a plain construct; readObject sets it for records older than
	 * version 3 so cleanupIfNeeded runs once.
	 */
	public transient boolean orphanAssetsPending = false;
	public transient MessageBundle cachedProps = null;
	public String lastScriptPath = null;
	public List assetIds = null;
	
	/**
	 * Millisecond timestamps serve as ids, so two ids made in the same millisecond are equal.
	 */
	public static final String timestampNow() {
		return String.valueOf(System.currentTimeMillis());
	}
	
	/**
	 * Create a component with a baseName.
	 * 
	 * @param baseName
	 * baseName may be null or empty if its not yet known
	 */
	public ScriptedPageComponent(String baseName) {
		this.baseName = baseName;
		// A fresh id per instance; onPaste replaces it so a pasted copy does not share the
		// original's settings file name.
		this.uniqueId = timestampNow();
	}
	
	public final DDrawPicture getPicture() {
		return (DDrawPicture) drawObj;
	}

	public void onDrop(DLayout layout, DRect bounds, int flags) {
		super.onDrop(layout, bounds, flags);
		
		// Any flag other than 1 only re-syncs the script assets; the checks, profile folder and
		// picture setup below run only for flag 1.
		if (flags != 1) {
			refreshScripts();
			return;
		}
		if (!isEnabled()) {
			return;
		}
					
		// The flag.test value picks which check gates the drop; any other number skips both. A
		// missing or non-numeric value throws NumberFormatException here.
		switch (Integer.valueOf(getPropertyLookup().getString("flag.test")).intValue()) {
		case 1 :
			if (!isFusionInstalled()) {
				(new DMessageBox()).Warning(getPropertyLookup().getString("warning.fusionnotfound"));
				return;
			}
			break;
		case 2 :
			if (!isRegistered()) {
				(new DMessageBox()).Warning(getPropertyLookup().getString("warning.serial"));
				return;
			}
			break;
		}
		
		// Failures here are swallowed so a drop still proceeds when the profile folder cannot be
		// made.
		try {
			File profileDir = new File(ProfileUtils.getProfilePath(null, getPropertyLookup()));

			// A plain file with the folder's name would block mkdir, so it is deleted first.
			if (profileDir.exists() && !profileDir.isDirectory()) {
				profileDir.delete();
			}
			if (!profileDir.isDirectory())
				profileDir.mkdir();
		} catch (Throwable ignore) {
		}

		DDrawPicture pic = new DDrawPicture();
		pic.setUsePictureText(false);
		pic.setStretch(1);
		pic.setImageFile(getImageFileName());
		this.drawObj = pic;

		// The picture is added only when editSettings asks for it; needsRefresh returns false
		// unless a subclass overrides it.
		if (editSettings(flags)) {
			layout.AddObject(pic);
		}
	}

	public boolean onPaste() {
		if (!super.onPaste() || !isEnabled())
			return false;

		// A pasted copy gets its own id so its settings file and form name differ from the source.
		uniqueId = timestampNow();
		applyFileExtension();
		return true;
	}

	public void onPublish(DAssetManager assetManager, int flags) {
		// Passing null derives the page extension from the current script language; it returns
		// early when no settings exist.
		setScriptExtension(null);
		setAssetManager(assetManager);
		this.flags = flags;

		// Assets must be current before the superclass publishes and before the header and
		// settings file are written.
		refreshScripts();

		super.onPublish(assetManager, flags);
		emitHeaderAndForm(assetManager, flags);
		publishScriptFile();
	}

	public final void onInspect(CStringArray properties, CStringArray values) {
		properties.Set(getPropertyLookup().getString("LABEL.SHOWDIALOG"));
		values.Set("CustomField");
		super.onInspect(properties, values);
	}

	public final String PropertyListener(String name, String value, int reason, int param, IDInspector oInspect) {
		if (name.equals(getPropertyLookup().getString("LABEL.SHOWDIALOG"))) {
			// Reason 1 asks only for the text shown in the inspector cell; any other reason opens
			// the settings dialog.
			if (reason == 1)
				return getPropertyLookup().getString("VALUE.SHOWDIALOG");

			onCustomEdit();
			return "";
		}

		return super.PropertyListener(name, value, reason, param, oInspect);
	}

	public final boolean supportsCustomEditor() {
		return true;
	}

	public final void onCustomEdit() {
		editSettings(0);
	}

	/**
	 * Returns whether the picture should be placed. The dialog runs only for flag 1 with a
	 * non-empty baseName; otherwise the result is just needsRefresh().
	 */
	private final boolean editSettings(int flags) {

		if (assetManager == null) {
			setAssetManager(new DAssetManager());
		}

		getNFXCodeBase();
		
		// Resources is static, so this points the shared model at this component's bundle before
		// the dialog reads it.
		Resources.messages = getPropertyLookup();
		Resources.model.reload();
		
		// flags is 0 when the user opens the dialog from the context menu,
		// and 1 when the component is dropped onto the layout.
		if (flags == 1) {
			if (baseName != null && baseName.length() > 0) {
				String propertyFileValue = ProfileUtils.getProfilePath("COMPONENT.PROPERTYFILE", getPropertyLookup());
				
				// Show a dialog to prompt for a selection.
				ComponentPropertiesDialog componentPropertiesDialog = new ComponentPropertiesDialog(new JFrame(),
						getName(), baseName, propertyFileValue);
				// -1 means the dialog was cancelled; nothing is stored and the picture is not
				// added.
				if (componentPropertiesDialog.show() == -1) {
					return false;
				}

				this.storageKey = componentPropertiesDialog.key;

				GeneralSettings genSettings = null;

				// A null key means the user chose new settings rather than an existing entry.
				if (storageKey == null) {
					// We lack a key. Generate one, and apply
					// the settings from the dialog
					//
					this.storageKey = timestampNow();

					genSettings = createSettings(componentPropertiesDialog.settingsName);
					genSettings.label = componentPropertiesDialog.label;
					BeanStore.put(baseName, storageKey, genSettings);
				} else {
					// The dialog returned an existing storage key
					genSettings = findSettings();
				}

				// findSettings can return null when the chosen key has no stored bean; then no
				// reference is counted.
				if (genSettings != null) {
					// Each placed component holds one reference; onFinalize releases it.
					genSettings.incrementRefCount();
					// Registers this component so later settings changes trigger refreshScripts
					// through propertyChange.
					genSettings.addPropertyChangeListener2(this);
					genSettings.save();

					refreshScripts();
				}		
			}
		}

		return needsRefresh();
	}
	
	/**
	 * Return true if the picture should be added to the layout after the
	 * settings dialog has been handled. The default is false.
	 */
	public boolean needsRefresh() {
		return false;
	}

	public final void applyFileExtension() {
		final String type = getScriptType();
		// Looks up "<language>.FILE.EXT"; with no settings the type is "", so the key is
		// ".FILE.EXT".
		setScriptExtension(getPropertyLookup().getString(type + ".FILE.EXT"));
	}

	public final String getScriptType() {
		GeneralSettings settings = findSettings();
		if (settings != null) {
			return settings.getScriptLanguage();
		}
		// Empty, not null, when there are no settings, so callers that test for null still run
		// their lookups.
		return "";
	}

	public final void setScriptExtension(String ext) {
		
		if (ext == null && findSettings() == null) {
			return;
		}
			
		// The scripting language determines the extension for the
		// page component (must be html, jsp, asp, etc.)
		//
		if (ext == null) {
			ext = findSettings().getScriptLanguage().toLowerCase();
			
			// Mapping: java becomes jsp, asp and php stay, every other language becomes html.
			if (ext.equals("java")) {
				ext = "jsp";
			} else if (!(ext.equals("asp") || ext.equals("php"))) {
				ext = "html";
			}
		}
		ProfileUtils.setPageExtension(ext);
	}

	/**
	 * Return the image file to use when the component is
	 * laid onto the canvas.
	 */
	public String getImageFileName() {
		return null;
	}

	/**
	 * Whether the component may be dropped or pasted.
	 */
	public final boolean isEnabled() {
		return true;
	}

	/**
	 * Return a string that represents the type of component. This is
	 * used to scope lookups in getPropertyLookup() to properties that
	 * are unique to this type of component.
	 */
	public abstract String getTypeKey();

	/**
	 * Return a MessageBundle instance that is used as a resource
	 * for this instance of this component.
	 */
	public abstract MessageBundle getPropertyLookup();

	/**
	 * Return a GeneralSettings instance, if one exists in the model.
	 * Return null if nothing has been persisted or created yet.
	 *
	 */
	public final GeneralSettings findSettings() {
		// We can find an instance of the generalSettings in the model,
		// using BeanStore.
		BaseBean bean = null;

		// We're done if this is a new component that doesn't have
		// a base name.
		if (!(baseName == null || baseName.length() <= 0)) {
			// A null storageKey is passed through as is; BeanStore decides what that finds.
			bean = BeanStore.get(baseName, storageKey);

			if (bean != null) {
				return (GeneralSettings) bean;
			}
		}

		return null;
	}

	/**
	 * Create and return a new default GeneralSettings instance.
	 * This assumes that the settings *DO NOT* already exist
	 * in the model.
	 */
	public GeneralSettings createSettings(String baseName) {

		// The prototype profile path is "<profile dir>/__proto__profile_<baseName>.xml", using the
		// argument, not the field.
		return new GeneralSettings(getPropertyLookup(), 
				new PropertiesManager("generalSettings", baseName, 
						ProfileUtils.getProfilePath(null, getPropertyLookup()) 
						+ File.separator + "__proto__profile_" + baseName + ".xml"));
	}

	/**
	 * Field order here must match readObject exactly; fields are read back by position.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeShort(CURRENT_VERSION);
		out.writeObject(uniqueId);
		out.writeObject(storageKey);
		out.writeObject(baseName);

		out.writeObject(lastScriptPath);
		out.writeObject(assetIds);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		short version = in.readShort();
		uniqueId = (String) in.readObject();
		storageKey = (String) in.readObject();
		baseName = (String) in.readObject();

		// version 1 records carry one more object, which is skipped.
		//
		if (version == 1) {
			in.readObject();
		}

		// look for the add-on state if this serialization is new enough
		if (version >= 2) {
			lastScriptPath = (String) in.readObject();
			assetIds = (List) in.readObject();
		}
		
		if (version < 3) {
			orphanAssetsPending = true;
		}
		
		// find a general settings, if it exists
		GeneralSettings settings = findSettings();
		if (settings != null) {
			settings.addPropertyChangeListener2(this);
		}
	}

	public void writeExtraSettings(PropertiesManager pm) {
		GeneralSettings settings = findSettings();

		if (settings != null) {
			settings.saveToXml(pm);
		} else {
			// store the scripting-language-version for the
			// component
			//
			final String scriptType = getScriptType();
			// getScriptType never returns null, so this writes the node even when the type is "".
			if (scriptType != null) {
				pm.setNodeText("scriptVersion", scriptType);
			}
		}
	}
	
	public final File getSettingsFile() {
		String filename;
		// The user's private settings are stored by key. If there is none,
		// fall back to the unique Id of the component, which should be unique
		// because the uid is timestamp based.
		if (this.storageKey != null) {
			filename = storageKey;
		} else {
			filename = this.uniqueId;
		}

		String tmpPropsFile;
		String templPropsFile = ProfileUtils.getProfilePath("COMPONENT.PROPERTYFILE", getPropertyLookup());
		
		// Insert the id before the extension of the template file name.
		
		int splitPoint = templPropsFile.lastIndexOf('.');
		// The id goes before the last dot, e.g. "form.xml" with id "123" gives "form123.xml". With
		// no dot, or a dot only at index 0, ".xml" is appended.
		if (splitPoint > 0) {
			tmpPropsFile = templPropsFile.substring(0, splitPoint) + filename + templPropsFile.substring(splitPoint);
		} else {
			tmpPropsFile = templPropsFile + filename + ".xml";
		}
		
		return new File(tmpPropsFile);
	}
	
	/**
	 * Generate a private serialized setting file the scripts can use. The
	 * file is based on the id of the component, and named following
	 * the pattern set by the properties.
	 */
	public final void publishScriptFile() {
		GeneralSettings settings;

		settings = findSettings();
		// Nothing is published for a component whose settings were never created.
		if (settings == null)
			return;

		// Save the serialized settings to a file keyed by the
		// component's id.
		File tmpPropsFile = getSettingsFile();

		PropertiesManager tmpPropsMgr = new PropertiesManager(
				getTypeKey(), uniqueId, tmpPropsFile.toString());

		writeExtraSettings(tmpPropsMgr);
		tmpPropsMgr.save();

		File srcFile;
		File destFile;
		int len;
		byte[] buf;

		FileInputStream fin;
		FileOutputStream fout;

		// Change the filename so it ends in one of the usual scripting
		// extensions.
		srcFile = new File(tmpPropsFile.getAbsolutePath());
		// The whole file is read in one buffer sized from its length, assuming it fits in an int.
		len = (int) srcFile.length();
		String strDestFile = srcFile.getAbsolutePath();
		String strStartOfFile = "";
		String strEndOfFile = "";

		{
			String scriptVersion = settings.getScriptLanguage();

			if (scriptVersion != null) {
				
				MessageBundle messages = getPropertyLookup();
				
				// Get the start and end text requested for this language.
				strStartOfFile  = messages.getStringOrDefault(scriptVersion + ".xmlScriptFile.startText", "<");
				strEndOfFile = messages.getStringOrDefault(scriptVersion + ".xmlScriptFile.endText", ">");

				// Add the extension
				strDestFile += "." + scriptVersion.toLowerCase();
			}
		}
		
		buf = new byte[len];
		fin = null;
		fout = null;
		try {
			fin = new FileInputStream(srcFile.getAbsolutePath());
			fin.read(buf);
			fout = new FileOutputStream(strDestFile);
			
			// Wrap the xml payload in the start and end text of the language.
			fout.write(strStartOfFile.getBytes());
			fout.write(buf);
			fout.write(strEndOfFile.getBytes());

		} catch (Exception e) {
			System.err.println(" err copying scriptInterfaceFile " + srcFile.getAbsolutePath() + "\r\n" + e.toString());
			return;

		} finally {
			// Either stream may still be null if opening failed, so each close is guarded
			// separately.
			try {
				fin.close();
			} catch (Throwable ignore) {
			}
			try {
				fout.close();
			} catch (Throwable ignore) {
			}
		}

		// Both files are removed on exit; the new XML setting file is
		// added to the asset tree.
		srcFile.deleteOnExit();
		
		destFile = new File(strDestFile);
		destFile.deleteOnExit();
		
		// Only the wrapped copy is published as a temporary asset under "scripts".
		this.assetManager.AddTempAsset(destFile.toString(), "HTML", "scripts");
	}

	public final String[] buildReplacementArgs(DAssetManager pAssetManager, int flags) {

		String cgiPath = ProfileUtils.getAssetLocation(pAssetManager, flags);
		cgiPath = PathUtils.cutThroughDotSlash(cgiPath);
		
		// Extract the path for the scripts
		String scriptDest;
		
		if (cgiPath == null) {
			scriptDest = "";
		} else if (cgiPath.endsWith("/")) {
			// One trailing slash is dropped, so "cgi/" becomes "cgi".
			scriptDest = cgiPath.substring(0, cgiPath.length() - 1);
		} else {
			scriptDest = cgiPath;
		}

		GeneralSettings genSettings = findSettings();

		String scriptPath = "";

		// Create a default path in case settings haven't been applied.
		//
		scriptPath = getSettingsFile().getName();
		
		// start with the default locale as the default
		String locale = MessageBundle.getDefaultLocale().getLanguage();
		boolean pubInDebug = false;
		String label = "";

		if (genSettings != null) {
			scriptPath += (genSettings.getScriptLanguage() == null ? "" : "." + genSettings.getScriptLanguage().toLowerCase());

			// Get the language in which to render errors.
			//
			pubInDebug = genSettings.publishInDebugMode;  
			label = genSettings.label;
			locale = genSettings.language;
		}
		
		// Position matters: TemplateUtils.replaceTokens fills tokens by index, so reordering
		// breaks every template that uses these.
		String[] args = 
			new String[] {
			this.uniqueId,
			this.storageKey,
			this.baseName,
			getTypeKey(),
			label,
			scriptDest,	
			"scripts",
			scriptPath,
			pubInDebug + "",
			locale
		};
		
		return args;
	}
	
	/**
	 * Lookup order, most specific first: "<script>.<type>.<name>", "<script>.<name>",
	 * "<type>.<name>", then "<name>". Returns null when none exist.
	 */
	public final String getScopedProperty(String name) {
		
		final MessageBundle messageBundle = getPropertyLookup();
		final String scriptType = getScriptType();
		final String typeKey = getTypeKey();
		
		String value = null;
		
		if (scriptType != null) {
			value = messageBundle.getString(scriptType + "." + typeKey + "." + name);
			if (value == null) {
				value = messageBundle.getString(scriptType + "." + name);
			}
		}
		
		if (value == null) {
			value = messageBundle.getString(typeKey + "." + name);
		}

		if (value == null) {
			value = messageBundle.getString(name);
		}
		
		
		
		return value;
	}

	/**
	 * publish the custom comment text, and the FORM object, if we
	 * have a form component.
	 */
	public final void emitHeaderAndForm(DAssetManager pAssetManager, int flags) {
    	
    	MessageBundle messageBundle = getPropertyLookup();

		String[] args = buildReplacementArgs(pAssetManager, flags);
		
    	String startOfFile;
		if ((startOfFile = getScopedProperty("startOfPage")) != null) {
			if (startOfFile.trim().length() > 0) {
				// The value is a ";"-separated list of bundle keys, each expanded with the
				// replacement args and emitted in order.
				String[] keys = startOfFile.split(";");
				for (int i = 0; i < keys.length; i++) {
					String propertyString;
					propertyString = messageBundle.getString(keys[i]);
					propertyString = TemplateUtils.replaceTokens(propertyString, args);
					layout.setHTMLAtTopOfFile(propertyString);
				}
			}
		}

    	// write any header values from the properties file into the header.
		if ((startOfFile = getScopedProperty("inHead")) != null) {
			if (startOfFile.trim().length() > 0) {
				String[] keys = startOfFile.split(";");
				for (int i = 0; i < keys.length; i++) {
					String propertyString;
					propertyString = messageBundle.getString(keys[i]);
					propertyString = TemplateUtils.replaceTokens(propertyString, args);
					layout.setBetweenHeadTagsHTML(propertyString);
				}
			}
		}
		
    	String beforeTag = "";
		String temp;
		
		if ((temp = getScopedProperty("beforeTag")) != null) {
			beforeTag = TemplateUtils.replaceTokens(temp, args);
		}			

		String captchaSettings = "";
		
		if ((temp = getScopedProperty("captchaSettings")) != null) {
			
			String[] captchaArgs = getCaptchaArgs();
			// Captcha text is used only when a subclass returns args; the base returns null.
			if (captchaArgs != null) {
				captchaSettings = TemplateUtils.replaceTokens(temp, captchaArgs);
			}
		}

		String commentBegin;
		String commentEnd;
		
		// The HTML before the component ends by opening a comment; setHtmlAfter closes it with "
		// -->", so both must change together.
		commentBegin = beforeTag + "\r\n"
				+ captchaSettings + "\r\n"
				+ "<!-- ";
		
		setHtmlBefore(commentBegin);

    	commentEnd = "";

 		String formAction;

 		if ((formAction = getScopedProperty("formAction")) != null) {
			Form form = new Form();
			
			String formName;

			if ((formName = getScopedProperty("formName")) == null) {
				// Default form name is type key plus unique id, so each instance gets a distinct
				// name.
				formName = getTypeKey() + uniqueId;
			} else if (formName.indexOf("{") != -1) {
				// String replacement
				formName = TemplateUtils.replaceTokens(formName, args);
			}
			form.setName(formName);			

			form.setTarget("_self");

			String formEnctype = getScopedProperty("formEncoding");
			if (formEnctype == null) {
				formEnctype = "application/x-www-form-urlencoded";
			}
			form.setEncType(formEnctype);
			
			// Tokens in the action are filled from the same positional args.
			String actionValue = TemplateUtils.replaceTokens(formAction, args);
			form.setAction(actionValue);
			
			String formMethod;
			if ((formMethod = getScopedProperty ("formMethod")) == null) {
				formMethod = "POST";
			}
			form.setMethod(formMethod);
			
			String paramInterface;
			if ((paramInterface = getScopedProperty("form.paramInterface")) != null) {
				paramInterface = TemplateUtils.replaceTokens(paramInterface, args);

			 	form.addElement(paramInterface);
			}

			StringWriter sw = new StringWriter();
			form.output(sw);
			
			commentEnd += sw;
		}

		if ((temp = getScopedProperty("afterTag")) != null) {
			commentEnd += "\r\n" + TemplateUtils.replaceTokens(temp, args);
		}			

		// The closing comment marker comes first so the form and afterTag text land after the
		// comment.
		commentEnd = " -->\r\n" + commentEnd;

		setHtmlAfter(commentEnd);
	}
	
	public String[] getCaptchaArgs() {
		return null;
	}
	
	public void onFinalize() {
		// remove the xml file we create if it exists
		File tmpPropsFile = getSettingsFile();
		// Removes the generated settings file; with a shared storageKey this is the same file
		// other components use.
		if(tmpPropsFile.exists()) {
			tmpPropsFile.delete();
		}
		
		// Remove a reference to the data object
		GeneralSettings settings = findSettings();
		if (settings != null) {
			// Releases the reference taken in editSettings and persists the new count.
			settings.decrementRefCount();
			settings.save();
			
			// Remove the assets this component added
			if (this.assetIds != null) {
				for (Iterator it = this.assetIds.iterator(); it.hasNext();) {
					assetManager.RemoveAsset(((Integer)it.next()).intValue());
				}
				this.assetIds.clear();
				this.assetIds = null;
			}
			this.lastScriptPath = null;
		}
		super.onFinalize();
	}
	
	
	public boolean isRegistered() {
		boolean succ=false;
		
		try {
			String serialNumber = RegistryUtil.readValue(getPropertyLookup().getString("REGISTRY.KEY"), getPropertyLookup().getString("REGISTRY.SN.VALUE"), "");
			
			// The serial number must start with NETO.
			if (!serialNumber.startsWith("NETO")) return false;
			
			// Tokenize with "-" separator
			StringTokenizer st = new StringTokenizer(serialNumber, "-");
			// Token 3 is lowercased before hashing; tokens 1 to 3 seed the digest and token 4 must
			// equal characters 4, 8, 18 and 26 of it, uppercased.
			String[] tokens = new String[st.countTokens()];
			for (int i = 0; i < tokens.length; i++) {
				String val;
				if (i == 3) {
					val = st.nextToken().toLowerCase();
				} else {
					val = st.nextToken();
				}
				tokens[i] = val;
			}
			
			// produce a checksum for match
			SerialKeyChecker checker = new SerialKeyChecker();
			checker.setSeed(tokens[1] + tokens[2] + tokens[3]);
			String md5Key = checker.computeDigest().toUpperCase();
			
			// pick the check characters from the digest
			StringBuffer sb = new StringBuffer();
			sb.append(md5Key.charAt(4));
			sb.append(md5Key.charAt(8));
			sb.append(md5Key.charAt(18));
			sb.append(md5Key.charAt(26));
			
			String errorCheck = sb.toString();
			succ = tokens[4].equals(errorCheck);
		} catch(Throwable e) {
			(new DMessageBox()).Warning("error");
		}
		return succ;
	}

	public final int countComponentsNamed(String name) {
		DNode curPage = new DNode();
		return countPlacedComponents(curPage, name);
	}
	
	public final int countPlacedComponents(DNode curPage, String compName) {

		ComponentInfo ci = new ComponentInfo();
		ComponentData[] compList = ci.getPlacedComponents(FusionAttributes.PAGE_VIEW_COMPONENT, curPage);
		int matchCount = 0;
		int numComps = compList.length;

		// Count the placed components with a matching name
		for (int i = 0; i < numComps; i++) {

			String curName = compList[i].getComponentName();
			// compareTo throws if a placed component reports a null name.
			if (curName.compareTo(compName) == 0)
				matchCount++;
		}
		return matchCount;
	}
	
	/**
	 * Return true if fusion is installed. This component can't live without
	 * it, so we need to warn the user if it isn't installed.
	 */
	public final boolean isFusionInstalled() {
		// read the path from the registry. Make sure its installed.
		String val = RegistryUtil.readValue(getPropertyLookup().getString("REGISTRY.FUSION"), getPropertyLookup().getString("REGISTRY.IP.VALUE"), "");
		File src = new File(val + File.separator + "Fusion.exe");
		if (!src.exists())
			return false;

		return true;
	}
	
	/**
	 * Add all the files in the path. If subdir is not null, then add all the files in the subdir instead.
	 */
	public final void addAssetsFromDir(String path, String subdir, String destType, String destDir) {
		
		File scriptDir;
		
		if (subdir != null) {
			scriptDir = new File(path, subdir);
		} else {
			scriptDir = new File(path);
		}
		
		// listFiles returns null for a missing folder, so nothing is added; subfolders are
		// skipped.
		File[] addOnFiles = scriptDir.listFiles();
		
		if (addOnFiles != null) {
			for(int i = 0; i < addOnFiles.length; i++) {
				if(addOnFiles[i].isFile()) {
					int id = assetManager.AddAsset(addOnFiles[i].getAbsolutePath(), destType, destDir);
					// assetIds must be non-null here; refreshScripts creates the list before
					// calling this.
					this.assetIds.add(new Integer(id));
				}
			}
		}
	}
	
	/**
	 * Reapply the state in the component to the assets and assets list we have.
	 */
	public final void updateCaptchaAssets(boolean removeOnly) {
		
		// Do nothing if the captcha key isn't set up
		if (getPropertyLookup().getString("dialog.formField.allowedControls.CAPTCHA") == null) {
			return;
		}
		
        DFusion df = new DFusion();
		String compsPath = df.GetProperty("nfx.componentspath");
        final String sharedLocation = compsPath + File.separator + "AlmeNix" + File.separator + "Common";
        
        String scriptType = null;
		GeneralSettings settings;

		// Avoid work if possible
		if ((settings = findSettings()) != null) {
			scriptType = settings.getScriptLanguage();
		}

		String curScriptPath = null;
		if (scriptType != null && scriptType.length() > 0) {
			curScriptPath = sharedLocation + File.separator + "scripts" + File.separator + scriptType;
		}

        final String resourceLocation = sharedLocation + 
        	File.separator + "resources" + File.separator + 
        	"captcha" + File.separator;
        
        boolean isDirTouched = false;
        
        String[] captchaArgs = getCaptchaArgs();
        
        // Adjust the assets that are specific to captcha. Otherwise always add them
        if (removeOnly) {
    		// Nothing to prune without captcha args or recorded assets.
    		if (captchaArgs == null || this.assetIds == null)  {
    			return;
    		}
    		
            // Remove the character map assets that don't belong to the current font.
            for (Iterator it = this.assetIds.iterator(); it.hasNext();) {
				int id = ((Integer)it.next()).intValue();
				
				// Index 9 of the captcha args names the current font; only char-map assets for
				// other fonts are removed.
				if (assetManager.GetAssetName(id).indexOf(captchaArgs[9]) == -1 &&
						assetManager.GetAssetName(id).indexOf("charsmap") != -1 &&
						assetManager.GetAssetName(id).indexOf("charMap-") != -1) {
					// its not the one we need, so remove it
					isDirTouched = true;
					assetManager.RemoveAsset(id);
					it.remove();
				}
			}
        } else {
        	isDirTouched = true;
        	if (curScriptPath != null) {
            	addAssetsFromDir(curScriptPath + File.separator + "captcha", null, "CGI", "scripts");
        	}
        }
        
        if (isDirTouched) {
            if (resourceLocation != null && captchaArgs != null) {
            	// Re-adds the char maps for the current font under "scripts\charsmap\<font>",
            	// using backslashes.
            	addAssetsFromDir(resourceLocation + captchaArgs[9], "charsmap", "CGI", "scripts" + "\\" + "charsmap\\" + captchaArgs[9]);
            }        	
        }
	}

	public final void cleanupIfNeeded() {
		
		// Only records older than version 3 need their orphaned assets removed.
		//
		if (!orphanAssetsPending) {
			return;
		}
		
		// The flag stays set until an asset manager exists, so cleanup is retried on a later call.
		if (this.assetManager != null) {
			assetManager.CleanupOrphanAssets(getNFXCodeBase());
			orphanAssetsPending = false;
		}
	}
	
	/**
	 * Remove the assets we added for this form instance. If the language has changed,
	 * then we must remove the scripts we added.
	 */
	public final void refreshScripts() {
		cleanupIfNeeded();
		
		// The current component is swapped in for the asset calls and always restored in finally.
		final ComponentApp saveComponent = NFXPort.getCurComponent();
		NFXPort.setCurComponent(this);

		try {
			String curScriptPath = null;
			GeneralSettings settings;
			String scriptType;
			// Avoid work if possible
			if ((settings = findSettings()) != null) {
				if ((scriptType = settings.getScriptLanguage()) != null && scriptType.length() > 0) {
					curScriptPath = getNFXCodeBase() + File.separator + "scripts" + File.separator + scriptType;
				}
			} 
			
			// Assets are rebuilt only when the script folder changes; otherwise only captcha char
			// maps are adjusted.
			if (!ProfileUtils.equalsSafe(lastScriptPath, curScriptPath)) {

				if (this.assetIds != null) {
					for (Iterator it = this.assetIds.iterator(); it.hasNext();) {
						assetManager.RemoveAsset(((Integer)it.next()).intValue());
					}
					this.assetIds.clear();
				} else {
					this.assetIds = new ArrayList();
				}

				// settings is dereferenced here, so a null settings with a non-null lastScriptPath
				// throws and is caught below.
				String prjScript = settings.getScriptLanguage();
				String resDir = prjScript != null && prjScript.length() > 0 ?
						getNFXCodeBase() + File.separator + "scripts" + File.separator + "res" : null;
						
				final DFusion df = new DFusion();
				final String compsPath = df.GetProperty("nfx.componentspath");
				final String sharedLocation = compsPath + File.separator + "AlmeNix" + File.separator + "Common";
				final String sharedScripts = prjScript != null && prjScript.length() > 0 ?
						sharedLocation + File.separator + "scripts" + File.separator + prjScript : null;
				
				if (resDir != null) {
					addAssetsFromDir(resDir, null, "CGI", "scripts");
				}

				if (sharedScripts != null) {
					addAssetsFromDir(sharedScripts, null, "CGI", "scripts");
					updateCaptchaAssets(false);
				}
				
				if (curScriptPath != null) {
					addAssetsFromDir(curScriptPath, null, "CGI", "scripts");
					addAssetsFromDir(getNFXCodeBase(), "email", "CGI", "scripts");
				} else {
					// With no script folder the list is dropped, so the next change starts a new
					// one.
					this.assetIds = null;
				}

				// Recorded last so a failure above leaves the old path and the rebuild is retried.
				lastScriptPath = curScriptPath;
			} else {
				updateCaptchaAssets(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			NFXPort.setCurComponent(saveComponent);
		}
	}

	public final void propertyChange(PropertyChangeEvent evt) {
		refreshScripts();
	}
}
