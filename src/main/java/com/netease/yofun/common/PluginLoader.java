/*
 * Returns the class loader of a plugin APK managed by VirtualAPK's PluginManager. After init, if
 * no plugin is loaded yet, the bundled asset core.apk is copied into the app's files directory and
 * loaded. The first loaded plugin's loader is then returned, or null if none is loaded.
 */
package com.netease.yofun.common;

import android.app.Application;
import android.content.res.AssetManager;

import com.didi.virtualapk.PluginManager;
import com.didi.virtualapk.internal.LoadedPlugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

public class PluginLoader {

    public static ClassLoader getPluginClassLoader(Application application) {
        PluginManager pluginManager = PluginManager.getInstance(application);
        pluginManager.init();
        // Copying happens only when nothing is loaded, so later calls reuse the loaded plugin;
        // each copy overwrites any earlier core.apk.
        if (PluginManager.getInstance(application).getAllLoadedPlugins().isEmpty()) {
            try {
                File apkFile = new File(application.getFilesDir(), "core.apk");
                InputStream is = application.getAssets().open("core.apk", AssetManager.ACCESS_STREAMING);
                FileOutputStream fos = new FileOutputStream(apkFile);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                fos.close();
                is.close();
                pluginManager.loadPlugin(apkFile);
            } catch (Exception e) {
                // Copy or load failures are only printed, and the method then returns null.
                e.printStackTrace();
            }
        }
        ClassLoader cl = null;
        List<LoadedPlugin> list = pluginManager.getAllLoadedPlugins();
        if (!list.isEmpty()) {
            cl = list.get(0).getClassLoader();
        }
        return cl;
    }

}
