/*
 * A FrameLayout that, once its XML children are inflated, finds the MuMuLoadingButton and the
 * LoadingView by their ids and links them, so that the button can switch the loading view on and
 * off.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obbedex.services.util.ResourceUtil;

/**
 * 加载按钮的容器，管理加载按钮
 */
public class MuMuLoadingButtonLayout extends FrameLayout {

    public MuMuLoadingButtonLayout(@NonNull Context context) {
        super(context);
    }

    public MuMuLoadingButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MuMuLoadingButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The button id must be present in the inflated layout, or the setLoadingView call below
        // throws a NullPointerException; a missing loading view only leaves the button toggling
        // itself.
        MuMuLoadingButton loadingButton = (MuMuLoadingButton) findViewById(ResourceUtil.Id.mumuSdkInputButton);
        LoadingView loading = (LoadingView) findViewById(ResourceUtil.Id.mumuSdkLoadingId);

        loadingButton.setLoadingView(loading);
    }
}
