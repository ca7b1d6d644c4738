/*
 * Fills a RecyclerView with installed apps that the user can switch on or off for bypass. refresh
 * limits how often loads run and starts loadApps on a background executor. loadApps filters and
 * sorts the packages and reads each app's stored flag. It then posts updateItems to the UI thread
 * and reports completion to the AppBypassTabCallback. A tap on an item flips its flag, writes it
 * through PassbyPrefs, keeps selectedCount and selectedPackages in step, and tells the callback
 * the new count. AppBypassChildFragment reads and writes items, selectedCount and selectedPackages
 * directly.
 */
package com.valtavo.app.fragment.appbypasssetting;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.valtavo.app.utils.firebase.AnalyticsLogger;
import com.valtavo.ss.utils.ActivityUtils;
import com.valtavo.ss.utils.AppExecutors;
import com.valtavo.ss.utils.glidemodel.PackageModel;

import free.vpn.one.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppBypassAdapter extends RecyclerView.Adapter {


    /**
     * Start time of the last accepted refresh. It starts at 0, so the first call always passes the
     * time check.
     */
    private long lastRefreshTime;
    private Activity activity;
    private AppBypassTabCallback callback;
    /**
     * True from an accepted refresh until loadApps finishes, which blocks overlapping loads. It is
     * set by the caller of refresh and cleared on the worker thread.
     */
    private AtomicBoolean loading;
    private final PackageManager packageManager;
    /**
     * Guarded by synchronizing on itself in updateItems and onBindViewHolder.
     */
    final List<AppBypassInfo> items;
    /**
     * Number of items currently selected. onItemClicked changes it by one, and updateItems
     * replaces it.
     */
    int selectedCount;
    /**
     * Holds the packages whose state has been flipped an odd number of times since this adapter
     * was created. Each flip adds or removes the name.
     */
    List<String> selectedPackages;
    /**
     * 2 lists non-system apps; any other value lists system apps.
     */
    private final int listType;

    public AppBypassAdapter(Activity activity, AppBypassTabCallback callback, int type) {
        this.activity = activity;
        this.callback = callback;
        this.listType = type;
        items = new ArrayList<>();
        selectedPackages = new ArrayList<>();
        loading = new AtomicBoolean(false);
        packageManager = activity.getPackageManager();
        // Loading starts right away, so the callback must be ready for onLoadStarted while the
        // adapter is still being built.
        refresh();
    }

    public final void refresh() {
        // Skips the call while a load is running or within 500 ms of the last accepted one. With a
        // refresh at t=1000, a call at t=1300 is ignored, and one at t=1600 goes ahead if nothing
        // is loading.
        if (loading.get() || System.currentTimeMillis() - lastRefreshTime < 500) {
            return;
        }
        lastRefreshTime = System.currentTimeMillis();
        // onLoadStarted runs on the thread that called refresh, before the background work begins.
        callback.onLoadStarted();
        loading.set(true);
        // Listing packages and loading labels runs off the UI thread. onLoadFinished is later
        // called from that worker thread.
        AppExecutors.getInstance().background().execute(this::loadApps);
    }

    private void loadApps() {
        final String torrentApps = "com.utorrent.client\n" +
                "hu.tagsoft.ttorrent.lite\n" +
                "com.fgrouptech.kickasstorrents\n" +
                "megabyte.dm\n" +
                "com.vuze.torrent.downloader\n" +
                "dwleee.torrentsearch\n" +
                "com.oidapps.bittorrent\n" +
                "com.delphicoder.flud\n" +
                "com.indris.yifytorrents\n" +
                "com.AndroidA.DroiDownloader\n" +
                "torrent\n" +
                "com.bittorrent.client\n" +
                "com.utorrent.client.pro\n" +
                "com.mobilityflow.torrent\n" +
                "com.bittorrent.client.pro\n" +
                "megabyte.tdm\n" +
                "com.teeonsoft.ztorrent\n" +
                "com.delphicoder.flud.paid\n" +
                "com.paolod.torrentsearch2\n" +
                "com.utorrent.web\n" +
                "com.akingi.torrent\n" +
                "com.vuze.android.remote\n" +
                "com.frostwire.android\n" +
                "com.gabordemko.torrnado\n" +
                "com.mobilityflow.tvp\n" +
                "org.transdroid.lite\n" +
                "bitking.torrent.downloader\n" +
                "com.DroiDownloader\n" +
                "tv.bitx.media\n" +
                "com.nebula.swift\n" +
                "com.brute.torrentolite\n" +
                "com.mobilityflow.torrent.prof\n" +
                "hu.bute.daai.amorg.drtorrent\n" +
                "com.epic.app.iTorrent\n" +
                "com.xunlei.downloadprovider\n";

        // split drops the empty string after the final newline, and the isEmpty check below skips
        // any other empty entry.
        String[] torrentAppList = torrentApps.split("\n");
        List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(0);
        List<AppBypassInfo> infoList = new ArrayList<>();
        int selectedCount = 0;
        for (PackageInfo info : packageInfoList) {
            // list type 2 shows non-system apps, any other type shows system apps
            if ((listType == 2 ? (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 :(info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) && !activity.getPackageName().equals(info.packageName)) {
                // Packages named in the torrent list are left out. Names must match exactly, so
                // the entry "torrent" excludes only a package with exactly that name.
                boolean isTorrentApp = false;
                for (String torrentAppName : torrentAppList) {
                    if (TextUtils.isEmpty(torrentAppName)) {
                        continue;
                    }
                    if (torrentAppName.equals(info.packageName)) {
                        isTorrentApp = true;
                        break;
                    }
                }
                if (!isTorrentApp) {
                    AppBypassInfo model = new AppBypassInfo();
                    model.packageName = info.packageName;
                    model.label = info.applicationInfo.loadLabel(packageManager).toString();
                    // The shared prefs handle is created on first use and kept in the static
                    // field.
                    if (PassbyPrefs.prefs == null) {
                        PassbyPrefs.prefs = PassbyPrefs.getPrefs();
                    }
                    // An app counts as selected when its stored flag is missing or false; a stored
                    // true shows it unselected.
                    model.selected = !PassbyPrefs.prefs.getBoolean(model.packageName, false);
                    infoList.add(model);
                    if (model.selected) {
                        selectedCount++;
                    }
                }
            }
        }
        // String.compareTo is case-sensitive, so labels starting with a capital letter come first:
        // "Zoom" sorts before "apple".
        Collections.sort(infoList, (first, second) -> compareByLabel(first, second));
        final int finalSelectedCount = selectedCount;
        // The list is built on the worker thread and swapped in only on the UI thread. The count
        // is copied to a final local so the lambda can use it.
        activity.runOnUiThread(() -> updateItems(infoList, finalSelectedCount));
        // onLoadFinished is called on this worker thread after updateItems has been posted. The
        // fragment then posts showList from the same thread, so the list is swapped in before it
        // is shown.
        loading.set(false);
        callback.onLoadFinished();
    }

    private static int compareByLabel(AppBypassInfo x, AppBypassInfo y) {
        return x.label.compareTo(y.label);
    }

    private void updateItems(List<AppBypassInfo> models, int selectedCount) {
        synchronized (items) {
            items.clear();
            items.addAll(models);
            this.selectedCount = selectedCount;
            // The item count may change with the swap, so the whole list is reported changed.
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppBypassViewHolder(LayoutInflater.from(activity)
                .inflate(R.layout.app_passby_adapter_main_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof AppBypassViewHolder)) {
            return;
        }
        AppBypassViewHolder viewHolder = (AppBypassViewHolder) holder;
        AppBypassInfo info;
        synchronized (items) {
            info = items.get(position);
        }
        // The icon request is skipped when ActivityUtils reports the activity is not alive. The
        // placeholder drawable shows until the package icon has loaded.
        if (ActivityUtils.isActivityAlive(activity)) {
            Glide.with(activity)
                    .load(new PackageModel(info.packageName))
                    .apply(new RequestOptions().placeholder(R.drawable.ic_android))
                    .into(viewHolder.iconImageView);
        }
        viewHolder.nameTextView.setText(info.label);
        if (info.selected) {
            viewHolder.selectedImageView.setImageResource(R.drawable.ic_app_passby_adapter_selected);
        } else {
            viewHolder.selectedImageView.setImageResource(R.drawable.ic_app_passby_adapter_unselect);
        }
        // The listener captures this item and its position at bind time. notifyItemChanged in the
        // handler then rebinds the row with the new values.
        viewHolder.itemView.setOnClickListener((v) -> onItemClicked(info, position, v));
    }

    private void onItemClicked(AppBypassInfo info, int position, View view) {
        // The flag is flipped in memory first so that the rebind asked for below draws the new
        // icon.
        info.selected = !info.selected;
        PassbyPrefs.setPassbyEnabled(info.packageName, info.selected);
        notifyItemChanged(position);
        if (info.selected) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        Bundle bundle = new Bundle();
        // Logged as package name plus new state, for example com.example.app_true after a select.
        bundle.putString("pkg_name", info.packageName + "_" + info.selected);
        AnalyticsLogger.logEvent("switch_app_passby", bundle);
        // Keeps selectedPackages in step with this flip before the callback is told the new count.
        toggleSelectedPackage(info.packageName);
        callback.onSelectedCountChanged(selectedCount);
    }

    final void toggleSelectedPackage(String packageName) {
        if (selectedPackages.contains(packageName)) {
            selectedPackages.remove(packageName);
        } else {
            selectedPackages.add(packageName);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the three views of an item row so that binding needs no further lookups.
     */
    final class AppBypassViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconImageView;
        public TextView nameTextView;
        public ImageView selectedImageView;

        private AppBypassViewHolder(@NonNull View itemView) {
            super(itemView);
            iconImageView = itemView.findViewById(R.id.icon_image_view);
            nameTextView = itemView.findViewById(R.id.name_text_view);
            selectedImageView = itemView.findViewById(R.id.selected_image_view);
        }
    }
}
