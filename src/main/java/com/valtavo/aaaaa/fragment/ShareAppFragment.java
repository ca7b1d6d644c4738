/*
 * Offers two ways to share the app, over Bluetooth or through another app, plus a back button.
 * onAttach captures the host Activity. The caller fills in the listeners and the hide flag through
 * the setters before the user taps anything. Each share choice logs an analytics event and hands
 * off to BluetoothShare or to a ShareDialog. onResume decides each time whether the add-time text
 * is shown.
 */
package com.valtavo.aaaaa.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valtavo.app.utils.firebase.AnalyticsLogger;
import com.valtavo.app.utils.BluetoothShare;
import com.valtavo.ss.dialog.sharedialog.ShareDialog;
import com.valtavo.ss.dialog.sharedialog.ShareDialogListener;
import com.valtavo.ss.fragment.BaseDialogFragment;
import com.valtavo.ss.utils.ShareDialogs;

import free.vpn.one.R;

public class ShareAppFragment extends BaseDialogFragment {

    private ShareDialogListener dialogListener;
    private Activity activity;
    private TextView addTimeText;
    private BluetoothShare.BluetoothShareListener shareListener;
    /**
     * When true, onResume hides the add-time text whatever the state of the share window.
     */
    private boolean hideAddTime;

    @Override
    public final int getLayoutId() {
        return R.layout.share_app_fragment;
    }

    @Override
    public final boolean isFullScreen() {
        return false;
    }

    @Override
    public final String getFragmentTag() {
        return "share_app";
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // The host context must be an Activity; any other context makes this cast throw.
        activity = (Activity) c;
    }

    public final void setHideAddTime(boolean hideAddTime) {
        this.hideAddTime = hideAddTime;
    }

    /**
     * The setters only store references. They must be called before the matching button is tapped,
     * or the share call receives null.
     */
    public final void setShareListener(BluetoothShare.BluetoothShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public final void setDialogListener(ShareDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        View usingBluetoothButton = v.findViewById(R.id.using_bluetooth_button);
        View usingOtherAppButton = v.findViewById(R.id.using_other_app_button);
        View backButton = v.findViewById(R.id.back_button);
        // Kept in a field because onResume changes its visibility on every resume.
        addTimeText = v.findViewById(R.id.add_time_text_view);
        usingBluetoothButton.setOnClickListener(this);
        usingOtherAppButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.using_bluetooth_button: {
                AnalyticsLogger.logEvent("click_bluetooth_share");
                BluetoothShare.shareViaBluetooth(activity, shareListener);
                break;
            }
            case R.id.using_other_app_button: {
                AnalyticsLogger.logEvent("click_other_share");
                ShareDialog dialog = ShareDialogs.create(activity);
                // The listener is assigned before show so its callbacks are in place when the
                // dialog opens.
                dialog.listener = dialogListener;
                dialog.show();
                break;
            }
            case R.id.back_button: {
                dismiss();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so it is worked out again when the user returns from the
        // Bluetooth share flow. Either condition hides the text; the text shows only when both are
        // false.
        if (BluetoothShare.isShareWindowOpen() || hideAddTime) {
            addTimeText.setVisibility(View.GONE);
        } else {
            addTimeText.setVisibility(View.VISIBLE);
        }
    }

    public static ShareAppFragment findFragment(FragmentManager manager) {
        // Looks up the same tag that getFragmentTag returns. Returns null when the tag is missing
        // or holds another type.
        Fragment fragment = manager.findFragmentByTag("share_app");
        return fragment instanceof ShareAppFragment ? (ShareAppFragment) fragment : null;
    }
}
