/*
 * Builds the title views and the line indicator for a pager tab strip. Each title is bound to a
 * ViewPager and a page index at creation, so tapping it moves that pager to its page. The
 * indicator is a white rounded line whose two ends are animated by separate interpolators as pages
 * change.
 */
package com.valtavo.app.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import com.valtavo.ss.utils.DimenUtils;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerIndicator;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerTitleView;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.titles.ColorFlipPagerTitleView;

public final class MagicIndicatorFactory {
    public static IPagerTitleView createTitleView(Context context, String text, final ViewPager target, final int pos) {
        ColorFlipPagerTitleView title = new ColorFlipPagerTitleView(context);
        title.setText(text);
        title.setTextSize(12.0F);
        // Unselected titles are white with alpha 0x80, about half opacity, and the selected title
        // is opaque white.
        title.setNormalColor(0x80ffffff);
        title.setSelectedColor(Color.WHITE);
        title.setOnClickListener(view -> {
            // The captured target and pos fix which page this title opens, so each title must be
            // created with its own index.
            switchToPage(target, pos, view);
        });
        return title;
    }

    private static void switchToPage(ViewPager viewPager, int pos, View view) {
        viewPager.setCurrentItem(pos);
    }

    public static IPagerIndicator createIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        // The line is 3dp tall and the corner radius is 1.5dp, half the height, so both ends are
        // fully rounded.
        indicator.setLineHeight(DimenUtils.dpToPx(3.0F));
        indicator.setRoundRadius(DimenUtils.dpToPx(1.5f));
        // The start edge accelerates while the end edge decelerates with factor 2, so the line
        // stretches and then contracts during a swipe.
        indicator.setStartInterpolator(new AccelerateInterpolator());
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        indicator.setColors(Color.WHITE);
        return indicator;
    }
}
