/*
 * Dialog that lists languages through LanguagesAdapter and applies a new choice when it closes.
 * Dismissing with the selection unchanged closes normally. With a changed selection a prompt
 * appears and the base dismiss is held back: saving notifies the listener, stores the index,
 * applies the locale if it differs and restarts the app, while cancel or back completes the
 * dismiss without storing anything.
 */
package com.valtavo.aaaaa.activity.languages;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.shadowsocks.App;
import com.github.shadowsocks.utils.LanguageUtils;
import com.valtavo.app.utils.LocaleUtils;
import com.valtavo.ss.fragment.BaseDialogFragment;

import free.vpn.one.R;

import java.util.Locale;

import net.grandcentrix.tray.AppPreferences;

public class LanguagesFragment extends BaseDialogFragment {

    private LanguageChangeListener listener;
  
    private LanguagesAdapter adapter;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);

        setTitle(R.string.languages);
 
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        adapter = new LanguagesAdapter(context);
        recyclerView.setAdapter(adapter);

        // The fragment handles its own back button clicks in onClick.
        root.findViewById(R.id.back_button).setOnClickListener(this);
        return root;
    }

    public static LanguagesFragment findInstance(FragmentManager fm) {
		
        // Searches for the same tag that getFragmentTag returns; yields null when the tag is
        // missing or belongs to another fragment type.
        Fragment fragment = fm.findFragmentByTag("languages");
        if (fragment instanceof LanguagesFragment) {
            return (LanguagesFragment) fragment;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
		
        // Compares with the index read when the adapter was built. Example: initial 0 and selected
        // 3 brings up the prompt, while picking 3 and then 0 again counts as unchanged.
        boolean languageUnchanged = adapter.initialIndex == adapter.selectedIndex;
        if (languageUnchanged) {
            super.onDismiss(dialog);
        } else {
            // Ask whether the new language should be saved before closing.
            new AlertDialog.Builder(context).setIcon(R.drawable.ic_launcher)
                    .setTitle(R.string.app_name)
                    .setMessage(R.string.tip_save_language_change)
                    .setPositiveButton(R.string.save, (prompt, which) -> saveLanguage(prompt, which))
                    .setNegativeButton(R.string.cancel, (prompt, which) -> dismissWithoutSaving(dialog, prompt, which))
                    .setOnCancelListener(prompt -> dismissWithoutSaving(dialog, prompt, DialogInterface.BUTTON_NEGATIVE))
                    .create()
                    .show();
        }
    }

    private void saveLanguage(DialogInterface prompt, int which) {
		
        // The listener runs before anything is stored or restarted.
        if (listener != null) {
            listener.onLanguagesChange();
        }
        int selectedIndex = adapter.selectedIndex;
        Context context = App.mcontext.getApplicationContext();
 
        // The raw list position is stored, the same index LanguageUtils maps back to a locale on
        // the next line.
        new AppPreferences(App.mcontext).put("APP_LANGUAGE", selectedIndex);
        
        Locale locale = LanguageUtils.getLocaleByIndex(context, selectedIndex);
        // The locale is applied only when it differs from the current one, but the app restart
        // runs in either case.
        if (LocaleUtils.isLocaleChanged(locale)) {
            LocaleUtils.applyLocale(context,locale);
        }
        LocaleUtils.restartApp(context);
    }

    /**
     * Cancel, back or a tap outside keeps the stored language and completes the original dismiss.
     */
    private void dismissWithoutSaving(DialogInterface dialog, DialogInterface prompt, int which) {
		
        // Passes the original dialog, not the prompt, to the base onDismiss, completing the
        // dismiss that onDismiss held back.
        super.onDismiss(dialog);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.languages_activity;
    }

    @Override
    public final boolean isFullScreen() {
        return false;
    }

    @Override
    public final String getFragmentTag() {
        // Must match the tag that findInstance searches for.
        return "languages";
    }

    public final void setLanguageChangeListener(LanguageChangeListener listener) {

        this.listener = listener;
    }

}
