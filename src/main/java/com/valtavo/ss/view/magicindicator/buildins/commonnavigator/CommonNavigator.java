/*
 * Tab row for a pager indicator. setAdapter asks the adapter for one title view per page, lays the
 * titles out in a horizontal LinearLayout, and stacks the adapter's indicator on top of them,
 * passing it the same title list. The owning MagicIndicator forwards scroll events to the
 * indicator, which redraws, and selection events to the titles, which switch between their
 * selected and deselected looks. currentIndex survives setAdapter, so a rebuild keeps the selected
 * page.
 */
package com.valtavo.ss.view.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerIndicator;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerTitleView;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.adapter.CommonNavigatorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the adapter's title views (equal widths in adjust mode) with its indicator laid over
 * the row. Page 0 starts selected.
 */
public class CommonNavigator extends FrameLayout {

    private final LinearLayout titleContainer;
    /**
     * The titleContainer's children in page order; this same list object is passed to the
     * indicator through setTitleViews.
     */
    private final List<View> titleViews = new ArrayList<>();
    private IPagerIndicator indicator;
    private boolean adjustMode;
    private int currentIndex;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(titleContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setTitleLeftPadding(int padding) {
        // Keeps the padding on the other side; top and bottom padding are always reset to 0.
        titleContainer.setPadding(padding, 0, titleContainer.getPaddingRight(), 0);
    }

    public void setTitleRightPadding(int padding) {
        titleContainer.setPadding(titleContainer.getPaddingLeft(), 0, padding, 0);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /**
     * Builds the titles and the indicator from the adapter, so set the adjust mode first.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        titleContainer.removeAllViews();
        titleViews.clear();
        if (indicator != null) {
            // The old indicator is taken out before a new one is requested, so a rebuild never
            // stacks two indicators.
            removeView((View) indicator);
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Each title must be a View that implements IPagerTitleView, because onPageSelected
            // casts it back.
            View title = (View) adapter.getTitleView(getContext(), i);
            // In adjust mode, width 0 with weight 1 splits the row evenly, e.g. three titles in a
            // 900px row without padding get 300px each; otherwise each title takes its own width.
            LinearLayout.LayoutParams params = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView(title, params);
            titleViews.add(title);
        }
        indicator = adapter.getIndicator(getContext());
        if (indicator != null) {
            indicator.setTitleViews(titleViews);
            addView((View) indicator, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Reapplies the selection to the new titles; on a fresh navigator this selects page 0.
        onPageSelected(currentIndex);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = (IPagerTitleView) titleViews.get(i);
            if (i == position) {
                title.onSelected(i, count);
            } else {
                title.onDeselected(i, count);
            }
        }
    }
}
