/*
 * Builds a battery-and-date complication as one compound layer stacking a background, battery
 * icons, a progress background, the day of month, one of day of week or month, and two arc gauges
 * for watch and phone battery. preWrappedLayerInit assembles the stack and hands it to the
 * wrapper. setDateType picks which small date line shows. updateGraphics fills in the drawables
 * and colors for night or normal mode. The battery setters pass levels to the gauges.
 */
package de.telvaro.smartwatch.app.ui.layers;

import android.graphics.Color;
import android.graphics.Typeface;

import co.caldevo.library.ui.ScaledDrawable;
import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.views.layers.CompoundBasicLayer;
import co.caldevo.library.ui.views.layers.DayOfMonthLayer;
import co.caldevo.library.ui.views.layers.DayOfWeekLayer;
import co.caldevo.library.ui.views.layers.DrawableLayer;
import co.caldevo.library.ui.views.layers.MonthOfYearLayer;
import co.caldevo.library.ui.views.layers.RoundProgressLayer;
import co.caldevo.library.ui.views.layers.WrapperLayer;
import co.caldevo.watch.face.ranger.military.R;

import de.telvaro.smartwatch.app.model.SettingsStore;
import de.telvaro.smartwatch.app.ui.Fonts;

public class BatteriesLayer extends WrapperLayer {

    /**
     * Taken from the watch face in preWrappedLayerInit; its scale sizes every text layer, so it is
     * null until that init has run.
     */
    private ScaledDrawable mScaledDrawable;
    private final RoundProgressLayer mWatchBatteryLayer = new RoundProgressLayer();
    private final RoundProgressLayer mPhoneBatteryLayer = new RoundProgressLayer();
    private final DayOfMonthLayer mDayOfMonthLayer = new DayOfMonthLayer();
    private final MonthOfYearLayer mMonthOfYearLayer = new MonthOfYearLayer();
    private final DayOfWeekLayer mDayOfWeekLayer = new DayOfWeekLayer();
    private final CompoundBasicLayer mCompoundLayer = new CompoundBasicLayer();
    private final DrawableLayer mBgLayer = new DrawableLayer();
    private final DrawableLayer mBatteryIconsLayer = new DrawableLayer();
    private final DrawableLayer mProgressBgLayer = new DrawableLayer();

    /**
     * Tint for the battery icons in normal mode only; night mode tints them with the caller's
     * primary color instead.
     */
    private static final int ACTIVE_COLOR = Color.parseColor("#faeace");
    /**
     * Text color for all three date layers outside night mode.
     */
    private static final int FONT_COLOR = Color.rgb(250, 234, 206);


    @Override
    public void preWrappedLayerInit(WatchFace watchFace) {
        // The base init runs first, and the wrapped stack is built after it.
        super.preWrappedLayerInit(watchFace);
        mScaledDrawable = watchFace.getScaledDrawable();

        // These three layers get no drawable here; they stay empty until updateGraphics sets one,
        // so it must be called at least once before they show.
        mCompoundLayer.addLayer(mBgLayer);
        mCompoundLayer.addLayer(mBatteryIconsLayer);
        mCompoundLayer.addLayer(mProgressBgLayer);

        // One typeface is loaded once and shared by all three date layers.
        Typeface tf = TypefaceFactory.get(watchFace.getContext(), Fonts.TRADE_GOTHIC);

        // Day of month layer
        mDayOfMonthLayer.setTextSize(18 * mScaledDrawable.getScale());
        // Text size is 18 times the face scale, so a scale of 2 gives 36; the small date lines
        // below use 9 for the same reason.
        mDayOfMonthLayer.setPositionY(0.490625f);
        mDayOfMonthLayer.setBaseLineAnchor(true);
        mDayOfMonthLayer.setTypeface(tf);
        mCompoundLayer.addLayer(mDayOfMonthLayer);

        // Day of week layer
        mDayOfWeekLayer.setTextSize(9 * mScaledDrawable.getScale());
        // Day of week and month take the same position and size, so they overlap; setDateType
        // keeps only one of them visible.
        mDayOfWeekLayer.setPositionY(0.534375f);
        mDayOfWeekLayer.setBaseLineAnchor(true);
        // Day of week starts hidden, so the month shows first, as with DATE_TYPE_MONTH.
        mDayOfWeekLayer.setVisible(false);
        mDayOfWeekLayer.setTypeface(tf);
        mCompoundLayer.addLayer(mDayOfWeekLayer);

        // Month of year layer
        mMonthOfYearLayer.setTextSize(9 * mScaledDrawable.getScale());
        // Left visible at init, so the month is the date line shown until setDateType changes it.
        mMonthOfYearLayer.setPositionY(0.534375f);
        mMonthOfYearLayer.setBaseLineAnchor(true);
        mMonthOfYearLayer.setTypeface(tf);
        mCompoundLayer.addLayer(mMonthOfYearLayer);

        // Watch battery level
        mWatchBatteryLayer.setStartAngle(5);
        // Both gauges sweep at most 135 degrees. The phone gauge starts at 355, the same distance
        // from 0 as this one's 5, and has reversed direction set.
        mWatchBatteryLayer.setMaxAngle(135);
        // Gauge drawables are set here so the gauges draw before updateGraphics runs;
        // updateGraphics replaces them in either mode.
        mWatchBatteryLayer.setProgressDrawable(mScaledDrawable.getScaledDrawable(R.drawable.battery_level_watch));
        mCompoundLayer.addLayer(mWatchBatteryLayer);

        // Phone battery level
        mPhoneBatteryLayer.setStartAngle(355);
        mPhoneBatteryLayer.setMaxAngle(135);
        mPhoneBatteryLayer.setReversedDirection(true);
        mPhoneBatteryLayer.setProgressDrawable(mScaledDrawable.getScaledDrawable(R.drawable.battery_level_phone));
        mCompoundLayer.addLayer(mPhoneBatteryLayer);

        // Called last, once every child has been added to the compound layer.
        setWrappedLayer(mCompoundLayer);
    }

