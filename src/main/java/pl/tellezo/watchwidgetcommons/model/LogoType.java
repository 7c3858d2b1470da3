/*
 * Two logo choices, each keyed by a positive int for storage. getByKey maps any key other than 1
 * or 2, including the -1 stored for null, to SHIELD.
 */
package pl.tellezo.watchwidgetcommons.model;

public enum LogoType {
    SHIELD(1, "Shield"),
    SKULL(2, "Skull");

    private final int mKey;
    private final String mLabel;

    LogoType(int key, String label) {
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

    public static LogoType getByKey(int key) {
        for (LogoType type : values()) {
            if (type.mKey == key) {
                return type;
            }
        }
        return SHIELD;
    }
}
