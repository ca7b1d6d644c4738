/*
 * Connects a ViewPager to a MagicIndicator by registering a page-change listener that relays
 * scroll and selection events.
 */
package com.valtavo.ss.view.magicindicator;

import androidx.viewpager.widget.ViewPager;

public final class ViewPagerHelper {

    /**
     * Makes the indicator follow the pager's scrolling and selected page.
     */
    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // addOnPageChangeListener adds a listener rather than replacing one, so binding the same
        // pair twice delivers every event twice.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
    }
}
