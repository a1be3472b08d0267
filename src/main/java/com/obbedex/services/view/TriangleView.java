/*
 * A small view that draws one filled triangle pointing left or right in the current paint colour.
 * onMeasure stores the chosen size in fields, and onDraw builds the path from those fields, so
 * drawing follows the measured size. The colour starts from a resource, and setColor and setMode
 * both redraw.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.obbedex.services.util.ResourceUtil;

/**
 * Draws a filled isosceles triangle. <br>
 */
public class TriangleView extends View {
    private Paint paint;
    private Path path;
    // 0: tip pointing to the left; otherwise tip pointing to the right
    private int mode;
    private int color;
    /**
     * Fallback sizes in raw pixels, used when the parent sets no exact size.
     */
    private final int defaultWidth = 48;
    private final int defaultHeight = 24;
    private int measuredWidth = 0;
    private int measuredHeight = 0;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TriangleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context, attrs);
    }

    private void initPaint(Context context, AttributeSet attrs) {
        color = context.getResources().getColor(ResourceUtil.Color.mumuSdkGlobalBlack60);
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        path = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call's result is replaced right after by setMeasuredDimension with the sizes
        // computed here.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = measureSize(widthMeasureSpec, defaultWidth);
        measuredHeight = measureSize(heightMeasureSpec, defaultHeight);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }


    /**
     * UNSPECIFIED gives the default, AT_MOST the smaller of the limit and the default, EXACTLY the
     * given size; for example, width AT_MOST 30 gives min(30, 48) = 30 and height AT_MOST 100
     * gives min(100, 24) = 24.
     */
    private int measureSize(int measureSpec, int defaultSize) {
        // get origin mode and size
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int result = 0;
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case MeasureSpec.AT_MOST:
                result = Math.min(size, defaultSize);
                break;
            case MeasureSpec.EXACTLY:
                result = size;
                break;
        }
        return result;
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        invalidate();
    }

    /**
     * Only 0 is checked; every other value draws the right-pointing shape.
     */
    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTriangle(canvas);
    }

    private void drawTriangle(Canvas canvas) {
        path.reset();
        // With mode 0 and a 48×24 size the points are (0,12), (48,0) and (48,24), a tip at the
        // left middle; otherwise (0,0), (48,12) and (0,24), a tip at the right middle.
        if (mode == 0) {
            path.moveTo(0, measuredHeight/2.0f);
            path.lineTo(measuredWidth, 0);
            path.lineTo(measuredWidth, measuredHeight);
        } else {
            path.moveTo(0, 0);
            path.lineTo(measuredWidth, measuredHeight/2.0f);
            path.lineTo(0, measuredHeight);
        }
        // close() adds the third edge back to the start, and the paint's FILL style fills the
        // enclosed area.
        path.close();
        canvas.drawPath(path, paint);
    }
}
