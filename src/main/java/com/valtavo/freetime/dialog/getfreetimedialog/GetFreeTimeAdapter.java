/*
 * Builds the list of ways to earn free time once, in the constructor, and shows each as a
 * fixed-size row scaled to the screen width. The two purchase rows are always present. The share,
 * rate and watch-ad rows appear only while AppSettings, RateUtils and the ad-time record in
 * FreeTimeSync allow them. A tapped row reports its type code through itemClickListener, which the
 * owning dialog sets.
 */
package com.valtavo.freetime.dialog.getfreetimedialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.shadowsocks.App;
import com.valtavo.app.utils.AppSettings;
import com.valtavo.app.utils.RateUtils;
import com.valtavo.ss.utils.DimenUtils;
import com.valtavo.ss.utils.DrawableUtils;

import free.vpn.one.R;

import java.util.ArrayList;
import java.util.List;

public class GetFreeTimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context         context;
    private LayoutInflater  inflater;
    /**
     * Fixed once the constructor finishes, so later settings changes show only in a newly built
     * adapter.
     */
    private List<FreeTimeItem> items;

    private final int               itemWidth;
    private final int               itemHeight;

    /**
     * Package-private so that GetFreeTimeDialog can assign it directly. It is read on every tap,
     * so it can be set after rows are bound.
     */
    OnFreeTimeItemClickListener     itemClickListener;

    public GetFreeTimeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        items = new ArrayList<>();
        FreeTimeItem item = new FreeTimeItem();
        item.type = 0;
        item.iconRes = R.drawable.ic_get_free_time_get_premium_icon;
        // The text is loaded through App.mcontext, not through the context passed in.
        item.addTimeText = App.mcontext.getString(R.string.reco);
        item.titleRes =   R.string.get_premium;
        items.add(item);

        FreeTimeItem itemWeek = new FreeTimeItem();
        itemWeek.type = 5;
        itemWeek.iconRes = R.drawable.ic_get_free_time_buy_seven_day_icon;
        itemWeek.addTimeText = App.mcontext.getString(R.string.reco);
        itemWeek.titleRes =   R.string.buy_seven_day;
        items.add(itemWeek);


        // The share row is added only while isFirstShareApp() returns false.
        if (!AppSettings.isFirstShareApp()) {
            item = new FreeTimeItem();
            item.type = 1;
            item.iconRes = R.drawable.ic_get_free_time_share_app_icon;
            item.addTimeText = "+60min";
            item.titleRes =   R.string.share_the_app;
            items.add(item);
        }

        if (!RateUtils.hasRated()) {
            item = new FreeTimeItem();
            item.type = 2;
            item.iconRes = R.drawable.ic_get_free_time_five_star_icon;
            item.addTimeText = "+90min";
            item.titleRes =   R.string.five_stars;
            items.add(item);
        }

        // The watch-ad row stays while fewer than five times are recorded: with four recorded
        // times it is shown, and the fifth hides it.
        final long[] watchAdTimes = FreeTimeSync.getWatchAdTimes();
        if (watchAdTimes.length < 5) {
            item = new FreeTimeItem();
            item.type = 3;
            item.iconRes = R.drawable.ic_get_free_time_watch_ads_icon;
            item.addTimeText = "+180min";
            item.titleRes =   R.string.watch_ads;
            items.add(item);
        }

        // Sizes are designed for a 360-unit-wide screen. On a 1080 px wide screen the scale is 3,
        // giving rows of 666 by 210 px.
        float screenScale = DimenUtils.getScreenWidth() / 360.0f;
        itemWidth = Math.round(222 * screenScale);
        itemHeight = Math.round(70 * screenScale);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout params created by inflating against the parent are overwritten with the
        // precomputed size, so every row gets the same dimensions.
        View view = inflater.inflate(R.layout.get_free_time_adapter_item, parent, false);
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        FreeTimeItem item = items.get(i);
        if (viewHolder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            itemViewHolder.icon.setImageDrawable(DrawableUtils.getDrawable(item.iconRes));
            itemViewHolder.addTime.setText(item.addTimeText);
            itemViewHolder.title.setText(item.titleRes);
            // The listener captures the item just bound, so a recycled holder always reports the
            // item from its latest bind.
            itemViewHolder.itemView.setOnClickListener((v) -> onItemClicked(item, v));
        }
    }

    private void onItemClicked(FreeTimeItem item, View view) {
        if (itemClickListener != null) {
            // Only the type code is passed on: 0, 5, 1, 2 or 3, as assigned in the constructor.
            itemClickListener.getFreeTimeDialogOnItemClick(item.type);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView  addTime;
        TextView  title;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.icon_image_view);
            title = itemView.findViewById(R.id.title_text_view);
            addTime = itemView.findViewById(R.id.add_time_text_view);
        }
    }
}
