/*
 * Shows the free-time list as a full-screen translucent dialog. onCreate builds a fresh
 * GetFreeTimeAdapter and hands it the listener. It then switches the header between the normal
 * title and an empty-day state, based on the item count. Closing through the close button or the
 * root layout calls dismiss, which also tears down the ImmersionBar set up in onCreate.
 */
package com.valtavo.freetime.dialog.getfreetimedialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.barlibrary.ImmersionBar;
import com.valtavo.ss.utils.DimenUtils;

import free.vpn.one.R;

public final class GetFreeTimeDialog extends Dialog {

    /**
     * Kept as passed in because ImmersionBar needs the Activity, while the adapter and strings use
     * getContext().
     */
    private final Context context;

    private GetFreeTimeAdapter adapter;
    /**
     * Held here so that a listener set before onCreate reaches the adapter once the adapter
     * exists.
     */
    private OnFreeTimeItemClickListener itemClickListener;

    public GetFreeTimeDialog(@NonNull Context context) {
        super(context, R.style.TranslucentDialog);
        this.context = context;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_free_time_dialog);

        if (context instanceof Activity) {
            ImmersionBar.with((Activity) context, this).init();
        }

        findViewById(R.id.close_image_view).setOnClickListener(this::onCloseClick);

        final RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GetFreeTimeAdapter(getContext());
        adapter.itemClickListener = itemClickListener;
        recyclerView.setAdapter(adapter);

        final TextView titleView = findViewById(R.id.title_text_view);
        final TextView subTitleView = findViewById(R.id.subtitle_text_view);
        final ImageView noMoreItemsView = findViewById(R.id.no_more_items_image_view);

        // Two or fewer rows means only the two always-present purchase rows remain, so the
        // empty-day state is shown.
        if (adapter.getItemCount() <= 2) {
            subTitleView.setVisibility(View.VISIBLE);
            noMoreItemsView.setVisibility(View.VISIBLE);
            titleView.setText(getContext().getString(R.string.no_items_today));

            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            // The empty state uses a 47 dp top margin for the title, against 20 dp in the normal
            // state.
            layoutParams.topMargin = DimenUtils.dpToPx(47.0F);
            titleView.setLayoutParams(layoutParams);
        } else {
            subTitleView.setVisibility(View.GONE);
            noMoreItemsView.setVisibility(View.GONE);
            titleView.setText(getContext().getString(R.string.to_get_more_free_time));

            final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            layoutParams.topMargin = DimenUtils.dpToPx(20.0F);
            titleView.setLayoutParams(layoutParams);
        }

        // A tap on the root layout that no child view consumes closes the dialog.
        findViewById(R.id.root_layout).setOnClickListener(this::onRootClick);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    private void onRootClick(View view) {
        dismiss();
    }

    public final void setItemClickListener(OnFreeTimeItemClickListener clickListener) {
        this.itemClickListener = clickListener;
        // Before onCreate the adapter is still null, and onCreate copies the listener over later.
        if (adapter != null) {
            adapter.itemClickListener = itemClickListener;
        }
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        if (context instanceof Activity) {
            // Pairs with the init in onCreate, and is skipped when the context is not an Activity,
            // just as init was.
            ImmersionBar.with((Activity) context, this).destroy();
        }
    }

    @Override
    public final void show() {
        super.show();
        final Window window = getWindow();
        if (window != null) {
            // Applied after super.show(), when the window holds the dialog content, to stretch the
            // dialog over the whole screen.
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
