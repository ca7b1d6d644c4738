/*
 * Holds the views of one SKU row and forwards taps on its item_sku container to a
 * RowClickListener, passing the holder's adapter position at that moment.
 */
package com.almenix.skulist.row;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import free.vpn.one.R;

public final class RowViewHolder extends RecyclerView.ViewHolder {

    public interface RowClickListener {
        void onRowClick(int position);
    }

    /**
     * Any of these is null when the inflated layout has no view with that id.
     */
    public TextView titleView;
    public TextView priceView;
    public TextView saveView;
    public RelativeLayout skuLayout;

    public RowViewHolder(View view) {
        this(view, null);
    }

    public RowViewHolder(View view, RowClickListener clickListener) {
        super(view);
        titleView = view.findViewById(R.id.title);
        priceView = view.findViewById(R.id.price);
        saveView = view.findViewById(R.id.save);
        skuLayout = view.findViewById(R.id.item_sku);
        // The one-argument constructor passes null, leaving the row without a click handler.
        if (skuLayout != null && clickListener != null) {
            skuLayout.setOnClickListener(v -> RowViewHolder.this.onItemClick(clickListener, v));
        }
    }

    private void onItemClick(RowClickListener clickListener, View view) {
        // The position is read when the tap happens, not when the row was bound, so it tracks rows
        // that have moved since binding.
        clickListener.onRowClick(getAdapterPosition());
    }
}
