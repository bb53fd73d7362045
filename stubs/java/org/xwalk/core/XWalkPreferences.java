/*
 * Stand-in for Crosswalk's XWalkPreferences (org.xwalk.core): keeps the engine settings it is given.
 */
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {

    private static final Map<String, Boolean> values = new HashMap<String, Boolean>();

    public static synchronized void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }
}
