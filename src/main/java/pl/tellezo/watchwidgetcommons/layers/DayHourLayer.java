/*
 * Draws one indicator drawable that circles the watch face like an hour hand, making one turn per
 * 12 or 24 hours. onDraw picks the active drawable when the watch state is ON and the dimmed one
 * otherwise. It rotates the canvas about the face centre by the hour angle and draws the drawable
 * upright at the top. On round faces it sits a fixed margin from the edge; on rectangular faces it
 * is pushed out to the square's edge. The canvas is restored afterwards, so later layers are not
 * rotated.
 */
package pl.tellezo.watchwidgetcommons.layers;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.BasicLayer;

import java.util.Calendar;

public class DayHourLayer extends BasicLayer {
    private final float mScale;

    private Drawable mActiveDrawable, mDimmedDrawable;

    private float mIndicatorMargin;

    private long mTimeOffset = 0;

    private boolean m24HourMode = false;
    private boolean isWidgetRound = false;

    public void setIsWidgetRound(boolean isWidgetRound) {
        this.isWidgetRound = isWidgetRound;
    }

    public DayHourLayer(float scale) {
        super();
        mScale = scale;
    }

    public void setActiveDrawable(Drawable drawable) {
        mActiveDrawable = drawable;
    }

    public void setDimmedDrawable(Drawable drawable) {
        mDimmedDrawable = drawable;
    }

    public void setDrawable(Drawable drawable) {
        setActiveDrawable(drawable);
        setDimmedDrawable(drawable);
    }

    public void set24HourMode(boolean mode) {
        m24HourMode = mode;
    }

    public boolean is24HourMode() {
        return m24HourMode;
    }

    @Override
    public void init(WatchFace watchFace) {
        super.init(watchFace);
        // Gap between the face edge and the indicator; it is 6 at scale 1.
        mIndicatorMargin = 6 * mScale;
    }

    @Override
    public void onDraw(WatchFace watchFace, Canvas canvas) {
        super.onDraw(watchFace, canvas);
        Drawable drawable = watchFace.getWatchState() == WatchFace.WatchState.ON ? mActiveDrawable : mDimmedDrawable;
        if (drawable != null) {
            // For 15:30 with no offset, 24-hour mode gives 15.5 / 24 * 360 = 232.5 degrees.
            // 12-hour mode gives 465 degrees, which is one turn plus 105.
            float hoursPerDay = m24HourMode ? 24f : 12f;
            float hourAngle = getCurrentHours(watchFace) / hoursPerDay * 360f;
            PointF watchFaceCenter = watchFace.getWatchFaceCenter();

            canvas.save();
            canvas.rotate(hourAngle, watchFaceCenter.x, watchFaceCenter.y);
            // A widget flagged as round uses the round placement even when the face itself is not
            // round.
            if (watchFace.isRound() || isWidgetRound) {
                drawOnRound(watchFace, canvas, drawable, hourAngle);
            } else {
                drawOnRect(watchFace, canvas, drawable, hourAngle);
            }
            canvas.restore();
        }
    }

    private void drawOnRound(WatchFace watchFace, Canvas canvas, Drawable drawable, float hourAngle) {
        PointF watchFaceCenter = watchFace.getWatchFaceCenter();
        float drawableHalfWidth = drawable.getIntrinsicWidth() / 2f;
        float drawableHeight = drawable.getIntrinsicHeight();
        // Bounds are set in unrotated coordinates: centred horizontally, with the top edge
        // mIndicatorMargin below y 0. The canvas rotation then carries the drawable round the
        // face.
        drawable.setBounds((int) (watchFaceCenter.x - drawableHalfWidth), (int) (mIndicatorMargin),
                (int) (watchFaceCenter.x + drawableHalfWidth), (int) (mIndicatorMargin + drawableHeight));
        drawable.draw(canvas);
    }

    private void drawOnRect(WatchFace watchFace, Canvas canvas, Drawable drawable, float hourAngle) {
        PointF watchFaceCenter = watchFace.getWatchFaceCenter();
        float watchFaceHeight = watchFace.getWatchFaceHeight();
        float drawableHalfWidth = drawable.getIntrinsicWidth() / 2f;
        float drawableHeight = drawable.getIntrinsicHeight();
        // distance from the centre to the square's edge along the rotated direction; the second %
        // folds a negative angle, from a negative offset, into -45..45 too
        float angle90 = ((hourAngle + 45f) % 90f + 90f) % 90f - 45f;
        // Example with height 400 and hourAngle 60: angle90 is -30 and its cosine is 0.866, so ch
        // is 230.9. It then becomes 200 - 230.9 + margin, which is -30.9 + margin, placing the
        // drawable above y 0 so that after rotation it lands near the square's edge.
        float ch = (float) (watchFaceHeight / 2f / Math.cos(Math.toRadians(angle90)));
        ch = watchFaceHeight / 2f - ch + mIndicatorMargin;
        drawable.setBounds((int) (watchFaceCenter.x - drawableHalfWidth), (int) ch,
                (int) (watchFaceCenter.x + drawableHalfWidth), (int) (ch + drawableHeight));
        drawable.draw(canvas);
    }

    public void setTimeOffset(long timeOffset) {
        // Whole days are dropped, so 26 hours becomes 2 hours. Java's % keeps the sign, so a
        // negative offset stays negative.
        mTimeOffset = timeOffset % DateUtils.DAY_IN_MILLIS;
    }

    public long getTimeOffset() {
        return mTimeOffset;
    }

    private float getCurrentHours(WatchFace watchFace) {
        Calendar calendar = watchFace.getCalendar();
        // Seconds are ignored, so the angle moves in one-minute steps. The offset adds fractional
        // hours; for example, 5400000 ms adds 1.5.
        return calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) / 60f + mTimeOffset / (float) DateUtils.HOUR_IN_MILLIS;
    }
}
