/*
 * Draws a single indicator that turns about the face center with the time of day, one turn per 12
 * or 24 hours, shifted by an optional time offset. init must run before drawing, because it sets
 * the indicator's margin from the face scale. onDraw picks the active or dimmed drawable by watch
 * state, rotates the canvas and draws the drawable at the top. On a round face the indicator sits
 * a fixed margin from the top; on a square face it is pushed out to follow the edge.
 */
package de.telvaro.smartwatch.app.ui.layers;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import co.caldevo.library.ui.ScaledDrawable;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.views.layers.BasicLayer;

import java.util.Calendar;

public class DayHourLayer extends BasicLayer {

    /**
     * False turns the indicator once every 12 hours; true turns it once a day.
     */
    private boolean m24HourMode = false;

    private Drawable mActiveDrawable;
    private Drawable mDimmedDrawable;
    /**
     * Gap between the face edge and the indicator, set in init as 6 times the scale.
     */
    private float mIndicatorMargin;
    private long mTimeOffset = 0;
    private ScaledDrawable mScaledDrawable;

    public void setActiveDrawable(Drawable drawable) {
        mActiveDrawable = drawable;
    }

    public void setDimmedDrawable(Drawable drawable) {
        mDimmedDrawable = drawable;
    }

    /**
     * Uses one drawable for both the on and the dimmed states.
     */
    public void setDrawable(Drawable drawable) {
        setActiveDrawable(drawable);
        setDimmedDrawable(drawable);
    }

    public void set24HourMode(boolean hourMode24) {
        m24HourMode = hourMode24;
    }

    public boolean is24HourMode() {
        return m24HourMode;
    }

    @Override
    public void init(WatchFace watchFace) {
        super.init(watchFace);
        mScaledDrawable = watchFace.getScaledDrawable();
        mIndicatorMargin = 6 * mScaledDrawable.getScale();
    }

    @Override
    public void onDraw(WatchFace watchFace, Canvas canvas) {
        super.onDraw(watchFace, canvas);
        Drawable drawable;
        if (watchFace.getWatchState() == WatchFace.WatchState.ON) {
            drawable = mActiveDrawable;
        } else {
            drawable = mDimmedDrawable;
        }
        // If the drawable for the current state is null, nothing is drawn.
        if (drawable != null) {
            float divider = 12;
            if (m24HourMode) {
                divider = 24;
            }

            float currentHours = getCurrentHours(watchFace);
            // At 15:30, currentHours is 15.5. In 12-hour mode that gives 15.5 / 12 × 360 = 465
            // degrees, a full turn plus 105. In 24-hour mode it gives 232.5.
            float degree = currentHours / divider * 360;

            PointF watchCenter = watchFace.getWatchFaceCenter();

            // Save and restore keep the rotation from carrying over into whatever draws after this
            // layer.
            canvas.save();
            canvas.rotate(degree, watchCenter.x, watchCenter.y);

            if (watchFace.isRound()) {
                drawOnRound(watchFace, canvas, drawable, degree);
            } else {
                drawOnRect(watchFace, canvas, drawable, degree);
            }

            canvas.restore();
        }
    }

    private void drawOnRound(WatchFace watchFace, Canvas canvas, Drawable drawable, float degree) {
        PointF watchCenter = watchFace.getWatchFaceCenter();
        float drawableHalfWidth = (float) drawable.getIntrinsicWidth() / 2;
        float drawableHeight = (float) drawable.getIntrinsicHeight();

        // Bounds are set upright at top center; the rotated canvas carries the drawable to its
        // angle around the face.
        drawable.setBounds((int) (watchCenter.x - drawableHalfWidth),
                (int) (mIndicatorMargin),
                (int) (watchCenter.x + drawableHalfWidth),
                (int) (mIndicatorMargin + drawableHeight)
        );
        drawable.draw(canvas);
    }

    private void drawOnRect(WatchFace watchFace, Canvas canvas, Drawable drawable, float degree) {
        PointF watchCenter = watchFace.getWatchFaceCenter();
        float height = watchFace.getWatchFaceHeight();
        float drawableHalfWidth = (float) drawable.getIntrinsicWidth() / 2;
        float drawableHeight = (float) drawable.getIntrinsicHeight();

        // Fold the angle into the range around the nearest side's normal to get
        // the distance from the center to the edge of the square face. The second % keeps a
        // negative angle, from a negative offset, inside that range too.
        float foldedDegree = ((45+degree) % 90 + 90) % 90 - 45;
        // At 30 degrees the fold gives 30, and cos 30 is 0.866. With a height of 400,
        // edgeDistance is about 230.9, so drawingY is about -30.9 plus the margin. This pushes the
        // indicator out toward the corner.
        float edgeDistance = (float) (height / 2 / Math.cos(Math.toRadians(foldedDegree)));
        float drawingY = (height / 2) - edgeDistance + mIndicatorMargin;

        // The same top-center placement as on a round face, but starting at drawingY instead of at
        // the plain margin.
        drawable.setBounds((int) (watchCenter.x - drawableHalfWidth),
                (int) drawingY,
                (int) (watchCenter.x + drawableHalfWidth),
                (int) (drawingY + drawableHeight)
        );
        drawable.draw(canvas);
    }

    public void setTimeOffset(long milliseconds) {
        // The remainder keeps the offset within one day and keeps its sign. For example, 25 hours
        // becomes 1 hour and minus 3 hours stays minus 3.
        mTimeOffset = milliseconds % DateUtils.DAY_IN_MILLIS;
    }

    public long getTimeOffset() {
        return mTimeOffset;
    }

    /**
     * Seconds are ignored, so the indicator only moves once a minute. At 9:45 with a 2-hour offset
     * this returns 9 + 0.75 + 2 = 11.75.
     */
    private float getCurrentHours(WatchFace watchFace) {
        Calendar calendar = watchFace.getCalendar();
        return calendar.get(Calendar.HOUR_OF_DAY)
                + ((float) calendar.get(Calendar.MINUTE) / 60)
                + mTimeOffset / (float) DateUtils.HOUR_IN_MILLIS;
    }
}
