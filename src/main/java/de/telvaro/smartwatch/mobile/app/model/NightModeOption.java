/*
 * Enumerates when night mode is shown, each option with an integer storage key and a display
 * label; getByKey turns a stored key back into an option.
 */
package de.telvaro.smartwatch.mobile.app.model;

public enum NightModeOption {
    SHOW_WHEN_IN_AMBIENT(1, "Show when in ambient mode"),
    ALWAYS_SHOW(2, "Always show"),
    NEVER_SHOW(3, "Never show"),
    SHOW_AT_TIME(4, "Show at time"),
    SHOW_AT_SUNRISE_SUNSET(5, "");

    private final int mKey;
    private final String mLabel;

    NightModeOption(int key, String label) {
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

    public static NightModeOption getByKey(int key) {
        for (NightModeOption option : values()) {
            if (option.mKey == key) return option;
        }
        // Reached for unset or unknown keys, such as the -1 stored for a null option or a key of
        // 6.
        return SHOW_WHEN_IN_AMBIENT;
    }
}
