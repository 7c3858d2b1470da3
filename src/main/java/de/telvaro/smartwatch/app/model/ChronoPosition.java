/*
 * Names the spots where a chrono layer can sit on the face, each with string resources for its
 * label and summary, a stored key and an x/y pair; getByKey maps a stored key back to a value, and
 * applyPosition moves a layer there and shows or hides it.
 */
package de.telvaro.smartwatch.app.model;

import co.caldevo.library.ui.views.layers.BasicLayer;
import co.caldevo.watch.face.ranger.military.R;

/**
 * Position information for the "chronos" (compass, battery, weather, etc.) on the watch face.
 */
public enum ChronoPosition {
    /**
     * LEFT and RIGHT x values lie 0.23125 either side of 0.5, the same offset BOTTOM uses below
     * centre; GONE keeps the centre but applyPosition hides the layer.
     */
    LEFT("left", R.string.label_position_left, R.string.label_summary_left, 0.26875f, 0.5f),
    BOTTOM("bot", R.string.label_position_bottom, R.string.label_summary_bottom, 0.5f, 0.73125f),
    RIGHT("right", R.string.label_position_right, R.string.label_summary_right, 0.73125f, 0.5f),
    GONE("gone", R.string.label_position_gone, R.string.label_summary_gone, 0.5f, 0.5f);

    private String mKey;

    private int mNameRes;
    private int mSummaryRes;

    private float mPositionX;
    private float mPositionY;

    ChronoPosition(final String key, final int nameRes, final int summaryRes, final float positionX, final float positionY) {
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

    public static ChronoPosition getByKey(final String key, final ChronoPosition defaultValue) {
        for (ChronoPosition position : values()) {
            // Keys compare case-sensitively, and a null key matches nothing, so it yields
            // defaultValue.
            if (position.mKey.equals(key)) {
                return position;
            }
        }

        return defaultValue;
    }

    public static ChronoPosition getByKey(final String key) {
        return getByKey(key, null);
    }

    public void applyPosition(final BasicLayer layer) {
        if (layer != null) {
            layer.setPosition(mPositionX, mPositionY);
            layer.setVisible(this != GONE);
        }
    }
}
