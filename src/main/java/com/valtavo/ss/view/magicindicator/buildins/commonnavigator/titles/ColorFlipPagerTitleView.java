/*
 * Tab title text view that swaps between two text colours as CommonNavigator selects or deselects
 * its page. Both colours start at 0, which is transparent, so callers must set them before the
 * first selection.
 */
package com.valtavo.ss.view.magicindicator.buildins.commonnavigator.titles;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerTitleView;

/**
 * A centred one-line tab title in the selected colour while its page is selected, else in the
 * normal colour.
 */
public class ColorFlipPagerTitleView extends TextView implements IPagerTitleView {

    private int normalColor;
    private int selectedColor;

    public ColorFlipPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // Long titles are cut with an ellipsis at the end instead of wrapping onto a second line.
        setEllipsize(TextUtils.TruncateAt.END);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        // The index and count are ignored; only the colour changes.
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setTextColor(normalColor);
    }
}
