/*
 * Six-box PIN entry screen that other pay-password screens extend. onCreateView inflates one of
 * two layouts according to mode, wires back and close, and links the boxes so focus moves forward
 * on typing and back on delete. After every text change the six boxes are joined and the confirm
 * button is enabled only when the result is exactly six characters and chanceExhausted is false.
 * Subclasses set mode before the view is created, then use showErrorWithAction or setConfirmAction
 * to give the button its label and click handler, and clearCode or the show methods to reset or
 * report.
 */
package com.obbedex.services.usercenter.paypassword;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedex.services.core.FormFragment;
import com.obbedex.services.util.CommonUtil;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.MuMuLoadingButton;

/**
 * 用户输入支付密码
 */
public class PinInputFragment extends FormFragment {

    /**
     * The PIN is read by concatenating these boxes in index order, so the order of the assignments
     * in onCreateView is the order of the digits.
     */
    private final EditText[] codeInputs = new EditText[6];
    private TextView errorView;
    private TextView tipView;

    /**
     * Read only in onCreateView: 0 inflates the set-password layout and any other value inflates
     * the commit layout. A subclass must set it before the view is created, as PinPayFragment does
     * in its constructor.
     */
    protected int mode = 0;

    /**
     * Once true, enableConfirm does nothing, so the button stays disabled even when all six boxes
     * are filled.
     */
    protected boolean chanceExhausted = false;

    protected MuMuLoadingButton confirmButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = null;

        if(mode == 0) {
            LayoutInflater i = LayoutInflater.from(getContext());
            rootView = i.inflate(ResourceUtil.Layout.mumuSdkFragmentSetPayPwd, container, false);
        } else {
            LayoutInflater i = LayoutInflater.from(getContext());
            rootView = i.inflate(ResourceUtil.Layout.mumuSdkFragmentCommitPayPwd, container, false);
        }

        errorView = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkPaySubTitle);
        tipView = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkSubtitle);

        confirmButton = (MuMuLoadingButton) rootView.findViewById(ResourceUtil.Id.mumuSdkInputButton);

        View layoutBack = rootView.findViewById(ResourceUtil.Id.layoutBack);
        layoutBack.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                host.onBackPressed();
            }
        });
        View closeBtn = rootView.findViewById(ResourceUtil.Id.mumuSdkCloseBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button finishes the host only when handlePayStatus returns false.
                if(!host.handlePayStatus()) {
                    host.finish();
                }
            }
        });

        codeInputs[0] = (EditText) rootView.findViewById(ResourceUtil.Id.mumuSdkCoinPayPageCode1);
        codeInputs[1] = (EditText) rootView.findViewById(ResourceUtil.Id.mumuSdkCoinPayPageCode2);
        codeInputs[2] = (EditText) rootView.findViewById(ResourceUtil.Id.mumuSdkCoinPayPageCode3);
        codeInputs[3] = (EditText) rootView.findViewById(ResourceUtil.Id.mumuSdkCoinPayPageCode4);
        codeInputs[4] = (EditText) rootView.findViewById(ResourceUtil.Id.mumuSdkCoinPayPageCode5);
        codeInputs[5] = (EditText) rootView.findViewById(ResourceUtil.Id.mumuSdkCoinPayPageCode6);

        for(int i = 0; i < codeInputs.length;i++){
            EditText input = codeInputs[i];

           input.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                    // Only the key-down of a delete is handled. If the focused box has text, that
                    // box is cleared. If it is empty and not the first, the previous box is
                    // cleared and focused. For example, delete in an empty box 3 clears box 2 and
                    // moves focus there. Returning true consumes the key; any other case falls
                    // through to the default handling.
                    if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_DOWN){
                        for(int index = 0; index < codeInputs.length; index++){
                            if(codeInputs[index].isFocused()){
                                if(!codeInputs[index].getText().toString().isEmpty()){
                                    codeInputs[index].clearComposingText();
                                    codeInputs[index].setText("");
                                    return true;
                                }
                                else if(index > 0){
                                    codeInputs[index-1].setText("");
                                    codeInputs[index-1].requestFocus();
                                    return true;
                                }
                            }
                        }
                    }
                    return false;
                }
            });
            // Copied into a final local because the anonymous watcher cannot capture the changing
            // loop variable.
            final int index = i;
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Logger.innerDebug("");
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    Logger.innerDebug("");
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String content = editable.toString();
                    // Any non-empty content moves focus to the next box. The last box (index 5)
                    // has no next box, so it keeps focus.
                    if(!content.isEmpty() && index < 5)
                        codeInputs[index + 1].requestFocus();

                    // Re-checked after every edit, including the setText("") calls from delete and
                    // clearCode, so clearing any box disables the button again.
                    if(isCodeComplete()) {
                        enableConfirm();
                    }else{
                        disableConfirm();
                    }
                }
            });
        };

        // Opens the keyboard on the first box, and the button starts disabled because no digits
        // exist yet.
        CommonUtil.showKeyboard(getContext(), codeInputs[0]);

        disableConfirm();

        return rootView;
    }

    /**
     * Shows the message in the error view and replaces the button's label with the "next" string
     * and its click handler with the given one.
     */
    protected void showErrorWithAction(String msg, View.OnClickListener action) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(msg);

        confirmButton.setText(getString(ResourceUtil.Strings.mumuUserCenterNext));
        confirmButton.setOnClickListener(action);
    }

    protected void setConfirmAction(String btnText, View.OnClickListener action) {
        confirmButton.setText(btnText);
        confirmButton.setOnClickListener(action);
    }

    /**
     * Joins the current text of all six boxes in order. Empty boxes add nothing, so two filled
     * boxes give a two-character result.
     */
    protected String getInputCode() {
        StringBuilder sb = new StringBuilder();
        for(EditText et : codeInputs) {
            sb.append(et.getText().toString());
        }
        return sb.toString();
    }

    protected boolean isCodeComplete() {
        // Complete means the joined text is exactly six characters long, so five filled boxes are
        // not enough.
        if(TextUtils.isEmpty(getInputCode()) || getInputCode().length() != 6) {
            return false;
        }
        return true;
    }

    protected void disableConfirm() {
        // The button was found by this same id, so the lookup returns the button itself; dimming
        // to 0.6 alpha marks it as disabled.
        confirmButton.setEnabled(false);
        ((View)confirmButton.findViewById(ResourceUtil.Id.mumuSdkInputButton)).setAlpha((float) 0.6);
    }

    protected void enableConfirm() {
        // Has no effect once chanceExhausted is set, which keeps an exhausted PIN screen locked.
        if(!chanceExhausted) {
            confirmButton.setEnabled(true);
            ((View)confirmButton.findViewById(ResourceUtil.Id.mumuSdkInputButton)).setAlpha((float) 1);
        }
    }

    protected void showError(String error) {
        // The null checks let these be called before onCreateView has assigned the views.
        if(errorView != null) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(error);
        }
    }

    protected void showTip(String error) {
        if(tipView != null) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(error);
        }
    }

    protected void clearCode() {
        // Each setText("") fires afterTextChanged, which disables the confirm button. Focus then
        // returns to the first box for re-entry.
        for(int i = 0; i < codeInputs.length;i++) {
            codeInputs[i].setText("");
        }
        if(codeInputs[0] != null) {
            codeInputs[0].requestFocus();
        }
    }
}
