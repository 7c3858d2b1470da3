/*
 * Defines the background indicator styles, each with four drawable resource ids (round or
 * rectangular face, normal or night mode) and a text label. getDrawable picks one of the four from
 * the face shape and mode, and getByLabel turns a label back into a constant.
 */
package pl.tellezo.watchwidgetcommons.model;

import pl.tellezo.watchwidgetcommons.R;

public enum BackgroundIndicators {
    HoursIndicators(0, R.drawable.watch_indicators_hours_round,
            R.drawable.watch_indicators_hours_round_nightmode,
            R.drawable.watch_indicators_hours_rect,
            R.drawable.watch_indicators_hours_rect_nightmode,
            "24 Hours"), MinutesIndicators(1, R.drawable.watch_indicators_minutes_round,
            R.drawable.watch_indicators_minutes_round_nightmode,
            R.drawable.watch_indicators_minutes_rect,
            R.drawable.watch_indicators_minutes_rect_nightmode,
            "Minutes");

    /**
     * This field is separate from Enum.ordinal(). SettingsStore saves it and later uses the saved
     * number as an index into values(), so it has to match the constant's declaration position (0
     * for hours, 1 for minutes).
     */
    int ordinal;
    int roundDrawable;
    int roundDrawableAmbient;
    int rectDrawable;
    int rectDrawableAmbient;
    String label;

    BackgroundIndicators(int ordinal, int roundDrawable,
                         int roundDrawableAmbient, int rectDrawable,
                         int rectDrawableAmbient, String label) {
        this.ordinal = ordinal;
        this.roundDrawable = roundDrawable;
        this.roundDrawableAmbient = roundDrawableAmbient;
        this.rectDrawable = rectDrawable;
        this.rectDrawableAmbient = rectDrawableAmbient;
        this.label = label;
    }

    public int getRoundDrawable() {
        return roundDrawable;
    }

    public int getRectDrawable() {
        return rectDrawable;
    }

    /**
     * For example, MinutesIndicators.getDrawable(false, true) returns
     * watch_indicators_minutes_rect_nightmode.
     */
    public int getDrawable(boolean isRound, boolean isNightmode) {
        return isRound ? (isNightmode ? roundDrawableAmbient : roundDrawable) :
                (isNightmode ? rectDrawableAmbient : rectDrawable);
    }

    public String getLabel() {
        return label;
    }

    public static BackgroundIndicators getByLabel(String label) {
        for (BackgroundIndicators bi : values()) {
            // equals is called on the constant's label, so a null argument gives no match instead
            // of throwing.
            if (bi.getLabel().equals(label)) {
                return bi;
            }
        }

        // An unknown or null label falls back to HoursIndicators.
        return HoursIndicators;
    }
}
