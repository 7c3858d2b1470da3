/*
 * Dims every layer drawn before it by painting the whole canvas with translucent black. The
 * opacity comes from a level string. Layers added after it are not dimmed.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.Color;

import co.caldevo.library.ui.WatchFace;

/**
 * Darkens everything drawn before it, by a level from "1" (darkest) to "6" (not darkened).
 */
public class BrightnessLayer extends BasicLayer {

    /**
     * The black's opacity added for each level below 6.
     */
    private static final int ALPHA_PER_LEVEL = 40;

    private int mAlpha = 0;

    /**
     * @param level "1" to "6"; a level that is not a number throws NumberFormatException
     */
    public void setBrightnessLevel(String level) {
        // Out-of-range numbers are clamped, so "9" acts as 6 and "0" as 1.
        int value = Math.max(1, Math.min(6, Integer.parseInt(level)));
        // Level 1 gives opacity 200 out of 255, level 5 gives 40 and level 6 gives 0.
        mAlpha = (6 - value) * ALPHA_PER_LEVEL;
    }

    @Override
    protected void onDraw(WatchFace watchFace, Canvas canvas) {
        super.onDraw(watchFace, canvas);
        // At opacity 0 nothing is painted at all.
        if (mAlpha > 0) {
            canvas.drawColor(Color.argb(mAlpha, 0, 0, 0));
        }
    }
}
