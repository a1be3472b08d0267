/*
 * Footer that inflates the help-info and next-step layout into itself and fills the help text from
 * the cached config. Callers can show a next-step button with their own click listener and label.
 */
package com.obbedex.services.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedex.services.util.AppInfo;
import com.obbedex.services.util.ResourceUtil;

/**
 * 包含帮助信息以及下一步按钮的footer
 */
public class FooterView extends LinearLayout {
    private View nextStepView;
    private TextView titleView;

    public FooterView(Context context) {
        super(context);
        initView(context);
    }

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot false and then added, so the layout's root becomes this
        // view's single child.
        View rootView = LayoutInflater.from(context).inflate(ResourceUtil.Layout.mumuSdkCustomServiceFooter, this, false);
        addView(rootView);

        // Skipped in the layout editor preview. A null config shows as empty text.
        if (!isInEditMode()) {
            // 显示帮助信息
            TextView helpInfoTextView = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkHelpInfo);
            String phone = AppInfo.loadCachedConfig();
            helpInfoTextView.setText(phone == null ? "" : phone);
        }
        titleView = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkFooterNextTips);
        nextStepView = rootView.findViewById(ResourceUtil.Id.mumuSdkFooterNext);
    }

    /**
     * title is a string resource id. This method also makes the button visible, so it can be
     * called after setNextStepVisible(GONE).
     */
    public void setNextStep(View.OnClickListener listener, int title) {
        setNextStepVisible(VISIBLE);
        nextStepView.setOnClickListener(listener);
        titleView.setText(title);
    }

    public void setNextStepVisible(int visible) {
        nextStepView.setVisibility(visible);
    }
}
