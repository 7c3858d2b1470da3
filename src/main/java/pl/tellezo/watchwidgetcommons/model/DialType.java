/*
 * Lists what a dial slot can display. Each choice has the string key it is saved under and name
 * and summary string resources. getByKey turns a saved key back into a constant, using a
 * caller-supplied default when nothing matches. SettingsStore uses it for the three, six and nine
 * o'clock dials.
 */
package pl.tellezo.watchwidgetcommons.model;

import pl.tellezo.watchwidgetcommons.R;

public enum DialType {
    DUAL_BATTERY("battery", R.string.label_dial_battery, R.string.label_summary_battery),
    WATCH_BATTERY("watch_battery_layer", R.string.label_dial_watch_battery, R.string.label_summary_watc_battery),
    DATE("date_layer", R.string.label_dial_date, R.string.label_summary_date),
    WEATHER("weather", R.string.label_dial_weather, R.string.label_summary_weather),
    SECOND_TIME("second_time", R.string.label_dial_second_time, R.string.label_summary_second_time),
    COMPASS_STEPS("compass_steps", R.string.label_dial_compass_steps, R.string.label_summary_compass_steps),
    NONE("none", R.string.label_dial_none, R.string.label_summary_none);

    private String mKey;
    private int mNameRes;
    private int mSummaryRes;

    DialType(String key, int nameRes, int summaryRes){
        mKey = key;
        mNameRes = nameRes;
        mSummaryRes = summaryRes;
    }

    public int getNameRes() {
        return mNameRes;
    }

    public int getSummaryRes() {
        return mSummaryRes;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * A null or unmatched key returns defaultDial, and the one-argument overload then returns
     * null. Keys have to stay distinct and unchanged, because the keys are what gets saved.
     */
    public static DialType getByKey(String key, DialType defaultDial) {
        for (DialType layer : values()) {
            if (layer.mKey.equals(key)) {
                return layer;
            }
        }
        return defaultDial;
    }

    public static DialType getByKey(String key) {
        return getByKey(key, null);
    }


}
