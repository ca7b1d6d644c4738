/*
 * Bottom sheet that lists, in a four-column grid, the activities that can handle a given share
 * intent. The adapter launches the chosen target and reports back to this dialog. The dialog then
 * dismisses itself and forwards the pick to the outer listener, passing itself as the dialog
 * argument. title takes effect only if it is set before the dialog is first created.
 */
package com.valtavo.ss.dialog.sharedialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.shadowsocks.App;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valtavo.ss.utils.DimenUtils;

import free.vpn.one.R;

public class ShareDialog extends BottomSheetDialog implements ShareDialogListener {

    /**
     * No member here changes it, so each pick dismisses the dialog before the pick is forwarded.
     */
    private boolean dismissOnClick = true;
    private ShareDialogAdapter adapter;
    private Intent shareIntent;
    /**
     * Read only in onCreate, so it must be assigned before the first show.
     */
    public String title;
    public ShareDialogListener listener;

    public ShareDialog(@NonNull Context context, Intent shareIntent) {
        super(context);
        this.shareIntent = shareIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dialog);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new ShareDialogAdapter(getContext(), shareIntent);
        adapter.listener = this;
        recyclerView.setAdapter(adapter);

        LinearLayout rootLayout = findViewById(R.id.root_layout);
        int screenHeightPx = DimenUtils.getScreenHeight();
        // Looks up the platform status bar height by resource name; -1 is used when the lookup
        // finds nothing.
        int identifier = App.mcontext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = identifier > 0 ? App.mcontext.getResources().getDimensionPixelSize(identifier) : -1;
        // Stretches the sheet's content to the screen height minus the status bar.
        rootLayout.setMinimumHeight(screenHeightPx - statusBarHeight);
        View parent = (View) rootLayout.getParent();
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(parent);
        // The sheet first opens at half the screen height.
        bottomSheetBehavior.setPeekHeight(screenHeightPx / 2);

        TextView titleTextView = findViewById(R.id.title_text_view);
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
    }

    public final void setListener(ShareDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

        // Bottom gravity and match-parent width and height are applied to the window after
        // super.show(), letting the sheet span the screen.
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }

    @Override
    public void shareDialogOnItemClick(ShareDialog dialog, ResolveInfo resolveInfo) {
        if (dismissOnClick) {
            dismiss();
        }

        if (null != listener) {
            listener.shareDialogOnItemClick(this, resolveInfo);
        }
    }
}
