/*
 * Holds asset paths of two font files, such as the one WatchService loads for its logo text.
 */
package de.telvaro.smartwatch.app.ui;

/**
 * Constants for the fonts used
 */
public final class Fonts {

    public static final String TREBUCHET_MS = "fonts/Trebuchet_MS.ttf";
    public static final String TRADE_GOTHIC = "fonts/Linotype-TradeGothicLTStd-BoldExt.otf";

    private Fonts() {
    }
}
