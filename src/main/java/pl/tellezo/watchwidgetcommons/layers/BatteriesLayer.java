/*
 * Builds a chronograph dial showing watch and phone battery arcs, battery icons and the date, and
 * hands it to ChronoLayer, which draws it at each registered position. init creates one compound
 * layer from the field layers and sets fixed sizes, positions and typefaces. updateGraphics later
 * swaps the drawables and text colours between the normal look and the night/day look. setDateType
 * picks which of two date texts fills their shared slot, and the two level setters feed the arcs.
 * The field layers exist from construction, so the setters work before init, but nothing is drawn
 * until init wraps the compound.
 */
package pl.tellezo.watchwidgetcommons.layers;

import android.graphics.Color;
import android.graphics.Typeface;

import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.CompoundBasicLayer;
import co.caldevo.library.ui.layers.DayOfMonthLayer;
import co.caldevo.library.ui.layers.DayOfWeekLayer;
import co.caldevo.library.ui.layers.DrawableLayer;
import co.caldevo.library.ui.layers.MonthOfYearLayer;
import co.caldevo.library.ui.layers.RoundProgressLayer;
import co.caldevo.library.ui.scaling.ScaledDrawable;

import pl.tellezo.watchwidgetcommons.Fonts;
import pl.tellezo.watchwidgetcommons.R;
import pl.tellezo.watchwidgetcommons.model.SettingsStore;

/**
 * Layer to present watch and phone battery levels together with the date in a chronograph style.
 */
public class BatteriesLayer extends ChronoLayer {

    /**
     * Scale factor for presented drawables.
     */
    private final float mScale;
    /**
     * Created with the object, so the level and date setters can be called before init without a
     * null check.
     */
    private final RoundProgressLayer mWatchBatteryLayer = new RoundProgressLayer();
    private final RoundProgressLayer mPhoneBatteryLayer = new RoundProgressLayer();
    private final DayOfMonthLayer mDayOfMonthLayer = new DayOfMonthLayer();
    private final MonthOfYearLayer mMonthOfYearLayer = new MonthOfYearLayer();

    private final DayOfWeekLayer mDayOfWeekLayer = new DayOfWeekLayer();
    private final CompoundBasicLayer mCompoundLayer = new CompoundBasicLayer();
    private final DrawableLayer mBgLayer = new DrawableLayer();

    private final DrawableLayer mBatteryIconsLayer = new DrawableLayer();

    private final DrawableLayer mProgressBgLayer = new DrawableLayer();

    private static final int ACTIVE_COLOR = Color.parseColor("#faeace");
    private static final int FONT_COLOR = Color.rgb(250, 234, 206);
    private ScaledDrawable mScaledDrawable;

    /**
     * Every text size and drawable scale in this class is multiplied by this value; for example, a
     * scale of 1.5 turns the 18 day-of-month size into 27.
     */
    public BatteriesLayer(final float scale) {
        mScale = scale;
    }

    @Override
    public void init(final WatchFace watchFace) {
        super.init(watchFace);

        mScaledDrawable = watchFace.getScaledDrawable();

        mCompoundLayer.addLayer(mBgLayer);
        mCompoundLayer.addLayer(mBatteryIconsLayer);
        mCompoundLayer.addLayer(mProgressBgLayer);

        // Loaded once and shared by the three date text layers.
        final Typeface tradeGothicFont = TypefaceFactory.get(watchFace.getContext(), Fonts.TRADE_GOTHIC);

        mDayOfMonthLayer.setTextSize(18f * mScale);
        mDayOfMonthLayer.setPositionY(0.490625f);
        mDayOfMonthLayer.setBaseLineAnchor(true);
        mDayOfMonthLayer.setTypeface(tradeGothicFont);
        mCompoundLayer.addLayer(mDayOfMonthLayer);

        mDayOfWeekLayer.setTextSize(9 * mScale);
        // Uses the same Y as the month text below, so the two occupy one slot and setDateType
        // keeps only one of them visible.
        mDayOfWeekLayer.setPositionY(0.534375f);
        mDayOfWeekLayer.setBaseLineAnchor(true);
        // Hidden at start, so the month shows until setDateType(DATE_TYPE_DAY_OF_WEEK) is called.
        mDayOfWeekLayer.setVisible(false);
        mDayOfWeekLayer.setTypeface(tradeGothicFont);
        mCompoundLayer.addLayer(mDayOfWeekLayer);

        mMonthOfYearLayer.setTextSize(9f * mScale);
        mMonthOfYearLayer.setPositionY(0.534375f);
        mMonthOfYearLayer.setBaseLineAnchor(true);
        mMonthOfYearLayer.setTypeface(tradeGothicFont);
        mCompoundLayer.addLayer(mMonthOfYearLayer);


        // The watch arc starts at 5 and the phone arc at 355, which is -5, with reversed
        // direction. Both have the same 135 maximum, so the two arcs mirror each other.
        mWatchBatteryLayer.setStartAngle(5f);
        mWatchBatteryLayer.setMaxAngle(135f);
        // Uncoloured progress drawables are set here so the arcs have an image before the first
        // updateGraphics call, which replaces them.
        mWatchBatteryLayer.setProgressDrawable(mScaledDrawable.getScaledDrawable(R.drawable.battery_level_watch, mScale));
        mCompoundLayer.addLayer(mWatchBatteryLayer);

        mPhoneBatteryLayer.setStartAngle(355f);
        mPhoneBatteryLayer.setMaxAngle(135f);
        mPhoneBatteryLayer.setReversedDirection(true);
        mPhoneBatteryLayer.setProgressDrawable(mScaledDrawable.getScaledDrawable(R.drawable.battery_level_phone, mScale));
        mCompoundLayer.addLayer(mPhoneBatteryLayer);

        setWrappedLayer(watchFace, mCompoundLayer);
    }

