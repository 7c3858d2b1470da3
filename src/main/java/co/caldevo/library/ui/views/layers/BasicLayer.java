/*
 * Base of every face layer. It holds a fractional position, a rotation and three visibility flags.
 * attach stores the face and calls init. draw checks the visibility flags against the face's
 * state. It then rotates the canvas about the position, calls onDraw and restores the canvas.
 * Subclasses override init, onDraw and onWatchStateChanged and read the position in pixels through
 * getX and getY.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.WatchFace;

import java.util.Calendar;

/**
 * A part of the face. Its position is a fraction of the face size (0.5, 0.5 is the center); the
 * layer is turned by its rotation about that position. It is drawn only while visible, and then
 * only in the states it is visible in: active (ON) and dimmed (AMBIENT or OFF).
 */
public class BasicLayer {

    private float mPositionX = .5f;
    private float mPositionY = .5f;
    /**
     * Applied by draw before onDraw, so any further rotation made by a subclass is added to it.
     */
    private float mRotation = 0;

    private boolean mVisible = true;
    private boolean mVisibleWhenActive = true;
    private boolean mVisibleWhenDimmed = true;

    /**
     * The face this layer belongs to, null until it is initialised.
     */
    private WatchFace mWatchFace;

    /**
     * Joins the layer to the face and initialises it.
     */
    public final void attach(WatchFace watchFace) {
        // The face is stored before init, so getWatchFace already works inside init.
        mWatchFace = watchFace;
        init(watchFace);
    }

    /**
     * Draws the layer if it is visible in the face's state.
     */
    public final void draw(WatchFace watchFace, Canvas canvas) {
        // AMBIENT and OFF both count as dimmed, so one flag covers both.
        boolean active = watchFace.getWatchState() == WatchFace.WatchState.ON;
        if (mVisible && (active ? mVisibleWhenActive : mVisibleWhenDimmed)) {
            // Saving and restoring the canvas keeps this layer's rotation and anything onDraw
            // changes, such as an extra rotation or a clip, from reaching later layers.
            int saveCount = canvas.save();
            canvas.rotate(mRotation, getX(watchFace), getY(watchFace));
            onDraw(watchFace, canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Called once when the layer joins a face, before it is drawn.
     */
    protected void init(WatchFace watchFace) {
    }

    protected void onDraw(WatchFace watchFace, Canvas canvas) {
    }

    public void onWatchStateChanged(WatchFace watchFace, WatchFace.WatchState state) {
    }

    /**
     * Null until the layer is initialised.
     */
    protected WatchFace getWatchFace() {
        return mWatchFace;
    }

    public void setPosition(float x, float y) {
        mPositionX = x;
        mPositionY = y;
    }

    public void setPositionY(float y) {
        mPositionY = y;
    }

    /**
     * The position's x in pixels.
     */
    protected float getX(WatchFace watchFace) {
        // On a 320 px wide face, x = 0.25 gives 80 px.
        return mPositionX * watchFace.getWatchFaceWidth();
    }

    /**
     * The position's y in pixels.
     */
    protected float getY(WatchFace watchFace) {
        return mPositionY * watchFace.getWatchFaceHeight();
    }

    /**
     * Milliseconds since midnight of the calendar's time, e.g. 10_800_000 at 03:00.
     */
    static long getMillisOfDay(Calendar calendar) {
        // At 15:30:10.250 this gives ((15 × 60 + 30) × 60 + 10) × 1000 + 250 = 55,810,250.
        return ((calendar.get(Calendar.HOUR_OF_DAY) * 60L + calendar.get(Calendar.MINUTE)) * 60L
                + calendar.get(Calendar.SECOND)) * 1000L + calendar.get(Calendar.MILLISECOND);
    }

    /**
     * Degrees clockwise.
     */
    public void setRotation(float rotation) {
        mRotation = rotation;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void setVisibleWhenActive(boolean visible) {
        mVisibleWhenActive = visible;
    }

    public void setVisibleWhenDimmed(boolean visible) {
        mVisibleWhenDimmed = visible;
    }
}
