// Stand-in for the VirtualAPK plug-in loader's manager: loads plug-in APKs with a DexClassLoader each.
package com.didi.virtualapk;

import android.content.Context;

import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class PluginManager {
    private static PluginManager instance;

    private final Context context;
    private final List<LoadedPlugin> plugins = new ArrayList<>();

    private PluginManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PluginManager getInstance(Context context) {
        if (instance == null) {
            instance = new PluginManager(context);
        }
        return instance;
    }

    /**
     * Empty in this stub, whereas VirtualAPK's own init sets up its plug-in handling.
     */
    public void init() {
    }

    public synchronized void loadPlugin(File apk) throws Exception {
        if (apk == null || !apk.isFile()) {
            throw new FileNotFoundException(String.valueOf(apk));
        }
        plugins.add(new LoadedPlugin(context, apk));
    }

    public synchronized List<LoadedPlugin> getAllLoadedPlugins() {
        return new ArrayList<>(plugins);
    }
}
