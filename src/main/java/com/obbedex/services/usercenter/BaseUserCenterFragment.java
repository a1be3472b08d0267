/*
 * Builds the form screen used by the user-center fragments. It inflates an input layout, shows one
 * of two title bars based on the "theme" argument, and gives subclasses helpers that fill in the
 * shared two-field input area. onCreateView stores the inflated view in rootView.
 * applyCaptchaState, setupReadOnlyMobileInput, inflateHintStub and setTitleText all search that
 * field, so they only work after onCreateView has returned. applyCaptchaState inflates the
 * two-input stub and sizes its rows, SMS buttons and submit button from UiUtil dimensions chosen
 * by theme. setupReadOnlyMobileInput calls it and then turns the first field into display-only
 * text.
 */
package com.obbedex.services.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedex.services.core.FormFragment;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.TextCountDown;
import com.obbedex.services.util.UiUtil;
import com.obbedex.services.view.BackTitleView;
import com.obbedex.services.view.MuMuCaptchaButton;
import com.obbedex.services.view.MuMuLoadingButton;
import com.obbedex.services.view.TitleBarView;

/**
 * A subclass can override createRootView to supply another layout, then call the setup helpers
 * from its own onCreateView once super has returned.
 */
public class BaseUserCenterFragment extends FormFragment {
    /**
     * The UiUtil sizing calls below pass theme == 0 as their flag. So a value such as 2 gets the
     * back title bar, like 0 does, but is sized with the flag false, like 1.
     */
    protected int theme = 0;//1: title bar layout, otherwise back title bar
    /**
     * Assigned in onCreateView before it returns. The helpers that search it throw a
     * NullPointerException if they run earlier.
     */
    protected View rootView;
    /**
     * Stopped in onDestroyView when non-null.
     */
    private TextCountDown releasable;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is kept in the field as well as returned, because the helpers read rootView
        // rather than getView().
        rootView = createRootView(container);
        return rootView;
    }

    /**
     * The default layout is the shared input layout. It goes through inflateLayout so that the
     * theme and title bar are applied to whatever layout a subclass picks.
     */
    protected View createRootView(ViewGroup container) {
        return this.inflateLayout(container, ResourceUtil.Layout.mumuSdkInput);
    }

    protected View inflateLayout(ViewGroup container, int layoutId) {
        // With no arguments, theme keeps its current value, which is 0 on a new instance. A bundle
        // without a "theme" key also yields 0 from getInt.
        Bundle bundle = getArguments();
        if (bundle != null) {
            theme = bundle.getInt("theme");
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = LayoutInflater.from(getContext()).inflate(layoutId, container, false);
        int themeType = theme;
        switch (themeType) {
            case 1:
                setupTitleBar(rootView);
                break;
            default:
                setupBackTitleBar(rootView);
                break;
        }
        return rootView;
    }

    /**
     * The layout must contain both title bar ids, because each setup method looks up both and
     * shows one while hiding the other.
     */
    protected void setupTitleBar(View contentView) {
        TitleBarView titleBarView = (TitleBarView) contentView.findViewById(ResourceUtil.Id.titleBarView);
        titleBarView.setVisibility(View.VISIBLE);
        titleBarView.setTitleText(getString(ResourceUtil.Strings.mumuSdkSignInOrSignUp));
        contentView.findViewById(ResourceUtil.Id.mumuSdkTitleBarViewId).setVisibility(View.GONE);
    }

    /**
     * Hides the TitleBarView, shows the BackTitleView, and wires its back and close areas to the
     * host activity.
     */
    protected void setupBackTitleBar(View contentView) {
        contentView.findViewById(ResourceUtil.Id.titleBarView).setVisibility(View.GONE);
        BackTitleView v = (BackTitleView) contentView.findViewById(ResourceUtil.Id.mumuSdkTitleBarViewId);
        v.setVisibility(View.VISIBLE);
        v.setAttrs(true);
        View.OnClickListener backValue = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the host's onBackPressed, so it acts as the system back key
                // does for that activity.
                BaseUserCenterFragment.this.host.onBackPressed();
            }
        };
        contentView.findViewById(ResourceUtil.Id.layoutBack).setOnClickListener(backValue);
        final View.OnClickListener closeValue = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // handlePayStatus is asked first, and the activity finishes only when it returns
                // false.
                if (!host.handlePayStatus()) {
                    host.finish();
                }
            }
        };
        contentView.findViewById(ResourceUtil.Id.mumuSdkCloseBtn).setOnClickListener(closeValue);
    }

    /**
     * Close handler that also reports a login cancel with the localized cancel text before
     * finishing. It rewires only the close button and leaves both title bars' visibility as it
     * was.
     */
    protected void setupCloseTitleBar(View contentView) {
        final View.OnClickListener closeValue = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!host.handlePayStatus()) {
                    host.notifyLoginCancel(getString(ResourceUtil.Strings.mumuSdkLoginCancel));
                    host.finish();
                }
            }
        };
        contentView.findViewById(ResourceUtil.Id.mumuSdkCloseBtn).setOnClickListener(closeValue);
    }

    /**
     * Inflates the two-input stub, then sizes both input rows, their SMS buttons and the submit
     * button. type then picks the SMS buttons: 0 hides both, 1 shows only the first row's, 2 shows
     * only the second row's. Any other value leaves them as the layout set them.
     */
    public void applyCaptchaState(int type) {
        ViewStub viewStub = (ViewStub) rootView.findViewById(ResourceUtil.Id.mumuSdkTwoEdittextStub);
        // Inflating replaces the stub in the hierarchy, so a second call on the same view finds no
        // stub to inflate. Run this once per created view, remembering that
        // setupReadOnlyMobileInput already calls it.
        viewStub.inflate();

        // Both rows are looked up only after inflating, because they come from the stub's layout.
        View editLayout1 = rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout1);
        LinearLayout.LayoutParams editParams1 = (LinearLayout.LayoutParams) editLayout1.getLayoutParams();
        editParams1.height = UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextHeightKey, theme == 0 ? true : false);
        // The first row's top margin uses the subtitle-bottom dimension, while the second row's
        // uses the input-spacing dimension.
        editParams1.topMargin = UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.subtitleMarginBottomKey, theme == 0 ? true : false);
        editLayout1.setLayoutParams(editParams1);

        MuMuCaptchaButton smsButton1 = (MuMuCaptchaButton) editLayout1.findViewById(ResourceUtil.Id.mumuSdkInputSmsBtn);
        ViewGroup.LayoutParams smsParams1 = smsButton1.getLayoutParams();
        smsParams1.width = UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputSmsBtnWidthKey, theme == 0 ? true : false);
        smsButton1.setLayoutParams(smsParams1);
        smsButton1.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextTextSizeKey, theme == 0 ? true : false));

        EditText editText1 = (EditText) editLayout1.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        ViewGroup.LayoutParams editTextParams1 = editText1.getLayoutParams();
        editTextParams1.height = UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextHeightKey, theme == 0 ? true : false);
        editText1.setLayoutParams(editTextParams1);
        // The first field gets only a left inset.
        editText1.setPadding(UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextMarginKey, theme == 0 ? true : false), 0, 0, 0);
        editText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextTextSizeKey, theme == 0 ? true : false));
        View editLayout2 = rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout2);
        LinearLayout.LayoutParams editParams2 = (LinearLayout.LayoutParams) editLayout2.getLayoutParams();
        editParams2.height = UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextHeightKey, theme == 0 ? true : false);
        editParams2.topMargin = UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextSpacingKey, theme == 0 ? true : false);
        editLayout2.setLayoutParams(editParams2);

        MuMuCaptchaButton smsButton2 = (MuMuCaptchaButton) editLayout2.findViewById(ResourceUtil.Id.mumuSdkInputSmsBtn);
        ViewGroup.LayoutParams smsParams2 = smsButton2.getLayoutParams();
        smsParams2.width = UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputSmsBtnWidthKey, theme == 0 ? true : false);
        smsButton2.setLayoutParams(smsParams2);
        smsButton2.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextTextSizeKey, theme == 0 ? true : false));

        EditText editText2 = (EditText) editLayout2.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        ViewGroup.LayoutParams editTextParams2 = editText2.getLayoutParams();
        editTextParams2.height = UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextHeightKey, theme == 0 ? true : false);
        editText2.setLayoutParams(editTextParams2);
        // The second field also gets a right padding of mumuSdkDp50, resolved through the host's
        // resources, which keeps its text out of that right-hand strip.
        editText2.setPadding(UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextMarginKey, theme == 0 ? true : false),
                0, (int) this.host.getResources().getDimension(ResourceUtil.Dimen.mumuSdkDp50), 0);
        editText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextTextSizeKey, theme == 0 ? true : false));

        View buttonLayout = rootView.findViewById(ResourceUtil.Id.mumuSdkInputButtonLayout);
        // The button's padding and height always pass false rather than the theme flag, so they do
        // not vary with theme.
        buttonLayout.setPadding(0, UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputButtonMarginKey, false), 0, 0);
        MuMuLoadingButton button = (MuMuLoadingButton) buttonLayout.findViewById(ResourceUtil.Id.mumuSdkInputButton);
        ViewGroup.LayoutParams buttonParams = button.getLayoutParams();
        buttonParams.height = UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextHeightKey, false);
        button.setLayoutParams(buttonParams);

        switch (type) {

            case 1:
                smsButton1.setVisibility(View.VISIBLE);
                smsButton2.setVisibility(View.GONE);
                break;
            case 0:
                smsButton1.setVisibility(View.GONE);
                smsButton2.setVisibility(View.GONE);
                break;
            case 2:
                smsButton1.setVisibility(View.GONE);
                smsButton2.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Calls applyCaptchaState(0), so the stub is inflated and both SMS buttons are hidden. It then
     * makes the first field display-only: not focusable, no padding and a transparent background.
     */
    public void setupReadOnlyMobileInput() {
        this.applyCaptchaState(0);
        View layout1 = rootView.findViewById(ResourceUtil.Id.mumuSdkEdittextLayout1);
        EditText editText1 = (EditText) layout1.findViewById(ResourceUtil.Id.mumuSdkInputEdittextId);
        ViewGroup.LayoutParams editTextParams1 = editText1.getLayoutParams();
        editTextParams1.height = UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextHeightKey, theme == 0 ? true : false);
        editText1.setLayoutParams(editTextParams1);
        editText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextTextSizeKey, theme == 0 ? true : false));
        editText1.setFocusable(false);
        // Zero padding removes the left inset that applyCaptchaState gave this field.
        editText1.setPadding(0, 0, 0, 0);
        editText1.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Inflates the extra hint stub. Like the two-input stub, it can be inflated only once per
     * created view.
     */
    public void inflateHintStub() {
        ViewStub stub1 = (ViewStub) rootView.findViewById(ResourceUtil.Id.mumuSdkBindPhoneAndSetPswdStub);
        stub1.inflate();
    }

    /**
     * Sets the subtitle from a string resource and sizes its text by theme. It needs rootView, so
     * call it after onCreateView.
     */
    public void setTitleText(int strId) {
        TextView title = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkSubtitle);
        title.setText(strId);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.subtitleTextSizeKey, theme == 0 ? true : false));
    }

    /**
     * super runs first. Then the stored countdown, if there is one, is stopped along with the
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (releasable != null) {
            releasable.stop();
        }
    }

    private static long lastClickTime = -1L;
}
