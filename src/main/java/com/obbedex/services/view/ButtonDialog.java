/*
 * A confirmation dialog with a message and up to two buttons. AlertBuilder collects text,
 * listeners and the cancel flag into an AlertParams, and create() applies them in order to a new
 * ButtonDialog: first the message, then the negative and positive buttons through addButton, then
 * the cancel behaviour. Each button dismisses the dialog before it calls its listener, so the
 * listener sees a dialog that is already closing.
 */
package com.obbedex.services.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obbedex.services.util.ResourceUtil;

public class ButtonDialog extends Dialog {
    private TextView messageText;
    private Button negativeButton;
    private Button positiveButton;

    protected ButtonDialog(Context context) {
        super(context);

        // The title bar is removed and the window background is made fully transparent (colour 0),
        // so only the inflated alert layout is drawn.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.Layout.mumuSdkAlert);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        messageText = (TextView) findViewById(ResourceUtil.Id.mumuSdkAlertText);

        // The cancel button starts hidden and appears only through addButton, while the confirm
        // button starts visible whether or not a positive button is added.
        negativeButton = (Button) findViewById(ResourceUtil.Id.mumuSdkAlertCancel);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) findViewById(ResourceUtil.Id.mumuSdkAlertConfirm);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageText.setText(message);
    }

    /**
     * Any value of which other than BUTTON_NEGATIVE or BUTTON_POSITIVE, such as BUTTON_NEUTRAL,
     * matches no case and changes nothing. Calling it again for the same button replaces its text
     * and click handler.
     */
    public void addButton(int which, CharSequence text,
                          final DialogInterface.OnClickListener listener) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                negativeButton.setVisibility(View.VISIBLE);
                negativeButton.setText(text);
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed first, so it closes even when the listener is
                        // null or throws.
                        dismiss();
                        if (listener != null) {
                            listener.onClick(ButtonDialog.this, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
                break;
            case DialogInterface.BUTTON_POSITIVE:
                positiveButton.setVisibility(View.VISIBLE);
                positiveButton.setText(text);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        if (listener != null) {
                            listener.onClick(ButtonDialog.this, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
                break;
        }

    }

    /**
     * Plain holder for builder values; cancelable defaults to true, and any text left null means
     * that button is not added.
     */
    public static class AlertParams {
        public Context context;
        public CharSequence message;
        public CharSequence positiveButtonText;
        public CharSequence negativeButtonText;
        public boolean cancelable = true;
        public DialogInterface.OnClickListener positiveButtonListener;
        public DialogInterface.OnClickListener negativeButtonListener;
        public DialogInterface.OnCancelListener cancelListener;
    }

    public static class AlertBuilder {
        AlertParams params = new AlertParams();

        public AlertBuilder(Context context) {
            params.context = context;
        }

        /**
         * The text is resolved at once through the builder's context, so later resource or locale
         * changes do not affect an already built message.
         */
        public AlertBuilder setMessage(int messageId) {
            params.message = params.context.getText(messageId);
            return this;
        }

        public AlertBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public AlertBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            params.positiveButtonText = params.context.getText(textId);
            params.positiveButtonListener = listener;
            return this;
        }

        public AlertBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            params.negativeButtonText = params.context.getText(textId);
            params.negativeButtonListener = listener;
            return this;
        }

        public AlertBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        /**
         * Each call builds a new dialog from the current params, so one builder can produce
         * several dialogs with the same settings.
         */
        public ButtonDialog create() {
            ButtonDialog dialog = new ButtonDialog(params.context);
            dialog.setMessage(params.message);
            // Null or empty button text skips addButton, leaving the cancel button hidden.
            if (!TextUtils.isEmpty(params.negativeButtonText)) {
                dialog.addButton(DialogInterface.BUTTON_NEGATIVE, params.negativeButtonText, params.negativeButtonListener);
            }
            if (!TextUtils.isEmpty(params.positiveButtonText)) {
                dialog.addButton(DialogInterface.BUTTON_POSITIVE, params.positiveButtonText, params.positiveButtonListener);
            }
            dialog.setCancelable(params.cancelable);
            // setCanceledOnTouchOutside(true) also turns cancelable back on in Dialog, so it is
            // called only when cancelable is true; otherwise it would undo setCancelable(false).
            if (params.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            // A null cancel listener is allowed and simply leaves cancel without a callback.
            dialog.setOnCancelListener(params.cancelListener);
            return dialog;
        }

        public ButtonDialog createAndShow() {
            ButtonDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
