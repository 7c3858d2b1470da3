/*
 * Draws the high temperature curved along an inner circle at the top and the low temperature along
 * an outer circle at the bottom, both centred on the watch. Each string's pixel width is converted
 * to degrees of arc, so the canvas can be rotated to centre the text on its circle. Those angles
 * depend on radii that init computes. For that reason setTemperatures re-measures only after init
 * has run, and init measures whatever text was already stored.
 */
package de.telvaro.smartwatch.app.ui.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextPaint;

import co.caldevo.library.model.TemperatureFormat;
import co.caldevo.library.ui.ScaledDrawable;
import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.views.layers.BasicLayer;

import de.telvaro.smartwatch.app.ui.Fonts;

class WeatherMaxMinTempLayer extends BasicLayer {

    /**
     * init copies this into the paint, so a colour set through setFontColor before init is
     * overwritten.
     */
    private final int mFontColor = Color.rgb(83, 83, 83);
    private final Path mTextPath = new Path();
    private final TextPaint mPaint = new TextPaint();

    private String mHighText = "";
    private float mHighTextWidth;
    private float mHighTextAngleWidth;
    private float mHighTextCircumference;
    private float mHighTextCircleRadius;

    private String mLowText = "";
    private float mLowTextWidth;
    private float mLowTextAngleWidth;
    private float mLowTextCircumference;
    private float mLowTextCircleRadius;

    private ScaledDrawable mScaledDrawable;
    /**
     * Before init the circumferences are still 0, and dividing by them would give infinite or NaN
     * angles.
     */
    private boolean mIsInited = false;

    @Override
    public void init(WatchFace watchFace) {
        super.init(watchFace);
        mScaledDrawable = watchFace.getScaledDrawable();

        Typeface font = TypefaceFactory.get(watchFace.getContext(), Fonts.TRADE_GOTHIC);
        mPaint.setColor(mFontColor);
        mPaint.setTextSize(9 * mScaledDrawable.getScale());
        mPaint.setAntiAlias(true);
        mPaint.setSubpixelText(true);
        mPaint.setFakeBoldText(true);
        mPaint.setTypeface(font);

        // The radii scale with the face; at scale 1 the inner radius is 31, giving a circumference
        // of about 194.8.
        mHighTextCircleRadius = 31 * mScaledDrawable.getScale();
        mHighTextCircumference = (float)(2f * mHighTextCircleRadius * Math.PI);
        mLowTextCircleRadius = 38 * mScaledDrawable.getScale();
        mLowTextCircumference = (float)(2f * mLowTextCircleRadius * Math.PI);

        mHighTextWidth = mPaint.measureText(mHighText);
        // Pixel width becomes degrees of arc; for example 39 px on a 194.8 circumference is about
        // 72°.
        mHighTextAngleWidth = mHighTextWidth / mHighTextCircumference * 360f;
        mLowTextWidth = mPaint.measureText(mLowText);
        mLowTextAngleWidth = mLowTextWidth / mLowTextCircumference * 360f;
        mIsInited = true;
    }

    @Override
    public void onDraw(WatchFace watchFace, Canvas canvas) {
        super.onDraw(watchFace, canvas);
        PointF watchCenter = watchFace.getWatchFaceCenter();

        mTextPath.reset();
        // The circle path starts at the 3 o'clock point. Rotating by -90° minus half the text
        // angle moves that start to just left of 12 o'clock, so the clockwise text is centred at
        // the top and reads upright outside the path.
        mTextPath.addCircle(watchCenter.x, watchCenter.y, mHighTextCircleRadius, Path.Direction.CW);
        canvas.save();
        canvas.rotate(-90f - mHighTextAngleWidth * 0.5f, watchCenter.x, watchCenter.y);
        canvas.drawTextOnPath(mHighText, mTextPath, 0, 0, mPaint);
        canvas.restore();

        mTextPath.reset();
        // The counter-clockwise path also starts at 3 o'clock. Rotating by +90° plus half the text
        // angle puts the start just left of 6 o'clock, so the text runs rightwards across the
        // bottom and stays upright.
        mTextPath.addCircle(watchCenter.x, watchCenter.y, mLowTextCircleRadius, Path.Direction.CCW);
        canvas.save();
        canvas.rotate(90f + mLowTextAngleWidth * 0.5f, watchCenter.x, watchCenter.y);
        canvas.drawTextOnPath(mLowText, mTextPath, 0, 0, mPaint);
        canvas.restore();
    }

    public void setFontColor(int fontColor) {
        mPaint.setColor(fontColor);
    }

    public void setTemperatures(double maxTemp, double minTemp, TemperatureFormat format) {
        // Both values must exceed 1; if either does not, both strings show placeholders.
        if (maxTemp > 1 && minTemp > 1) {
            mHighText = String.format("H %.0f°", format.convert(maxTemp));
            mLowText  = String.format("L %.0f°", format.convert(minTemp));
        } else {
            mHighText = "H --°";
            mLowText  = "L --°";
        }
        // Before init only the strings are stored; init measures them later.
        if (mIsInited) {
            mHighTextWidth = mPaint.measureText(mHighText);
            mHighTextAngleWidth = mHighTextWidth / mHighTextCircumference * 360f;
            mLowTextWidth = mPaint.measureText(mLowText);
            mLowTextAngleWidth = mLowTextWidth / mLowTextCircumference * 360f;
        }
    }
}
