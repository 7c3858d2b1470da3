/*
 * Holds the face's fixed geometry, its round flag and watch state, and the ordered list of layers.
 * addLayer attaches each layer at once. setWatchState stores the state and then notifies every
 * layer. draw stamps the shared calendar with the current time, clears to black and draws the
 * layers in list order, so later layers land on top. Layers read the size, center, calendar and
 * scaled drawables back through the getters while they draw.
 */
package co.caldevo.library.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;

import co.caldevo.library.ui.views.layers.BasicLayer;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The face that the layers are drawn on: its size and center, whether the screen is round, the
 * watch state and the time that the layers show. Layers are drawn in the order they were added.
 */
public class WatchFace {

    public enum WatchState {
        /**
         * The face is shown and animated.
         */
        ON,
        /**
         * The watch is dimmed (ambient mode).
         */
        AMBIENT,
        /**
         * The face is not shown.
         */
        OFF
    }

    private final Context mContext;
    private final ScaledDrawable mScaledDrawable;
    private final float mWidth;
    private final float mHeight;
    /**
     * Computed once from the size, so it never changes after construction.
     */
    private final PointF mCenter;
    /**
     * Called when the face wants to be drawn again.
     */
    private final Runnable mInvalidator;
    private final ArrayList<BasicLayer> mLayers = new ArrayList<>();

    /**
     * Set to the current time before every frame.
     */
    private final Calendar mCalendar = Calendar.getInstance();

    private boolean mRound = false;
    private WatchState mWatchState = WatchState.OFF;

    public WatchFace(Context context, ScaledDrawable scaledDrawable, float width, float height, Runnable invalidator) {
        mContext = context;
        mScaledDrawable = scaledDrawable;
        mWidth = width;
        mHeight = height;
        // A 320 × 320 face has its center at (160, 160).
        mCenter = new PointF(width / 2f, height / 2f);
        mInvalidator = invalidator;
    }

    /**
     * The layer is initialised at once: its init may use the size, context and scaled drawables.
     */
    public void addLayer(BasicLayer layer) {
        mLayers.add(layer);
        // The layer is already in the list before its init runs, so a layer that adds others
        // during init still keeps its own place in the drawing order.
        layer.attach(this);
    }

    public void invalidateWatchFace() {
        // Only passes the request on; the face is redrawn only when the owner of the runnable
        // redraws it.
        mInvalidator.run();
    }

    /**
     * Clears the canvas and draws every layer at the current time.
     */
    public void draw(Canvas canvas) {
        // Set once per frame, so every layer in that frame reads the same instant and the hands
        // and date always agree.
        mCalendar.setTimeInMillis(System.currentTimeMillis());
        // Painting black first wipes the previous frame, since the layers draw only their own
        // parts.
        canvas.drawColor(Color.BLACK);
        for (BasicLayer layer : mLayers) {
            layer.draw(this, canvas);
        }
    }

    /**
     * Tells every layer of the new state.
     */
    public void setWatchState(WatchState state) {
        // The new state is stored before the layers are told, so a layer that calls getWatchState
        // in its callback already sees the new state.
        mWatchState = state;
        for (BasicLayer layer : mLayers) {
            layer.onWatchStateChanged(this, state);
        }
    }

    public WatchState getWatchState() {
        return mWatchState;
    }

    public void setRound(boolean round) {
        mRound = round;
    }

    public boolean isRound() {
        return mRound;
    }

    public Context getContext() {
        return mContext;
    }

    public ScaledDrawable getScaledDrawable() {
        return mScaledDrawable;
    }

    public Calendar getCalendar() {
        return mCalendar;
    }

    public PointF getWatchFaceCenter() {
        return mCenter;
    }

    public float getWatchFaceWidth() {
        return mWidth;
    }

    public float getWatchFaceHeight() {
        return mHeight;
    }
}
