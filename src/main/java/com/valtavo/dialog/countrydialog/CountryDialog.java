/*
 * Shows server locations as a dialog fragment holding one or two CountryFragment pages, chosen by
 * the VIP and Pro flags, and passes user actions to a CountryDialogListener. The flags must be set
 * before the view is created, since onCreateView reads them only once. While the dialog is alive
 * it is registered on the default EventBus: ConnectionState events become item clicks on the
 * listener, and ToggleState events can reveal the try button for users who are neither VIP nor
 * Pro. Registration starts in onCreate and ends in onDestroy, which also notifies the listener.
 */
package com.valtavo.dialog.countrydialog;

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

import com.valtavo.aaaaa.settings.ConnectionState;
import com.valtavo.aaaaa.settings.ToggleState;
import com.valtavo.app.utils.MagicIndicatorFactory;
import com.valtavo.app.utils.Prefs;
import com.valtavo.aaaaa.utils.ui.TabPagerAdapter;
import com.valtavo.ss.fragment.BaseDialogFragment;
import com.valtavo.ss.view.magicindicator.MagicIndicator;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.CommonNavigator;
import com.valtavo.ss.view.magicindicator.ViewPagerHelper;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerIndicator;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.abstracts.IPagerTitleView;
import com.valtavo.ss.view.magicindicator.buildins.commonnavigator.adapter.CommonNavigatorAdapter;

import free.vpn.one.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class CountryDialog extends BaseDialogFragment implements View.OnClickListener {

    ViewPager viewPager;
    private View tryButton;
    private CountryDialogListener listener;
    private MagicIndicator magicIndicator;
    private boolean isVip;
    private boolean isPro;

    @Override
    public final int getLayoutId() {
        return R.layout.country_dialog;
    }

    @Override
    public final String getFragmentTag() {
        return "country_dialog";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the pages exist ensures the dialog receives the events they post; it
        // is paired with the unregister in onDestroy so the default bus drops its reference to the
        // dialog.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    /**
     * Takes effect only if called before onCreateView; later calls do not change tabs or buttons
     * already built.
     */
    public final void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public final void setPro(boolean isPro) {
        this.isPro = isPro;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        View backButton = rootView.findViewById(R.id.back_button);
        TextView titleTextView = rootView.findViewById(R.id.title_text_view);
        tryButton = rootView.findViewById(R.id.try_vpn_free_button);
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        viewPager = rootView.findViewById(R.id.view_pager);

        ImageView rightImageView1 = rootView.findViewById(R.id.right_image_view1);
        View rightButton1 = rootView.findViewById(R.id.right_button1);

        backButton.setOnClickListener(this);
        titleTextView.setText(R.string.server_location);
        titleTextView.setVisibility(View.VISIBLE);
        rightImageView1.setImageResource(R.drawable.ic_country_dialog_subscribe);
        // The subscribe button is shown only to Pro users without VIP; otherwise its visibility is
        // left as the layout sets it.
        if (isPro && !isVip) {
            rightButton1.setVisibility(View.VISIBLE);
        }
        rightButton1.setOnClickListener(this);
        tryButton.setOnClickListener(this);
        // Hidden at start; only a ToggleState event with enabled set can show it.
        tryButton.setVisibility(View.GONE);

        try {
            List<String> titles = new ArrayList<>();
            List<Fragment> fragments = new ArrayList<>();
            // VIP or Pro users get a single page with list_type 3 and no tab strip; others get two
            // pages, list_type 2 then 1, titled faster servers and free.
            if (isVip || isPro) {
                Bundle bundleVip = new Bundle();
                bundleVip.putInt("list_type", 3);
                fragments.add(Fragment.instantiate(getContext(), CountryFragment.class.getName(), bundleVip));
                titles.add(getString(R.string.pro));
                magicIndicator.setVisibility(View.GONE);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("list_type", 2);
                fragments.add(Fragment.instantiate(getContext(), CountryFragment.class.getName(), bundle));

                Bundle bundle1 = new Bundle();
                bundle1.putInt("list_type", 1);
                fragments.add(Fragment.instantiate(getContext(), CountryFragment.class.getName(), bundle1));

                titles.add(getString(R.string.faster_servers));
                titles.add(getString(R.string.free));
                magicIndicator.setVisibility(View.VISIBLE);
                // The navigator reads the same fragments and titles lists as the pager adapter
                // below, so the tab count and the page count match.
                CommonNavigator commonNavigator = new CommonNavigator(getActivity());
                commonNavigator.setAdjustMode(true);
                commonNavigator.setAdapter(new CommonNavigatorAdapter() {
                    @Override
                    public int getCount() {
                        return fragments.size();
                    }

                    @Override
                    public IPagerTitleView getTitleView(Context context, final int index) {
                        return MagicIndicatorFactory.createTitleView(context, titles.get(index), viewPager, index);
                    }

                    @Override
                    public IPagerIndicator getIndicator(Context context) {
                        return MagicIndicatorFactory.createIndicator(context);
                    }
                });
                magicIndicator.setNavigator(commonNavigator);
                ViewPagerHelper.bind(magicIndicator, viewPager);
            }
            // The child fragment manager ties the pages to this dialog's lifecycle.
            TabPagerAdapter adapter = new TabPagerAdapter(this.getChildFragmentManager(), fragments, titles);
            viewPager.setAdapter(adapter);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records, on every view creation, that the dialog has been opened at least once.
        Prefs.getInstance().putBoolean("is_first_into_country_dialog", true);
    }

    public final void setListener(CountryDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks for the two listener actions are dropped when no listener is set; back always
        // dismisses.
        switch (v.getId()) {
            case R.id.back_button: {
                dismiss();
                break;
            }
            case R.id.right_button1:
                if (listener != null) {
                    listener.onCountryDialogSubscribeButtonClick();
                }
                break;
            case R.id.try_vpn_free_button: {
                if (listener != null) {
                    listener.onCountryDialogTryButtonClick();
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDialogClickEvent(ConnectionState event) {
        if (listener != null) {
            listener.onCountryDialogItemClick(event.optimalLocation, event.needConnect, event.item);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onDialogClickEvent(ToggleState event) {
        // A disabled event does nothing, so once shown the try button stays visible for this
        // dialog.
        if (event.enabled) {
            if (isPro || isVip) {
                tryButton.setVisibility(View.GONE);
            } else {
                tryButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        // The listener hears about destruction only after the bus registration has ended, so no
        // further events reach it through this dialog.
        if(listener!=null){
            listener.onCountryDialogDestroy();
        }
    }

    public static CountryDialog findDialog(FragmentManager manager) {
        // Uses the same tag string that getFragmentTag returns, and gives null when nothing is
        // found under that tag or the fragment is of another type.
        Fragment fragment = manager.findFragmentByTag("country_dialog");
        if (fragment instanceof CountryDialog) {
            return (CountryDialog) fragment;
        } else {
            return null;
        }
    }
}
