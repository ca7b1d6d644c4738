/*
 * Shows the per-app bypass settings as a full-width dialog with its background dimmed to 0.5. It
 * uses two AppBypassChildFragment pages, third-party and system apps, hosted in the child fragment
 * manager under a ViewPager with a bound tab indicator. Children report back through
 * AppBypassChildListener. The fragment tracks which child is current, and only that child drives
 * the header toggle icon, its visibility, and the selected-of-total text. On dismiss, the optional
 * SettingChangeListener is called if any child reports a selection. findInstance looks the dialog
 * up by its fragment tag.
 */
package com.valtavo.app.fragment.appbypasssetting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.valtavo.app.utils.MagicIndicatorFactory;
import com.valtavo.aaaaa.utils.ui.TabPagerAdapter;
import com.valtavo.ss.fragment.BaseDialogFragment;
import com.valtavo.ss.utils.DimenUtils;
import com.valtavo.ss.view.magicindicator.MagicIndicator;
import com.valtavo.ss.view.magicindicator.ViewPagerHelper;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.adapter.CommonNavigatorAdapter;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerIndicator;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerTitleView;

import free.vpn.one.R;

import java.util.ArrayList;
import java.util.List;

public class AppBypassSettingFragment extends BaseDialogFragment implements AppBypassChildListener {

    private View rightButton;
    private ImageView rightImageView;
    private TextView allowVpnText;
    /**
     * Held as a field here, unlike the local in onCreateView, though only onCreateView reads it.
     */
    private MagicIndicator magicIndicator;

    /**
     * Same order as titles: index 0 is list_type 2 (third-party) and index 1 is list_type 1
     * (system). The navigator count comes from this list and the title text from titles, so the
     * two must match in length.
     */
    List<AppBypassChildFragment> childFragments;
    ViewPager viewPager;
    /**
     * Stays null until a child reports itself current. Until then, header clicks do nothing and
     * selection or visibility callbacks return early.
     */
    private AppBypassChildFragment currentFragment;
    /**
     * Optional; when it is null, dismiss still closes but notifies no one.
     */
    private SettingChangeListener settingListener;


    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up in the root returned by the base class, which builds it from
        // getLayoutId.
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        final View backButton = view.findViewById(R.id.back_button);
        rightImageView = view.findViewById(R.id.right_image_view1);
        rightButton = view.findViewById(R.id.right_button1);
        allowVpnText = view.findViewById(R.id.allow_vpn_text_view);
        magicIndicator = view.findViewById(R.id.magic_indicator);
        viewPager = view.findViewById(R.id.view_pager);

