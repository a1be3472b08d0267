/*
 * Provides a coupon-code entry row: an input box and a submit control that send the trimmed code
 * to SdkApiClient's coupon exchange request. Both a submit click and an Enter key event from the
 * keyboard lead to exchangeCoupon. exchangeCoupon shows a blocking message dialog, clears the
 * input and waits on a NetworkCallback. On success the exchanged coupon goes to the
 * OnExchangeListener registered through setOnExchangeListener; on failure the dialog is closed
 * after the base callback has run.
 */
package com.obbedex.services.usercenter.coupon;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.CouponsEnvelope;
import com.obbedex.services.api.envelope.CouponsExchangeEnvelope;
import com.obbedex.services.api.network.NetworkCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MessageDialog;
import com.obbedex.services.view.MessageToast;

public class CouponExchangeView extends FrameLayout {

    private EditText codeInput;
    private TextView submitButton;
    private OnExchangeListener listener;

    public CouponExchangeView(@NonNull Context context) {
        this(context, null);
    }

    public CouponExchangeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponExchangeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResourceUtil.Layout.mumuSdkCouponItemExchange, this);
        codeInput = (EditText) findViewById(ResourceUtil.Id.mumuUcCouponExchangeCode);
        submitButton = (TextView) findViewById(ResourceUtil.Id.mumuUcCouponExchangeBtn);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty, so "  " leaves the submit control
                // disabled; clearing the field in exchangeCoupon disables it again through this
                // watcher.
                boolean enable = s != null && s.toString().trim().length() > 0;
                submitButton.setEnabled(enable);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only acts when a real Enter key event arrives with the send action or IME_NULL;
                // an editor action that comes with a null KeyEvent is ignored here.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_NULL)) {
                    exchangeCoupon(codeInput.getText().toString().trim());
                }
                // Returning false lets the EditText's default editor-action handling still run
                // after the exchange has been started.
                return false;
            }
        });
        submitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeCoupon(codeInput.getText().toString().trim());
            }
        });
    }

    private void exchangeCoupon(String couponCode) {
        // The dialog is final so the callback below can dismiss it on either outcome; it is shown
        // on whatever getActivity() returns.
        final MessageDialog dialog = MessageDialog.display(getActivity());
        // The field is cleared before the request is sent, so the code is gone from the input even
        // when the exchange fails.
        codeInput.setText("");
        SdkApiClient.getInstance().requestCouponExchange(couponCode, new NetworkCallback(getActivity()) {
            @Override
            public void onSuccess(Object data) {
                // The success payload of this request is treated as a CouponsExchangeEnvelope and
                // passed on to handleExchange.
                handleExchange((CouponsExchangeEnvelope) data);
            }

            public void handleExchange(CouponsExchangeEnvelope envelope) {
                dialog.dismiss();
                // The listener is told only when the envelope carries coupon info and a listener
                // is registered; the success toast below is shown either way.
                if (envelope.getInfo() != null && listener != null) {
                    listener.onExchanged(envelope.getInfo());
                }
                MessageToast.makeToast(CouponExchangeView.this.getContext(), CouponExchangeView.this.getContext().getString(ResourceUtil.Strings.mumuSdkCouponSuccessExchange), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String error) {
                // The base callback's failure handling runs first, then the dialog is dismissed so
                // the screen is not left blocked.
                super.onFailure(error);
                dialog.dismiss();
            }
        });
    }

    public Activity getActivity() {
        // Casts the view's context straight to Activity, so the view is expected to be created
        // with an Activity context; null comes back only when there is no context.
        return getContext() != null ? (Activity) getContext() : null;
    }

    @UiThread
    public CouponExchangeView setOnExchangeListener(OnExchangeListener listener) {
        // Returns this so the call can be chained; a later call replaces the earlier listener.
        this.listener = listener;
        return this;
    }

    public interface OnExchangeListener {
        /**
         * Receives the coupon item from a successful exchange; the caller only invokes it with a
         * non-null item.
         */
        void onExchanged(@NonNull CouponsEnvelope.Item item);
    }
}
