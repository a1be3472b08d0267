/*
 * Title bar whose back label gets its left margin and text size from UiUtil, chosen by full-screen
 * mode.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.UiUtil;

public class BackTitleView extends RelativeLayout {
    public BackTitleView(Context context) {
        super(context);
    }

    public BackTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAttrs(boolean isFullScreen) {
        // setAttrs needs the children to exist already. The label's parent must be a LinearLayout,
        // because its layout params are cast to LinearLayout.LayoutParams.
        TextView tv = (TextView) findViewById(ResourceUtil.Id.mumuSdkTitleAfterBack);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv.getLayoutParams();
        params.leftMargin = UiUtil.getDimensionPixelSize(getContext(), UiUtil.titleBackTextToIconKey, isFullScreen);
        tv.setLayoutParams(params);
        // The size is applied as raw pixels, so it is not scaled again by density.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, UiUtil.getDimensionPixelSize(getContext(), UiUtil.titleBackTextKey, isFullScreen));
    }
}
