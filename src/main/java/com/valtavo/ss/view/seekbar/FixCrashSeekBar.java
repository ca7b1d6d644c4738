/*
 * Custom horizontal progress bar drawn entirely in onDraw from caller-supplied drawables, a bar
 * height and a Thumb whose drawable depends on the enabled and pressed state. onMeasure fits the
 * height to the taller of bar and thumb. getThumbCenterX maps progress to a pixel position, which
 * drawing and outside callers share. The shown code handles no touch input: setProgress only
 * stores the value and redraws.
 */
package com.valtavo.ss.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar: background and progress drawables of barHeight, and a thumb whose centre
 * moves from the left end (progress 0) to the right end (progress max). A max of 0 draws no
 * progress instead of dividing by zero.
 */
public class FixCrashSeekBar extends View {

    /**
     * Public and unchecked; progress outside 0 to max is clamped only when drawing.
     */
    public int max = 100;
    private int progress;
    private int barHeight;
    private ThumbDefinitions.Thumb thumb;
    private Drawable bgDrawable;
    private Drawable progressDrawable;

    public FixCrashSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setThumb(ThumbDefinitions.Thumb thumb) {
        this.thumb = thumb;
        // A new thumb can change the measured height, so this needs a layout pass, not just a
        // redraw.
        requestLayout();
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
        requestLayout();
    }

    public void setBgDrawable(Drawable bgDrawable) {
        this.bgDrawable = bgDrawable;
        invalidate();
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        this.progressDrawable = progressDrawable;
        invalidate();
    }

    private Drawable thumbDrawable() {
        if (thumb == null) {
            return null;
        }
        // Disabled takes precedence over pressed.
        if (!isEnabled()) {
            return thumb.getDrawable(ThumbDefinitions.ThumbState.STATE_DISABLED);
        }
        return thumb.getDrawable(isPressed() ? ThumbDefinitions.ThumbState.STATE_PRESSED : ThumbDefinitions.ThumbState.STATE_NORMAL);
    }

    public int getThumbWidth() {
        Drawable drawable = thumbDrawable();
        // Intrinsic size is -1 for drawables that have none, e.g. colour drawables, and that case
        // is treated as 0.
        return drawable == null ? 0 : Math.max(0, drawable.getIntrinsicWidth());
    }

    private int getThumbHeight() {
        Drawable drawable = thumbDrawable();
        return drawable == null ? 0 : Math.max(0, drawable.getIntrinsicHeight());
    }

    /**
     * The thumb centre in this view's coordinates.
     */
    public int getThumbCenterX() {
        int thumbWidth = getThumbWidth();
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight() - thumbWidth;
        float fraction = max > 0 ? Math.max(0, Math.min(progress, max)) / (float) max : 0;
        // E.g. width 300, padding 10 on each side and thumb 20 give trackWidth 260; progress 50 of
        // 100 puts the centre at 10 + 10 + 130 = 150.
        return getPaddingLeft() + thumbWidth / 2 + Math.round(trackWidth * fraction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.max(barHeight, getThumbHeight()) + getPaddingTop() + getPaddingBottom();
        // Width follows the parent's spec; resolveSize lets an exact height, or a smaller at-most
        // limit, override the content height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int thumbWidth = getThumbWidth();
        int centerX = getThumbCenterX();
        int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        // The bar spans only the travel of the thumb centre, so at progress 0 and at max the
        // centre lands on the bar's ends.
        int left = getPaddingLeft() + thumbWidth / 2;
        int right = getWidth() - getPaddingRight() - thumbWidth / 2;
        int top = centerY - barHeight / 2;
        if (bgDrawable != null) {
            bgDrawable.setBounds(left, top, right, top + barHeight);
            bgDrawable.draw(canvas);
        }
        // At progress 0 the centre equals left, so the progress drawable is skipped rather than
        // drawn with zero width.
        if (progressDrawable != null && centerX > left) {
            progressDrawable.setBounds(left, top, centerX, top + barHeight);
            progressDrawable.draw(canvas);
        }
        Drawable drawable = thumbDrawable();
        if (drawable != null) {
            int thumbHeight = getThumbHeight();
            // Right and bottom are written as start plus size to keep odd sizes exact, e.g. a
            // thumb 21 wide spans from centre - 10 to centre + 11.
            drawable.setBounds(centerX - thumbWidth / 2, centerY - thumbHeight / 2,
                    centerX - thumbWidth / 2 + thumbWidth, centerY - thumbHeight / 2 + thumbHeight);
            drawable.draw(canvas);
        }
    }
}
