package testimonials2;

import com.almenix.nfc.api.DFusion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Beans by store name and key, each serialized to a file of its own under the profiles path, so a
 * page reopened later finds its settings. Every component that uses a key shares one live bean.
 */
public final class BeanStore {
    /**
     * Live beans by their file, so a site with another profiles path never sees them.
     */
    private static final HashMap beans = new HashMap();

    /**
     * Read from nfx.profilespath on every call, so a changed property moves the folder at once.
     */
    private static final File getFolder(String storeName) {
        return new File(new DFusion().GetProperty("nfx.profilespath"), storeName);
    }

    private static final File getFile(String storeName, String key) {
        return new File(getFolder(storeName), key + ".bean");
    }

    /**
     * The same as store, with the success flag dropped.
     */
    public static final void put(String storeName, String key, BaseBean bean) {
        store(storeName, key, bean);
    }

    /**
     * The live bean; one not live yet is read from disk, as for a page reopened in a new run.
     * Null for a null key or when nothing is stored.
     */
    public static final BaseBean get(String storeName, String key) {
        if (key == null) {
            return null;
        }
        File file = getFile(storeName, key);
        BaseBean bean = (BaseBean) beans.get(file);
        // A key with nothing on disk is not cached, so each later get tries the file again.
        if (bean == null) {
            bean = load(storeName, key);
            if (bean != null) {
                beans.put(file, bean);
            }
        }
        return bean;
    }

    /**
     * A fresh copy from disk, for BaseBean.save to compare with; null when none can be read.
     */
    public static final BaseBean load(String storeName, String key) {
        BaseBean bean;
        try {
            // Any failure, including a missing file or a class that no longer matches, gives null.
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(getFile(storeName, key)));
            try {
                bean = (BaseBean) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
        // Transient, so they are set again; without them the bean cannot save.
        bean.storeName = storeName;
        bean.storeKey = key;
        return bean;
    }

    /**
     * Writes the bean and makes it the live one: the dialogs save a clone, and findSettings must
     * see the edit.
     */
    public static final boolean store(String storeName, String key, BaseBean bean) {
        bean.storeName = storeName;
        bean.storeKey = key;
        File file = getFile(storeName, key);
        // The result of mkdirs is not checked; if the folder is missing, the write below fails and
        // false is returned.
        file.getParentFile().mkdirs();
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(bean);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // On failure the bean keeps its new store name and key but is not made live.
            return false;
        }
        beans.put(file, bean);
        return true;
    }

    /**
     * The beans of a store, oldest key first (keys are timestamps), for the properties dialog.
     */
    public static final List list(String storeName) {
        List result = new ArrayList();
        String[] names = getFolder(storeName).list();
        if (names != null) {
            // Keys come back in string order.
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                if (names[i].endsWith(".bean")) {
                    // Strips ".bean" (5 characters) to get the key back.
                    BaseBean bean = get(storeName, names[i].substring(0, names[i].length() - 5));
                    if (bean != null) {
                        result.add(bean);
                    }
                }
            }
        }
        return result;
    }
}
