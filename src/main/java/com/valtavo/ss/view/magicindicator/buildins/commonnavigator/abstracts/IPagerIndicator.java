/*
 * Contract for the indicator layer of a CommonNavigator: it gets the title views once per adapter
 * build, then every pager scroll event.
 */
package com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts;

import android.view.View;

import java.util.List;

/**
 * The mark under the selected tab; implementations are Views laid over the title row.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * The title views, in page order, whose positions the indicator follows.
     */
    void setTitleViews(List<View> titleViews);
}
