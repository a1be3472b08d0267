/*
 * A Button paired with a LoadingView: showLoading hides the button and shows the loading view, and
 * showButton does the reverse; without a paired view, only the button changes.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * 带加载状态的按钮
 */
public class MuMuLoadingButton extends Button {
    private LoadingView loadingView;

    public MuMuLoadingButton(Context context) {
        super(context);
    }

    public MuMuLoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MuMuLoadingButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    public void showButton() {
        this.setVisibility(View.VISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showLoading() {
        // INVISIBLE rather than GONE keeps the button's space, so the surrounding layout does not
        // shift while loading.
        this.setVisibility(View.INVISIBLE);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }
}