    /**
     * DATE_TYPE_DAY_OF_WEEK shows the day of week and DATE_TYPE_MONTH the month. Any other value
     * throws IllegalArgumentException and leaves both layers as they were.
     */
    public void setDateType(int type) {
        // Placing default first does not change matching: Java still tries both case labels first,
        // and default only takes values neither one matches.
        switch (type) {
            default:
                throw new IllegalArgumentException("Unknown date type: " + type);
            case SettingsStore.DATE_TYPE_DAY_OF_WEEK:
                mDayOfWeekLayer.setVisible(true);
                mMonthOfYearLayer.setVisible(false);
                break;
            case SettingsStore.DATE_TYPE_MONTH:
                mDayOfWeekLayer.setVisible(false);
                mMonthOfYearLayer.setVisible(true);
                break;
        }
    }

    /**
     * Each call replaces every drawable and text color, so switching modes back and forth leaves
     * no trace of the old mode. Night mode uses the ambient background and progress background,
     * tints the icons and text with the primary color, and tints the gauges with the secondary.
     * Normal mode uses the fixed colors and the untinted gauge drawables.
     */
    public void updateGraphics(ScaledDrawable drawable, boolean nightModeEnabled,
                               int primaryNightModeColor, int secondaryNightModeColor) {
        if (nightModeEnabled) {
            mBgLayer.setDrawable(drawable.getScaledDrawable(R.drawable.bg_chrono_ambient));
            mBatteryIconsLayer.setDrawable(drawable.getScaledDrawableWithColor(
                    R.drawable.battery_level_icons, primaryNightModeColor));
            mProgressBgLayer.setDrawable(drawable.getScaledDrawable(R.drawable.battery_level_bg_ambient));
            mDayOfMonthLayer.setTextColor(primaryNightModeColor);
            mMonthOfYearLayer.setTextColor(primaryNightModeColor);
            mDayOfWeekLayer.setTextColor(primaryNightModeColor);
            mWatchBatteryLayer.setProgressDrawable(drawable.getScaledDrawableWithColor(
                    R.drawable.battery_level_watch, secondaryNightModeColor));
            mPhoneBatteryLayer.setProgressDrawable(drawable.getScaledDrawableWithColor(
                    R.drawable.battery_level_phone, secondaryNightModeColor));
        } else {
            mBgLayer.setDrawable(drawable.getScaledDrawable(R.drawable.bg_chrono));
            mBatteryIconsLayer.setDrawable(drawable.getScaledDrawableWithColor(R.drawable.battery_level_icons, ACTIVE_COLOR));
            mProgressBgLayer.setDrawable(drawable.getScaledDrawable(R.drawable.battery_level_bg));
            mDayOfMonthLayer.setTextColor(FONT_COLOR);
            mMonthOfYearLayer.setTextColor(FONT_COLOR);
            mDayOfWeekLayer.setTextColor(FONT_COLOR);
            mWatchBatteryLayer.setProgressDrawable(drawable.getScaledDrawable(R.drawable.battery_level_watch));
            mPhoneBatteryLayer.setProgressDrawable(drawable.getScaledDrawable(R.drawable.battery_level_phone));
        }
    }

    public void setWatchBatteryLevel(float value) {
        // The value goes to the gauge unchanged; this method does no clamping or range check.
        mWatchBatteryLayer.setProgress(value);
    }

    public void setPhoneBatteryLevel(float value) {
        // Passed through unchanged, like the watch level.
        mPhoneBatteryLayer.setProgress(value);
    }
}
