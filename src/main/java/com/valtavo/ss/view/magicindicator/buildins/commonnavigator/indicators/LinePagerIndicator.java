/*
 * Draws the selected-tab underline of a CommonNavigator. The navigator hands it the title views,
 * and each pager scroll stores the page and offset and triggers a redraw. onDraw then places a
 * line under the current title and another under the next, and blends between the two by the
 * offset. Line height and radius start at 0, so nothing shows until setLineHeight is called.
 */
package com.valtavo.ss.view.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerIndicator;

import java.util.List;

/**
 * A rounded line at the bottom, under the selected title, that moves with the pager's scrolling:
 * its left end follows the start interpolator and its right end the end interpolator.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    /**
     * As wide as the title view.
     */
    public static final int MODE_MATCH_EDGE = 0;
    /**
     * As wide as the title's text.
     */
    public static final int MODE_WRAP_CONTENT = 1;

    private int mode = MODE_MATCH_EDGE;
    private float lineHeight;
    private float roundRadius;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private int[] colors;
    private List<View> titleViews;
    private int position;
    /**
     * The fraction, from 0 to 1, of the way from page position to the next page, as reported by
     * the pager.
     */
    private float positionOffset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    /**
     * One colour per page, repeated when there are fewer colours than pages.
     */
    public void setColors(int... colors) {
        this.colors = colors;
    }

    @Override
    public void setTitleViews(List<View> titleViews) {
        this.titleViews = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    private float lineWidth(View title) {
        if (mode == MODE_WRAP_CONTENT && title instanceof TextView) {
            TextView textView = (TextView) title;
            // Capped at the view's width, so long, ellipsized text never gives a line wider than
            // its tab.
            return Math.min(textView.getPaint().measureText(textView.getText().toString()), title.getWidth());
        }
        return title.getWidth();
    }

    private float lineLeft(View title) {
        // Centres the line on the title, e.g. a title from 100 to 300 with a 120px line starts at
        // 200 - 60 = 140.
        return (title.getLeft() + title.getRight()) / 2f - lineWidth(title) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titleViews == null || titleViews.isEmpty()) {
            return;
        }
        int last = titleViews.size() - 1;
        // Clamping keeps indexes in range: on the last page, current and next are the same title,
        // so the line stays put.
        View current = titleViews.get(Math.min(position, last));
        View next = titleViews.get(Math.min(position + 1, last));
        float currentLeft = lineLeft(current);
        float currentRight = currentLeft + lineWidth(current);
        float nextLeft = lineLeft(next);
        float nextRight = nextLeft + lineWidth(next);
        // Separate interpolators for the two ends let the line stretch and shrink while it moves;
        // with linear ones at offset 0.5, moving from a left end of 140 to 340 gives 240.
        float left = currentLeft + (nextLeft - currentLeft) * startInterpolator.getInterpolation(positionOffset);
        float right = currentRight + (nextRight - currentRight) * endInterpolator.getInterpolation(positionOffset);
        if (colors != null && colors.length > 0) {
            // The colour is picked by page alone, e.g. two colours over five pages alternate; it
            // switches at once instead of blending, and with no colours the paint keeps its
            // previous colour.
            paint.setColor(colors[position % colors.length]);
        }
        // The line sits on the view's bottom edge and is lineHeight pixels tall.
        rect.set(left, getHeight() - lineHeight, right, getHeight());
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }
}
