/*
 * Lists the selectable logos, each with an int key used for storage and a display label; getByKey
 * turns a stored key back into a value.
 */
package de.telvaro.smartwatch.app.model;

/**
 * Keeps track of which logo type is selected by the user.
 */
public enum LogoType {
    SHIELD(1, "Shield"),
    SKULL(2, "Skull");

    private final int mKey;

    private final String mLabel;

    LogoType(final int key, final String label) {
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
     * Keys below 1 are rejected by the constructor, so the -1 stored for null never matches and
     * yields SHIELD.
     */
    public static LogoType getByKey(int key) {
        for (LogoType type : values()) {
            if (type.mKey == key)
                return type;
        }

        return SHIELD;
    }
}
