/*
 * Keeps one XML configuration file in memory as a dom4j document and edits the element of a single
 * component inside it. The constructor stores the component name, id and path and then calls
 * initDocument, which reads the file or starts a fresh "Components" root and finds or creates the
 * matching "Component" element. getNodeText and setNodeTextWithAttributes then read and write
 * child nodes of that element, and save writes the whole document back to the path; changes stay
 * in memory until save runs.
 */
package testimonials2;

import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DSite;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.XPath;
import org.dom4j.dom.DOMDocument;
import org.dom4j.dom.DOMElement;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.jaxen.SimpleVariableContext;
import org.xml.sax.SAXException;

/**
 * Reads and writes XML config files containing the configuration for the
 * component.
 * 
 */
public final class PropertiesManager
{
    public Document             document;

    public String               componentId;
    private String              componentName;
    private String              filePath;

    /**
     * Element that all node reads and writes are relative to; initDocument always leaves it
     * non-null.
     */
    private Element             componentElement;
    
    private MessageBundle       messages;
    /**
     * Holds the writer created by the last save, which closes it before returning.
     */
    public XMLWriter            writer;

    /**
     * Constructor for PropertiesManager.
     */
    public PropertiesManager(
        String aComponentName, 
        String aFormId, 
        String aPath)
    {
        super();
        
        componentName = aComponentName;
        componentId = aFormId;
        filePath = aPath;

        // Must come after the three assignments, because it reads filePath, componentId and
        // componentName.
        initDocument();
    }

    public final String getNodeText(String xPath)
    {
        String result = null;

        // The XPath is evaluated relative to the component element and only the first match
        // counts; e.g. "dbPath" returns the text of the first dbPath child, or null when there is
        // none.
        Node node = componentElement.selectSingleNode(xPath);

        if (node != null)
        {
            result = node.getText();
        }

        return result;
    }

    public final void setNodeText(String aNodePath, String aText)
    {
        setNodeTextWithAttributes(aNodePath, aText, null);
    }

    public final void setNodeTextWithAttributes(String aNodePath, String aText, Hashtable attrs)
    {
        // aNodePath is both the lookup XPath and the name of the element created when nothing
        // matches, so only plain element names work for creating nodes; new nodes go at the end of
        // the component element.
        Element node = (Element) componentElement.selectSingleNode(aNodePath);

        if (node == null)
        {
            node = new DOMElement(aNodePath);
            node.setText(aText);
            componentElement.add(node);
        }
        else
        {
            node.setText(aText);
        }
        
        if (attrs != null)
        {
            for(Iterator i = attrs.keySet().iterator(); i.hasNext();)
            {
                String key = (String) i.next();
                String value  = (String) attrs.get(key);
                
                // An existing attribute is rewritten only when its value differs, and attributes
                // not named in attrs are left alone.
                Attribute attr = node.attribute(key);
                if (attr == null)
                {
                    node.addAttribute(key, value);
                }
                else
                {
                    if (value.equals(attr.getValue()) == false)
                    {
                        attr.setValue(value);
                    }
                }    
            }
        }
    }
    
    public final void addDbColumns(Collection aCols)
    {
        // Appends a new dbColumns element with one dbColumn child per entry in iteration order,
        // without removing earlier ones; callers replacing the list call removeDbColumns first.
        Element node = new DOMElement("dbColumns");
        
        for(Iterator i = aCols.iterator(); i.hasNext();)
        {
            Element db = new DOMElement("dbColumn");
            db.setText((String)i.next());
            node.add(db);
        }
        
        componentElement.add(node);
    }
    
    public final void removeDbColumns()
    {
        Element root = document.getRootElement();
        // Looks the component up again from the document root rather than using componentElement;
        // every dbColumns child of the first match is detached, and nothing happens when none
        // matches.
        Node componentNode = selectComponent(root);
        
        if(null != componentNode)
        {
            Collection cols = null;
            cols = componentNode.selectNodes("dbColumns");
        
            if(null != cols)
            {
                if(cols.size() > 0)
                {
                    for(Iterator i = cols.iterator(); i.hasNext();)
                    {
                        ((Node)i.next()).detach();
                    }
                }
            }
        }
    }

