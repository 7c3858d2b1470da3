/*
 * Maps hand thickness options to integer storage keys and back, with THIN as the fallback.
 */
package de.telvaro.smartwatch.mobile.app.model;

public enum HandThickness {
    THIN(1, "Thin"),
    BOLD(2, "Bold");

    private final int mKey;
    private final String mLabel;

    HandThickness(int key, String label) {
        // Keys start at 1, so the -1 that SettingsStore writes for null never matches a constant.
        if (key < 1) throw new IllegalArgumentException();
        mKey = key;
        mLabel = label;
    }

    public int getKey() {
        return mKey;
    }

    public String getLabel() {
        return mLabel;
    }

    public static HandThickness getByKey(int key) {
        for (HandThickness thickness : values()) {
            if (thickness.mKey == key) return thickness;
        }
        return THIN;
    }
}
