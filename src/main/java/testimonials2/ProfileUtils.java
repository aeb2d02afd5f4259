/*
 * Static helpers around profile files. Profile paths are built from the host property
 * nfx.profilespath plus directory names from a MessageBundle. saveProfile writes a GeneralSettings
 * as __proto__profile_<name>.xml, and findProfiles maps such files back to names.
 */
package testimonials2;

import com.almenix.nfc.api.DAssetManager;
import com.almenix.nfc.api.DFusion;
import com.almenix.nfc.api.DNode;
import com.almenix.nfc.api.DPage;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;

public final class ProfileUtils {
    public static final String getAssetLocation(DAssetManager assetMgr,
            int blobNode) {
        return assetMgr.GetAssetRelativeLocation(assetMgr.AddAsset(new DNode()), blobNode);
    }

    /**
     * A null id yields the profiles path, a separator and PROFILEDIR, the directory saveProfile
     * writes into; a non-null id adds one more level named by that id's message.
     */
    public static final String getProfilePath(String componentProfileId,
            MessageBundle messages) {
        DFusion processFusion = new DFusion();
        if (componentProfileId == null) {
            return processFusion.GetProperty("nfx.profilespath") +
                   File.separator
                   + messages.getString("PROFILEDIR");
        } else {
            return processFusion.GetProperty("nfx.profilespath") +
                   File.separator
                   + messages.getString("PROFILEDIR") +
                   File.separator + messages.getStringOrDefault(
                    componentProfileId,
                    "");
        }
    }

    public static final void setPageExtension(String language) {
        DPage tmpExtension = new DPage();
        tmpExtension.setExtension(language);
    }

    public static final String prefixLocalized(String literal,
            String prefix,
            MessageBundle messages) {
        return prefix + messages.getString(literal);
    }

    /**
     * If the location is not a directory, its parent is searched instead. The result is null when
     * no directory is found, and otherwise a map, possibly empty, from profile name to absolute
     * path.
     */
    public static final HashMap findProfiles(String locationToSearchFor) {
        HashMap profiles = null;
        File profilesDir = new File(locationToSearchFor);
        if (!profilesDir.isDirectory()) {
            profilesDir = profilesDir.getParentFile();
        }

        if (profilesDir != null && profilesDir.isDirectory()) {
            profiles = new HashMap();
            FilenameFilter filter = new FilenameFilter() {
                public final boolean accept(File dir, String name) {
                    return name.startsWith("__proto__profile_");
                }
            };
            File[] tmp = profilesDir.listFiles(filter);
            for (int i = 0; i < tmp.length; i++) {
                String name = tmp[i].getName();
                // strip the "__proto__profile_" prefix and the file extension
                name = name.substring(17, name.length() - 4);
                profiles.put(name, tmp[i].getAbsolutePath());
            }
        }

        return profiles;
    }

    public static final void saveProfile(String name, MessageBundle messages,
                                         GeneralSettings generalSettings) {
        PropertiesManager pm = new PropertiesManager(
                "generalSettings",
                name,
                getProfilePath(null, messages) + File.separator + "__proto__profile_" +
                name + ".xml");
        generalSettings.saveToXml(pm);
        pm.save();
    }

    public static final String sanitizeFileName(String str) {
        String newValue = str;
        String[] reservedWords = new String[] {
                "\\", "/", ":", "*", "?", "\"", "<", ">", "|"};
        for (int i = 0; i < reservedWords.length; i++) {
            // Each character is escaped with a backslash so that replaceAll matches regex
            // metacharacters such as * ? | literally; a:b?c becomes abc.
            newValue = newValue.replaceAll("\\" + reservedWords[i], "");
        }
        return newValue;
    }

    /**
     * Two nulls are equal and a null never equals a non-null; otherwise obj1.equals(obj2) decides.
     */
    public static final boolean equalsSafe(Object obj1, Object obj2) {
        if (obj1 != null) {
            return obj1.equals(obj2);
        } else {
            if (obj2 == null) {
                return true;
            } else {
                return false;
            }
        }
    }
}
