/*
 * Supplies CommonNavigator with the page count, one title view for each index from 0 to getCount
 * minus 1, and an optional indicator; returning null from getIndicator leaves the row without one.
 */
package com.valtavo.ss.view.magicindicator.buildins.commonnavigator.adapter;

import android.content.Context;

import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerIndicator;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerTitleView;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
