/*
 * Turns its drawable about the layer position by the minute angle of the face's time plus a fixed
 * offset. The turn is added to the layer's own rotation before DrawableLayer draws it.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.text.format.DateUtils;

import co.caldevo.library.ui.WatchFace;

/**
 * A minute hand: its drawable, pointing to 12 o'clock, turned about the layer's position once an
 * hour by the face's time plus the time offset.
 */
public class MinuteHandLayer extends DrawableLayer {

    private long mTimeOffset = 0;

    /**
     * Milliseconds added to the face's time, e.g. for another time zone.
     */
    public void setTimeOffset(long milliseconds) {
        mTimeOffset = milliseconds;
    }

    @Override
    protected void onDraw(WatchFace watchFace, Canvas canvas) {
        // At 03:15 the time is 11,700,000 ms, which leaves 900,000 after the modulo, giving 90°. A
        // negative sum gives a negative remainder, and that angle still points the same way.
        long time = (getMillisOfDay(watchFace.getCalendar()) + mTimeOffset) % DateUtils.HOUR_IN_MILLIS;
        canvas.rotate(time * 360f / DateUtils.HOUR_IN_MILLIS, getX(watchFace), getY(watchFace));
        super.onDraw(watchFace, canvas);
    }
}
