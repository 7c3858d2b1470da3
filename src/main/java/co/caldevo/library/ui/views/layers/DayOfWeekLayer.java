/*
 * Sets its text to the upper-cased short weekday name for the default locale on every frame, then
 * lets the text layer draw it.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.WatchFace;

import java.util.Calendar;
import java.util.Locale;

/**
 * Shows the day of the week of the face's time as its short name in capitals, e.g. "TUE".
 */
public class DayOfWeekLayer extends TextLayer {

    @Override
    protected void onDraw(WatchFace watchFace, Canvas canvas) {
        Calendar calendar = watchFace.getCalendar();
        Locale locale = Locale.getDefault();
        // The same locale is used for the name and for the upper-casing, so the text follows the
        // device language.
        setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, locale).toUpperCase(locale));
        super.onDraw(watchFace, canvas);
    }
}
