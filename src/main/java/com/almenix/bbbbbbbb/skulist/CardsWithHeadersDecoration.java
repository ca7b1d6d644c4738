package com.almenix.bbbbbbbb.skulist;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almenix.skulist.row.SkuRow;

/**
 * Header rows (view type SkuRow.TYPE_HEADER) get headerSpacing above them. The last row gets
 * headerSpacing below and every other row gets itemSpacing. AcquireFragment passes 8dp and 1dp.
 */
public class CardsWithHeadersDecoration extends RecyclerView.ItemDecoration {
    private final int headerSpacing;
    private final int itemSpacing;

    public CardsWithHeadersDecoration(int headerSpacing, int itemSpacing) {
        this.headerSpacing = headerSpacing;
        this.itemSpacing = itemSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        int position = parent.getChildAdapterPosition(view);
        if (adapter.getItemViewType(position) == SkuRow.TYPE_HEADER) {
            outRect.top = headerSpacing;
        }
        if (position == adapter.getItemCount() - 1) {
            outRect.bottom = headerSpacing;
        } else {
            outRect.bottom = itemSpacing;
        }
    }
}
