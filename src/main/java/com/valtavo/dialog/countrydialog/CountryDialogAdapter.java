/*
 * Fills a RecyclerView with country rows for one of three list types. refresh() reports loading
 * through the callback and then builds a fresh list on a background executor. It starts from the
 * shared country map and the parsed remote configs, then posts the list to the main thread, which
 * swaps it in, reports content or failure and notifies. A row is a country row or a spacer row,
 * chosen by whether its keyword is empty. A row click posts a ConnectionState on EventBus; the
 * city picker either posts a copy with the chosen city or, for type 3, rewrites the row's
 * description in place.
 */
package com.valtavo.dialog.countrydialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.aaaaa.server.ServerItem;
import com.valtavo.aaaaa.server.selector.ServerCategory;
import com.valtavo.aaaaa.server.selector.ServerGroup;
import com.valtavo.aaaaa.server.selector.ServerRoot;
import com.valtavo.aaaaa.settings.ConnectionState;
import com.valtavo.app.utils.firebase.RemoteConfigCache;
import com.valtavo.ss.utils.AppExecutors;
import com.valtavo.ss.utils.DimenUtils;

import org.greenrobot.eventbus.EventBus;

import free.vpn.one.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CountryDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Selects both how the list is built and how rows are bound. Any value other than 2 or 3 is
     * built as the free-and-pro list, but binding only has branches for 1, 2 and 3.
     */
    private final int listType;
    /**
     * Bound to the main looper so that results built on the background executor reach the views on
     * the UI thread.
     */
    private final Handler handler;
    /**
     * May be null; every call to it is guarded.
     */
    private final CountryLoadStateCallback listener;
    /**
     * Replaced as a whole by the posted show methods rather than edited in place, except when the
     * type-3 city picker changes one item's description.
     */
    private List<ServerItem> items;
    private LayoutInflater inflater;
    private Context context;

    public CountryDialogAdapter(Context context,
                                int listType,
                                CountryLoadStateCallback listener) {
        this.context = context;
        items = new ArrayList<>();
        inflater = LayoutInflater.from(context);
        this.listType = listType;
        handler = new Handler(Looper.getMainLooper());
        this.listener = listener;
        // Loading starts during construction, so the listener gets showLoading before the
        // constructor returns.
        refresh();
    }

    public void refresh() {
        if (listener != null) {
            listener.showLoading();
        }

        // The list is built off the main thread because it parses remote config text.
        AppExecutors.getInstance().background().execute(() -> populateItems());
    }

    private void populateItems() {
        // A new list is built here and handed to the main thread, which swaps it in before it
        // notifies, so binding never sees a list that is being built.
        List<ServerItem> items = new ArrayList<>();

        boolean hasContent = false;

        Map<String, ServerItem> countries;
        // The country map is built once and shared through CountryCache. Lists add copies of its
        // items, except the optimal one, so one list's changes don't reach another.
        if (CountryCache.countries != null) {
            countries = CountryCache.countries;
        } else {
            // A LinkedHashMap keeps insertion order, but list order comes from the config
            // categories, because this map is only looked up by key.
            countries = CountryCache.countries = new LinkedHashMap<>();
            countries.put("op", new ServerItem(R.drawable.c_optimal_location, R.string.optimal_location, "op"));
            countries.put("us", new ServerItem(R.drawable.c_united_states, R.string.united_states, "us"));
            countries.put("gb", new ServerItem(R.drawable.c_united_kingdom, R.string.united_kingdom, "gb"));
            countries.put("ca", new ServerItem(R.drawable.c_canada, R.string.canada, "ca"));
            countries.put("jp", new ServerItem(R.drawable.c_japan, R.string.japan, "jp"));
            countries.put("au", new ServerItem(R.drawable.c_australia, R.string.australia, "au"));
            countries.put("fr", new ServerItem(R.drawable.c_french, R.string.french, "fr"));
            countries.put("de", new ServerItem(R.drawable.c_germany, R.string.germany, "de"));
            countries.put("sg", new ServerItem(R.drawable.c_singapore, R.string.singapore, "sg"));
            countries.put("hk", new ServerItem(R.drawable.c_hongkong, R.string.hongkong, "hk"));
            countries.put("nl", new ServerItem(R.drawable.c_netherlands, R.string.netherlands, "nl"));
        }

        // No spacer is added for type 3, so any content means more than one item. Example: a pro
        // config with two countries, one having three cities, gives op + 3 + 1 = 5 items.
        if (listType == 3) {
            // add optimal location
            ServerItem optimal = countries.get("op");
            items.add(optimal);

            // add countries to list
            addCountriesExpanded(countries, items);

            // has content besides the optimal item
            hasContent = items.size() > 1;
        } else if (listType == 2) {
            // add optimal location
            ServerItem optimal = countries.get("op");
            items.add(optimal);

            // add countries with cities to list
            addCountriesWithCities(countries, items);

            // add spacer view
            items.add(new ServerItem());

            // has content besides the optimal item and the spacer
            hasContent = items.size() > 2;
        } else {
            // add optimal location
            ServerItem optimal = countries.get("op");
            items.add(optimal);

            // add all country groups to list
            addAllCountryGroups(countries, items);

            // add spacer view
            items.add(new ServerItem());

            // has content besides the optimal item and the spacer
            hasContent = items.size() > 2;
        }

        // A config that fails to parse is caught inside the add methods and leaves only the fixed
        // entries. Example: type 2 with nothing parsed gives op + spacer = 2 items, which is not
        // above 2, so the failed state shows.
        if (hasContent) {
            handler.post(() -> showContentAndNotify(items));
        } else {
            handler.post(() -> showFailedAndNotify(items));
        }
    }

    /**
     * Runs on the main thread. The listener makes the RecyclerView visible before the notify
     * redraws it.
     */
    private void showContentAndNotify(List<ServerItem> items) {
        this.items = items;
        if (listener != null) listener.showContent();
        notifyDataSetChanged();
    }

    private void showFailedAndNotify(List<ServerItem> items) {
        this.items = items;
        if (listener != null) listener.showFailed();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is a country row and type 2 a spacer. getItemViewType produces only these two, so
        // the null return is not reached.
        switch (viewType) {
            case 1:
                return new CountryViewHolder(inflater.inflate(R.layout.item_text, parent, false));
            case 2:
                return new SpacerViewHolder(new View(context));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Spacer holders have nothing to bind.
        if (holder instanceof CountryViewHolder) {
            final CountryViewHolder countryViewHolder = (CountryViewHolder) holder;
            final ServerItem dataItem = items.get(position);
            final boolean isOptimal = "op".equals(dataItem.keyword);
            // True for every type-2 row; otherwise it follows the item's selected flag. The add
            // methods set that flag true for pro entries in the default and type-2 lists and false
            // everywhere else.
            final boolean needConnect = listType == 2 || dataItem.selected;

            AppCompatTextView textView = countryViewHolder.nameView;
            // A titleRes of 0 means no string resource, so the plain name is shown instead.
            if (dataItem.titleRes != 0) {
                textView.setText(dataItem.titleRes);
            } else {
                textView.setText(dataItem.name);
            }

            dataItem.loadInto(countryViewHolder.flagView);

            // Holders are recycled, so each branch sets the visibility of every optional view.
            // Leaving one out would show state from the row bound earlier.
            if (listType == 1) {
                if (dataItem.selected) {
                    // show signal
                    countryViewHolder.signalView.setImageResource(R.drawable.ic_signal_4);
                    countryViewHolder.signalView.setVisibility(View.VISIBLE);

                    // hide VIP text view and city text view
                    countryViewHolder.vipView.setVisibility(View.GONE);
                    countryViewHolder.cityView.setVisibility(View.GONE);

                    // show choose city text view if needs
                    if (dataItem.tags != null && dataItem.tags.size() >= 2) {
                        countryViewHolder.chooseCityView.setVisibility(View.VISIBLE);
                        countryViewHolder.chooseCityView.setText(R.string.choise_city);
                    } else {
                        countryViewHolder.chooseCityView.setVisibility(View.GONE);
                    }
                } else {
                    // show signal
                    countryViewHolder.signalView.setImageResource(R.drawable.ic_signal_2);
                    countryViewHolder.signalView.setVisibility(View.VISIBLE);

                    // hide others
                    countryViewHolder.vipView.setVisibility(View.GONE);
                    countryViewHolder.chooseCityView.setVisibility(View.GONE);
                    countryViewHolder.cityView.setVisibility(View.GONE);
                }
            } else if (listType == 2) {
                // show signal for the optimal location else show VIP text view
                if (isOptimal) {
                    countryViewHolder.signalView.setImageResource(R.drawable.ic_signal_4);
                    countryViewHolder.signalView.setVisibility(View.VISIBLE);
                    countryViewHolder.vipView.setVisibility(View.GONE);
                } else {
                    countryViewHolder.signalView.setVisibility(View.GONE);
                    countryViewHolder.vipView.setVisibility(View.VISIBLE);
                }

                // show choise city or hide
                if (isOptimal || dataItem.tags == null || dataItem.tags.size() < 2) {
                    countryViewHolder.chooseCityView.setVisibility(View.GONE);
                    countryViewHolder.cityView.setVisibility(View.GONE);
                } else {
                    countryViewHolder.chooseCityView.setVisibility(View.VISIBLE);
                    countryViewHolder.chooseCityView.setText(R.string.choise_city);
                    countryViewHolder.cityView.setVisibility(View.GONE);
                }
            } else if (listType == 3) {
                // always show signal
                countryViewHolder.signalView.setImageResource(R.drawable.ic_signal_4);
                countryViewHolder.signalView.setVisibility(View.VISIBLE);

                // hide vip text view
                countryViewHolder.vipView.setVisibility(View.GONE);

                // show city text view or hide
                if (TextUtils.isEmpty(dataItem.description)) {
                    countryViewHolder.cityView.setVisibility(View.GONE);
                } else {
                    countryViewHolder.cityView.setVisibility(View.VISIBLE);
                    countryViewHolder.cityView.setText(dataItem.description);
                }

                // hide choose city text view
                countryViewHolder.chooseCityView.setVisibility(View.GONE);
            }

            // post event on root view clicked
            countryViewHolder.itemView.setOnClickListener(view -> {
                postItemClickEvent(isOptimal, needConnect, dataItem, view);
            });

            // show city picker on choose city text view clicked
            countryViewHolder.chooseCityView.setOnClickListener(view -> showCityPicker(dataItem, view));
        }
    }

    /**
     * Posts the row's own item, not a copy, together with the two flags to the default EventBus.
     */
    private static void postItemClickEvent(boolean isOptimal,
                                           boolean needConnect,
                                           ServerItem dataItem,
                                           View view) {
        EventBus.getDefault().post(new ConnectionState(
                isOptimal,
                needConnect,
                dataItem
        ));
    }

    private void showCityPicker(ServerItem dataItem, View v) {
        // True only for type 3, where a pick edits the row rather than requesting a connection.
        boolean onlySelectDesc = listType == 3;

        List<String> data = new ArrayList<>();

        String[] arr;
        if (dataItem.tags == null) {
            arr = new String[0];
        } else {
            for (ServerGroup p : dataItem.tags) {
                data.add(p.name);
            }

            arr = data.toArray(new String[0]);
        }

        // Finds the index of the current description. Example: tags A, B, C with description B
        // gives 1; with no match the loop ends at 3, one past the last index.
        int selected = 0;
        for (String s : arr) {
            if (s.equals(dataItem.description)) {
                break;
            }

            selected++;
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.choise_city)
                .setSingleChoiceItems(arr, selected, (dialog, i) -> {
                    dialog.dismiss();
                    // An index outside the tag list triggers only a rebind of the rows.
                    if (i < 0 || i >= dataItem.tags.size()) {
                        notifyDataSetChanged();
                        return;
                    }

                    ServerGroup group = dataItem.tags.get(i);

                    if (!onlySelectDesc) {
                        // A copy is sent so the row's item keeps its own description.
                        ServerItem p = dataItem.copy();
                        p.description = group.name;
                        EventBus.getDefault().post(new ConnectionState(
                                false,
                                true,
                                p
                        ));
                    } else {
                        // This changes the row's own item in place.
                        dataItem.description = group.name;
                        notifyDataSetChanged();
                    }
                }).create().show();
    }

    @Override
    public int getItemCount() {
        // Counts spacer rows as well as country rows.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item whose keyword is null or empty, such as the spacer, becomes a spacer row.
        return TextUtils.isEmpty(items.get(position).keyword) ? 2 : 1;
    }

    /**
     * Pro config. A country with more than one group becomes one copy per city, with the city as
     * its description. A single-group country is added as one copy.
     */
    private void addCountriesExpanded(Map<String, ServerItem> countries, List<ServerItem> items) {
        try {
            // Any exception, such as a parse failure, ends the loop and keeps the items added so
            // far.
            ServerRoot root = ServerRoot.parse(RemoteConfigCache.getProConfig());
            for (ServerCategory cat : root.categories) {
                String key = cat.key;
                ServerItem item = countries.get(key);
                // Keys missing from the cached map fall back to ServerItem.of; a category whose
                // key yields null there is skipped.
                if (item == null) {
                    item = ServerItem.of(key);
                }
                if (item == null) continue;

                List<ServerGroup> groups = cat.groups;
                // Example: a country with three groups adds three copies, each with one city as
                // its description. A country with one group adds a single copy whose description
                // is left as copied.
                if (groups.size() > 1) {
                    // one entry per city
                    for (ServerGroup g : groups) {
                        ServerItem copy = item.copy();
                        copy.selected = false;
                        copy.description = g.name;
                        items.add(copy);
                    }
                    continue;
                }
                item = item.copy();
                item.selected = false;
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one selected copy per pro-config country and gives it that country's groups as tags,
     * which the city picker lists.
     */
    private void addCountriesWithCities(Map<String, ServerItem> countries, List<ServerItem> items) {
        try {
            ServerRoot root = ServerRoot.parse(RemoteConfigCache.getProConfig());
            for (ServerCategory cat : root.categories) {
                String key = cat.key;
                ServerItem item = countries.get(key);
                if (item == null) {
                    item = ServerItem.of(key);
                }
                if (item == null) continue;
                // A copy keeps this list's selected flag and tags off the item cached in
                // CountryCache, which other lists show.
                item = item.copy();
                item.selected = true;
                item.tags = cat.groups;
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds free-config countries first and pro-config countries after them. Each pass has its own
     * try, so a broken free config still lets the pro entries in. A country listed in both configs
     * appears twice, once unselected and once selected.
     */
    private void addAllCountryGroups(Map<String, ServerItem> countries, List<ServerItem> items) {
        try {
            ServerRoot root = ServerRoot.parse(RemoteConfigCache.getFreeConfig());
            for (ServerCategory cat : root.categories) {
                String key = cat.key;
                ServerItem item = countries.get(key);
                if (item == null) {
                    item = ServerItem.of(key);
                }
                if (item == null) continue;
                item = item.copy();
                item.selected = false;
                item.tags = cat.groups;
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ServerRoot root = ServerRoot.parse(RemoteConfigCache.getProConfig());
            for (ServerCategory cat : root.categories) {
                String key = cat.key;
                ServerItem item = countries.get(key);
                // Unlike the free pass, only cached items are copied here; an item returned by
                // ServerItem.of is used as it is.
                if (item == null) {
                    item = ServerItem.of(key);
                } else {
                    item = item.copy();
                }
                if (item == null) continue;
                item.selected = true;
                item.tags = cat.groups;
                items.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a blank view set to full width and a fixed height of 110dp, converted to pixels.
     */
    final class SpacerViewHolder extends RecyclerView.ViewHolder {

        public SpacerViewHolder(View v) {
            super(v);
            v.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DimenUtils.dpToPx(110f))
            );
        }
    }

    /**
     * Finds the row's views once, when the item_text layout is inflated, so binding only sets
     * their content.
     */
    final class CountryViewHolder extends RecyclerView.ViewHolder {
        ImageView flagView;
        AppCompatTextView nameView;
        AppCompatImageView signalView;
        AppCompatTextView vipView;
        AppCompatTextView cityView;
        AppCompatTextView chooseCityView;

        private CountryViewHolder(@NonNull View v) {
            super(v);
            flagView = v.findViewById(R.id.item_image);
            nameView = v.findViewById(R.id.item_cur_name);
            signalView = v.findViewById(R.id.item_signal);
            vipView = v.findViewById(R.id.vip_text_view);
            cityView = v.findViewById(R.id.city_text_view);
            chooseCityView = v.findViewById(R.id.choose_city_text_view);
        }
    }
}
