/*
 * Two hand thickness choices, each keyed by a positive int that SettingsStore saves. getByKey
 * returns THIN for any unknown key, including the -1 that SettingsStore stores for null.
 */
package pl.tellezo.watchwidgetcommons.model;

public enum HandThickness{

    THIN(1, "Thin"),
    BOLD(2, "Bold");

    private final int mKey;
    private final String mLabel;

    HandThickness(int key, String label) {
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

    public static HandThickness getByKey(int key) {
        for (HandThickness type : values()) {
            if (type.mKey == key) {
                return type;
            }
        }
        return THIN;
    }

}
