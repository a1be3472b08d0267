/*
 * Shrinks an activity's content view to the part of the window that the soft keyboard leaves
 * visible, and restores it when the keyboard goes away. attach creates an instance that registers
 * a global layout listener on the first child of the content frame. On each layout pass the
 * listener measures the visible display frame and, when its height has changed, resets the child's
 * layout height and requests a new layout.
 */
package com.obbedex.services.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class WindowHelper {
    private View contentView;
    private int previousVisibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    public static void attach(final Activity activity) {
        // The instance stays reachable through the listener it registers, so no reference to it is
        // kept here.
        new WindowHelper(activity);
    }

    private WindowHelper(final Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // The content frame must already hold a child, so attach has to run after the activity's
        // content view is set.
        contentView = content.getChildAt(0);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeForKeyboard(activity);
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeForKeyboard(Activity activity) {
        int currentVisibleHeight = getVisibleHeight(activity);
        if (currentVisibleHeight != previousVisibleHeight) {
            int screenHeight = contentView.getRootView().getHeight();
            int keyboardHeight = screenHeight - currentVisibleHeight;
            // A gap of more than a quarter of the root height is treated as a keyboard: with a
            // 2000-pixel root and 1200 pixels visible, the 800-pixel gap exceeds 500, so the
            // content gets 1200 pixels.
            if (keyboardHeight > screenHeight / 4) {
                contentLayoutParams.height = screenHeight - keyboardHeight;
            } else {
                // keyboard probably just became hidden
                contentLayoutParams.height = screenHeight;
            }
            contentView.requestLayout();
            // Storing the height means that the layout pass triggered by requestLayout sees no
            // change, so it does not resize again.
            previousVisibleHeight = currentVisibleHeight;
        }
    }

    private int getVisibleHeight(Activity activity) {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
