// FIRST FORM, to be completed (issue 5)
package com.almenix.io;

import java.util.Collection;

public interface Plugin {
    void create(FileInfo fi) throws PluginException;
    void release();
    void changeDirectory(String dir) throws PluginException;
    String getCurrentDirectory() throws PluginException;
    Collection listFiles(String dir) throws PluginException;
    void setProperties(FileInfo fi) throws PluginException;
    void putData(String name, byte[] data) throws PluginException;
    void checkConnected() throws PluginException;
}
