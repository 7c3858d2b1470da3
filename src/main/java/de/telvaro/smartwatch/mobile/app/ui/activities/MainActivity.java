/*
 * Builds the handset's main screen as two swipeable pages, watch face first and settings second,
 * and keeps the pager and the action bar tabs in step both ways. A page swipe selects the tab at
 * the same position, and a tab click moves the pager to that position. The purchase state lives in
 * four fields that start as no buy shown, not bought and no price or id. That state is pushed to
 * the settings fragment once at creation, and again each time the base activity reports loaded
 * products.
 */
package de.telvaro.smartwatch.mobile.app.ui.activities;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import co.caldevo.library.mobile.billing.ProductDetails;
import co.caldevo.library.mobile.ui.SimplePagerAdapter;
import co.caldevo.library.mobile.ui.activities.SmartWatchActivity;
import co.caldevo.watch.face.ranger.military.R;

import de.telvaro.smartwatch.mobile.app.ui.fragments.SettingsFragment;
import de.telvaro.smartwatch.mobile.app.ui.fragments.WatchFaceFragment;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Main activity for the smart handset.
 */
public class MainActivity extends SmartWatchActivity {

    /**
     * View pager.
     */
    private ViewPager mViewPager;

    /**
     * Fragment with the settings.
     */
    private SettingsFragment mSettingsFragment;

    /**
     * Fragment with the watchface.
     */
    private WatchFaceFragment mWatchfaceFragment;

    /**
     * In-App products.
     */
    private final ArrayList<String> mInAppProducts = null;

    /**
     * If the item to buy should be shown.
     */
    private boolean mIsBuyShown = false;

    /**
     * If the item is already bought.
     */
    private boolean mIsBought = false;

    /**
     * Price of the item.
     */
    private String mBuyPrice = null;

    /**
     * Product ID.
     */
    private String mItemSku = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base activity's own setup runs before this screen's layout and pages are built.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // create fragment
        mSettingsFragment = new SettingsFragment();
        // Both fragments exist before billing is requested, so the settings fragment can take
        // purchase updates.
        mWatchfaceFragment = new WatchFaceFragment();

        // create view pager
        SimplePagerAdapter adapter = new SimplePagerAdapter(getFragmentManager());
        // The order given fixes page positions: watch face is page 0 and settings is page 1.
        adapter.setFragments(mWatchfaceFragment, mSettingsFragment);
        mViewPager = (ViewPager) findViewById(R.id.activity_main_view_pager);
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe to page 1 selects the second tab, "Settings", so the tab bar follows the
                // pager.
                getActionBar().setSelectedNavigationItem(position);
            }
        });

        // init action bar
        ActionBar actionBar = getActionBar();
        // The screen uses tab navigation, so the tabs added below show as a tab bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Tabs must be added in the same order as the adapter's pages, because the tab listener
        // uses a tab's position directly as the page index.
        actionBar.addTab(actionBar.newTab().setText("Watchface").setTabListener(mTabListener));
        actionBar.addTab(actionBar.newTab().setText("Settings").setTabListener(mTabListener));

        // init buy data
        mSettingsFragment.updateBuyData(mIsBuyShown, mIsBought, mBuyPrice, mItemSku);
        // Billing is requested only after the default buy data has been pushed, so settings shows
        // no purchase until products arrive.
        requestInAppBilling();
    }

    @Override
    protected void onProductsLoaded(ArrayList<ProductDetails> products, HashSet<String> bought) {
        super.onProductsLoaded(products, bought);
        // With no products, all buy data is cleared so settings shows nothing to buy.
        if (products.isEmpty()) {
            mIsBuyShown = false;
            mIsBought = false;
            mBuyPrice = null;
            mItemSku = null;
            // update settings view
            if (mSettingsFragment != null) {
                mSettingsFragment.updateBuyData(mIsBuyShown, mIsBought, mBuyPrice, mItemSku);
            }
        } else {
            // Only the first product is used. If its id is in the bought set, the buy option is
            // hidden and marked bought; otherwise it is shown with its price.
            ProductDetails buy = products.get(0);
            boolean isBought = bought.contains(buy.getProductId());
            mIsBuyShown = !isBought;
            mIsBought = isBought;
            mBuyPrice = buy.getPrice();
            mItemSku = buy.getProductId();
            // update settings view
            if (mSettingsFragment != null) {
                mSettingsFragment.updateBuyData(mIsBuyShown, mIsBought, mBuyPrice, mItemSku);
            }
        }
    }

    @Override
    protected ArrayList<String> getAvailableInAppProducts() {
        return mInAppProducts;
    }

    @Override
    protected String getFlurryKey() {
        return "YOUR_FLURRY_API_KEY";
    }

    /**
     * Listener for switching tabs.
     */
    private ActionBar.TabListener mTabListener = new ActionBar.TabListener() {

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            // Tab position 0 shows the watch face page and position 1 shows the settings page.
            mViewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    };
}
