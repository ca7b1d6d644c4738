/*
 * Shows a small guide dialog that offers to open the app bypass settings. onCreateView inflates
 * the layout through the base class, clears the window background, moves the settings button down
 * by 1 dp and sends both buttons to onClick. Tapping the settings button starts
 * AppBypassSettingActivity and then dismisses the dialog. Tapping the close button only dismisses
 * it.
 */
package com.valtavo.aaaaa.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valtavo.app.fragment.appbypasssetting.AppBypassSettingActivity;
import com.valtavo.ss.fragment.BaseDialogFragment;
import com.valtavo.ss.utils.DimenUtils;

import free.vpn.one.R;

public class GuideAppBypassSettingFragment extends BaseDialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        Window window = getDialog().getWindow();
        if (window != null) {
            // Only the layout's own background shows around the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View appBypassSettingButton = v.findViewById(R.id.app_bypass_setting_button);
        View closeButton = v.findViewById(R.id.close_button);
        appBypassSettingButton.setOnClickListener(this);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) appBypassSettingButton.getLayoutParams();
        // Converts 1 dp to pixels for the screen's density. The params are set back so the new top
        // margin takes effect, and the cast needs the parent layout to use margin params.
        layoutParams.topMargin = DimenUtils.dpToPx(1.0F);
        appBypassSettingButton.setLayoutParams(layoutParams);
        closeButton.setOnClickListener(this);

        return v;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.guide_app_bypass_setting_fragment;
    }

    @Override
    public final boolean isFullScreen() {
        return false;
    }

    @Override
    public final String getFragmentTag() {
        return "guide_app_bypass_setting";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_bypass_setting_button: {
                Intent intent = new Intent(context, AppBypassSettingActivity.class);
                // NEW_TASK lets startActivity work even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // no break
            }
            // This case is reached directly and by fall-through from the settings button, so every
            // handled tap ends with the dialog dismissed.
            case R.id.close_button:
                dismiss();
        }
    }

    public static GuideAppBypassSettingFragment findFragment(FragmentManager manager) {
        // Uses the same literal as getFragmentTag. Returns null when the tag is empty or holds
        // another type.
        Fragment fragment = manager.findFragmentByTag("guide_app_bypass_setting");
        return fragment instanceof GuideAppBypassSettingFragment ? (GuideAppBypassSettingFragment) fragment : null;
    }
}
