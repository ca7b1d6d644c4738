/*
 * Hosts one tab of the app bypass list. The list and adapter are built the first time the tab
 * becomes visible, with the list type taken from the fragment arguments, and each later resume
 * asks the adapter to reload. As the adapter's AppBypassTabCallback, this class switches between
 * the progress bar and the list. It passes loading, visibility and selection changes on to
 * AppBypassChildListener. selectAll and the count getters work directly on the adapter's fields.
 */
package com.valtavo.app.fragment.appbypasssetting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtavo.aaaaa.utils.ui.BaseFragment;

import free.vpn.one.R;

public class AppBypassChildFragment extends BaseFragment implements AppBypassTabCallback {

    private RecyclerView recyclerView;
    private AppBypassAdapter adapter;
    private ProgressBar progressBar;
    private Activity activity;
    /**
     * Optional; every use below is null-checked.
     */
    AppBypassChildListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.app_passby_fragment;
    }

    @Override
    public final void initView() {
        recyclerView = findViewById(R.id.recycler_view);
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The listener hears the new visibility before the base class handles it.
        if (listener != null) {
            listener.onCurrentChanged(AppBypassChildFragment.this, isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final void onVisibilityChanged(boolean isVisible) {
        super.onVisibilityChanged(isVisible);
        if (!isVisible) {
            return;
        }
        // The loaded flag makes the setup below run only once for each fragment instance.
        if (loaded) {
            return;
        }
        loaded = true;
        Bundle bundle = getArguments();
        // With no arguments the type is 2, the non-system list. Arguments without the key give 0
        // from getInt, which lists system apps.
        int type = bundle != null ? bundle.getInt("list_type") : 2;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both call onAllowVpnDisabled; only coming to rest calls
                // onAllowVpnEnabled.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING: {
                        if (listener != null) {
                            listener.onAllowVpnDisabled();
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        if (listener != null) {
                            listener.onAllowVpnEnabled();
                        }
                        break;
                    }
                    case RecyclerView.SCROLL_STATE_SETTLING: {
                        if (listener != null) {
                            listener.onAllowVpnDisabled();
                        }
                        break;
                    }
                }
            }
        });
        // The adapter is created once, when the tab is first shown; onResume refreshes it.
        adapter = new AppBypassAdapter(activity, this, type);
        recyclerView.setAdapter(adapter);
    }

    public final boolean hasSelection() {
        if (adapter != null) {
            // True when any package has been flipped an odd number of times since the adapter was
            // created. It is not simply whether any items are selected.
            return adapter.selectedPackages.size() > 0;
        }
        return false;
    }

    public final void selectAll(boolean selected) {
        if (adapter == null) {
            return;
        }
        for (AppBypassInfo info : adapter.items) {
            // Only items whose state actually changes are written and flipped, which keeps
            // selectedPackages in step with single taps.
            if (info.selected != selected) {
                info.selected = selected;
                PassbyPrefs.setPassbyEnabled(info.packageName, info.selected);
                adapter.toggleSelectedPackage(info.packageName);
            }
        }

        if (selected) {
            // Every item is now selected, so the count equals the list size.
            adapter.selectedCount = adapter.getItemCount();
        } else {
            adapter.selectedCount = 0;
        }

        // Redraws every row, because any number of items may have changed.
        adapter.notifyDataSetChanged();
    }

    public final int getSelectedCount() {
        // -1 means the tab has not been shown yet, unlike 0 for an empty list or one with nothing
        // selected.
        return adapter != null ? adapter.selectedCount : -1;
    }

    public final int getItemCount() {
        return adapter != null ? adapter.getItemCount() : -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // The adapter's 500 ms check ignores this call when it comes soon after the adapter
            // was created.
            adapter.refresh();
        }
    }

    @Override
    public final void onLoadStarted() {
        // Runs on the thread that called refresh and hides the list while the load runs.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onChildHidden(this);
        }
    }

    @Override
    public final void onLoadFinished() {
        // Runs on the adapter's worker thread. It returns early if the activity is already
        // destroyed; otherwise it moves to the UI thread to show the list.
        if (activity.isDestroyed()) return;
        activity.runOnUiThread(() -> showList(true));
    }

    private void showList(boolean show) {
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        if (listener != null) {
            listener.onChildShown(this);
        }
    }

    @Override
    public final void onSelectedCountChanged(int selectedCount) {
        // Passes on the adapter's new count, tagged with this tab.
        if (listener != null) {
            listener.onSelectionChanged(this, selectedCount);
        }
    }
}
