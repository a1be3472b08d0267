// Stand-in for the VirtualAPK plug-in loader's loaded plug-in: its classes come from a DexClassLoader over the APK.
package com.didi.virtualapk.internal;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;

public class LoadedPlugin {
    private final ClassLoader classLoader;

    public LoadedPlugin(Context context, File apk) {
        File dexDir = context.getDir("plugin_dex", Context.MODE_PRIVATE);
        classLoader = new DexClassLoader(apk.getAbsolutePath(), dexDir.getAbsolutePath(), null,
                context.getClassLoader());
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }
}
