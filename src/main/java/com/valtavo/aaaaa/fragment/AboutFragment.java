/*
 * Shows a small, non-fullscreen about dialog. The base class's onCreateView inflates the layout
 * from getLayoutId, and this class then fills in the version text and an HTML footer whose links
 * respond to taps. findFragment lets callers find an existing instance by the same tag that
 * getFragmentTag returns.
 */
package com.valtavo.aaaaa.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valtavo.ss.fragment.BaseDialogFragment;
import com.valtavo.ss.utils.AppUtils;

import free.vpn.one.R;

public class AboutFragment extends BaseDialogFragment {

    @Override
    public final int getLayoutId() {
        return R.layout.about_activity;
    }

    @Override
    public final boolean isFullScreen() {
        return false;
    }

    @Override
    public final String getFragmentTag() {
        return "about";
    }

    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        TextView versionTextView = v.findViewById(R.id.version_text_view);
        versionTextView.setText(getString(R.string.about_version, AppUtils.getVersionName()));
        AppCompatTextView privacyPolicyTextView = v.findViewById(R.id.privacy_policy_text_view);
        // fromHtml turns the footer resource into styled text; the movement method on the next
        // line is what makes its links react to taps.
        privacyPolicyTextView.setText(Html.fromHtml(getString(R.string.main_footer)));
        privacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        return v;
    }

    @Override
    public void onClick(View v) {
    }

    public static AboutFragment findFragment(FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag("about");
        // Returns null both when nothing is under the tag and when another fragment type holds it.
        return fragment instanceof AboutFragment ? (AboutFragment) fragment : null;
    }
}
