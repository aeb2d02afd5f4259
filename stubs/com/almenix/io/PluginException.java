// FIRST FORM, to be completed (issue 5)
package com.almenix.io;

public class PluginException extends Exception {
    public PluginException(String m) { super(m); }
}
