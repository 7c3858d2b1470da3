/*
 * Turns the layer's drawable about the layer's position by the time within the current minute,
 * then lets the base class draw it. The turn follows the milliseconds for a smooth sweep, or whole
 * seconds for a jumping hand.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.text.format.DateUtils;

import co.caldevo.library.ui.WatchFace;

/**
 * A seconds hand: its drawable, pointing to 12 o'clock, turned about the layer's position once a
 * minute. It sweeps smoothly, or jumps from second to second.
 */
public class SecondsHandLayer extends DrawableLayer {

    /**
     * True by default, so the hand sweeps unless turned off.
     */
    private boolean mSweepSeconds = true;

    public void setSweepSeconds(boolean sweepSeconds) {
        mSweepSeconds = sweepSeconds;
    }

    @Override
    protected void onDraw(WatchFace watchFace, Canvas canvas) {
        // The milliseconds into the current minute, 0 to 59999; at 12:00:15.250 this is 15250.
        long time = getMillisOfDay(watchFace.getCalendar()) % DateUtils.MINUTE_IN_MILLIS;
        if (!mSweepSeconds) {
            // Drops the part of a second, so 15250 becomes 15000 and the hand holds still between
            // ticks.
            time -= time % DateUtils.SECOND_IN_MILLIS;
        }
        // 15000 of 60000 ms gives a quarter turn, 90 degrees clockwise. The rotation has to come
        // before super draws, or the drawable would keep pointing to 12.
        canvas.rotate(time * 360f / DateUtils.MINUTE_IN_MILLIS, getX(watchFace), getY(watchFace));
        super.onDraw(watchFace, canvas);
    }
}
