/*
 * Renders a small dial for a second time zone, with its own hour and minute hands on a chrono
 * background. init stacks the background, indicators, centre screw and the two hands into one
 * compound layer and wraps it. setTimeOffset shifts both hands, and updateGraphics swaps every
 * drawable for the current mode and hand thickness.
 */
package pl.tellezo.watchwidgetcommons.layers;

import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.CompoundBasicLayer;
import co.caldevo.library.ui.layers.DrawableLayer;
import co.caldevo.library.ui.layers.HourHandLayer;
import co.caldevo.library.ui.layers.MinuteHandLayer;
import co.caldevo.library.ui.scaling.ScaledDrawable;

import pl.tellezo.watchwidgetcommons.R;
import pl.tellezo.watchwidgetcommons.model.HandThickness;

public class SecondTimeLayer extends ChronoLayer {

    /**
     * The factor passed to every getScaledDrawable call, in both init and updateGraphics, so all
     * parts of the dial share one scale.
     */
    private final float mScale;

    private final CompoundBasicLayer mCompoundLayer = new CompoundBasicLayer();

    private final DrawableLayer mBgLayer = new DrawableLayer();

    private final DrawableLayer mIndicatorsLayer = new DrawableLayer();
    private final DrawableLayer mScrewLayer = new DrawableLayer();

    private final HourHandLayer mHourHandLayer = new HourHandLayer();

    private final MinuteHandLayer mMinuteHandLayer = new MinuteHandLayer();

    private ScaledDrawable mScaledDrawable;

    public SecondTimeLayer(float scale) {
        mScale = scale;
    }

    @Override
    public void init(WatchFace watchFace) {
        super.init(watchFace);
        mScaledDrawable = watchFace.getScaledDrawable();

        mCompoundLayer.addLayer(mBgLayer);
        mCompoundLayer.addLayer(mIndicatorsLayer);
        mCompoundLayer.addLayer(mScrewLayer);

        // The thick day-mode hands are only a starting state, and updateGraphics later replaces
        // them. The background, indicators and screw stay empty until updateGraphics runs.
        mHourHandLayer.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.second_time_hours, mScale));
        mCompoundLayer.addLayer(mHourHandLayer);

        mMinuteHandLayer.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.second_time_minutes, mScale));
        mCompoundLayer.addLayer(mMinuteHandLayer);

        setWrappedLayer(watchFace, mCompoundLayer);
    }

    public void setTimeOffset(long timeOffset) {
        // Both hands get the same offset, so they show the same shifted time.
        mMinuteHandLayer.setTimeOffset(timeOffset);
        mHourHandLayer.setTimeOffset(timeOffset);
    }

    /**
     * Any thickness other than THIN, null included, gets the thick hands. In night mode the
     * indicators take ambientPrimaryColor, while the screw and hands take ambientSecondaryColor.
     * The night screw drawable is the same for both thicknesses.
     */
    public void updateGraphics(ScaledDrawable sd, boolean nightMode, boolean ambientMode, HandThickness thickness, int ambientPrimaryColor,int ambientSecondaryColor){
        // Night mode tints every element with the given colours whether or not ambientMode is set.
        // ambientMode only decides whether the background is removed.
        if(nightMode){
            mBgLayer.setDrawable(ambientMode ? null : sd.getScaledDrawable(R.drawable.bg_chrono_ambient, mScale));
            mIndicatorsLayer.setDrawable(sd.getScaledDrawableWithColor(R.drawable.second_time_indicators_ambient, ambientPrimaryColor, mScale));
            mScrewLayer.setDrawable(sd.getScaledDrawableWithColor(R.drawable.second_time_middle_ambient, ambientSecondaryColor, mScale));

            if(thickness == HandThickness.THIN) {
                mHourHandLayer.setDrawable(sd.getScaledDrawableWithColor(R.drawable.second_time_hour_thin, ambientSecondaryColor, mScale));
                mMinuteHandLayer.setDrawable(sd.getScaledDrawableWithColor(R.drawable.second_time_minute_thin, ambientSecondaryColor, mScale));
            } else {
                mHourHandLayer.setDrawable(sd.getScaledDrawableWithColor(R.drawable.second_time_hours, ambientSecondaryColor, mScale));
                mMinuteHandLayer.setDrawable(sd.getScaledDrawableWithColor(R.drawable.second_time_minutes, ambientSecondaryColor, mScale));
            }
        } else {
            // Day mode uses untinted drawables, and here the screw also depends on the thickness.
            // A change of thickness therefore needs another updateGraphics call to swap the screw
            // and hands together.
            mBgLayer.setDrawable(sd.getScaledDrawable(R.drawable.bg_chrono, mScale));
            mIndicatorsLayer.setDrawable(sd.getScaledDrawable(R.drawable.second_time_indicators, mScale));
            if(thickness == HandThickness.THIN) {
                mScrewLayer.setDrawable(sd.getScaledDrawable(R.drawable.second_time_middle_thin, mScale));
                mHourHandLayer.setDrawable(sd.getScaledDrawable(R.drawable.second_time_hour_thin, mScale));
                mMinuteHandLayer.setDrawable(sd.getScaledDrawable(R.drawable.second_time_minute_thin, mScale));
            } else {
                mScrewLayer.setDrawable(sd.getScaledDrawable(R.drawable.second_time_middle, mScale));
                mHourHandLayer.setDrawable(sd.getScaledDrawable(R.drawable.second_time_hours, mScale));
                mMinuteHandLayer.setDrawable(sd.getScaledDrawable(R.drawable.second_time_minutes, mScale));
            }
        }
    }
}
