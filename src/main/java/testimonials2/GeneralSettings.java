/*
 * Keeps the component's general settings (script language, database, e-mail and SMTP, publish and
 * language options) and moves them between three forms: message-bundle defaults set in the
 * constructor, XML nodes written and read through a PropertiesManager, and Java serialization with
 * a leading version number. The constructor fills the bundle defaults first and then lets
 * loadFromXml overwrite every value that has a node, so stored XML wins over defaults. saveToXml
 * and loadFromXml use the same node names, and writeObject and readObject must keep the same field
 * order.
 */
package testimonials2;

import com.almenix.nfc.api.DSite;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

/**
 * Holds the general settings.
 * 
 */
public class GeneralSettings
    extends BaseBean
    implements Cloneable,
               Serializable
{
    public static final long   serialVersionUID = -1984473569398482161L;
    /**
     * Cached result of getScriptLanguage; it changes only when that method runs or an instance is
     * deserialized, and equals compares this cached value.
     */
    private String             scriptLanguage;

    // Database
    public ArrayList         dbColumns           = new ArrayList();
    public boolean           sendEmail;
    public String            emailServer;
    public String            emailServerPort;
    public String            emailToAddress;
    public String            emailFromAddress;
    public String            smtpUsername;
    public String            smtpPassword;
    public boolean           smtpAuth;
    public boolean           smtpSsl;
    public boolean           writeToDb;
    public String            dbPath;
    public String            dbFileUploadDir;
    public String            language;

    // Publish
    public boolean           publishInDebugMode;

    // Extra
    private NamedList          extras              = new NamedList();

    // Constructor

    public GeneralSettings()
    {
    }

    /**
     * Constructor that takes in a message bundle for default values.
     * 
     * @param aMessages
     */
    public GeneralSettings(MessageBundle aMessages, PropertiesManager aPropManager)
    {
        // With a null bundle every field below keeps its Java default (null or false), while the
        // list fields still get their initial empty instances.
        this();
        if (aMessages != null)
        {
            aMessages.getString("php");
            this.sendEmail = true;
            // MessageBundle.getString returns null for a missing key, so any of these string
            // defaults may be null, and saveToXml then writes no node for it.
            this.emailServer = aMessages.getString("default.emailServer");
            this.emailServerPort = aMessages.getString("default.emailServerPort");
            this.emailToAddress = aMessages.getString("default.emailToAddress");
            this.emailFromAddress = aMessages.getString("default.emailFromAddress");
            this.writeToDb = true;
            this.dbPath = aMessages.getString("default.dbPath");
            this.dbFileUploadDir = aMessages.getString("default.dbFileUploadDir");
            this.publishInDebugMode = false;
            this.language = aMessages.getString("label.language.0");

            this.smtpAuth = false;
            this.smtpSsl = false;
        }

        // Runs after the bundle defaults, so each node present in the XML overrides its default,
        // while absent nodes leave the defaults in place.
        if (aPropManager != null)
        {
            loadFromXml(aPropManager);
        }
    }

    // Overriding methods

    /**
     * Copy function.
     * 
     * @return Copy of this instance.
     */
    public Object clone()
    {
        GeneralSettings result = null;
        try
        {
            // Object.clone copies fields shallowly, so the clone shares the same dbColumns list
            // and extras instance with the original; the catch exists only for the checked
            // exception, since the class implements Cloneable.
            result = (GeneralSettings) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new InternalError();
        }

        return result;
    }

    /**
     * Compares this instance with another.
     * 
     * @param o The other instance.
     * @return True if they are equal.
     */
    public boolean equals(Object o)
    {
        if (super.equals(o) == false)
        {
            return false;
        }

        if (o instanceof GeneralSettings)
        {
            GeneralSettings that = (GeneralSettings) o;

            // The && chain stops at the first field that differs; reference fields are compared
            // through ProfileUtils.equalsSafe.
            boolean result =
                // database
                ProfileUtils.equalsSafe(this.scriptLanguage, that.scriptLanguage)
                    && this.sendEmail == that.sendEmail
                    && ProfileUtils.equalsSafe(this.emailServer, that.emailServer)
                    && ProfileUtils.equalsSafe(this.emailServerPort, that.emailServerPort)
                    && ProfileUtils.equalsSafe(this.emailToAddress, that.emailToAddress)
                    && ProfileUtils.equalsSafe(this.emailFromAddress, that.emailFromAddress)
                    && this.smtpAuth == that.smtpAuth
                    && ProfileUtils.equalsSafe(this.smtpUsername, that.smtpUsername)
                    && ProfileUtils.equalsSafe(this.smtpPassword, that.smtpPassword)
                    && this.smtpSsl == that.smtpSsl
                    && this.writeToDb == that.writeToDb
                    && ProfileUtils.equalsSafe(this.dbPath, that.dbPath)
                    && ProfileUtils.equalsSafe(this.dbFileUploadDir, that.dbFileUploadDir)
                    && ProfileUtils.equalsSafe(this.language, that.language)
                    && ProfileUtils.equalsSafe(this.dbColumns, that.dbColumns);

            return result;
        }

        // Reached when o is not a GeneralSettings, which includes null.
        return false;
    }

    // Property accessors

    /**
     * Returns the server script language of the site.
     * 
     * @return The server script language.
     */
    public String getScriptLanguage()
    {
        // Each call asks a new DSite for the server script language code and stores the mapped
        // name in scriptLanguage as well as returning it.
        DSite site = new DSite();
        // Codes 0 to 5 map to the six names below, e.g. code 4 yields "PHP"; any other code yields
        // an empty string, so the result is never null.
        switch (site.getGetServerScriptLanguage())
        {
            case 0:
                scriptLanguage = "JavaScript";
                break;
            case 1:
                scriptLanguage = "JScript";
                break;
            case 2:
                scriptLanguage = "JS";
                break;
            case 3:
                scriptLanguage = "Java";
                break;
            case 4:
                scriptLanguage = "PHP";
                break;
            case 5:
                scriptLanguage = "ASP";
                break;
            default:
                scriptLanguage = "";
                break;

        }

        return scriptLanguage;
    }

    /**
     * No defaultWriteObject call is made, so only the values written here are stored for this
     * class; label and refCount belong to BaseBean and go through its own default serialization.
     */
    private void writeObject(ObjectOutputStream aStream)
        throws IOException
    {
        // Written first so readObject can tell which field groups follow; appended fields need a
        // higher number here and a matching version check in readObject.
        aStream.writeShort(3); // version number

        // The order of these writes is the stream format: readObject reads the same values in the
        // same order, and swapping two writes would misassign or break the reads.
        aStream.writeObject(scriptLanguage);
        aStream.writeBoolean(writeToDb);
        aStream.writeObject(dbPath);
        aStream.writeObject(dbFileUploadDir);
        aStream.writeObject(dbColumns);
        aStream.writeBoolean(sendEmail);
        aStream.writeObject(emailServer);
        aStream.writeObject(emailServerPort);
        aStream.writeObject(emailToAddress);
        aStream.writeObject(emailFromAddress);
        aStream.writeObject(extras);

        // extra settings
        aStream.writeBoolean(publishInDebugMode);
        aStream.writeObject(language);
        
        // additional settings for authenticated smtp
        aStream.writeBoolean(smtpAuth);
        aStream.writeObject(smtpUsername);
        aStream.writeObject(smtpPassword);
        aStream.writeBoolean(smtpSsl);
    }

    private void readObject(ObjectInputStream aStream)
        throws IOException,
        ClassNotFoundException
    {
        // Reads only the groups the version contains: 1 gives the base fields, 2 adds
        // publishInDebugMode and language, above 2 adds the SMTP fields; e.g. a version 2 stream
        // leaves smtpAuth and smtpSsl false and the SMTP strings null.
        short version = aStream.readShort();

        // Field initializers do not run during deserialization, so a stream with a version below 1
        // leaves dbColumns and extras null.
        if (version >= 1)
        {
            scriptLanguage = (String) aStream.readObject();
            writeToDb = aStream.readBoolean();
            dbPath = (String) aStream.readObject();
            dbFileUploadDir = (String) aStream.readObject();
            dbColumns = (ArrayList) aStream.readObject();
            sendEmail = aStream.readBoolean();
            emailServer = (String) aStream.readObject();
            emailServerPort = (String) aStream.readObject();
            emailToAddress = (String) aStream.readObject();
            emailFromAddress = (String) aStream.readObject();
            extras = (NamedList) aStream.readObject();
        } 
        if (version >= 2)
        {
            publishInDebugMode = aStream.readBoolean();
            language = (String) aStream.readObject();
        }
        if (version > 2)
        {
            // additional settings for authenticated smtp
            smtpAuth = aStream.readBoolean();
            smtpUsername = (String) aStream.readObject();
            smtpPassword = (String) aStream.readObject();
            smtpSsl = aStream.readBoolean();
        }
    }

    public void saveToXml(PropertiesManager aPropManager)
    {
        // Every node written below carries isGeneralSetting="true"; setNodeTextWithAttributes adds
        // that attribute or updates it in place.
        Hashtable attrs = new Hashtable();
        attrs.put("isGeneralSetting", "true");

        // database
        if (getScriptLanguage() != null)
            aPropManager.setNodeTextWithAttributes("scriptVersion", getScriptLanguage(), attrs);
        // Booleans are always written as "true" or "false", while null strings are skipped below,
        // which leaves a node already in the document with its old text.
        aPropManager.setNodeTextWithAttributes("writeToDB", String.valueOf(writeToDb), attrs);
        if (dbPath != null)
            aPropManager.setNodeTextWithAttributes("dbPath", dbPath, attrs);

        if (dbFileUploadDir != null)
            aPropManager.setNodeTextWithAttributes("dbFileUploadDir", dbFileUploadDir, attrs);

        // Old dbColumns elements are detached first because addDbColumns only appends; a null or
        // empty list therefore leaves no dbColumns element at all, and each entry must be a String
        // for the cast in addDbColumns.
        Collection cols = this.dbColumns;
        aPropManager.removeDbColumns();
        if(null != cols && cols.size() > 0)
        {
            aPropManager.addDbColumns(cols);
        }
        
        aPropManager.setNodeTextWithAttributes("sendEmail", String.valueOf(sendEmail), attrs);

        if (emailServer != null)
            aPropManager.setNodeTextWithAttributes("emailServer", emailServer, attrs);

        if (emailServerPort != null)
            aPropManager.setNodeTextWithAttributes("emailServerPort", emailServerPort, attrs);

        // smtp auth properties
        aPropManager.setNodeTextWithAttributes("smtpAuth", String.valueOf(smtpAuth), attrs);

        if (smtpUsername != null)
            aPropManager.setNodeTextWithAttributes("smtpUsername", smtpUsername, attrs);

        if (smtpPassword != null)
            aPropManager.setNodeTextWithAttributes("smtpPassword", smtpPassword, attrs);

        aPropManager.setNodeTextWithAttributes("smtpSSL", String.valueOf(smtpSsl), attrs);

        if (emailToAddress != null)
            aPropManager.setNodeTextWithAttributes("emailToAddress", emailToAddress, attrs);

        if (emailFromAddress != null)
            aPropManager.setNodeTextWithAttributes("emailFromAddress", emailFromAddress, attrs);

        aPropManager.setNodeTextWithAttributes("publishInDebugMode", String.valueOf(publishInDebugMode), attrs);
        
        if(language != null)
            aPropManager.setNodeTextWithAttributes("language", language, attrs);
        
    }

    /**
     * Each setting is overwritten only when its node exists under the component element, so
     * missing nodes keep the current values; Boolean.valueOf turns any text other than "true"
     * (ignoring case) into false, e.g. "yes" gives false.
     */
    public void loadFromXml(PropertiesManager aPropManager)
    {
        //You can never reliably set these
        if(aPropManager.getNodeText("scriptVersion") != null)
            aPropManager.getNodeText("scriptVersion");
        
        // Node names here must match saveToXml exactly, including the case of "writeToDB" and
        // "smtpSSL".
        if (aPropManager.getNodeText("writeToDB") != null)
            writeToDb = Boolean.valueOf(aPropManager.getNodeText("writeToDB")).booleanValue();

        if (aPropManager.getNodeText("dbPath") != null)
            dbPath = aPropManager.getNodeText("dbPath");

        if (aPropManager.getNodeText("dbFileUploadDir") != null)
            dbFileUploadDir = aPropManager.getNodeText("dbFileUploadDir");

        if (aPropManager.getNodeText("sendEmail") != null)
            sendEmail = Boolean.valueOf(aPropManager.getNodeText("sendEmail")).booleanValue();

        if (aPropManager.getNodeText("emailServer") != null)
            emailServer = aPropManager.getNodeText("emailServer");

        if (aPropManager.getNodeText("emailServerPort") != null)
            emailServerPort = aPropManager.getNodeText("emailServerPort");

        if (aPropManager.getNodeText("emailToAddress") != null)
            emailToAddress = aPropManager.getNodeText("emailToAddress");

        if (aPropManager.getNodeText("emailFromAddress") != null)
            emailFromAddress = aPropManager.getNodeText("emailFromAddress");

        if (aPropManager.getNodeText("publishInDebugMode") != null)
            publishInDebugMode = Boolean.valueOf(aPropManager.getNodeText("publishInDebugMode")).booleanValue();
        
        if(aPropManager.getNodeText("language") != null)
            language = aPropManager.getNodeText("language");
        
        // additional settings for authenticated smtp
        if (aPropManager.getNodeText("smtpAuth") != null)
            smtpAuth = Boolean.valueOf(aPropManager.getNodeText("smtpAuth")).booleanValue();

        if (aPropManager.getNodeText("smtpUsername") != null)
            smtpUsername = aPropManager.getNodeText("smtpUsername");

        if (aPropManager.getNodeText("smtpPassword") != null)
            smtpPassword = aPropManager.getNodeText("smtpPassword");

        if (aPropManager.getNodeText("smtpSSL") != null)
            smtpSsl = Boolean.valueOf(aPropManager.getNodeText("smtpSSL")).booleanValue();
    }
}
