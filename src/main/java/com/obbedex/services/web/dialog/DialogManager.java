package com.obbedex.services.web.dialog;

import com.obbedex.services.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open dialog activities (MultiLaunchActivity registers each one while it lives), so the
 * web pages shown in them can close the top one, or all of them, without holding a reference.
 */
public class DialogManager {

    /**
     * Kept in registration order; the last entry counts as the top dialog.
     */
    private static final List<BaseActivity> dialogs = new ArrayList<>();

    public static void add(BaseActivity activity) {
        dialogs.add(activity);
    }

    public static void remove(BaseActivity activity) {
        dialogs.remove(activity);
    }

    /**
     * Closes the dialog opened last.
     */
    public static void dismiss() {
        if (!dialogs.isEmpty()) {
            dialogs.get(dialogs.size() - 1).finish();
        }
    }

    public static void dismissAll() {
        // A copy is walked, so a remove made while an activity finishes can't break the loop.
        for (BaseActivity activity : new ArrayList<>(dialogs)) {
            activity.finish();
        }
    }

    /**
     * Runs the task once the dialog opened last is gone; with no dialog open it runs at once.
     */
    public static void runAfterDismiss(Runnable runnable) {
        if (dialogs.isEmpty()) {
            runnable.run();
        } else {
            dialogs.get(dialogs.size() - 1).addPendingRunnable(runnable);
        }
    }
}