        setTitle(R.string.managment);
        backButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        // Exceptions while building pages are printed and swallowed, and the view is still
        // returned so the dialog opens.
        try {
            final List<String> titles = new ArrayList<>();
            childFragments = new ArrayList<>();
            final Bundle bundle1 = new Bundle();
            bundle1.putInt("list_type", 2);
            titles.add(getString(R.string.third_part_app));
            // context is inherited from the base dialog class. The listener is set on the field
            // before the pager attaches the child.
            final AppBypassChildFragment fragment1 = (AppBypassChildFragment) Fragment.instantiate(context, AppBypassChildFragment.class.getName(), bundle1);
            fragment1.listener = this;
            childFragments.add(fragment1);

            final Bundle bundle2 = new Bundle();
            bundle2.putInt("list_type", 1);
            titles.add(getString(R.string.system_app));
            final AppBypassChildFragment fragment2 = (AppBypassChildFragment) Fragment.instantiate(context, AppBypassChildFragment.class.getName(), bundle2);
            fragment2.listener = this;
            childFragments.add(fragment2);

            final CommonNavigator commonNavigator = new CommonNavigator(context);
            int padding = DimenUtils.dpToPx(20.0F);
            commonNavigator.setTitleLeftPadding(padding);
            commonNavigator.setTitleRightPadding(padding);
            commonNavigator.setAdjustMode(true);
            commonNavigator.setAdapter(new CommonNavigatorAdapter() {

                @Override
                public final int getCount() {
                    return childFragments.size();
                }

                @Override
                public final IPagerTitleView getTitleView(Context context, int index) {
                    return MagicIndicatorFactory.createTitleView(context, titles.get(index), viewPager, index);
                }

                @Override
                public final IPagerIndicator getIndicator(Context context) {
                    return MagicIndicatorFactory.createIndicator(context);
                }
            });
            magicIndicator.setNavigator(commonNavigator);
            ViewPagerHelper.bind(magicIndicator, viewPager);

            // getChildFragmentManager nests the pages inside this dialog, so they live and die
            // with it.
            final TabPagerAdapter<AppBypassChildFragment> adapter = new TabPagerAdapter<>(getChildFragmentManager(), childFragments, titles);
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public final void setSettingListener(SettingChangeListener settingListener) {
        this.settingListener = settingListener;
    }

    @Override
    public void onClick(final View v) {
        // The back button and the header button both route here, because both register this as
        // their click listener.
        switch (v.getId()) {
            case R.id.back_button: {
                dismiss();
                break;
            }
            case R.id.right_button1: {
                if (currentFragment != null) {
                    // If every item is selected, everything is cleared; otherwise everything is
                    // selected. Example: 2 of 7 becomes 7 of 7, and 7 of 7 becomes 0 of 7.
                    if (currentFragment.getSelectedCount() == currentFragment.getItemCount()) {
                        currentFragment.selectAll(false);
                    } else {
                        currentFragment.selectAll(true);
                    }
                    // Refreshes the icon and the count text straight away from the post-toggle
                    // count.
                    onSelectionChanged(currentFragment, currentFragment.getSelectedCount());
                }
                break;
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Checked after super.dismiss. The loop stops at the first child whose hasSelection is
        // true. The listener fires only when such a child exists and a listener was set.
        boolean settingChanged = false;
        for (AppBypassChildFragment fragment : childFragments) {
            if (fragment.hasSelection()) {
                settingChanged = true;
                break;
            }
        }
        if (settingChanged && settingListener != null) {
            settingListener.onSetttingChanged();
        }
    }

    @Override
    public final boolean isCancelableOnBack() {
        // Returns false to the base class's back-key hook; the back button in the layout calls
        // dismiss instead.
        return false;
    }

    @Override
    public final int getLayoutId() {
        // Shares its layout resource with the activity form of this screen, so the view ids looked
        // up above must exist in it.
        return R.layout.app_bypass_setting_activity;
    }

    @Nullable
    @Override
    public final String getSubtitle() {
        // Returns null from the base class's subtitle hook; the title alone is set through
        // setTitle.
        return null;
    }

    @Override
    public final boolean isFullWidth() {
        return true;
    }

    @Override
    public final float getDimAmount() {
        return 0.5f;
    }

    @Override
    public final void onChildHidden(AppBypassChildFragment fragment) {
        // A background tab's hide event is ignored, so it cannot remove the toggle belonging to
        // the visible tab.
        if (fragment != currentFragment) {
            return;
        }
        rightButton.setVisibility(View.GONE);
    }

    @Override
    public final void onChildShown(AppBypassChildFragment fragment) {
        if (fragment != currentFragment) {
            return;
        }
        rightButton.setVisibility(View.VISIBLE);
        // Showing the current child again re-syncs the header, since the count may have changed
        // while it was hidden.
        onSelectionChanged(fragment, fragment.getSelectedCount());
    }

    @Override
    public final void onSelectionChanged(AppBypassChildFragment fragment, int selectedCount) {
        if (fragment != currentFragment) {
            return;
        }
        // Equal counts mean all are selected, so the icon offers unselect-all. Example: 4 of 4
        // shows unselect-all, and 1 of 4 shows select-all with text formatted from 1 and 4.
        if (selectedCount == fragment.getItemCount()) {
            rightImageView.setImageResource(R.drawable.ic_app_passby_unselect_all);
        } else {
            rightImageView.setImageResource(R.drawable.ic_app_passby_select_all);
        }
        allowVpnText.setText(getString(R.string.allow_vpn, selectedCount, fragment.getItemCount()));
    }

    @Override
    public final void onCurrentChanged(AppBypassChildFragment fragment, boolean isCurrent) {
        // Only true is acted on. A child reporting false leaves currentFragment pointing at it
        // until another child claims current.
        if (isCurrent) {
            currentFragment = fragment;
            onSelectionChanged(fragment, fragment.getSelectedCount());
        }
    }

    @Override
    public final void onAllowVpnDisabled() {
        // Toggles only the enabled state of the count text; the text itself stays.
        allowVpnText.setEnabled(false);
    }

    @Override
    public final void onAllowVpnEnabled() {
        allowVpnText.setEnabled(true);
    }

    /**
     * Returns null when no fragment has the tag "APP_BYPASS_SETTING" or when the tagged fragment
     * is of another type.
     */
    public static AppBypassSettingFragment findInstance(FragmentManager fm) {
        Fragment fragment = fm.findFragmentByTag("APP_BYPASS_SETTING");
        if (fragment instanceof AppBypassSettingFragment) {
            return (AppBypassSettingFragment) fragment;
        }
        return null;
    }
}
