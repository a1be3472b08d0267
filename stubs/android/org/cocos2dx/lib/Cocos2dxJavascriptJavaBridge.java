// Stand-in for the Cocos2d-x engine's Java-to-script bridge: keeps and logs each script it is given to evaluate.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no script engine here: each script is logged and kept, so a run or a test can read
 * what the game's script was told.
 */
public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";
    private static final List<String> SCRIPTS = new ArrayList<>();

    public static void evalString(String value) {
        Log.d(TAG, "evalString: " + value);
        synchronized (SCRIPTS) {
            SCRIPTS.add(value);
        }
    }

    /**
     * The scripts evaluated so far, oldest first.
     */
    public static List<String> getEvaluatedScripts() {
        synchronized (SCRIPTS) {
            return new ArrayList<>(SCRIPTS);
        }
    }

    public static void clearEvaluatedScripts() {
        synchronized (SCRIPTS) {
            SCRIPTS.clear();
        }
    }
}
