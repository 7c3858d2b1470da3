/*
 * Pairs each interactivity option with a short key and a display label, and getByKey turns a
 * stored key back into an option.
 */
package pl.tellezo.watchwidgetcommons;

/**
 * This enum contains available watchFace interactivity options.
 */
public enum InteractivityOptions {
    NOT_ACTIVATED("a", "Not activated"),
    SWITCH_DAY_MODE("e", "Switch day/night mode"),
    CHANGE_COLOR("b", "Tap to change color"),
    OPEN_APP("c", "Tap to open app"),
    CHANGE_INFO_FIELD("d", "Tap to change dials");

    private final String mKey;
    private final String mLabel;

    InteractivityOptions(final String key, final String label) {
        mKey = key;
        mLabel = label;
    }

    public String getKey() {
        return mKey;
    }

    public String getLabel() {
        return mLabel;
    }

    /**
     * Linear search over values(); a null or unknown key matches nothing and yields NOT_ACTIVATED.
     */
    public static InteractivityOptions getByKey(final String key) {
        for (InteractivityOptions item : InteractivityOptions.values()) {
            if (item.mKey.equals(key)) {
                return item;
            }
        }
        return NOT_ACTIVATED;
    }
}
