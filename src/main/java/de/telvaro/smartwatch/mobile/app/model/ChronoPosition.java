/*
 * Lists the places on the face where a chrono element can sit. Each place has a short string key
 * used for storage, plus name and summary string resources. getByKey maps a stored key back to a
 * constant, falling back to a default the caller supplies.
 */
package de.telvaro.smartwatch.mobile.app.model;

import co.caldevo.watch.face.ranger.military.R;

public enum ChronoPosition {
    LEFT("left", R.string.label_position_left, R.string.label_summary_left),
    BOTTOM("bot", R.string.label_position_bottom, R.string.label_summary_bottom),
    RIGHT("right", R.string.label_position_right, R.string.label_summary_right),
    GONE("gone", R.string.label_position_gone, R.string.label_summary_gone);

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
     * Linear match on the key. A null or unknown key matches nothing and returns defaultValue, so
     * getByKey("top", GONE) yields GONE.
     */
    public static ChronoPosition getByKey(String key, ChronoPosition defaultValue) {
        for (ChronoPosition position : values()) {
            if (position.mKey.equals(key)) return position;
        }
        return defaultValue;
    }

    public static ChronoPosition getByKey(String key) {
        return getByKey(key, null);
    }

    private final int mNameRes;
    private final int mSummaryRes;
    private final String mKey;

    ChronoPosition(String key, int nameRes, int summaryRes) {
        mKey = key;
        mNameRes = nameRes;
        mSummaryRes = summaryRes;
    }

}
