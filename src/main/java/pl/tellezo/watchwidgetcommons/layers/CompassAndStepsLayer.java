/*
 * Builds a chronograph dial with a rotating compass and a daily step count, and hands it to
 * ChronoLayer for drawing at each position. init stacks a background, an indicator circle, a
 * direction marker, a CompassLayer, the step number and a fixed STEPS label into one compound
 * layer. updateGraphics replaces the drawables and colours for the normal or night/day look.
 * setSteps resizes and reformats the number, and setIsLayerSet switches the compass sensor on or
 * off.
 */
package pl.tellezo.watchwidgetcommons.layers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.CompoundBasicLayer;
import co.caldevo.library.ui.layers.DrawableLayer;
import co.caldevo.library.ui.layers.TextLayer;
import co.caldevo.library.ui.scaling.ScaledDrawable;

import java.util.Locale;

import pl.tellezo.watchwidgetcommons.Fonts;
import pl.tellezo.watchwidgetcommons.R;

/**
 * Layer displays compass and steps dial in a chronograph style.
 */
public class CompassAndStepsLayer extends ChronoLayer {
    private CompoundBasicLayer mCompoundLayer;
    private DrawableLayer mBgLayer = new DrawableLayer();
    private DrawableLayer mIndicatorsLayer = new DrawableLayer();
    private DrawableLayer mDirectionLayer = new DrawableLayer();
    private TextLayer mStepsLayer = new TextLayer();
    private TextLayer mStepsLabelLayer = new TextLayer();
    private CompassLayer mCompassLayer = new CompassLayer();

    private final float mScale;
    /**
     * Keeps the last count so a value set before init is shown once init runs.
     */
    private int mSteps;
    private ScaledDrawable mScaledDrawable;
    private static final int FONT_COLOR = Color.rgb(250, 234, 206);
    private static final int FONT_COLOR_DIMMED = Color.rgb(50, 207, 124);


    public CompassAndStepsLayer(final float scale) {
        mScale = scale;
    }

    @Override
    protected void init(final WatchFace watchFace) {
        super.init(watchFace);

        mScaledDrawable = watchFace.getScaledDrawable();
        // A new compound is built on each init, and setWrappedLayer destroys the one it replaces.
        mCompoundLayer = new CompoundBasicLayer();

        final Typeface tradeGothicFont = TypefaceFactory.get(watchFace.getContext(), Fonts.TRADE_GOTHIC);

        mCompoundLayer.addLayer(mBgLayer);
        mCompoundLayer.addLayer(mIndicatorsLayer);

        // Set here so the marker shows before updateGraphics runs; updateGraphics replaces it.
        mDirectionLayer.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.compass_direction, mScale));
        mCompoundLayer.addLayer(mDirectionLayer);

        mCompoundLayer.addLayer(mCompassLayer);

        //created steps layer that displays number of steps for the day
        mStepsLayer.setBaseLineAnchor(true);
        mStepsLayer.setTypeface(tradeGothicFont);
        // Replays any count stored before init, now that mScaledDrawable is set and the size check
        // in setSteps can run.
        setSteps(mSteps);
        mCompoundLayer.addLayer(mStepsLayer);

        // The label has a fixed size, while the number's size is chosen by setSteps.
        mStepsLabelLayer.setTextSize(9 * mScale);
        mStepsLabelLayer.setPositionY(0.53125f);
        mStepsLabelLayer.setText("STEPS");
        mStepsLabelLayer.setTypeface(tradeGothicFont);
        mCompoundLayer.addLayer(mStepsLabelLayer);

        setWrappedLayer(watchFace, mCompoundLayer);
    }

    public void updateGraphics(final ScaledDrawable scaledDrawable, final boolean isNightDayModeActive, final boolean isAmbientModeActive, final int ambientPrimaryColor, final int ambientSecondaryColor) {

        if (isNightDayModeActive) {
            mDirectionLayer.setDrawable(scaledDrawable.getScaledDrawableWithColor(R.drawable.compass_direction, ambientSecondaryColor, mScale));
            // In the night/day look, ambient mode sets both the background and the indicator
            // circle to null, leaving only the marker, compass and text.
            mBgLayer.setDrawable(isAmbientModeActive ? null : scaledDrawable.getScaledDrawable(R.drawable.bg_chrono_ambient, mScale));
            mIndicatorsLayer.setDrawable(isAmbientModeActive ? null : scaledDrawable.getScaledDrawable(R.drawable.compass_circle_ambient, mScale));
            mStepsLayer.setTextColor(ambientPrimaryColor);
            mStepsLabelLayer.setTextColor(ambientPrimaryColor);

            // The tick lines take the primary colour and the N/S/E/W letters the secondary colour.
            // Stacked in one LayerDrawable, they rotate together as a single dial.
            final LayerDrawable compassLayerDrawable = new LayerDrawable(new Drawable[]{
                    scaledDrawable.getScaledDrawableWithColor(R.drawable.compass_indicators_lines, ambientPrimaryColor, mScale),
                    scaledDrawable.getScaledDrawableWithColor(R.drawable.compass_indicators_nswe, ambientSecondaryColor, mScale),
            });
            // setDrawable on the compass fills both its active and dimmed slots, so the compass
            // looks the same in every watch state.
            mCompassLayer.setDrawable(compassLayerDrawable);

        } else {
            mDirectionLayer.setDrawable(scaledDrawable.getScaledDrawable(R.drawable.compass_direction, mScale));
            mBgLayer.setDrawable(scaledDrawable.getScaledDrawable(R.drawable.bg_chrono, mScale));
            mIndicatorsLayer.setDrawable(scaledDrawable.getScaledDrawable(R.drawable.compass_circle, mScale));
            mStepsLayer.setTextColor(FONT_COLOR);
            mStepsLabelLayer.setTextColor(FONT_COLOR);

            final LayerDrawable compassLayerDrawable = new LayerDrawable(new Drawable[]{
                    scaledDrawable.getScaledDrawable(R.drawable.compass_indicators_lines, mScale),
                    scaledDrawable.getScaledDrawable(R.drawable.compass_indicators_nswe, mScale),
            });
            mCompassLayer.setDrawable(compassLayerDrawable);
        }
    }

    public void setSteps(final int steps) {
        mSteps = steps;

        // Before init, mScaledDrawable is null, so only the count is stored.
        if (mScaledDrawable != null) {
            // The size shrinks as digits grow: 999 uses 14, 1000 uses 12, and 10000 or more uses
            // 9, each times mScale.
            if (steps < 1000) {
                mStepsLayer.setTextSize(14f * mScale);
            } else if (steps < 10000) {
                mStepsLayer.setTextSize(12f * mScale);
            } else { //steps >= 10000
                mStepsLayer.setTextSize(9f * mScale);
            }

            // Locale.US grouping gives commas regardless of device locale; for example, 12345
            // becomes "12,345".
            mStepsLayer.setText(String.format(Locale.US, "%,d", steps));
        }
    }

    /**
     * Passed straight to CompassLayer.setIsLayerVisible, which registers or unregisters the
     * rotation listener at once.
     */
    public void setIsLayerSet(final boolean isLayerSet) {
        mCompassLayer.setIsLayerVisible(isLayerSet);
    }
}
