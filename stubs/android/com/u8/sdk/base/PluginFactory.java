// Stand-in for the U8 channel-aggregation core's plugin factory: makes the plugins its plain config names for a type.
package com.u8.sdk.base;

import com.u8.sdk.log.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginFactory {
    private static final String TAG = "U8SDK";

    /**
     * The plugin config: type (see Constants), name, class. One action plugin: the analytics
     * stand-in that logs each event.
     */
    private static final String[][] PLUGINS = {
            {String.valueOf(Constants.PLUGIN_TYPE_ACTION), "LogAction", "com.u8.sdk.action.LogAction"},
    };

    private static PluginFactory instance;

    public static synchronized PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /**
     * A new instance of each plugin of the type, by name; a plugin that can't be made is left
     * out.
     */
    public Map<String, Object> initPlugins(int type) {
        Map<String, Object> plugins = new LinkedHashMap<>();
        for (String[] plugin : PLUGINS) {
            if (!plugin[0].equals(String.valueOf(type))) {
                continue;
            }
            try {
                plugins.put(plugin[1], Class.forName(plugin[2]).newInstance());
            } catch (Exception e) {
                Log.w(TAG, "plugin " + plugin[1] + " not made: " + e);
            }
        }
        return plugins;
    }
}
