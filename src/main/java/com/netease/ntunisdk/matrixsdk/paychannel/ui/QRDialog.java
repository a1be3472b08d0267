/*
 * Shows a bitmap in a dialog sized to that bitmap, and passes the user's cancel on to a listener
 * given at construction. The BaseDialog overrides split the work. initDialog builds the styled
 * Dialog with its cancel and dismiss listeners. initContentView centers the image on a transparent
 * layout. The width and height overrides report the bitmap's pixel size.
 */
package com.netease.ntunisdk.matrixsdk.paychannel.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.ntunisdk.matrixsdk.base.SdkLog;

/**
 * 二维码页面.
 */

public class QRDialog extends BaseDialog
{
    /**
     * Supplies both the image and the dialog's size, so it must be non-null: getDialogWidth and
     * getDialogHeight dereference it.
     */
    private Bitmap mBitmap;
    /**
     * Called from the dialog's cancel listener without a null check, so it must be non-null
     * whenever the dialog can be cancelled.
     */
    private QRDialogOnCancelListener mQRDialogOnCancelListener;

    public interface QRDialogOnCancelListener
    {
        void onCancel(DialogInterface dialog);
    }

    public QRDialog(Activity activity, Bitmap bitmap, QRDialogOnCancelListener listener)
    {
        super(activity);
        mBitmap = bitmap;
        mQRDialogOnCancelListener = listener;
    }

    @Override
    protected Dialog initDialog()
    {
        // The style is looked up by name and resource type through getResId; WebViewDialog uses
        // the same style.
        Dialog dialog = new Dialog(mActivity, getResId("UniSDKMatrixSDK_QrDialog", "style"));
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialogInterface)
            {
                mQRDialogOnCancelListener.onCancel(dialogInterface);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                SdkLog.d("dialog dismiss");
                // Drops the inherited dialog reference once the dialog has been dismissed.
                mDialog = null;
            }
        });
        return dialog;
    }

    @Override
    protected View initContentView()
    {
        LinearLayout contentLayout = new LinearLayout(mActivity);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);

        ImageView imageView = new ImageView(mActivity);
        imageView.setBackgroundColor(Color.WHITE);
        imageView.setImageBitmap(mBitmap);
        // Wrap-content shows the bitmap at its own size, the same size the width and height
        // overrides report.
        contentLayout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return contentLayout;
    }

    @Override
    protected int getDialogWidth()
    {
        return mBitmap.getWidth();
    }

    @Override
    protected int getDialogHeight()
    {
        return mBitmap.getHeight();
    }
}
