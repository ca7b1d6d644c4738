/*
 * Shows the per-app bypass screen as an activity, with two AppBypassChildFragment pages in a
 * ViewPager and a tab indicator bound to it. The first page is third-party apps and the second is
 * system apps. Each child reports back through AppBypassChildListener. The activity remembers
 * which child last reported itself current, and only that child updates the header: the select-all
 * toggle's icon and visibility, and the selected-of-total text. The header button flips the
 * current child between all selected and none selected. On finish, an AppBypassChangedEvent is
 * posted on the default EventBus if any child reports a selection.
 */
package com.valtavo.app.fragment.appbypasssetting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.valtavo.aaaaa.activity.BaseActivity;
import com.valtavo.app.settings.AppBypassChangedEvent;
import com.valtavo.app.utils.MagicIndicatorFactory;
import com.valtavo.aaaaa.utils.ui.TabPagerAdapter;
import com.valtavo.ss.utils.DimenUtils;
import com.valtavo.ss.view.magicindicator.MagicIndicator;
import com.valtavo.ss.view.magicindicator.ViewPagerHelper;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.adapter.CommonNavigatorAdapter;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerIndicator;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerTitleView;

import free.vpn.one.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AppBypassSettingActivity extends BaseActivity implements View.OnClickListener, AppBypassChildListener {

    /**
     * Header button reused as the select-all or unselect-all toggle; rightImageView is its icon.
     */
    private View rightButton;
    private ImageView rightImageView;
    private TextView allowVpnText;

    /**
     * Kept parallel to the local titles list. Index 0 is third-party apps (list_type 2) and index
     * 1 is system apps (list_type 1). Both the navigator count and the pager adapter read from
     * this list.
     */
    List<AppBypassChildFragment> childFragments;
    ViewPager viewPager;
    /**
     * Null until a child calls onCurrentChanged with true. While it is null, the header button
     * does nothing, and the selection and visibility callbacks all return early because no child
     * equals it.
     */
    private AppBypassChildFragment currentFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_bypass_setting_activity);

        final TextView titleTextView = findViewById(R.id.title_text_view);
        final View backButton = findViewById(R.id.back_button);
        rightImageView = findViewById(R.id.right_image_view1);
        rightButton = findViewById(R.id.right_button1);
        allowVpnText = findViewById(R.id.allow_vpn_text_view);
        final MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);

        titleTextView.setText(R.string.managment);
        titleTextView.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        // Any exception while building the tabs is only printed. The screen then keeps whatever
        // views and pages were set up before the failure.
        try {
            final List<String> titles = new ArrayList<>();
            childFragments = new ArrayList<>();
            final Bundle bundle1 = new Bundle();
            bundle1.putInt("list_type", 2);
            titles.add(getString(R.string.third_part_app));
            // The listener is set on the field straight after instantiation, before the adapter
            // attaches the page, so the child can report back as soon as it runs.
            final AppBypassChildFragment fragment1 = (AppBypassChildFragment) Fragment.instantiate(this, AppBypassChildFragment.class.getName(), bundle1);
            fragment1.listener = this;
            childFragments.add(fragment1);

            final Bundle bundle2 = new Bundle();
            bundle2.putInt("list_type", 1);
            titles.add(getString(R.string.system_app));
            final AppBypassChildFragment fragment2 = (AppBypassChildFragment) Fragment.instantiate(this, AppBypassChildFragment.class.getName(), bundle2);
            fragment2.listener = this;
            childFragments.add(fragment2);

            magicIndicator.setVisibility(View.VISIBLE);
            final CommonNavigator commonNavigator = new CommonNavigator(this);
            int padding = DimenUtils.dpToPx(20.0F);
            commonNavigator.setTitleLeftPadding(padding);
            commonNavigator.setTitleRightPadding(padding);
            commonNavigator.setAdjustMode(true);
            // getCount reads childFragments while getTitleView indexes titles. The two lists must
            // therefore stay the same length, or a title lookup goes out of range.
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
            // Binding keeps the indicator in step with page swipes. Title taps switch pages
            // through the viewPager passed to each title view.
            ViewPagerHelper.bind(magicIndicator, viewPager);

            final TabPagerAdapter<AppBypassChildFragment> adapter = new TabPagerAdapter<>(getSupportFragmentManager(), childFragments, titles);
            viewPager.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(final View v) {
        // The activity is registered as the click listener for both the back button and the header
        // button.
        switch (v.getId()) {
            case R.id.back_button: {
                onBackPressed();
                break;
            }
            case R.id.right_button1: {
                if (currentFragment != null) {
                    // Example: 5 of 5 selected, so all are cleared. With 3 of 5 selected, or 0 of
                    // 0, the first check fails or passes by count equality; 0 of 0 counts as all
                    // selected and calls selectAll(false).
                    if (currentFragment.getSelectedCount() == currentFragment.getItemCount()) {
                        currentFragment.selectAll(false);
                    } else {
                        currentFragment.selectAll(true);
                    }
                    // Redraws the header icon and count text from the count after the toggle.
                    onSelectionChanged(currentFragment, currentFragment.getSelectedCount());
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Runs after super.finish. The scan stops at the first child whose hasSelection is true,
        // and the event is posted at most once.
        super.finish();
        boolean settingChanged = false;
        for (AppBypassChildFragment fragment : childFragments) {
            if (fragment.hasSelection()) {
                settingChanged = true;
                break;
            }
        }
        if (settingChanged) {
            EventBus.getDefault().post(new AppBypassChangedEvent());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onChildHidden(AppBypassChildFragment fragment) {
        // Hide events from the non-current page are ignored, so a background tab cannot hide the
        // toggle shown for the visible one.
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
        // Re-syncs the icon and count text whenever the current child becomes visible again.
        onSelectionChanged(fragment, fragment.getSelectedCount());
    }

    @Override
    public final void onSelectionChanged(AppBypassChildFragment fragment, int selectedCount) {
        if (fragment != currentFragment) {
            return;
        }
        // Example: 5 selected of 5 items shows the unselect-all icon, while 3 of 5 shows
        // select-all. The allow_vpn string is then formatted with 3 and 5.
        if (selectedCount == fragment.getItemCount()) {
            rightImageView.setImageResource(R.drawable.ic_app_passby_unselect_all);
        } else {
            rightImageView.setImageResource(R.drawable.ic_app_passby_select_all);
        }
        allowVpnText.setText(getString(R.string.allow_vpn, selectedCount, fragment.getItemCount()));
    }

    @Override
    public final void onCurrentChanged(AppBypassChildFragment fragment, boolean isCurrent) {
        // A false report is ignored, so currentFragment keeps the last child that said it was
        // current. The header refreshes at once for the new child.
        if (isCurrent) {
            currentFragment = fragment;
            onSelectionChanged(fragment, fragment.getSelectedCount());
        }
    }

    @Override
    public final void onAllowVpnDisabled() {
        // Only the enabled state of the count text changes; its content is left as is.
        allowVpnText.setEnabled(false);
    }

    @Override
    public final void onAllowVpnEnabled() {
        allowVpnText.setEnabled(true);
    }

}
