/*
 * Right-side variant of the tip bubble. It inflates its own layout, shows a message given through
 * setMessage, and hides itself when the close view is tapped.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedex.services.util.ResourceUtil;

public class MuMuBallTipsViewRight extends LinearLayout {
    public boolean dismissible = true;
    private LinearLayout container;
    private TextView messageView;

    public MuMuBallTipsViewRight(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(ResourceUtil.Layout.mumuSdkBallTipsLayoutRight, this, true);
        View contentView = findViewById(ResourceUtil.Id.mumuSdkBallViewTipsClose);
        messageView = (TextView) findViewById(ResourceUtil.Id.mumuSdkBallViewTipsContentText);
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets this whole view GONE, so the bubble disappears until a caller makes it
                // visible again.
                setVisibility(GONE);
            }
        };
        contentView.setOnClickListener(clickListener);

        // Any click listener also makes the container clickable, so taps inside the bubble stop at
        // the container.
        container = (LinearLayout) findViewById(ResourceUtil.Id.mumuSdkBallTipsContainer);
        // 拦截容器上的点击，避免穿透
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public MuMuBallTipsViewRight(Context context) {
        // Chains to the three-argument constructor with defStyleAttr 0, where all setup happens.
        this(context, null);
    }

    public MuMuBallTipsViewRight(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setMessage(String message) {
        // A null messageView, meaning the layout has no content text view, makes this a no-op.
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