    /**
     * Starts a new document to be used.
     */
    public final void initDocument()
    {
        // A missing or unparseable file gives null here and the document starts fresh, so a later
        // save replaces that file's content.
        document = readDocument(filePath);
        
        if (document == null)
        {
            document = new DOMDocument();
            document.setRootElement(new DOMElement("Components"));
        }

        if (componentId != null)
        {    
            componentElement = (Element) selectComponent(document.getRootElement());
        }

        // Created when no Component matches both id and name, and added under the root so that
        // save writes it.
        if (componentElement == null)
        {
            componentElement = new DOMElement("Component");
            componentElement.addAttribute("id", componentId);
            componentElement.addAttribute("name", componentName);
            document.getRootElement().add(componentElement);
        }
    }

    /**
     * Finds this component's element; the id and name go in as XPath variables, so quotes in them
     * stay plain text.
     */
    private final Node selectComponent(Element aRoot)
    {
        // The leading // searches the whole document, and only the first match is returned.
        XPath xpath = aRoot.createXPath("//Component[@id = $id and @name = $name]");
        SimpleVariableContext variables = new SimpleVariableContext();
        // String.valueOf turns a null id or name into the text "null", which the XPath then
        // compares against.
        variables.setVariableValue("id", String.valueOf(componentId));
        variables.setVariableValue("name", String.valueOf(componentName));
        xpath.setVariableContext(variables);
        return xpath.selectSingleNode(aRoot);
    }

    private static final void showAlert(
        final String aMsg)
    {
        DMessageBox mb = new DMessageBox();
        mb.Alert(aMsg);
    }

    public final MessageBundle getMessages()
    {
        if (messages == null)
        {
            // Loaded once on first use with the default locale and reused for later alerts.
            messages = new MessageBundle("com.almenix.nfxcomp.xml.PropertiesManagerMessages");
        }

        return messages;
    }

    /**
     * Saves the config file to disk.
     */
    public final void save()
    {
        try
        {
            java.io.File file = new java.io.File(filePath);

            if (file.exists() == false)
            {
                // Parent directories are created only when the path has a parent that is missing;
                // if mkdirs fails the user is alerted and nothing is written.
                if ((file.getParentFile() != null && file.getParentFile().exists() == false)
                    && file.getParentFile().mkdirs() == false)
                {
                    showAlert(MessageFormat.format(getMessages().getString("couldNotCreateDirectory"),
                                new String[] { file.getParentFile().getPath() }));
                    return;
                }

                if (file.createNewFile() == false)
                {
                    showAlert(MessageFormat.format(getMessages().getString("couldNotCreateFile"),
                                new String[] { file.getPath() }));
                    return;
                }
            }
            
            // The finally block closes the writer even when write throws, before the catch clauses
            // below show their alert.
            writer = createWriter(filePath);
            try
            {
                writer.write(this.document);
            }
            finally
            {
                writer.close();
            }
        }
        catch (FileNotFoundException ffe)
        {
            // Every checked I/O failure ends in the same couldNotCreateFile alert with the path as
            // argument 0, and none is passed on to the caller.
            showAlert(MessageFormat.format(getMessages().getString("couldNotCreateFile"),
                        new String[] { filePath }));
        }
        catch (UnsupportedEncodingException uee)
        {
            showAlert(MessageFormat.format(getMessages().getString("couldNotCreateFile"),
                        new String[] { filePath }));
        }
        catch (IOException ex)
        {
            showAlert(MessageFormat.format(getMessages().getString("couldNotCreateFile"),
                        new String[] { filePath }));
        }
    }

    /**
     * Reads the document so we can manipulate it and write it later.
     * 
     * @param aPath The path to the file.
     * @return The document. Can be null if something went wrong.
     */
    public final Document readDocument(String aPath)
    {
        Document result = null;
        try
        {
            SAXReader reader = new SAXReader();
            // External entities are not resolved; parsers without these features are used as they are.
            try
            {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            }
            catch (SAXException unsupported)
            {
            }
            // A read or parse failure yields null instead of an exception, which initDocument uses
            // to start a new document.
            result = reader.read(aPath);
        }
        catch (DocumentException ex)
        {
            result = null;
        }
        return result;
    }

    /**
     * Creates a writer for the specified path and returns it.
     * 
     * @param aPath The path to the file.
     * @return The writer.
     * @throws UnsupportedEncodingException
     * @throws FileNotFoundException
     */
    public final XMLWriter createWriter(String aPath)
        throws UnsupportedEncodingException,
               FileNotFoundException
    {
        XMLWriter result = null;

        // The empty indent and false newlines flag write the XML without added indentation or line
        // breaks, in the encoding DSite reports.
        result = new XMLWriter(new FileOutputStream(aPath), new OutputFormat("", false,
            new DSite().getEncoding()));
        
        return result;
    }
}
