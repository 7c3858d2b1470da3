/*
 * Wraps the phone battery level in a DataItemStore at /battery, the path under which the phone
 * commits it and the watch face finds it in its store container.
 */
package co.caldevo.library.model;

import android.content.Context;

import co.caldevo.library.model.datastores.DataItemStore;

/**
 * The phone's battery level, sent to the watch by the phone app.
 */
public class BatteryStore extends DataItemStore {
    public static final String PATH = "/battery";

    private static final String KEY_PHONE_BATTERY_LEVEL = "phone_battery_level";

    public BatteryStore(Context context) {
        super(context, PATH);
    }

    /**
     * The level from 0 to 1.
     */
    public float getPhoneBatteryLevel(float defaultValue) {
        return getFloat(KEY_PHONE_BATTERY_LEVEL, defaultValue);
    }

    public void setPhoneBatteryLevel(float level) {
        // Stored as a Float; getFloat reads any Number found under the key.
        putFloat(KEY_PHONE_BATTERY_LEVEL, level);
    }
}
