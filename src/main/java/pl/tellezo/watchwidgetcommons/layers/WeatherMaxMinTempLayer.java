/*
 * Draws the day's high and low temperatures as text bent around two circles centred on the watch
 * face, with the high text on the inner circle and the low text on the outer one. setTemperatures
 * turns Kelvin values into the two strings and, after init, measures each string as an angle along
 * its circle. onDraw uses those angles to rotate the canvas so each string is centred where it
 * belongs.
 */
package pl.tellezo.watchwidgetcommons.layers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextPaint;

import co.caldevo.library.model.TemperatureFormat;
import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.BasicLayer;

import pl.tellezo.watchwidgetcommons.Fonts;

/**
 * Max and min temperatures arc around the circle showing weather conditions
 */
class WeatherMaxMinTempLayer extends BasicLayer
{
    private final int mFontColor      = Color.rgb(83, 83, 83);
    private final Path                mTextPath     = new Path();
    private final TextPaint           mPaint        = new TextPaint();

    /**
     * Empty until setTemperatures runs, so nothing is drawn before the first update.
     */
    private String             mHighText          = "";
    private String             mLowText           = "";

    /**
     * Circle geometry and text spans are cached here, so onDraw does no measuring; the angle
     * widths are in degrees.
     */
    private float mHighTextCircumference;
    private float mHighTextCircleRadius;
    private float mLowTextCircumference;
    private float mLowTextCircleRadius;
    private float mLowTextWidth;
    private float mLowTextAngleWidth;
    private float mHighTextWidth;
    private float mHighTextAngleWidth;

    /**
     * Set by init; setTemperatures only re-measures once the radii and the paint are set up.
     */
    private boolean mIsInited = false;

    private final float mScale;

    /**
     * Constructor
     *
     * @param scale Scale of weather widget
     */
    public WeatherMaxMinTempLayer(final float scale)
    {
        mScale = scale;
    }

    @Override
    public void init(final WatchFace face)
    {
        super.init(face);

        final Typeface font = TypefaceFactory.get(face.getContext(), Fonts.TRADE_GOTHIC);

        mPaint.setColor(mFontColor);
        mPaint.setTextSize(9f * mScale);
        mPaint.setAntiAlias(true);
        mPaint.setSubpixelText(true);
        mPaint.setFakeBoldText(true);
        mPaint.setTypeface(font);

        // The high text sits on the inner circle (31) and the low text on the outer one (38), both
        // scaled with the widget.
        mHighTextCircleRadius = 31f * mScale;
        mHighTextCircumference = (float) (2f * mHighTextCircleRadius * Math.PI);
        mLowTextCircleRadius = 38f * mScale;
        mLowTextCircumference = (float) (2f * mLowTextCircleRadius * Math.PI);

        mHighTextWidth = mPaint.measureText(mHighText);
        // Text width as a share of a full turn: at scale 1 the circumference is about 194.8, so a
        // 19.5-pixel string spans about 36 degrees.
        mHighTextAngleWidth = mHighTextWidth / mHighTextCircumference * 360f;
        mLowTextWidth = mPaint.measureText(mLowText);
        mLowTextAngleWidth = mLowTextWidth / mLowTextCircumference * 360f;

        mIsInited = true;
    }

    @Override
    public void onDraw(final WatchFace face, final Canvas canvas)
    {
        super.onDraw(face, canvas);

        final PointF faceCenter = face.getWatchFaceCenter();

        // Draw max temperature
        mTextPath.reset();
        mTextPath.addCircle(faceCenter.x, faceCenter.y, mHighTextCircleRadius, Path.Direction.CW);

        canvas.save();
        // The quarter turn moves the path start, and the extra half span moves it back so the text
        // is centred on that direction.
        canvas.rotate(-90 - (mHighTextAngleWidth * 0.5f), faceCenter.x, faceCenter.y);
        canvas.drawTextOnPath(mHighText, mTextPath, 0, 0, mPaint);
        canvas.restore();

        // Draw min temperature
        mTextPath.reset();
        // Counter-clockwise direction with the mirrored rotation below makes the low text run the
        // opposite way to the high text.
        mTextPath.addCircle(faceCenter.x, faceCenter.y, mLowTextCircleRadius, Path.Direction.CCW);

        canvas.save();
        canvas.rotate(90 + (mLowTextAngleWidth * 0.5f), faceCenter.x, faceCenter.y);
        canvas.drawTextOnPath(mLowText, mTextPath, 0, 0, mPaint);
        canvas.restore();
    }

    /**
     * Set the color in which we should draw the temperature
     *
     * @param color Color
     */
    public void setFontColor(final int color)
    {
        // init applies mFontColor to the paint, so a colour set here before init is replaced.
        mPaint.setColor(color);
    }

    /**
     * Sets the temperatures updating lower views
     *  @param maxTemp Max temperature in Kelvins
     * @param minTemp Min temperature in Kelvins
     * @param temperatureFormat Format to convert Kelvins towards
     */
    public void setTemperatures(final double maxTemp, final double minTemp, final TemperatureFormat temperatureFormat)
    {
        // A value of 1 Kelvin or less counts as missing, and both values must be present before
        // either is shown.
        if (maxTemp > 1 && minTemp > 1)
        {
            mHighText = String.format("H %.0f°", temperatureFormat.convertFromKelvin(maxTemp));
            mLowText = String.format("L %.0f°", temperatureFormat.convertFromKelvin(minTemp));
        }
        else
        {
            mHighText = "H --°";
            mLowText = "L --°";
        }

        // Before init the circumferences are zero, so the widths are measured in init instead.
        if (mIsInited) {
            mHighTextWidth = mPaint.measureText(mHighText);
            mHighTextAngleWidth = mHighTextWidth / mHighTextCircumference * 360f;
            mLowTextWidth = mPaint.measureText(mLowText);
            mLowTextAngleWidth = mLowTextWidth / mLowTextCircumference * 360f;
        }
    }
}
