/*
 * Base for the app's dialog fragments. onCreateView inflates the subclass's layout, and onStart
 * reads a set of overridable hooks to style the dialog and its window before the dialog is shown.
 * A subclass overrides getLayoutId and any hook whose default it wants to change; setTitle works
 * only once the root view exists. By default the dialog has no title and no animation, a
 * transparent background, a wrap-sized window and 0.6 dim, and the back key can dismiss it.
 */
package com.valtavo.ss.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import free.vpn.one.R;

/**
 * Base of the app's dialogs: inflates getLayoutId() and applies the options below to its dialog
 * and window. Subclasses pass themselves as the click listener of their views.
 */
public abstract class BaseDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The host context, set in onAttach.
     */
    protected Context context;
    /**
     * The inflated layout; it stays null until onCreateView has run, and setTitle reads it.
     */
    private View rootView;

    public abstract int getLayoutId();

    /**
     * The tag the dialog is shown under, which its find method looks up.
     */
    public String getFragmentTag() {
        return getClass().getName();
    }

    public boolean isFullScreen() {
        return false;
    }

    public boolean isAnimated() {
        return false;
    }

    /**
     * True replaces the window background, so only the layout's own background shows.
     */
    public boolean isTransparent() {
        return true;
    }

    public boolean isFullWidth() {
        return false;
    }

    public float getDimAmount() {
        return 0.6f;
    }

    /**
     * The dialog's window title; null leaves it unset.
     */
    @Nullable
    public String getSubtitle() {
        return null;
    }

    public boolean isCancelableOnBack() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the framework title bar; theme 0 keeps the default dialog theme for that style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog attaches the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    /**
     * Sets and shows the layout's title_text_view, if it has one. Callable from onCreateView
     * after super.
     */
    public void setTitle(int titleId) {
        // Calling this before onCreateView has run fails, because rootView is still null then.
        TextView titleView = rootView.findViewById(R.id.title_text_view);
        if (titleView != null) {
            titleView.setText(titleId);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        // Applied after the content view is set and before super shows the dialog.
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            if (getSubtitle() != null) {
                dialog.setTitle(getSubtitle());
            }
            // Returning true consumes the event, so the back key is swallowed only when
            // isCancelableOnBack is false; other keys, and back on a cancelable dialog, reach the
            // default handling.
            dialog.setOnKeyListener((d, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && !isCancelableOnBack());
            if (isTransparent()) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // 0 clears any window animation, so a dialog that is not animated appears at once.
            window.setWindowAnimations(isAnimated() ? android.R.style.Animation_Dialog : 0);
            window.setDimAmount(getDimAmount());
            // Full screen wins over full width; when neither is set, the window keeps the size the
            // framework gives it.
            if (isFullScreen()) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else if (isFullWidth()) {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        super.onStart();
    }
}
