/*
 * Callbacks through which CommonNavigator marks each title as selected or not on every page
 * selection.
 */
package com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts;

/**
 * A tab title; implementations are Views.
 */
public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
