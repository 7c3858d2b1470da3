/*
 * Draws a small second-time dial as one compound layer: background, indicator ring, center screw,
 * and an hour and minute hand. setTimeOffset shifts both hands by the same amount. updateGraphics
 * picks every drawable from two inputs: night mode or not, and thin or normal hands.
 */
package de.telvaro.smartwatch.app.ui.layers;

import co.caldevo.library.ui.ScaledDrawable;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.views.layers.CompoundBasicLayer;
import co.caldevo.library.ui.views.layers.DrawableLayer;
import co.caldevo.library.ui.views.layers.HourHandLayer;
import co.caldevo.library.ui.views.layers.MinuteHandLayer;
import co.caldevo.library.ui.views.layers.WrapperLayer;
import co.caldevo.watch.face.ranger.military.R;

import de.telvaro.smartwatch.app.model.HandThickness;

public class SecondTimeLayer extends WrapperLayer {

    private ScaledDrawable mScaledDrawable;
    private final CompoundBasicLayer mCompoundLayer = new CompoundBasicLayer();
    /**
     * The background, indicator and screw layers start empty; updateGraphics sets them.
     */
    private final DrawableLayer mBgLayer = new DrawableLayer();
    private final DrawableLayer mIndicatorsLayer = new DrawableLayer();
    private final DrawableLayer mScrewLayer = new DrawableLayer();
    private final HourHandLayer mHourHandLayer = new HourHandLayer();
    private final MinuteHandLayer mMinuteHandLayer = new MinuteHandLayer();

    @Override
    public void preWrappedLayerInit(WatchFace watchFace) {
        super.preWrappedLayerInit(watchFace);
        mScaledDrawable = watchFace.getScaledDrawable();

        mCompoundLayer.addLayer(mBgLayer);
        mCompoundLayer.addLayer(mIndicatorsLayer);
        mCompoundLayer.addLayer(mScrewLayer);

        // Hour hand layer
        mHourHandLayer.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.second_time_hours));
        // The hands get the normal-thickness untinted drawables at init so they draw before
        // updateGraphics; updateGraphics replaces them.
        mCompoundLayer.addLayer(mHourHandLayer);

        // Minute hand layer
        mMinuteHandLayer.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.second_time_minutes));
        mCompoundLayer.addLayer(mMinuteHandLayer);

        // Called last, once all five children have been added.
        setWrappedLayer(mCompoundLayer);
    }

    public void setTimeOffset(long timeOffset) {
        // The same offset goes to both hands so they always show the same time.
        mMinuteHandLayer.setTimeOffset(timeOffset);
        mHourHandLayer.setTimeOffset(timeOffset);
    }

    /**
     * Every call sets all five layers, so one call fully switches the look. In night mode the
     * indicators take the primary tint and the screw and hands the secondary, and the screw
     * drawable is the same for both thicknesses. Outside night mode nothing is tinted, and the
     * screw as well as the hands follow the thickness.
     */
    public void updateGraphics(ScaledDrawable drawable, boolean nightModeEnabled,
                               HandThickness handThicknessEnum, int primaryNightModeColor, int secondaryNightModeColor) {
        if (nightModeEnabled) {
            // bg
            mBgLayer.setDrawable(drawable.getScaledDrawable(R.drawable.bg_chrono_ambient));

            // indicators
            mIndicatorsLayer.setDrawable(drawable.getScaledDrawableWithColor(
                    R.drawable.second_time_indicators_ambient, primaryNightModeColor));

            // screw
            mScrewLayer.setDrawable(drawable.getScaledDrawableWithColor(
                    R.drawable.second_time_middle_ambient, secondaryNightModeColor));

            // hands
            if (handThicknessEnum == HandThickness.THIN) {
                // Thin hands in night mode, both tinted with the secondary color.
                mHourHandLayer.setDrawable(
                        drawable.getScaledDrawableWithColor(R.drawable.second_time_hour_thin, secondaryNightModeColor));
                mMinuteHandLayer.setDrawable(
                        drawable.getScaledDrawableWithColor(R.drawable.second_time_minute_thin, secondaryNightModeColor));
            } else {
                // Any thickness other than THIN falls through to the normal hand drawables.
                mHourHandLayer.setDrawable(
                        drawable.getScaledDrawableWithColor(R.drawable.second_time_hours, secondaryNightModeColor));
                mMinuteHandLayer.setDrawable(
                        drawable.getScaledDrawableWithColor(R.drawable.second_time_minutes, secondaryNightModeColor));
            }
        } else {
            mBgLayer.setDrawable(drawable.getScaledDrawable(R.drawable.bg_chrono));
            mIndicatorsLayer.setDrawable(drawable.getScaledDrawable(R.drawable.second_time_indicators));

            // screw and hands
            if (handThicknessEnum == HandThickness.THIN) {
                // In normal mode the screw drawable follows the thickness too, so it matches the
                // thin hands.
                mScrewLayer.setDrawable(drawable.getScaledDrawable(R.drawable.second_time_middle_thin));
                mHourHandLayer.setDrawable(drawable.getScaledDrawable(R.drawable.second_time_hour_thin));
                mMinuteHandLayer.setDrawable(drawable.getScaledDrawable(R.drawable.second_time_minute_thin));
            } else {
                mScrewLayer.setDrawable(drawable.getScaledDrawable(R.drawable.second_time_middle));
                mHourHandLayer.setDrawable(drawable.getScaledDrawable(R.drawable.second_time_hours));
                mMinuteHandLayer.setDrawable(drawable.getScaledDrawable(R.drawable.second_time_minutes));
            }
        }
    }
}
