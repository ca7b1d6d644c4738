/*
 * Shows a full-screen, animated upgrade prompt. A tap on the root view or on the close button
 * dismisses it. The upgrade button first calls the GoButtonListener given through setListener, if
 * there is one, and then dismisses.
 */
package com.valtavo.aaaaa.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valtavo.ss.fragment.BaseDialogFragment;

import free.vpn.one.R;

public class GuidePurchaseUpgradeToProFragment extends BaseDialogFragment {

    @Override
    public final int getLayoutId() {
        return R.layout.guide_purchase_upgrade_to_pro_fragment;
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final boolean isAnimated() {
        return true;
    }

    @Override
    public final String getFragmentTag() {
        return "guide_upgrade_to_pro";
    }

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        View closeButton = v.findViewById(R.id.close_button);
        View upgradeToProButton = v.findViewById(R.id.upgrade_to_pro_button);
        // The root view gets the click listener too, so a tap outside the buttons reaches the
        // root_layout case. This depends on the root view having that id.
        v.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        upgradeToProButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root_layout: {
                dismiss();
                break;
            }
            case R.id.close_button: {
                dismiss();
                break;
            }
            case R.id.upgrade_to_pro_button: {
                // With no listener set, the tap only dismisses the dialog.
                if (listener != null) {
                    listener.onGoButtonClick();
                }
                dismiss();
                break;
            }
        }
    }

    public static GuidePurchaseUpgradeToProFragment findFragment(FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag("guide_upgrade_to_pro");
        return fragment instanceof GuidePurchaseUpgradeToProFragment ? (GuidePurchaseUpgradeToProFragment) fragment : null;
    }

    /**
     * Callback for the upgrade button, run before the dialog is dismissed.
     */
    public interface GoButtonListener {
        void onGoButtonClick();
    }

    /**
     * Kept only in a plain field, so it is lost if the fragment is recreated and must be set
     * again.
     */
    private GoButtonListener listener;

    public final void setListener(GoButtonListener listener) {
        this.listener = listener;
    }
}
