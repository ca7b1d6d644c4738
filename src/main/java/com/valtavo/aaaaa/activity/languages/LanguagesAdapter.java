/*
 * Backs the language picker list. The constructor builds one row for each locale key from 1 upward
 * and then puts a follow system row in front, so a list position equals the stored language index.
 * selectedIndex follows the current choice and moves on each tap, while initialIndex keeps the
 * value read at construction so the dialog can tell whether the choice changed.
 */
package com.valtavo.aaaaa.activity.languages;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.app.utils.AppSettings;
import com.github.shadowsocks.App;
import com.github.shadowsocks.utils.LanguageUtils;

import free.vpn.one.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguagesAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private List<LanguageItem> items;
    private Context context;
    /**
     * Both values are list positions that double as language indexes; onItemClicked treats -1 as
     * no selected row.
     */
    int selectedIndex;
    int initialIndex;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.languages_adapter_main_item, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		
        LanguageItem item = items.get(position);
        if (holder instanceof LanguageViewHolder) {
            LanguageViewHolder viewHolder = (LanguageViewHolder) holder;
            viewHolder.titleView.setText(item.displayName);
            viewHolder.subtitleView.setText(item.nativeName);
            // The check icon shows selection through its enabled state.
            viewHolder.checkView.setEnabled(item.selected);
            // The position is captured when the row is bound; the list is not reordered after
            // construction, so it stays accurate.
            viewHolder.itemView.setOnClickListener(view-> onItemClicked(item, position, view));
        }
    }

    private void onItemClicked(LanguageItem item, int position, View view) {
		
        // Clears and redraws the old row before marking the new one, so only one row stays
        // selected. Example: with row 2 selected, tapping row 4 sets row 2 false, redraws it, then
        // marks row 4 and redraws it.
        if (selectedIndex != -1) {
            items.get(selectedIndex).selected = false;
            notifyItemChanged(selectedIndex);
        }
        item.selected = true;
        selectedIndex = position;
        notifyItemChanged(selectedIndex);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class LanguageViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView subtitleView;
        ImageView checkView;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
			
            titleView = itemView.findViewById(R.id.title_text_view);
            subtitleView = itemView.findViewById(R.id.subtitle_text_view);
            checkView = itemView.findViewById(R.id.checkbox_image_view);
        }
    }

    public LanguagesAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(this.context);
        items = new ArrayList<>();

        SparseArray<Locale> localeMap = LanguageUtils.getLocaleMap(App.mcontext);

        selectedIndex = AppSettings.getAppLanguage();
        initialIndex = selectedIndex;

        Locale currentLocale = LanguageUtils.getLocaleByIndex(App.mcontext, AppSettings.getAppLanguage());
        // Skips key 0, whose row is inserted later. Each title uses the current app language and
        // each subtitle the locale's own language. With keys 0 to 3 the rows become follow system,
        // key 1, key 2, key 3.
        for (int index = 1; index < localeMap.size(); index++) {
            Locale locale = localeMap.get(index);
            LanguageItem item = new LanguageItem();
            item.displayName = locale.getDisplayName(currentLocale);
            item.nativeName = locale.getDisplayName(locale);
            item.selected = selectedIndex == index;
            items.add(item);
        }

        // Index 0 is the "follow system" entry.
        LanguageItem followSystem = new LanguageItem();
        followSystem.displayName = this.context.getString(R.string.follow_system);
        followSystem.selected = selectedIndex == 0;
        // Inserting at the front shifts each locale row up by one, so position n holds key n.
        items.add(0, followSystem);
    }
}
