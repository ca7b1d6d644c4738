/*
 * Shows a dialog that lists subscription offers from the billing library, with a loading spinner
 * and a retry button for failures. A reload starts once both the view and a PurchaseHost exist, so
 * onCreateView and setHost may run in either order. Each reload resets the rows to a single header
 * and queries subscription details through the host's billing manager. The callback orders the
 * results by SkuIds.getSubscriptionSkus and hands them to a SkusAdapter, or shows the retry button
 * when nothing usable came back.
 */
package com.almenix.bbbbbbbb.skulist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.almenix.bbbbbbbb.billing.PurchaseHost;
import com.almenix.skulist.row.SkuIds;
import com.almenix.skulist.row.SkuRow;
import com.valtavo.ss.fragment.BaseDialogFragment;
import com.valtavo.ss.utils.DimenUtils;
import com.valtavo.ss.utils.crash.CrashReporter;

import free.vpn.one.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AcquireFragment extends BaseDialogFragment {

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private Button retryButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);
        // The row list is created here, so reloadSkus must not run before this method; the other
        // callers check recyclerView, which is only set here, before reloading.
        skus = new ArrayList<>();
        recyclerView = ret.findViewById(R.id.recycler_view);
        progressBar = ret.findViewById(R.id.progress_bar);
        retryButton = ret.findViewById(R.id.retry_button);

        if (host != null) {
            reloadSkus();
        }

        ret.findViewById(R.id.back_button).setOnClickListener(this::onBackClicked);
        retryButton.setOnClickListener(this::onRetryClicked);

        return ret;
    }

    private void onBackClicked(View view) {
        dismiss();
    }

    private void onRetryClicked(View view) {
        // Both must be set: recyclerView shows that the views and row list exist, and querySkus
        // dereferences host.
        if (!(recyclerView == null || host == null)) {
            reloadSkus();
        }
    }

    @Override
    public void onClick(View v) {

    }

    private PurchaseHost host;

    public final void setHost(PurchaseHost host) {
        this.host = host;

        if (recyclerView != null) {
            reloadSkus();
        }
    }

    /**
     * Shows either the spinner or the list, depending on the flag, and hides the retry button in
     * both cases; only showError brings the button back.
     */
    private void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(loading ? View.GONE : View.VISIBLE);
        retryButton.setVisibility(View.GONE);
    }

    private void reloadSkus() {
        setLoading(true);
        buildRows();
    }

    private void showError() {
        // When the activity is gone or finishing, this does nothing and the views stay as
        // setLoading last left them.
        if (getActivity() != null
                && !getActivity().isFinishing()) {
            recyclerView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    public SkusAdapter skusAdapter;
    private List<SkuRow> skus;

    private void buildRows() {
        // Returning here leaves the spinner from reloadSkus showing with no query issued.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        skusAdapter = new SkusAdapter(host);

        skus.clear();
        // The header row has no sku; onSkusLoaded relies on that to tell it from offer rows and to
        // keep it first.
        skus.add(new SkuRow());

        querySkus();
    }

    private void querySkus() {
        List<String> skuList = SkuIds.getSubscriptionSkus();
        host.getBillingManager().querySkuDetailsAsync(BillingClient.SkuType.SUBS, skuList, this::onSkusLoaded);
    }

    //订阅库存信息
    private void onSkusLoaded(final int resultCode,
            final List<SkuDetails> skusList) {
        try {
            if (skusList != null && skusList.size() > 0) {
                for (SkuDetails skuDetails : skusList) {
                    // The trial id is read from SkuIds on every match, so a detail becomes a trial
                    // row only if its sku equals that id.
                    if (skuDetails.getSku().equals(SkuIds.getTrialSku())) {
                        skus.add(new SkuRow(skuDetails, SkuRow.TYPE_TRY, BillingClient.SkuType.SUBS));
                    } else {
                        skus.add(new SkuRow(skuDetails, SkuRow.TYPE_NORMAL, BillingClient.SkuType.SUBS));
                    }
                }
                // sort skus manually
                if (skus != null && skus.size() > 0) {
                    // Rebuilds the list as the header followed by offers in SkuIds order; details
                    // whose sku is not in that list are dropped, and a repeated sku keeps the last
                    // row seen. For example, details returned as year then month give header,
                    // month, year.
                    Map<String, SkuRow> rowsMap = new HashMap<>();
                    SkuRow inApp = null;
                    for (SkuRow skuRow : skus) {
                        if (skuRow.sku == null) {
                            inApp = skuRow;
                        } else {
                            rowsMap.put(skuRow.sku, skuRow);
                        }
                    }
                    skus.clear();
                    if (inApp != null) {
                        skus.add(inApp);
                    }
                    for (String sku : SkuIds.getSubscriptionSkus()) {
                        SkuRow skuRow = rowsMap.get(sku);
                        if (skuRow != null) {
                            skus.add(skuRow);
                        }
                    }
                }

                setLoading(false);
                // Only the header remains when no returned sku matched the id list, so that counts
                // as a failure too.
                if (skus.size() <= 1) {
                    showError();
                } else {
                    // Adapter, decoration and layout manager are attached only on the first
                    // successful load, so the spacing decoration is not stacked on later loads.
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(skusAdapter);
                        recyclerView.addItemDecoration(new CardsWithHeadersDecoration(
                                DimenUtils.dpToPx(8.0F), DimenUtils.dpToPx(1.0F)));
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    }
                    if (skus != null) {
                        // The adapter holds its own list, so the next reload clearing skus does
                        // not empty what is on screen.
                        skusAdapter.rows.clear();
                        skusAdapter.rows.addAll(skus);
                    }
                    skusAdapter.notifyDataSetChanged();
                }
            } else {
                setLoading(false);
                showError();
            }
        } catch (Exception e) {
            // Any exception while sorting or attaching rows is reported and then handled like an
            // empty result.
            CrashReporter.reportException(e);
            setLoading(false);
            showError();
        }
    }

    @Override
    public final boolean isFullScreen() {
        return false;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.acquire_fragment;
    }

    /**
     * Returns the fragment registered under the tag that getFragmentTag reports, or null when none
     * is there or it is of another type.
     */
    public static AcquireFragment find(FragmentManager fm) {
        Fragment ret = fm.findFragmentByTag("acquire_fragment");
        return ret instanceof AcquireFragment ? (AcquireFragment) ret : null;
    }

    @Override
    public final String getFragmentTag() {
        return "acquire_fragment";
    }
}
