/*
 * Shows the about screen: fills the version line from the app's version name through a format
 * string, and renders the footer string as HTML whose links can be tapped.
 */
package com.valtavo.aaaaa.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.valtavo.ss.utils.AppUtils;

import free.vpn.one.R;

public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_activity);

        TextView versionView = findViewById(R.id.version_text_view);
        versionView.setText(getString(R.string.about_version, AppUtils.getVersionName()));

        AppCompatTextView policyView = findViewById(R.id.privacy_policy_text_view);
        policyView.setText(Html.fromHtml(getString(R.string.main_footer)));
        // Without LinkMovementMethod the links parsed from the HTML would be drawn but would not
        // respond to taps.
        policyView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