    /**
     * DATE_TYPE_DAY_OF_WEEK shows the day of week and DATE_TYPE_MONTH shows the month; any other
     * value throws before either visibility changes.
     */
    public void setDateType(final int dateType) {
        switch (dateType) {
            case SettingsStore.DATE_TYPE_DAY_OF_WEEK:
                mDayOfWeekLayer.setVisible(true);
                mMonthOfYearLayer.setVisible(false);
                break;
            case SettingsStore.DATE_TYPE_MONTH:
                mDayOfWeekLayer.setVisible(false);
                mMonthOfYearLayer.setVisible(true);
                break;
            default:
                throw new IllegalArgumentException("Unknown date type: " + dateType);
        }
    }

    /**
     * The ScaledDrawable argument, not mScaledDrawable, supplies every drawable.
     * isAmbientModeActive matters only in the night/day branch, where it removes the background.
     * In that branch, icons and text take the primary colour and the arcs take the secondary
     * colour. The other branch ignores both colour arguments.
     */
    public void updateGraphics(final ScaledDrawable scaledDrawable, final boolean isNightDayModeActive, final boolean isAmbientModeActive, final int ambientPrimaryColor, final int ambientSecondaryColor) {

        if (isNightDayModeActive) {
            // In ambient, the background drawable is set to null instead of loading the ambient
            // background.
            mBgLayer.setDrawable(isAmbientModeActive ? null : scaledDrawable.getScaledDrawable(R.drawable.bg_chrono_ambient, mScale));
            mBatteryIconsLayer.setDrawable(scaledDrawable.getScaledDrawableWithColor(R.drawable.battery_level_icons, ambientPrimaryColor, mScale));
            mProgressBgLayer.setDrawable(scaledDrawable.getScaledDrawable(R.drawable.battery_level_bg_ambient, mScale));

            mDayOfMonthLayer.setTextColor(ambientPrimaryColor);
            mMonthOfYearLayer.setTextColor(ambientPrimaryColor);
            mDayOfWeekLayer.setTextColor(ambientPrimaryColor);

            mWatchBatteryLayer.setProgressDrawable(scaledDrawable.getScaledDrawableWithColor(R.drawable.battery_level_watch, ambientSecondaryColor, mScale));
            mPhoneBatteryLayer.setProgressDrawable(scaledDrawable.getScaledDrawableWithColor(R.drawable.battery_level_phone, ambientSecondaryColor, mScale));
        } else {
            mBgLayer.setDrawable(scaledDrawable.getScaledDrawable(R.drawable.bg_chrono, mScale));
            // In the normal look, the icons are tinted with ACTIVE_COLOR while the text uses
            // FONT_COLOR.
            mBatteryIconsLayer.setDrawable(scaledDrawable.getScaledDrawableWithColor(R.drawable.battery_level_icons, ACTIVE_COLOR, mScale));
            mProgressBgLayer.setDrawable(scaledDrawable.getScaledDrawable(R.drawable.battery_level_bg, mScale));

            mDayOfMonthLayer.setTextColor(FONT_COLOR);
            mMonthOfYearLayer.setTextColor(FONT_COLOR);
            mDayOfWeekLayer.setTextColor(FONT_COLOR);

            mWatchBatteryLayer.setProgressDrawable(scaledDrawable.getScaledDrawable(R.drawable.battery_level_watch, mScale));
            mPhoneBatteryLayer.setProgressDrawable(scaledDrawable.getScaledDrawable(R.drawable.battery_level_phone, mScale));
        }
    }

    /**
     * The level is passed unchanged to the arc; any range or clamping belongs to
     * RoundProgressLayer.
     */
    public void setWatchBatteryLevel(final float level) {
        mWatchBatteryLayer.setProgress(level);
    }

    public void setPhoneBatteryLevel(final float level) {
        mPhoneBatteryLayer.setProgress(level);
    }
}
