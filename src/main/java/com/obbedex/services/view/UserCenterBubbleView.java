/*
 * A floating button: a round main icon, or a half-width icon hugging the left or right edge, with
 * a bubble view and a bottom view around it and left or right tip views. The gravity, bubble and
 * tips fields are the state; every setter changes one field and calls refreshLayout, which derives
 * all visibilities, the main icon image and the placement of the bubble and bottom views from
 * them. Tapping is not handled here; openUserCenter reports an analytics event and starts the user
 * center screen when the host calls it.
 */
package com.obbedex.services.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.util.AnalyticsReporter;
import com.obbedex.services.util.DeviceChecks;
import com.obbedex.services.util.ResourceUtil;

public class UserCenterBubbleView extends RelativeLayout {
    /**
     * Only CENTER, START and END choose an icon in refreshLayout; any other value hides all three.
     */
    private int gravity = Gravity.CENTER;
    private boolean bubbleVisible = false;
    private boolean tipsVisible = false;

    private View bubbleView;
    private View bottomView;
    private MuMuBallTipsViewLeft leftTipsView;
    private MuMuBallTipsViewRight rightTipsView;
    private ImageView mainIcon;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private float iconSize;
    private String openTipText;
    private String closeTipText;

    public UserCenterBubbleView(@NonNull Context context) {
        this(context, null);
    }

    public UserCenterBubbleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserCenterBubbleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The layout is attached to this view, and the child views found below are assumed to sit
        // inside FrameLayout parents by the layout param casts that follow.
        LayoutInflater.from(context).inflate(ResourceUtil.Layout.mumuSdkBallLayout, this, true);
        bubbleView = findViewById(ResourceUtil.Id.mumuSdkBallNew);
        bottomView = findViewById(ResourceUtil.Id.mumuSdkBallLock);
        leftTipsView = (MuMuBallTipsViewLeft) findViewById(ResourceUtil.Id.mumuSdkBallTipsViewLeft);
        rightTipsView = (MuMuBallTipsViewRight) findViewById(ResourceUtil.Id.mumuSdkBallTipsViewRight);
        mainIcon = (ImageView) findViewById(ResourceUtil.Id.mumuSdkBallCenter);
        leftIcon = (ImageView) findViewById(ResourceUtil.Id.mumuSdkBallLeft);
        rightIcon = (ImageView) findViewById(ResourceUtil.Id.mumuSdkBallRight);

        // 模拟器
        boolean isSimulator = DeviceChecks.isSpecialBuild();

        mainIcon.setImageResource(ResourceUtil.Drawable.mumuSdkFloatbtForMumuNormalNew);
        leftIcon.setImageResource(ResourceUtil.Drawable.mumuSdkFloatButtonForMumuHideNew);
        rightIcon.setImageResource(ResourceUtil.Drawable.mumuSdkFloatButtonForMumuHideRightNew);

