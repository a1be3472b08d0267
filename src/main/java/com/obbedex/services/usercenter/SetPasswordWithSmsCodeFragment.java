/*
 * Builds a form that changes the login password after SMS verification, choosing between two
 * layouts by whether the current user's UserCenterInfo has a mobile number. With a mobile, the
 * code button is bound to the account and the form asks only for the code and the new password;
 * without one, the user also types a phone number that the code button reads. createRootView sizes
 * every row from UiUtil dimensions and wires the confirm button to changePassword or
 * changePasswordWithMobile. Both show loading on loadingButton, restore it on failure and go back
 * on success, while onCreateView picks the title from the forget argument.
 */
package com.obbedex.services.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.UiUtil;
import com.obbedex.services.view.BackTitleView;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.MuMuCaptchaButton;
import com.obbedex.services.view.MuMuEditTextLayout;
import com.obbedex.services.view.MuMuLoadingButton;

public class SetPasswordWithSmsCodeFragment extends BaseUserCenterFragment {

    private boolean loading = false;
    /**
     * Switched to loading before each request and back to a plain button only when the request
     * fails.
     */
    private MuMuLoadingButton loadingButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                @Nullable Bundle savedInstanceState) {

        // Title bar setup runs on the view the base class returns.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        setupBackTitleBar(root);
        Bundle args = getArguments();
        // Without arguments, or with forget false or absent, the screen is titled as a password
        // change; forget true gives the forgot-password title and also adds a close button.
        if (args != null) {
            boolean hasForget = args.getBoolean("forget");

            if (hasForget) {
                setTitleText(ResourceUtil.Strings.mumuUserCenterForgetPassword);
                setupCloseTitleBar(root);
            } else {
                setTitleText(ResourceUtil.Strings.mumuUserCenterModifyPassword);
            }
        } else {
            setTitleText(ResourceUtil.Strings.mumuUserCenterModifyPassword);
        }

        return root;
    }

    @Override
    protected View createRootView(ViewGroup container) {

        EditText mobileInput = null;
        boolean hasMobile;
        // Looks up info for the current uid; a missing record and an empty mobile both select the
        // layout with a phone field.
        UserCenterInfo info = DataManager.getInstance().getUserCenterInfo(DataManager.getInstance().getUid());
        if (info == null || TextUtils.isEmpty(info.getMobile())) {
            hasMobile = false;
        } else {
            hasMobile = true;
        }

        View root;
        if (hasMobile) {
            String mobile = info.getMobile();

            root = inflateLayout(container, ResourceUtil.Layout.mumuSdkSetPswdWithSms);

            TextView tips = (TextView) root.findViewById(ResourceUtil.Id.mumuSdkTips);
            // The tip joins the identify-yourself string and the mobile with a full-width comma.
            tips.setText(getString(ResourceUtil.Strings.mumuIdentifyYourself) + "，" + mobile);

            // This is the Layout2 row, the same one used below for the new password, and its top
            // margin is set only in the mobile-known layout. The cast needs the row's parent to be
            // a LinearLayout, or it throws ClassCastException.
            MuMuEditTextLayout captchaLayout = (MuMuEditTextLayout) root.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout2);
            ViewGroup.LayoutParams params = captchaLayout.getLayoutParams();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) params;
            layoutParams.topMargin = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextMarginKey, theme == 0);
            captchaLayout.setLayoutParams(layoutParams);
        } else {
            root = inflateLayout(container, ResourceUtil.Layout.mumuSdkSetPswdWithMobileAndSms);

            // The phone row exists only in this layout: its height, padding, text size and hint
            // are set, and its SMS button width and text size use the same dimension keys as the
            // other rows.
            MuMuEditTextLayout mobileLayout = (MuMuEditTextLayout) root.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout0);
            ViewGroup.LayoutParams mobileLayoutParams = mobileLayout.getLayoutParams();
            mobileLayoutParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, theme == 0);
            mobileLayout.setLayoutParams(mobileLayoutParams);
            mobileInput = (EditText) mobileLayout.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
            ViewGroup.LayoutParams layoutParams = mobileInput.getLayoutParams();
            layoutParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, theme == 0);
            mobileInput.setLayoutParams(layoutParams);
            mobileInput.setPadding(UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextMarginKey, theme == 0), 0, 0, 0);
            mobileInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, theme == 0));
            mobileInput.setHint(ResourceUtil.Strings.mumuInputAccountBindMobile);

            MuMuCaptchaButton mobileSmsBtn = (MuMuCaptchaButton) mobileLayout.findViewById(ResourceUtil.Id.mumuSdkInputSmsBtn);
            ViewGroup.LayoutParams layoutParams1 = mobileSmsBtn.getLayoutParams();
            layoutParams1.width = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputSmsBtnWidthKey, theme == 0);
            mobileSmsBtn.setLayoutParams(layoutParams1);
            mobileSmsBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, theme == 0));

            mobileLayout.setLimitedPhoneInput();
        }

        final BackTitleView titleBar = (BackTitleView) root.findViewById(ResourceUtil.Id.mumuSdkTitleBarViewId);
        // Every size lookup and the title bar take theme == 0, so all rows follow the same theme
        // flag.
        titleBar.setAttrs(theme == 0);

        TextView subtitle = (TextView) root.findViewById(ResourceUtil.Id.mumuSdkSubtitle);
        subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, theme == 0));

        // The code row is present in both layouts, so its sizing runs on either path.
        MuMuEditTextLayout captchaLayout = (MuMuEditTextLayout) root.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout1);
        ViewGroup.LayoutParams captchaLayoutParams = captchaLayout.getLayoutParams();
        captchaLayoutParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, theme == 0);
        captchaLayout.setLayoutParams(captchaLayoutParams);
        final EditText captchaInput = (EditText) captchaLayout.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        ViewGroup.LayoutParams captchaInputParams = captchaInput.getLayoutParams();
        captchaInputParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, theme == 0);
        captchaInput.setLayoutParams(captchaInputParams);
        captchaInput.setPadding(UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextMarginKey, theme == 0), 0, 0, 0);
        captchaInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, theme == 0));
        captchaInput.setHint(ResourceUtil.Strings.mumuSdkLoginCaptchaHint);

        final MuMuCaptchaButton captchaBtn = (MuMuCaptchaButton) captchaLayout.findViewById(ResourceUtil.Id.mumuSdkInputSmsBtn);
        ViewGroup.LayoutParams layoutParams = captchaBtn.getLayoutParams();
        layoutParams.width = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputSmsBtnWidthKey, theme == 0);
        captchaBtn.setLayoutParams(layoutParams);
        captchaBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, theme == 0));

        captchaLayout.setCaptchaInput();

        // With a known mobile the code button is bound to the account; otherwise it is bound to
        // the typed phone field. mobileInput is null only when hasMobile is true, so bindInput
        // never receives null.
        if (hasMobile) {
            captchaBtn.bindAccount("psw_change");
        } else {
            captchaBtn.bindInput(mobileInput, "psw_change");
        }

        // The new-password row also holds an SMS button, which is sized like the others.
        MuMuEditTextLayout passwordLayout = (MuMuEditTextLayout) root.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout2);
        ViewGroup.LayoutParams newPwdLayoutParams = passwordLayout.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) newPwdLayoutParams;
        layoutParams2.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, theme == 0);
        passwordLayout.setLayoutParams(layoutParams2);
        final EditText newPwdInput = (EditText) passwordLayout.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        ViewGroup.LayoutParams newPwdInputParams = newPwdInput.getLayoutParams();
        newPwdInputParams.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, theme == 0);
        newPwdInput.setLayoutParams(newPwdInputParams);
        newPwdInput.setPadding(UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextMarginKey, theme == 0), 0, 0, 0);
        newPwdInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, theme == 0));
        MuMuCaptchaButton smsBtn2 = (MuMuCaptchaButton) passwordLayout.findViewById(ResourceUtil.Id.mumuSdkInputSmsBtn);
        ViewGroup.LayoutParams layoutParams3 = smsBtn2.getLayoutParams();
        layoutParams3.width = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputSmsBtnWidthKey, theme == 0);
        smsBtn2.setLayoutParams(layoutParams3);
        smsBtn2.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey, theme == 0));
        passwordLayout.setPasswordInput();
        newPwdInput.setHint(ResourceUtil.Strings.mumuUserCenterPwNewHint);

        View buttonLayout = root.findViewById(ResourceUtil.Id.mumuSdkInputButtonLayout);
        // Only the top padding is set, separating the confirm button from the last input row.
        buttonLayout.setPadding(0, // left
                UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputButtonMarginKey, theme == 0), // top
                0, // right
                0); // bottom

        // 确认修改密码按钮
        loadingButton = (MuMuLoadingButton) root.findViewById(ResourceUtil.Id.mumuSdkInputButton);
        ViewGroup.LayoutParams params = loadingButton.getLayoutParams();
        params.height = UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextHeightKey, theme == 0);
        loadingButton.setLayoutParams(params);
        loadingButton.setText(ResourceUtil.Strings.mumuSdkAlertConfirm);
        // Final copies let the anonymous listener capture these values; mobileInput is reassigned
        // after its declaration, so it could not be captured as it is.
        final boolean finalHasMobile = hasMobile;
        final EditText finalMobileInput = mobileInput;
        loadingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields whose text is null are read as empty strings.
                String mobile = "";
                String captcha = "";
                String newPwd = "";
                Editable editable = newPwdInput.getText();
                if (editable != null) {
                    newPwd = editable.toString();
                }
                editable = captchaInput.getText();
                if (editable != null) {
                    captcha = editable.toString();
                }

                // The mobile-known path sends the inputs without local checks; the other path
                // validates them first.
                if (finalHasMobile) {
                    changePassword(captcha, newPwd);
                } else {
                    Editable mobileInputEditable = finalMobileInput.getText();
                    if (mobileInputEditable != null) {
                        mobile = mobileInputEditable.toString();
                    }
                    changePasswordWithMobile(mobile, captcha, newPwd);
                }
            }
        });

        return root;
    }

    /**
     * On failure the button is restored and the server message is shown. On success a confirmation
     * toast appears and the screen goes back, while the loader stays showing as the fragment
     * leaves.
     */
    private void changePassword(String captcha, String newPwd) {
        loadingButton.showLoading();
        SdkApiClient.getInstance().requestChangePasswordByCode(captcha, newPwd, new ApiCallback<Envelope>(getActivity()) {
            @Override
            public void onFailure(int code, String msg) {
                loadingButton.showButton();
                // The activity is taken from the outer fragment because this code runs inside the
                // anonymous ApiCallback.
                MessageToast.showTextFrom(SetPasswordWithSmsCodeFragment.this.getActivity(), msg);
            }

            @Override
            public void onSuccess(Envelope envelope) {
                MessageToast.showTextFrom(SetPasswordWithSmsCodeFragment.this.getActivity(), getString(ResourceUtil.Strings.mumuUserCenterPwModifySuccess));
                host.goBack();
            }
        });
    }

    /**
     * Checks the fields in the order phone, code, password and toasts the first empty one. For
     * example, a filled mobile, an empty code and a filled password show only the code hint. The
     * request goes out only when all three are non-empty.
     */
    private void changePasswordWithMobile(String mobile, String captcha, String newPwd) {
        if (TextUtils.isEmpty(mobile)) {
            MessageToast.showResText(ResourceUtil.Strings.mumuUserCenterInputPhone);
        } else if (TextUtils.isEmpty(captcha)) {
            MessageToast.showResText(ResourceUtil.Strings.mumuSdkLoginCaptchaHint);
        } else if (TextUtils.isEmpty(newPwd)) {
            MessageToast.showResText(ResourceUtil.Strings.mumuSdkLoginPasswordHint);
        } else {
            loadingButton.showLoading();
            SdkApiClient.getInstance().requestChangeLoginPassword(mobile, captcha, newPwd, new ApiCallback<Envelope>(getActivity()) {
                @Override
                public void onFailure(int code, String msg) {
                    // The button is restored so the user can correct the input and submit again.
                    loadingButton.showButton();
                    MessageToast.showTextFrom(SetPasswordWithSmsCodeFragment.this.getActivity(), msg);
                }

                @Override
                public void onSuccess(Envelope envelope) {
                    // On success the screen goes back first, then the confirmation is shown
                    // through showText, which takes no activity.
                    host.goBack();
                    MessageToast.showText(getString(ResourceUtil.Strings.mumuUserCenterPwModifySuccess));
                }
            });
        }
    }
}
