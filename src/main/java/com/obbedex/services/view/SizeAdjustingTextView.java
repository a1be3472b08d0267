package com.obbedex.services.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text size until the text fits its height. <br>
 */
public class SizeAdjustingTextView extends TextView {
    private boolean needsResize = false;
    private float maxTextSize = 0;
    private float minTextSize = 20;
    private float lineSpacingMult = 1.0f;
    private float lineSpacingAdd = 0.0f;
    private boolean addEllipsis = true;
    private float originalTextSize;

    public SizeAdjustingTextView(Context context) {
        this(context, null);
    }

    public SizeAdjustingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizeAdjustingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialise();
    }

    private void initialise() {
        originalTextSize = getTextSize();
    }

    /**
     * Every text edit restores the original size first, so shrinking always starts again from the
     * full size rather than from the last shrunk size.
     */
    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        needsResize = true;
        resetTextSize();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        adjustTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    /**
     * Both overloads record the size in pixels as the new starting size; applyTextSize bypasses
     * them, so a shrink keeps the original size for resetTextSize.
     */
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        originalTextSize = getTextSize();
    }

    @Override
    public void setLineSpacing(float add, float mult) {
        super.setLineSpacing(add, mult);
        lineSpacingMult = mult;
        lineSpacingAdd = add;
    }

    /**
     * @return Return the max text size in pixels.
     */
    public float getMaxTextSize() {
        return maxTextSize;
    }

    /**
     * Set the max text size of the view in pixels
     *
     * @param maxTextSize The max text size of the view.
     */
    public void setMaxTextSize(float maxTextSize) {
        this.maxTextSize = maxTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * Set the min text size of the view.
     *
     * @param minTextSize The minimum text size of the view.
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        requestLayout();
        invalidate();
    }

    /**
     * @return Return the min text size in pixels.
     */
    public float getMinTextSize() {
        return minTextSize;
    }

    /**
     * Set the add-ellipsis flag. The default is true.
     *
     * @param addEllipsis The new flag value.
     */
    public void setAddEllipsis(boolean addEllipsis) {
        this.addEllipsis = addEllipsis;
    }

    /**
     * @return Return the add-ellipsis flag.
     */
    public boolean getAddEllipsis() {
        return addEllipsis;
    }


    /**
     * Reset the text to the original size
     */
    public void resetTextSize() {
        // A zero original size leaves the current size as it is; maxTextSize is written here but
        // not read by the fitting loop.
        if (originalTextSize > 0) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            maxTextSize = originalTextSize;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Measures inside the compound padding, which covers drawables, while adjustTextSize
        // subtracts plain padding only.
        if (changed || needsResize) {
            int widthLimit = (right - left) - getCompoundPaddingLeft()
                    - getCompoundPaddingRight();
            int heightLimit = (bottom - top) - getCompoundPaddingBottom()
                    - getCompoundPaddingTop();
            resizeText(widthLimit, heightLimit);
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Resize the text size with default width and height
     */
    public void adjustTextSize() {
        int heightLimit = getHeight() - getPaddingBottom() - getPaddingTop();
        int widthLimit = getWidth() - getPaddingLeft() - getPaddingRight();
        resizeText(widthLimit, heightLimit);
    }

    /**
     * Resize the text size with specified width and height
     *
     * @param width available width in pixels
     * @param height available height in pixels
     */
    public void resizeText(int width, int height) {
        CharSequence text = getText();
        // Do not resize if the view does not have dimensions or there is no
        // text or if the original text size is zero
        if (text == null || text.length() == 0 || height <= 0 || width <= 0
                || originalTextSize == 0) {
            return;
        }
        float targetTextSize = findFittingTextSize(width, height, text);
        applyTextSize(targetTextSize);
        needsResize = false;
    }

    private void applyTextSize(float textSize) {
        setTextSizePx(textSize);
        setLineSpacing(lineSpacingAdd, lineSpacingMult);
    }

    /**
     * Step the text size down until the text fits the given available height.
     */
    private float findFittingTextSize(int usableWidth, int availableHeight,
                                      CharSequence text) {
        // Works on a copy so measuring does not change the size the view is currently drawing
        // with.
        TextPaint paint = new TextPaint(getPaint());
        float targetTextSize = paint.getTextSize();
        int textHeight = measureTextHeight(text, paint, usableWidth,
                targetTextSize);
        while (textHeight > availableHeight && targetTextSize > minTextSize) {
            targetTextSize = Math.max(targetTextSize - 1, minTextSize);
            textHeight = measureTextHeight(text, paint, usableWidth,
                    targetTextSize);
        }
        return targetTextSize;
    }

    /** Measure the multiline text with the given paint and width */
    private int measureTextHeight(CharSequence text, TextPaint paint, int usableWidth,
                                  float targetTextSize) {
        paint.setTextSize(targetTextSize);
        StaticLayout layout = new StaticLayout(text, paint, usableWidth, Layout.Alignment.ALIGN_NORMAL,
                lineSpacingMult, lineSpacingAdd, true);
        return layout.getHeight();
    }

    private void setTextSizePx(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

}
