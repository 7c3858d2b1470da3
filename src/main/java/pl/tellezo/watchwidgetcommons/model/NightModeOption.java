/*
 * Night-mode behaviours keyed 1 to 7, each with a display label. getByKey turns a saved int back
 * into an option and falls back to SHOW_WHEN_IN_AMBIENT for any unknown key, such as the -1
 * SettingsStore stores for null. The constructor rejects keys below 1, which would make the enum
 * fail when its class is initialised.
 */
package pl.tellezo.watchwidgetcommons.model;

public enum NightModeOption {
    SHOW_WHEN_IN_AMBIENT(1, "Show when in ambient mode"),
    ALWAYS_SHOW(2, "Always show"),
    NEVER_SHOW(3, "Never show"),
    SHOW_AT_TIME(4, "Show at time"),
    SHOW_AT_SUNRISE_SUNSET(5, ""),
    CHANGE_ON_TAP(6, "Switch modes on tap"),
    SWITCH_COLOR(7, "Change color on tap");

    private final int mKey;
    private final String mLabel;

    NightModeOption(int key, String label) {
        if (key < 1) {
            throw new IllegalArgumentException();
        }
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
        for (NightModeOption type : values()) {
            if (type.mKey == key) {
                return type;
            }
        }
        return SHOW_WHEN_IN_AMBIENT;
    }

}
