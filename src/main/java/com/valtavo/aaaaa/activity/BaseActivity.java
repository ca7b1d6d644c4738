/*
 * Base for the app's screens that sets up shared window chrome each time a layout is set. Each
 * setContentView overload calls the superclass first and then setupChrome, which styles the status
 * bar through ImmersionBar and hooks the optional back button to onBackPressed. The base context
 * is wrapped for the chosen language before it is attached, and the ImmersionBar instance is
 * released on destroy.
 */
package com.valtavo.aaaaa.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.github.shadowsocks.utils.LanguageUtils;
import com.valtavo.ss.utils.crash.CrashReporter;

import free.vpn.one.R;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super so that findViewById sees the views of the newly set layout; called
        // earlier, the status bar and back button lookups would find nothing.
        setupChrome();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupChrome();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        setupChrome();
    }

    @Override
    public void setTitle(int titleId) {
        // A zero id means no title, so the title view is left as the layout defines it.
        if (titleId == 0) {
            return;
        }
        TextView titleView = findViewById(R.id.title_text_view);
        if (titleView != null) {
            titleView.setText(titleId);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    private void setBackButtonListener(View.OnClickListener listener) {
        View backBtnView = findViewById(R.id.back_button);
        if (backBtnView != null) {
            backBtnView.setOnClickListener(listener);
        }
    }

    private void setupChrome() {
        setupStatusBar();
        setBackButtonListener(this::onBackButtonClicked);
    }

    private void onBackButtonClicked(View view) {
        onBackPressed();
    }

    private void setupStatusBar() {
        View statusBarView = findViewById(R.id.status_bar_view);
        initStatusBar(statusBarView);
    }

    /**
     * Public so subclasses can pass their own view; with a null view the light status bar text and
     * keyboard handling are still applied.
     */
    public void initStatusBar(View statusBarView) {
        ImmersionBar immersionBar = ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .keyboardEnable(true);
        if (statusBarView != null) {
            immersionBar.statusBarView(statusBarView);
        }
        immersionBar.init();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.attachBaseContext(newBase));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A failure while releasing ImmersionBar is printed and reported instead of being thrown
        // out of onDestroy.
        try {
            ImmersionBar.with(this).destroy();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }
    }
}
