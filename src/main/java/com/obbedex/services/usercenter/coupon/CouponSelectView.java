/*
 * Provides the clickable "no coupon" entry of a coupon picker. The whole view forwards clicks to
 * an OnSelectListener, and setSelect switches the text colour and background between two looks.
 */
package com.obbedex.services.usercenter.coupon;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obbedex.services.util.ResourceUtil;

public class CouponSelectView extends FrameLayout {

    private OnSelectListener listener;
    private TextView textView;

    public CouponSelectView(@NonNull Context context) {
        this(context, null);
    }

    public CouponSelectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponSelectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, ResourceUtil.Layout.mumuSdkCouponItemNone, this);
        textView = (TextView) findViewById(ResourceUtil.Id.mumuSdkCouponItemNone);
        // The listener is read at click time, so it may be set at any point after construction;
        // clicks before that do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect();
                }
            }
        });
    }

    /**
     * Returns this for chaining; a second call replaces the earlier listener.
     */
    public CouponSelectView setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
        return this;
    }

    public void setSelect(boolean select) {
        // Each branch sets colour and background together, so the text always matches the
        // background of whichever state was applied last.
        if (select) {
            textView.setTextColor(getResources().getColor(ResourceUtil.Color.mumuSdkCouponNoneText));
            textView.setBackgroundResource(ResourceUtil.Drawable.mumuSdkCouponNoneBg);
        } else {
            textView.setBackgroundResource(ResourceUtil.Drawable.mumuSdkCouponNoneSelectBg);
            textView.setTextColor(Color.WHITE);
        }
    }

    public interface OnSelectListener {
        void onSelect();
    }
}
