/*
 * Maps logo choices to integer storage keys and back; getByKey returns SHIELD for any key with no
 * match.
 */
package de.telvaro.smartwatch.mobile.app.model;

public enum LogoType {
    SHIELD(1, "Shield logo"),
    SKULL(2, "Skull logo");

    private final int mKey;
    private final String mLabel;

    LogoType(int key, String label) {
        // Rejecting keys below 1 keeps every valid key positive, leaving -1 free to mean unset.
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

    public static LogoType getByKey(int key) {
        for (LogoType type : values()) {
            if (type.mKey == key) return type;
        }
        return SHIELD;
    }
}
