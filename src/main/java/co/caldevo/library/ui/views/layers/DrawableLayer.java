/*
 * Draws one drawable at its intrinsic size, centred on the layer's pixel position, inside the
 * rotation BasicLayer sets up. The centring helper is shared with RoundProgressLayer.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.WatchFace;

/**
 * Draws a drawable at its intrinsic size, centred on the layer's position. No drawable, nothing
 * drawn.
 */
public class DrawableLayer extends BasicLayer {

    private Drawable mDrawable;

    public void setDrawable(Drawable drawable) {
        mDrawable = drawable;
    }

    @Override
    protected void onDraw(WatchFace watchFace, Canvas canvas) {
        super.onDraw(watchFace, canvas);
        if (mDrawable != null) {
            // With no drawable set the layer draws nothing, but it still takes part in visibility
            // and rotation.
            drawCentered(mDrawable, getX(watchFace), getY(watchFace), canvas);
        }
    }

    /**
     * Sets new bounds on the drawable every time, so one drawable drawn by two layers ends up with
     * the bounds of the last draw.
     */
    static void drawCentered(Drawable drawable, float x, float y, Canvas canvas) {
        // At x = 160 with a width of 41, left = round(139.5) = 140 and right = 181, so the half
        // pixel goes to the right side.
        int left = Math.round(x - drawable.getIntrinsicWidth() / 2f);
        int top = Math.round(y - drawable.getIntrinsicHeight() / 2f);
        drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
        drawable.draw(canvas);
    }
}
