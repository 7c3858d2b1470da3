/*
 * Pushes the phone's battery level, as a fraction from 0 to 1, into one shared BatteryStore and
 * commits it to the data layer each time the system reports a battery change. startUpdates
 * registers the receiver on the application context, so the receiver is not tied to the caller's
 * context.
 */
package co.caldevo.library.mobile.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import co.caldevo.library.mobile.SmartWatchMobileApplication;
import co.caldevo.library.model.BatteryStore;

/**
 * Follows the phone's battery and keeps its level in the data layer for the watch.
 */
public final class BatteryLevelService {

    /**
     * Made on the first startUpdates and shared by later calls and by every receiver; sendLevel
     * relies on it being set.
     */
    private static BatteryStore sBatteryStore;

    private BatteryLevelService() {
    }

    /**
     * Sends the level now and again on every change of the phone's battery.
     */
    public static void startUpdates(Context context) {
        final SmartWatchMobileApplication app = (SmartWatchMobileApplication) context.getApplicationContext();
        if (sBatteryStore == null) {
            sBatteryStore = new BatteryStore(app);
        }
        // ACTION_BATTERY_CHANGED is sticky, so registerReceiver returns the last battery intent,
        // and the current level is sent at once without waiting for a change.
        Intent current = app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                sendLevel(app, intent);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (current != null) {
            sendLevel(app, current);
        }
    }

    private static void sendLevel(SmartWatchMobileApplication app, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // A missing extra reads as -1 and is skipped; e.g. level 57 of scale 100 stores 0.57.
        // commit gets no callback, so a failed send is dropped.
        if (level >= 0 && scale > 0) {
            sBatteryStore.setPhoneBatteryLevel(level / (float) scale);
            sBatteryStore.commit(app.getGoogleApiClient(), null);
        }
    }
}
