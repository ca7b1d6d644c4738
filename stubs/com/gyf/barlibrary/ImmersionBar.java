// Stand-in for ImmersionBar (com.gyf.barlibrary:barlibrary), which no registry here serves:
// init() makes the window's status bar transparent, with dark icons when asked, resizes the window
// for the keyboard when asked, and sizes the given status-bar view to the status bar's height.
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private final Window window;
    private boolean darkFont;
    private boolean keyboardEnable;
    private View statusBarView;

    private ImmersionBar(Activity activity, Window window) {
        this.activity = activity;
        this.window = window;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity, activity.getWindow());
    }

    public static ImmersionBar with(Activity activity, Dialog dialog) {
        return new ImmersionBar(activity, dialog.getWindow());
    }

    public ImmersionBar statusBarDarkFont(boolean isDarkFont) {
        darkFont = isDarkFont;
        return this;
    }

    public ImmersionBar keyboardEnable(boolean enable) {
        keyboardEnable = enable;
        return this;
    }

    public ImmersionBar statusBarView(View view) {
        statusBarView = view;
        return this;
    }

    public void init() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        if (keyboardEnable) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if (statusBarView != null) {
            Resources res = activity.getResources();
            ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
            params.height = res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android"));
            statusBarView.setLayoutParams(params);
        }
    }

    /** Nothing is held between calls, so there is nothing to release. */
    public void destroy() {
    }
}
