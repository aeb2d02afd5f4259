// FIRST FORM, to be completed (issue 5)
package com.almenix.io;

public class FileInfo {
    public FileInfo() { }
    public FileInfo(String path, String name, int type) { }
    public void setFileName(String n) { }
    public String getFileName() { return null; }
    public void setFilePath(String p) { }
    public void setType(int t) { }
    public int getType() { return 0; }
    public void setDescription(String d) { }
    public String getFileFullName() { return null; }
}
