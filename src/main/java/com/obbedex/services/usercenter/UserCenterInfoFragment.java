/*
 * Shows the account security screen: the bound phone from the cached profile of the current uid,
 * with entries for binding or changing the phone, setting a login password and setting a pay
 * password. Text sizes and padding come from `UiUtil` dimensions chosen with the flag `theme ==
 * 0`. Every entry hands off to an identify flow on `IdentifyUserFragment` or to a pay-password
 * fragment on the host.
 */
package com.obbedex.services.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.usercenter.paypassword.VerifyPayPasswordFragment;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.UiUtil;

/**
 * 账号安全：显示绑定手机，并提供设置登录密码和支付密码的入口
 */
public class UserCenterInfoFragment extends BaseUserCenterFragment {

    TextView mobileText;
    TextView hintText;
    TextView actionText;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        inflateHintStub();
        setTitleText(ResourceUtil.Strings.mumuUserCenterBindAccountAndSetPassword);

        mobileText= (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkPhoneText);
        mobileText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey,theme==0));
        hintText= (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkBindStatus);
        // The same horizontal and vertical dimension keys are used for left/right and top/bottom
        // padding, so the padding is symmetric.
        hintText.setPadding(UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputBindStatusPaddingHorizontalKey,theme==0),UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputBindStatusPaddingVerticalKey,theme==0),
                UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputBindStatusPaddingHorizontalKey,theme==0),UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputBindStatusPaddingVerticalKey,theme==0));
        actionText= (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkChangeBindPhoneBtn);
        actionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.inputEditTextTextSizeKey,theme==0));



        // Missing profile info and a null mobile are both treated like an empty number. That shows
        // the phone label formatted with "", the not-bound status and the bind action.
        String mobile = "";
        UserCenterInfo userInfo = DataManager.getInstance().getUserCenterInfo(DataManager.getInstance().getUid());
        if (userInfo != null && userInfo.getMobile() != null) {
            mobile = userInfo.getMobile();
        }
        if (TextUtils.isEmpty(mobile)) {
            mobileText.setText(getString(ResourceUtil.Strings.mumuPhoneNumber,""));
            hintText.setText(ResourceUtil.Strings.mumuUserCenterNotBind);
            actionText.setText(ResourceUtil.Strings.mumuUserCenterBind);
        } else {
            mobileText.setText(getString(ResourceUtil.Strings.mumuPhoneNumber,mobile));
            hintText.setText(ResourceUtil.Strings.mumuUserCenterBinded);
            actionText.setText(ResourceUtil.Strings.mumuUserCenterChangeBind);
        }

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Binding and changing both start the same phone identification flow. Only the
                // label differs.
                IdentifyUserFragment.startBindPhoneIdentify(host);
            }
        });

        //设置登录密码
        final View setLoginPwdBtn = rootView.findViewById(ResourceUtil.Id.mumuSdkSetLoginPwd);
        final View setPayPwdBtn = rootView.findViewById(ResourceUtil.Id.mumuSdkSetPayPwd);

        setLoginPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IdentifyUserFragment.startSetPasswordIdentify(host);
            }
        });

        setPayPwdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cached profile is read again at click time. A pay password that is not set
                // goes through identification first, while a set one or no cached profile goes
                // straight to pay-password verification.
                UserCenterInfo info = DataManager.getInstance()
                        .getUserCenterInfo(DataManager.getInstance().getUid());
                if (info != null && !info.isSetPayPsw()) {
                    IdentifyUserFragment.startPayPasswordIdentify(host, "BindPhoneAndSetPasswordFragment");
                } else {
                    host.showFragment(VerifyPayPasswordFragment
                            .newInstance("BindPhoneAndSetPasswordFragment"), true);
                }
            }
        });

        return view;
    }
}
