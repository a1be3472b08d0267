/*
 * Spinner container whose inner progress view rotates whenever the container is set VISIBLE. It
 * stops and hides the inner view when set to any other visibility, and it starts at construction
 * if already visible.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import com.obbedex.services.util.ResourceUtil;

/**
 * 旋转的加载图标，可见时自动开始动画
 */
public class LoadingView extends LinearLayout {
    private View loadingView;

    public LoadingView(Context context) {
        super(context);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        loadingView = LayoutInflater.from(context).inflate(ResourceUtil.Layout.mumuSdkCustomServiceProgressBar, this, false);
        addView(loadingView);

        if (getVisibility() == VISIBLE) {
            startLoading();
        }
    }

    /**
     * Loads a fresh rotation animation on each call, with a linear interpolator so the spin speed
     * stays constant. The null check covers calls made before initView has assigned the inner
     * view.
     */
    public final void startLoading() {
        if (loadingView != null) {
            final Animation am = AnimationUtils.loadAnimation(getContext(), ResourceUtil.Anim.mumuSdkRotate);
            am.setInterpolator(new LinearInterpolator());
            loadingView.setVisibility(VISIBLE);
            loadingView.startAnimation(am);
        }
    }

    /**
     * Sets the inner view GONE, which is why startLoading sets it VISIBLE again before animating.
     */
    public final void stopLoading() {
        if (loadingView != null) {
            loadingView.clearAnimation();
            loadingView.setVisibility(GONE);
        }
    }

    /**
     * Final, so subclasses cannot break the link between visibility and animation. INVISIBLE and
     * GONE both stop the spinner.
     */
    @Override
    public final void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startLoading();
        } else {
            stopLoading();
        }
    }
}
