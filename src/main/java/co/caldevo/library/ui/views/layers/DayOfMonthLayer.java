/*
 * Sets its text to the day of the month of the face's frame time and then lets the text layer draw
 * it.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.WatchFace;

import java.util.Calendar;

/**
 * Shows the day of the month of the face's time, e.g. "7".
 */
public class DayOfMonthLayer extends TextLayer {

    @Override
    protected void onDraw(WatchFace watchFace, Canvas canvas) {
        Calendar calendar = watchFace.getCalendar();
        // The text is set on every frame before drawing, so it changes at midnight with no other
        // call.
        setText(Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)));
        super.onDraw(watchFace, canvas);
    }
}
