/*
 * Container view for a tab navigator: setNavigator makes the navigator its only child, and the
 * page callbacks forward pager events to it. Until a navigator is set, the callbacks do nothing,
 * so binding a pager before setNavigator causes no error.
 */
package com.valtavo.ss.view.magicindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * Holds a navigator (the tab row) and hands it the pager's page events.
 */
public class MagicIndicator extends FrameLayout {

    private CommonNavigator navigator;

    public MagicIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNavigator(CommonNavigator navigator) {
        // Removing the old children first keeps a previous navigator from staying behind the new
        // one.
        removeAllViews();
        this.navigator = navigator;
        addView(navigator, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (navigator != null) {
            navigator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        if (navigator != null) {
            navigator.onPageSelected(position);
        }
    }
}
