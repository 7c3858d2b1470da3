/*
 * Loads typefaces from asset font files and caches them in one process-wide map keyed by asset
 * path, so each file is read once and the same Typeface is shared by every caller and context.
 */
package co.caldevo.library.ui;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Typefaces from font files in the assets, each loaded once.
 */
public final class TypefaceFactory {

    private static final HashMap<String, Typeface> sTypefaces = new HashMap<>();

    private TypefaceFactory() {
    }

    /**
     * @param path the font file's path in the assets, e.g. "fonts/Trebuchet_MS.ttf"
     */
    public static Typeface get(Context context, String path) {
        // The lock covers both lookup and insert, so two threads asking for a new path at once
        // still load it only once.
        synchronized (sTypefaces) {
            Typeface typeface = sTypefaces.get(path);
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                sTypefaces.put(path, typeface);
            }
            return typeface;
        }
    }
}
