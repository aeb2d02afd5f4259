// FIRST FORM, to be completed (issue 5)
package com.almenix.io;

import java.util.Map;

public final class PluginFactory {
    public static Plugin create(Map settings) throws PluginException { throw new PluginException("not yet"); }
}
