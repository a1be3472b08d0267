/*
 * An EditText drawn as one square cell that shows a single filled dot whenever it holds any text,
 * instead of the text itself; the dot's radius and colour come from resources read in the
 * constructor.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.obbedex.services.util.ResourceUtil;

/**
 * 密码框
 */
public class MuMuPasswordCodeView extends EditText {

    private final int dotRadius; // 点半径
    private final int dotColor; // 点颜色

    private final Paint dotPaint; // 画笔

    public MuMuPasswordCodeView(Context context) {
        this(context, null);
    }

    public MuMuPasswordCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The cursor is hidden because the text itself is never drawn.
        setCursorVisible(false);

        // 点半径
        dotRadius = context.getResources().getDimensionPixelOffset(ResourceUtil.Dimen.mumuSdkSpacingSmaller);
        // 点颜色
        dotColor = context.getResources().getColor(ResourceUtil.Color.mumuSdkGlobalTextDim2);


        // 画笔
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setDither(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the width spec, and the height spec is replaced by that exact
        // width, so the view is square: a width of 120 px gives 120 × 120.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        // 高度与宽度相同
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制点
        if (!getText().toString().isEmpty()) {
            dotPaint.setColor(dotColor);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, dotRadius, dotPaint);
        }
    }
}
