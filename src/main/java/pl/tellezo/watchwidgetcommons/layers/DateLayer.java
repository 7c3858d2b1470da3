/*
 * Shows the weekday and the day of the month inside a chrono sub-dial. init stacks a background, a
 * strip of the other days, a marker for the current day and the date text into one compound layer,
 * then wraps that layer. updateDay only stores the drawable resource ids for the weekday and sets
 * the text. updateGraphics then loads those ids, scaled and, in night mode, tinted. After a day
 * change, updateDay must run before updateGraphics, or the new markers are not shown.
 */
package pl.tellezo.watchwidgetcommons.layers;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;

import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.CompoundBasicLayer;
import co.caldevo.library.ui.layers.DrawableLayer;
import co.caldevo.library.ui.layers.TextLayer;
import co.caldevo.library.ui.scaling.ScaledDrawable;

import pl.tellezo.watchwidgetcommons.Fonts;
import pl.tellezo.watchwidgetcommons.R;

public class DateLayer extends ChronoLayer {

    private final float mScale;
    /**
     * updateDay reads this array at day minus one, so position 0 holds the Sunday drawable and day
     * 1 selects it. The two arrays must keep the same order.
     */
    private final int[] DAYS_DRAWABLE_RES = new int[]{
            R.drawable.date_sun_curr,
            R.drawable.date_mon_curr,
            R.drawable.date_tue_curr,
            R.drawable.date_wed_curr,
            R.drawable.date_thu_curr,
            R.drawable.date_fri_curr,
            R.drawable.date_sat_curr
    };

    private final int[] REST_DAYS_DRAWABLE_RES = new int[]{
            R.drawable.date_sun_days,
            R.drawable.date_mon_days,
            R.drawable.date_tue_days,
            R.drawable.date_wed_days,
            R.drawable.date_thu_days,
            R.drawable.date_fri_days,
            R.drawable.date_sat_days
    };


    CompoundBasicLayer mCompoundLayer = new CompoundBasicLayer();

    DrawableLayer mBgLayer = new DrawableLayer();

    DrawableLayer mDayDrawable = new DrawableLayer();
    DrawableLayer mRestDaysDrawable = new DrawableLayer();


    TextLayer mTextLayer = new TextLayer();

    ScaledDrawable mScaledDrawable;

    // 0 is no valid day, so the first updateDay call always loads the drawables
    int currentDay = 0;
    int currentDayDrawableRes = 0;
    int currentRestDayDrawableRes = 0;
    int rangerTextColor;

    public DateLayer(float scale, Resources res) {
        this.mScale = scale;
        this.rangerTextColor = res.getColor(R.color.ranger_default_color);
        // init sets the size again, to 22 times the scale, and replaces this value.
        this.mTextLayer.setTextSize(17f);
    }

    @Override
    public void init(WatchFace watchFace) {
        super.init(watchFace);
        Typeface typeface = TypefaceFactory.get(watchFace.getContext(), Fonts.TRADE_GOTHIC);
        mScaledDrawable = watchFace.getScaledDrawable();
        mCompoundLayer.addLayer(mBgLayer);
        mCompoundLayer.addLayer(mRestDaysDrawable);
        mCompoundLayer.addLayer(mDayDrawable);
        mTextLayer.setTextSize(22f * mScale);
        mTextLayer.setAnchorY(0.3f);
        mTextLayer.setTypeface(typeface);
        mCompoundLayer.addLayer(mTextLayer);
        setWrappedLayer(watchFace, mCompoundLayer);
    }

    /**
     * Reads the resource ids that updateDay stored last; before the first updateDay call they are
     * still 0. In ambient night mode the background is removed and the marker and text turn white;
     * in night mode without ambient they take the given colours.
     */
    public void updateGraphics(ScaledDrawable sd, boolean nightMode, boolean ambientMode, int ambientPrimaryColor, int ambientSecondaryColor) {
        if (nightMode) {
            mBgLayer.setDrawable(ambientMode ? null : sd.getScaledDrawable(R.drawable.bg_chrono_ambient, mScale));
            mDayDrawable.setDrawable(sd.getScaledDrawableWithColor(currentDayDrawableRes, ambientMode ? Color.WHITE : ambientSecondaryColor, mScale));
            mTextLayer.setTextColor(!ambientMode ? ambientPrimaryColor : Color.WHITE);
            mRestDaysDrawable.setDimmedDrawable(!ambientMode ? sd.getScaledDrawable(currentRestDayDrawableRes, mScale) : null);
        } else {
            mTextLayer.setTextColor(this.rangerTextColor);
            mDayDrawable.setDrawable(sd.getScaledDrawable(currentDayDrawableRes, mScale));
            mBgLayer.setDrawable(sd.getScaledDrawable(R.drawable.bg_chrono, mScale));
        }
        // The active rest-days drawable is set in both modes, but the dimmed one changes only in
        // night mode, so day mode keeps whichever dimmed drawable was set last.
        mRestDaysDrawable.setActiveDrawable(sd.getScaledDrawable(currentRestDayDrawableRes, mScale));
    }


    public void updateDay(int day, int monthDate) {
        // Only a change of weekday updates anything, the date text included. For example, day 3
        // picks index 2, the Tuesday drawables. A day outside 1..7 throws
        // ArrayIndexOutOfBoundsException.
        if (day != currentDay) {
            currentDay = day;
            currentDayDrawableRes = DAYS_DRAWABLE_RES[currentDay - 1];
            currentRestDayDrawableRes = REST_DAYS_DRAWABLE_RES[currentDay - 1];
            mTextLayer.setText("" + monthDate);
        }

    }}
