// Stand-in for the Cocos2d-x engine's game activity (libcocos2dx): a plain Activity with one "GL" thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The engine draws the game on a GL surface and runs the script on its GL thread. Here the
 * surface is a plain dark view naming the activity, and the GL thread is one background thread
 * shared by every engine activity of the process.
 */
public class Cocos2dxActivity extends Activity {

    private static final ExecutorService GL_THREAD = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "GLThread");
            t.setDaemon(true);
            return t;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView surface = new TextView(this);
        surface.setBackgroundColor(Color.rgb(0x20, 0x28, 0x40));
        surface.setTextColor(Color.WHITE);
        surface.setGravity(Gravity.CENTER);
        surface.setText(getClass().getSimpleName());
        // Unlike the engine's onCreate, this loads no native library and creates no GL surface
        // view.
        setContentView(surface);
    }

    /**
     * Queues the task on the GL thread; tasks run one at a time, in the order they were queued.
     */
    public void runOnGLThread(Runnable runnable) {
        GL_THREAD.execute(runnable);
    }
}