        // The side icons get half the main icon's width and its full height; the cast comes before
        // the division, so a size of 97 px gives a 48 px side width.
        iconSize = getResources().getDimensionPixelSize(isSimulator ? ResourceUtil.Dimen.mumuSdkFloatBtSizeSimulator
                : ResourceUtil.Dimen.mumuSdkFloatBtSize);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainIcon.getLayoutParams();
        params.width = (int) iconSize;
        params.height = (int) iconSize;
        mainIcon.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) rightIcon.getLayoutParams();
        params.width = (int) iconSize / 2;
        params.height = (int) iconSize;
        rightIcon.setLayoutParams(params);

        params = (FrameLayout.LayoutParams) leftIcon.getLayoutParams();
        params.width = (int) iconSize / 2;
        params.height = (int) iconSize;
        leftIcon.setLayoutParams(params);

        openTipText = context.getResources().getString(ResourceUtil.Strings.mumuSdkBallViewTipsContentTextLock);
        closeTipText = context.getResources().getString(ResourceUtil.Strings.mumuSdkBallViewTipsContentTextUnlock);

        // Applies the initial state: CENTER gravity, bubble and bottom views invisible, tip text
        // unset.
        refreshLayout();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void openUserCenter() {
        // Only a context that is itself an Activity opens the user center; a wrapped context does
        // nothing and reports no event.
        if (getContext() instanceof Activity) {
            AnalyticsReporter.reportEvent("usercenter_bubble");
            LaunchActivity.startUserCenter((Activity) getContext());
        }
    }

    public void setBubbleGravity(int gravity) {
        this.gravity = gravity;
        refreshLayout();
    }

    public void setBubbleVisible(boolean visible) {
        bubbleVisible = visible;
        refreshLayout();
    }

    public void setTipsVisible(boolean visible) {
        tipsVisible = visible;
        refreshLayout();
    }

    private void refreshLayout() {
        // Exactly one of the three icons is visible at a time when gravity is CENTER, START or
        // END.
        mainIcon.setVisibility(gravity == Gravity.CENTER ? VISIBLE : GONE);
        leftIcon.setVisibility(gravity == Gravity.START ? VISIBLE : GONE);
        rightIcon.setVisibility(gravity == Gravity.END ? VISIBLE : GONE);
        // INVISIBLE rather than GONE keeps the bubble and bottom views' space, so showing them
        // does not shift the icons.
        bubbleView.setVisibility(bubbleVisible ? VISIBLE : INVISIBLE);
        bottomView.setVisibility(tipsVisible ? VISIBLE : INVISIBLE);

        // switch main icon image
        if (tipsVisible) {
            // This overrides the image set in the constructor, so the main icon always matches
            // tipsVisible after any setter.
            mainIcon.setImageResource(ResourceUtil.Drawable.mumuSdkFloatbtForMumuHideNew);
        } else {
            mainIcon.setImageResource(ResourceUtil.Drawable.mumuSdkFloatbtForMumuNormalNew);
        }

        // adjust bubble view position
        ViewGroup.LayoutParams layoutParams = bubbleView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams bubbleLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            // The bubble sits at START only when gravity is START; for END and CENTER it sits at
            // END.
            bubbleLayoutParams.gravity = gravity == Gravity.START ? Gravity.START : Gravity.END;
            bubbleView.setLayoutParams(bubbleLayoutParams);
        }
        layoutParams = bottomView.getLayoutParams();
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams bottomLayoutParams = (FrameLayout.LayoutParams) layoutParams;
            // The bottom view goes to the side opposite an END bubble: gravity END gives
            // BOTTOM|START, while START and CENTER give BOTTOM|END.
            bottomLayoutParams.gravity = Gravity.BOTTOM | (gravity == Gravity.END ? Gravity.START : Gravity.END);
            bottomView.setLayoutParams(bottomLayoutParams);
        }
    }

    /**
     * Exactly one tip view is visible after each call; these tip views are not changed by
     * refreshLayout.
     */
    public void setRightTipsActive(boolean isRight) {
        if (isRight) {
            leftTipsView.setVisibility(GONE);
            rightTipsView.setVisibility(VISIBLE);
        } else {
            leftTipsView.setVisibility(VISIBLE);
            rightTipsView.setVisibility(GONE);
        }
    }

    public boolean hasVisibleTips() {
        return leftTipsView.getVisibility() == VISIBLE || rightTipsView.getVisibility() == VISIBLE;
    }

    /**
     * true sets openTipText and false sets closeTipText, on both tip views together so whichever
     * side is shown has the same text.
     */
    public void setTipsText(boolean isLock) {
        if (isLock) {
            leftTipsView.setMessage(openTipText);
            rightTipsView.setMessage(openTipText);
        } else {
            leftTipsView.setMessage(closeTipText);
            rightTipsView.setMessage(closeTipText);
        }
    }


    /**
     * Returns the configured icon size, not the measured width, so it is valid before layout and
     * ignores the half-width side icons.
     */
    public int getViewWidth() {
        return (int) iconSize;
    }

    /**
     * Hidden tips count as 0; a visible tip view also reads 0 until it has been laid out.
     */
    public int getLeftTipsWidth() {
        return leftTipsView != null && leftTipsView.getVisibility() == VISIBLE ? leftTipsView.getWidth() : 0;
    }

    public int getRightTipsWidth() {
        return rightTipsView != null && rightTipsView.getVisibility() == VISIBLE ? rightTipsView.getWidth() : 0;
    }
}
