/*
 * Lists the night mode choices with int keys 1 to 5 used for storage; getByKey maps a stored key
 * back and returns the caller's default when none matches, as for the -1 SettingsStore writes for
 * null.
 */
package de.telvaro.smartwatch.app.model;

/**
 * Keeps track of ambient etc. options for the watch face.
 */
public enum NightModeOption {
    SHOW_WHEN_IN_AMBIENT(1),
    ALWAYS_SHOW(2),
    NEVER_SHOW(3),
    SHOW_AT_TIME(4),
    SHOW_AT_SUNRISE_SUNSET(5);

    private final int mKey;

    NightModeOption(final int key) {
        mKey = key;
    }

    public int getKey() {
        return mKey;
    }

    public static NightModeOption getByKey(int key, NightModeOption defaultValue) {
        for (NightModeOption option : values()) {
            if (option.mKey == key) {
                return option;
            }
        }

        return defaultValue;
    }
}
