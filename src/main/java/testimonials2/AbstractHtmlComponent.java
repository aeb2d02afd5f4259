/*
 * Base class for HTML components: it keeps the layout given on drop, the asset manager given on
 * install, and an extension value copied from a new DPage on install and paste and handed back to
 * one on finalize. drawObj takes the HTML placed before and after the component. Serialization
 * writes a version short, then layout, drawObj and extension; transient fields are rebuilt on
 * reading.
 */
package testimonials2;

import com.almenix.nfc.api.ComponentApp;
import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DDrawObj;
import com.almenix.nfc.api.DLayout;
import com.almenix.nfc.api.DPage;
import com.almenix.nfc.api.DRect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class AbstractHtmlComponent extends ComponentApp {

    public static final long serialVersionUID = 2214501832572014122L;
    /**
     * Transient, so it is never written; readObject installs a new DAssetManager when it is still
     * null after reading.
     */
    public transient DAssetManager assetManager;
    public transient int flags;
    public DLayout layout;
    public DDrawObj drawObj;
    public String extension;

    
    public AbstractHtmlComponent() {
        this(null);
    }

    /**
     * drawObj may be null, as the no-arg constructor passes; setHtmlBefore and setHtmlAfter then
     * throw NullPointerException until drawObj is set.
     */
    public AbstractHtmlComponent(DDrawObj drawObj) {
        this.drawObj = drawObj;
        flags = 0;
    }

    public void onDrop(DLayout layout, DRect drect, int flags) {
        this.layout = layout;
    }

    public String onInstall(DAssetManager assetManager, String name) {
        DPage page = new DPage();
        setAssetManager(assetManager);
        extension = page.getExtension();
        return super.onInstall(assetManager, name);
    }

    public boolean onPaste() {
        DPage page = new DPage();
        extension = page.getExtension();
        return true;
    }

    public final void setAssetManager(DAssetManager assetManager) {
        // A second call still replaces the manager; it only prints a warning naming the caller,
        // taken from frame 1 of a fresh stack trace.
        if (this.assetManager != null) {
            StackTraceElement trace[] = new Throwable().fillInStackTrace().getStackTrace();
            String method = trace[1].getMethodName();
            System.err.println("Warning: " + method + " trying to set DAssetManager again.");
        }
        this.assetManager = assetManager;
    }

    public final void setHtmlAfter(String html) {
        drawObj.setHTMLAfter(html);
    }
    
    public final void setHtmlBefore(String html) {
        drawObj.setHTMLBefore(html);
    }

    public void onFinalize() {
        DPage page = new DPage();
        page.setExtension(extension);
        super.onFinalize();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        short version = 1;
        out.writeShort(version);
        out.writeObject(layout);
        out.writeObject(drawObj);
        out.writeObject(extension);
    }

    /**
     * Reads in the same order writeObject writes, and neither uses the default mechanism, so a new
     * field must be added to both in matching order.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        short version = in.readShort();
        if (version >= 1) {
            layout = (DLayout) in.readObject();
            drawObj = (DDrawObj) in.readObject();
            extension = (String) in.readObject();
        }
        if (assetManager == null)
            setAssetManager(new DAssetManager());
    }

}
