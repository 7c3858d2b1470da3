package pl.tellezo.watchwidgetcommons;

/**
 * This class contains paths to all watchFace fonts.
 */
public final class Fonts {

    /**
     * Asset paths passed with a context to TypefaceFactory.get when a layer loads its typeface.
     */
    public static final String TRADE_GOTHIC = "fonts/Linotype-TradeGothicLTStd-BoldExt.otf";
    public static final String TREBUCHET_MS = "fonts/Trebuchet_MS.ttf";

    private Fonts() {
    }

}
