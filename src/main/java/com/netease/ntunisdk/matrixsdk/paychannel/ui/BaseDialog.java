/*
 * Builds a subclass's Dialog lazily on the first show and sizes its window on every show. Dismiss
 * may come from any thread because it posts to the activity's UI thread.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Base of the SDK's dialogs: a subclass builds the Dialog and its content and gives the window
 * size.
 */
public abstract class BaseDialog
{
    protected Activity mActivity;
    protected Dialog mDialog;

    public BaseDialog(Activity activity)
    {
        mActivity = activity;
    }

    protected abstract Dialog initDialog();

    protected abstract View initContentView();

    protected abstract int getDialogWidth();

    protected abstract int getDialogHeight();

    /**
     * Looks the name up in the host app's package; getIdentifier returns 0 when no such resource
     * exists.
     */
    protected int getResId(String name, String type)
    {
        return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
    }

    // 在UI线程调用
    public void show()
    {
        // The dialog and its content are built once and reused, so initDialog and initContentView
        // run only on the first show.
        if (mDialog == null)
        {
            mDialog = initDialog();
            mDialog.setContentView(initContentView());
        }
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null)
        {
            // The subclass's width and height are applied after every show, not only the first.
            window.setLayout(getDialogWidth(), getDialogHeight());
        }
    }

    // 可在任意线程调用
    public void dismiss()
    {
        mActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked on the UI thread, so calling dismiss before the first show, or twice,
                // does nothing.
                if (mDialog != null && mDialog.isShowing())
                {
                    mDialog.dismiss();
                }
            }
        });
    }

    public boolean isShowing()
    {
        // False before the first show.
        return mDialog != null && mDialog.isShowing();
    }
}
