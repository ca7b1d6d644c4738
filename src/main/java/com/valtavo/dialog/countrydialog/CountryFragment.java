/*
 * Shows one country list in a page. On first visibility it reads the list type from its arguments,
 * attaches a CountryDialogAdapter and wires the retry button. As the adapter's load-state
 * callback, it switches between the progress bar, the list and the failure layout. When content
 * shows or loading fails, it posts a ToggleState on EventBus saying whether content is available.
 */
package com.valtavo.dialog.countrydialog;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.shadowsocks.App;
import com.valtavo.aaaaa.settings.ToggleState;
import com.valtavo.aaaaa.utils.ui.BaseFragment;

import org.greenrobot.eventbus.EventBus;

import free.vpn.one.R;

public class CountryFragment extends BaseFragment implements CountryLoadStateCallback {
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private ViewGroup loadingFailedLayout;
    private TextView retryButton;

    @Override
    public void initView() {
        progressBar = findViewById(R.id.progress_bar);
        recyclerView = findViewById(R.id.recycler_view);
        loadingFailedLayout = findViewById(R.id.loading_failed_layout);
        retryButton = findViewById(R.id.retry_button);
        ImageView loadingFailedImageView = findViewById(R.id.loading_failed_image_view);

        // Starts in the same state as showLoading, so the progress bar shows until the adapter is
        // created on first visibility.
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadingFailedLayout.setVisibility(View.GONE);
        Glide.with(getContext()).load(R.drawable.ic_country_dialog_loading_failed).into(loadingFailedImageView);
    }

    @Override
    public int getLayoutId() {
        return R.layout.country_fragment;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible) return;

        // Stops a second adapter from being built each time the page becomes visible again.
        if (loaded) return;
        loaded = true;

        // get list type value
        Bundle args = getArguments();
        // Without arguments the type is 1. If arguments exist but lack the key, getInt returns 0,
        // which the adapter builds like the default list but binds with no type branch.
        int listType = args != null ? args.getInt("list_type") :
                1;

        // setup recycler view
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        CountryDialogAdapter adapter = new CountryDialogAdapter(getContext(),
                listType, this);
        recyclerView.setAdapter(adapter);

        retryButton.setOnClickListener(view -> onRetryClick(adapter, view));
    }

    /**
     * Asks for a fresh remote config, then rebuilds the list, which shows loading again.
     */
    private static void onRetryClick(CountryDialogAdapter adapter, View v) {
        App.Companion.fetchRemoteConfig();
        adapter.refresh();
    }

    @Override
    public void showLoading() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        loadingFailedLayout.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        loadingFailedLayout.setVisibility(View.GONE);
        // Posts true here and false in showFailed, so subscribers learn whether a list is
        // available.
        EventBus.getDefault().post(new ToggleState(true));
    }

    @Override
    public void showFailed() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        loadingFailedLayout.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new ToggleState(false));
    }
}
