/*
 * Turns the SkuRow list filled by AcquireFragment into RecyclerView rows: the row type picks the
 * layout in onCreateViewHolder and what onBindViewHolder writes into it. Normal rows show a title
 * and a per-month price, trial rows show a day count taken from the billing trial period, and a
 * tap on a row with a click listener passes that row to the PurchaseHost.
 */
package com.almenix.bbbbbbbb.skulist;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.almenix.bbbbbbbb.billing.PurchaseHost;
import com.almenix.skulist.row.RowViewHolder;
import com.almenix.skulist.row.SkuRow;
import com.github.shadowsocks.App;
import com.valtavo.ss.utils.PriceParser;

import free.vpn.one.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SkusAdapter extends RecyclerView.Adapter implements RowViewHolder.RowClickListener {

    protected final PurchaseHost host;

    /**
     * Package-private so AcquireFragment can replace its contents directly before calling
     * notifyDataSetChanged; nothing here copies it.
     */
    List<SkuRow> rows;

    public SkusAdapter(PurchaseHost host) {
        this.host = host;

        rows = new ArrayList<>();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).rowType;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    private SkuRow getRow(int position) {
        return rows.get(position);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RowViewHolder rowHolder = (RowViewHolder) holder;
        SkuRow row = getRow(position);
        if (row != null) {
            if (row.rowType == SkuRow.TYPE_NORMAL) {
                rowHolder.titleView.setText(row.title);
                // Commas are removed first, so a grouped price such as 1,199.00 reads as 1199.00
                // both for parsing and for the currency strip below.
                String strPrice = row.price.replace(",", "");
                double price = PriceParser.parsePrice(strPrice);
                if ("subscription_6month".equals(row.sku)) {
                    rowHolder.saveView.setVisibility(View.VISIBLE);
                    rowHolder.saveView.setText(
                            App.mcontext.getString(R.string.save_percent, 67));
                    // Longer plans show a monthly equivalent: a 6-month price parsed as 59.94 is
                    // shown as 9.99.
                    price = price / 6;
                } else if ("subscription_year".equals(row.sku)) {
                    rowHolder.saveView.setVisibility(View.VISIBLE);
                    rowHolder.saveView.setText(
                            App.mcontext.getString(R.string.save_percent, 75));
                    price = price / 12;
                }
                // strip digits and dots to keep only the currency symbol
                Pattern pattern = Pattern.compile("[\\d.]");
                Matcher matcher = pattern.matcher(strPrice);
                String currency = matcher.replaceAll("");

                // The currency is whatever is left of the price string once digits and dots are
                // gone, so $59.94 leaves $. The format uses the default locale, so the decimal
                // separator follows the device.
                rowHolder.priceView.setText(String.format("%s%.2f",
                        currency, price));
            } else if (row.rowType == SkuRow.TYPE_TRY) {
                String period = row.trialPeriod;
                // An empty period leaves the title as the layout inflated it.
                if (!TextUtils.isEmpty(period)) {
                    // Trial periods are ISO 8601 durations: P3D gives 3 and P1W gives 7 days, and
                    // a week count that does not parse falls back to 1.
                    String numDays = period.replace("P", "");
                    String trialPeriod;
                    if (numDays.endsWith("W")) {

                        String weekNum = numDays.replace("W", "");
                        try {
                            trialPeriod = String.valueOf(Integer.valueOf(weekNum) * 7);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            trialPeriod = "1";
                        }
                    } else {
                        trialPeriod = numDays.replace("D", "");
                    }
                    rowHolder.titleView.setText(App.mcontext.getString(R.string._day_trial, trialPeriod));
                }
            } else if (row.rowType == 3) {
                rowHolder.priceView.setText(row.price);
                rowHolder.titleView.setText(row.title);
            }
        }
    }

    @Override
    public final void onRowClick(int position) {
        // getAdapterPosition gives -1 (NO_POSITION) when the holder is no longer bound, such as
        // during an update, so those taps are ignored.
        if (position < 0) {
            return;
        }
        SkuRow row = getRow(position);
        host.showPurchaseFlow(row);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Header rows get no click listener, so they cannot start a purchase; any view type other
        // than the three constants falls through to the in-app layout.
        if (viewType == SkuRow.TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sku_details_row_header, parent, false);
            return new RowViewHolder(view);
        }
        if (viewType == SkuRow.TYPE_TRY) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.sku_details_row_try, parent, false);
            return new RowViewHolder(view, this);
        }
        if (viewType == SkuRow.TYPE_NORMAL) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sku_details_row_normal, parent, false);
            return new RowViewHolder(view, this);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sku_details_row_in_app, parent, false);
        return new RowViewHolder(view, this);
    }
}
