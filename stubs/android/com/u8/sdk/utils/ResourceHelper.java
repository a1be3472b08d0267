// Stand-in for the U8 channel-aggregation core's resource helper: resolves "R.type.name" through the app's resources.
package com.u8.sdk.utils;

import android.content.Context;
import android.view.View;
import android.view.Window;

public class ResourceHelper {

    /**
     * The id of "R.type.name" in the app's package, or 0 when there is none.
     */
    public static int getIdentifier(Context context, String name) {
        String[] parts = name.split("\\.");
        if (parts.length != 3 || !"R".equals(parts[0])) {
            return 0;
        }
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static View getViewByWindow(Window window, String name) {
        int id = getIdentifier(window.getContext(), name);
        return id == 0 ? null : window.findViewById(id);
    }

    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name);
        return id == 0 ? null : context.getString(id);
    }
}
