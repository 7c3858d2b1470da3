/*
 * Shows a pie slice of one drawable. Each frame, a wedge path from the layer position is built
 * through the arc for the current progress. The canvas is clipped to it and the drawable is drawn
 * centred there. The clip stays in force only until BasicLayer.draw restores the canvas.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.WatchFace;

/**
 * A round gauge: the progress drawable, centred on the layer's position, is shown only over the
 * arc of progress times maxAngle that starts at startAngle. Angles are degrees clockwise from
 * 12 o'clock; a reversed gauge runs counter-clockwise.
 */
public class RoundProgressLayer extends BasicLayer {

    /**
     * The path and bounds are reset and reused on every frame rather than allocated anew.
     */
    private final Path mArcPath = new Path();
    private final RectF mArcBounds = new RectF();

    private Drawable mProgressDrawable;
    private float mStartAngle = 0;
    private float mMaxAngle = 360;
    private boolean mReversedDirection = false;
    private float mProgress = 0;

    public void setProgressDrawable(Drawable drawable) {
        mProgressDrawable = drawable;
    }

    public void setStartAngle(float startAngle) {
        mStartAngle = startAngle;
    }

    public void setMaxAngle(float maxAngle) {
        mMaxAngle = maxAngle;
    }

    public void setReversedDirection(boolean reversedDirection) {
        mReversedDirection = reversedDirection;
    }

    /**
     * From 0 (empty) to 1 (the whole maxAngle); values outside are taken as the nearest end.
     */
    public void setProgress(float progress) {
        // For example 1.5 becomes 1 and -0.2 becomes 0.
        mProgress = Math.max(0, Math.min(1, progress));
    }

    @Override
    protected void onDraw(WatchFace watchFace, Canvas canvas) {
        super.onDraw(watchFace, canvas);
        // With progress 0.25 and maxAngle 240 the sweep is 60°.
        float sweep = mProgress * mMaxAngle;
        // A zero sweep, from progress or maxAngle 0, draws nothing; a negative maxAngle also fails
        // this test.
        if (mProgressDrawable != null && sweep > 0) {
            float x = getX(watchFace);
            float y = getY(watchFace);
            // The wedge reaches past the drawable's corners, so only the angles cut it.
            float radius = mProgressDrawable.getIntrinsicWidth() + mProgressDrawable.getIntrinsicHeight();
            mArcBounds.set(x - radius, y - radius, x + radius, y + radius);

            mArcPath.reset();
            // Starting at the center makes the closed path a wedge, not a chord segment.
            mArcPath.moveTo(x, y);
            // The path's angles start at 3 o'clock.
            mArcPath.arcTo(mArcBounds, mStartAngle - 90, mReversedDirection ? -sweep : sweep);
            mArcPath.close();

            canvas.clipPath(mArcPath);
            DrawableLayer.drawCentered(mProgressDrawable, x, y, canvas);
        }
    }
}
