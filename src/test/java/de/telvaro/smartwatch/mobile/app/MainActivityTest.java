/*
 * Drives MainActivity under Robolectric through PhoneScreens. The action bar tabs and the view
 * pager must follow each other, the first tab must show the watch picture, and billing products
 * and purchases must reach the settings fragment's private fields. Billing data is set through
 * static BillingClient calls, so it is reset before each test.
 */
package de.telvaro.smartwatch.mobile.app;

import android.app.ActionBar;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import co.caldevo.watch.face.ranger.military.R;

import com.android.billingclient.api.BillingClient;

import de.telvaro.smartwatch.mobile.app.ui.ScaledDrawable;
import de.telvaro.smartwatch.mobile.app.ui.activities.MainActivity;
import de.telvaro.smartwatch.mobile.app.ui.fragments.SettingsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * MainActivity as a version that offers a product would be.
     */
    public static class SellingActivity extends MainActivity {
        @Override
        protected ArrayList<String> getAvailableInAppProducts() {
            return new ArrayList<>(Arrays.asList("pro"));
        }
    }

    @Before
    public void setUp() {
        BillingClient.clear();
    }

    @Test
    public void tabsAndPagerStayInStep() {
        MainActivity activity = PhoneScreens.launch("watch");
        ActionBar actionBar = activity.getActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.activity_main_view_pager);

        actionBar.selectTab(actionBar.getTabAt(1));
        // Settling moves the clock through the pager's scroll, so the position is final. At page 1
        // it equals the left edge of the settings fragment's view.
        PhoneScreens.settle(activity);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(PhoneScreens.settings(activity).getView().getLeft(), pager.getScrollX());

        // In the other direction, moving only the pager must bring the tab selection back to 0.
        pager.setCurrentItem(0);
        PhoneScreens.settle(activity);
        assertEquals(0, actionBar.getSelectedNavigationIndex());
        assertEquals(0, pager.getScrollX());
    }

    @Test
    public void watchfaceTabShowsTheWatch() {
        MainActivity activity = PhoneScreens.launch("watch");
        ImageView watch = (ImageView) activity.getFragmentManager().getFragments().get(0).getView();
        // assertSame requires the exact drawable instance that ScaledDrawable hands out, not an
        // equal copy.
        assertSame(ScaledDrawable.getInstance(activity).getIcWatch(), watch.getDrawable());
        // The default 320x470 screen takes the large picture (200 px) from l_ic_watch.
        assertEquals(200, watch.getDrawable().getIntrinsicWidth());
        assertEquals(320, watch.getWidth());
    }

    @Test
    public void productsAndPurchasesReachTheSettings() {
        BillingClient.addProduct("pro", "1,99 €");
        // This version asks for no product, so nothing is offered.
        assertBuyData(PhoneScreens.launch("watch"), false, false, null, null);

        // The subclass offers "pro", so the registered price and sku reach the settings and the
        // buy entry is shown.
        SellingActivity selling = PhoneScreens.launch(SellingActivity.class, "watch");
        assertBuyData(selling, true, false, "1,99 €", "pro");
        // The purchase answers unpaid: still offered, not bought.
        selling.buyItem("pro");
        assertBuyData(selling, true, false, "1,99 €", "pro");

        // After the purchase is added, only a fresh launch is checked. It reports the item as
        // bought and no longer offered.
        BillingClient.addPurchase("pro");
        assertBuyData(PhoneScreens.launch(SellingActivity.class, "watch"), false, true, "1,99 €", "pro");
    }

    private static void assertBuyData(MainActivity activity, boolean shown, boolean bought, String price,
                                      String sku) {
        SettingsFragment settings = PhoneScreens.settings(activity);
        // Comparing all four fields as one array makes a failure report every value at once. The
        // fields are private, so they are read by reflection.
        assertArrayEquals(new Object[]{shown, bought, price, sku}, new Object[]{
                ReflectionHelpers.getField(settings, "mIsBuyShown"),
                ReflectionHelpers.getField(settings, "mIsBought"),
                ReflectionHelpers.getField(settings, "mBuyPrice"),
                ReflectionHelpers.getField(settings, "mItemSku")});
    }
}
