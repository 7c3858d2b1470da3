/*
 * Lists the slots a chrono sub-dial can take on the face. Each slot has a storage key, name and
 * summary string resources, and an x/y position. getByKey turns a stored key back into a slot, and
 * applyPosition moves a layer to the slot's coordinates and shows or hides it.
 */
package pl.tellezo.watchwidgetcommons.model;

import co.caldevo.library.ui.layers.BasicLayer;

import pl.tellezo.watchwidgetcommons.R;

public enum ChronoPosition {
    LEFT("left", R.string.label_dial_battery, R.string.label_summary_battery, 0.26875f, 0.5f),
    BOTTOM("bot", R.string.label_dial_weather, R.string.label_summary_weather, 0.5f, 0.73125f),
    RIGHT("right", R.string.label_dial_second_time, R.string.label_summary_second_time, 0.73125f, 0.5f),
    /**
     * GONE sits at (0.5, 0.5), but applyPosition hides the layer, so these coordinates are never
     * seen.
     */
    GONE("gone", R.string.label_dial_none, R.string.label_summary_none, 0.5f, 0.5f);

    private String mKey;
    private int mNameRes;
    private int mSummaryRes;
    private float mPositionX;
    private float mPositionY;

    ChronoPosition(String key, int nameRes, int summaryRes, float positionX, float positionY){
        mKey = key;
        mNameRes = nameRes;
        mSummaryRes = summaryRes;
        mPositionX = positionX;
        mPositionY = positionY;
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
     * This is a linear scan. A null or unmatched key returns defaultPosition. The one-argument
     * overload passes null, so its callers can get null back.
     */
    public static ChronoPosition getByKey(String key, ChronoPosition defaultPosition) {
        for (ChronoPosition position : values()) {
            if (position.mKey.equals(key)) {
                return position;
            }
        }
        return defaultPosition;
    }

    public static ChronoPosition getByKey(String key) {
        return getByKey(key, null);
    }

    public void applyPosition(BasicLayer layer) {
        // A null layer is ignored.
        if (layer != null) {
            layer.setPosition(mPositionX, mPositionY);
            layer.setVisible(this != GONE);
        }
    }

}
