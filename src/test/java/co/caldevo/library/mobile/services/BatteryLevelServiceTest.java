/*
 * Checks that the phone's battery level, sent as a sticky battery broadcast, ends up as a fraction
 * that the watch side can read. The watch side is a fresh BatteryStore reloaded through its own
 * connected GoogleApiClient.
 */
package co.caldevo.library.mobile.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import co.caldevo.library.model.BatteryStore;

import com.google.android.gms.common.api.GoogleApiClient;

import de.telvaro.smartwatch.mobile.app.WatchApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class)
public class BatteryLevelServiceTest {

    @Test
    public void phoneBatteryLevelReachesTheWatch() {
        WatchApplication app = (WatchApplication) RuntimeEnvironment.getApplication();
        // A level of 37 on a scale of 50 is 0.74, the value the watch must read.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 37).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Runs the main looper's pending work, so whatever the application registered for the
        // broadcast has handled it before the watch reads.
        shadowOf(Looper.getMainLooper()).idle();

        // A second client plays the watch's side.
        GoogleApiClient watchClient = new GoogleApiClient();
        watchClient.connect();
        BatteryStore watchStore = new BatteryStore(app);
        watchStore.reload(watchClient, null);
        // 37 / 50 = 0.74, checked to within 1e-6.
        assertEquals(0.74f, watchStore.getPhoneBatteryLevel(-1), 1e-6);
    }
}
