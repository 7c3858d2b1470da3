/*
 * Lists the selectable hand thicknesses, each with an int key used for storage and a display
 * label; getByKey turns a stored key back into a value.
 */
package de.telvaro.smartwatch.app.model;

/**
 * Keeps track of which hand thickness is selected by the user.
 */
public enum HandThickness {
    THIN(1, "Thin"),
    BOLD(2, "Bold");

    private final int mKey;

    private final String mLabel;

    HandThickness(final int key, final String label) {
        if (key < 1)
            throw new IllegalArgumentException();

        mKey = key;
        mLabel = label;
    }

    public int getKey() {
        return mKey;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Any unmatched key, including the -1 SettingsStore writes for null, falls back to THIN.
     */
    public static HandThickness getByKey(int key) {
        for (HandThickness thickness : values()) {
            if (thickness.mKey == key)
                return thickness;
        }

        return THIN;
    }
}
