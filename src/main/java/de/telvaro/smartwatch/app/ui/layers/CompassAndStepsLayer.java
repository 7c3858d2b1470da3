/*
 * Builds a compass-and-steps complication as one compound layer: background, indicator ring,
 * direction marker, a compass layer holding the rotating rose, the step count and a fixed "STEPS"
 * label. setSteps may be called before or after preWrappedLayerInit. Before init it only stores
 * the count, and init then applies that stored value. updateGraphics swaps drawables and text
 * colors between night and normal mode.
 */
package de.telvaro.smartwatch.app.ui.layers;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import co.caldevo.library.ui.ScaledDrawable;
import co.caldevo.library.ui.TypefaceFactory;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.views.layers.CompassLayer;
import co.caldevo.library.ui.views.layers.CompoundBasicLayer;
import co.caldevo.library.ui.views.layers.DrawableLayer;
import co.caldevo.library.ui.views.layers.TextLayer;
import co.caldevo.library.ui.views.layers.WrapperLayer;
import co.caldevo.watch.face.ranger.military.R;

import de.telvaro.smartwatch.app.ui.Fonts;

import java.util.Locale;

public class CompassAndStepsLayer extends WrapperLayer {

    /**
     * Holds the last count passed to setSteps, so a value set before init still shows once init
     * applies it.
     */
    private int mSteps;
    private ScaledDrawable mScaledDrawable;
    private DrawableLayer mBgLayer = new DrawableLayer();
    private DrawableLayer mIndicatorsLayer = new DrawableLayer();
    private DrawableLayer mDirectionLayer = new DrawableLayer();
    private TextLayer mStepsLayer = new TextLayer();
    private TextLayer mStepsLabelLayer = new TextLayer();
    private CompassLayer mCompassLayer = new CompassLayer();
    /**
     * Created in preWrappedLayerInit, so it stays null until then.
     */
    private CompoundBasicLayer mCompoundLayer;

    private static final int FONT_COLOR = Color.rgb(250, 234, 206);
    private static final int FONT_COLOR_DIMMED = Color.rgb(50, 207, 124);

    @Override
    protected void preWrappedLayerInit(WatchFace watchFace) {
        super.preWrappedLayerInit(watchFace);
        mScaledDrawable = watchFace.getScaledDrawable();

        mCompoundLayer = new CompoundBasicLayer();

        Typeface tf = TypefaceFactory.get(watchFace.getContext(), Fonts.TRADE_GOTHIC);

        // The background and ring layers start empty; updateGraphics gives them their drawables.
        mCompoundLayer.addLayer(mBgLayer);
        mCompoundLayer.addLayer(mIndicatorsLayer);

        // Set at init so the marker shows before updateGraphics, which replaces it in either mode.
        mDirectionLayer.setDrawable(mScaledDrawable.getScaledDrawable(R.drawable.compass_direction));
        mCompoundLayer.addLayer(mDirectionLayer);

        mCompoundLayer.addLayer(mCompassLayer);
        // Opens the compass's sensor gate: its rotation sensor then runs while the face is on.
        mCompassLayer.setIsLayerVisible(true);

        // Steps
        mStepsLayer.setBaseLineAnchor(true);
        mStepsLayer.setTypeface(tf);
        // mScaledDrawable is set by now, so this call sizes and fills the text rather than only
        // storing the count.
        setSteps(mSteps);
        mCompoundLayer.addLayer(mStepsLayer);

        // Steps label
        mStepsLabelLayer.setTextSize(9 * mScaledDrawable.getScale());
        mStepsLabelLayer.setPositionY(0.53125f);
        mStepsLabelLayer.setText("STEPS");
        mStepsLabelLayer.setTypeface(tf);
        mCompoundLayer.addLayer(mStepsLabelLayer);

        setWrappedLayer(mCompoundLayer);
    }

    public void updateGraphics(ScaledDrawable drawable, boolean nightModeEnabled,
                               int primaryNightModeColor, int secondaryNightModeColor) {
        if (nightModeEnabled) {
            mDirectionLayer.setDrawable(drawable.getScaledDrawableWithColor(R.drawable.compass_direction, secondaryNightModeColor));
            mBgLayer.setDrawable(drawable.getScaledDrawable(R.drawable.bg_chrono_ambient));
            mIndicatorsLayer.setDrawable(drawable.getScaledDrawable(R.drawable.compass_circle_ambient));
            mStepsLayer.setTextColor(primaryNightModeColor);
            mStepsLabelLayer.setTextColor(primaryNightModeColor);
            // The tick lines and the compass letters are merged into one LayerDrawable, so the
            // compass layer handles them as one drawable. The letters are listed second, so they
            // draw on top. In night mode the lines take the primary tint and the letters the
            // secondary.
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                    drawable.getScaledDrawableWithColor(R.drawable.compass_indicators_lines, primaryNightModeColor),
                    drawable.getScaledDrawableWithColor(R.drawable.compass_indicators_nswe, secondaryNightModeColor)
            });
            mCompassLayer.setDrawable(layerDrawable);
        } else {
            mDirectionLayer.setDrawable(drawable.getScaledDrawable(R.drawable.compass_direction));
            mBgLayer.setDrawable(drawable.getScaledDrawable(R.drawable.bg_chrono));
            mIndicatorsLayer.setDrawable(drawable.getScaledDrawable(R.drawable.compass_circle));
            mStepsLayer.setTextColor(FONT_COLOR);
            mStepsLabelLayer.setTextColor(FONT_COLOR);
            LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{
                    drawable.getScaledDrawable(R.drawable.compass_indicators_lines),
                    drawable.getScaledDrawable(R.drawable.compass_indicators_nswe)
            });
            mCompassLayer.setDrawable(layerDrawable);
        }
    }

    /**
     * Font size shrinks as the number grows longer. For example, 850 gets 14 times the scale and
     * shows "850", 5000 gets 12, and 12345 gets 9 and shows "12,345". Any count below 1000, zero
     * or negative included, takes the largest size.
     */
    public void setSteps(int steps) {
        mSteps = steps;
        // Before init there is no scale to size the text with, so only mSteps is updated.
        if (mScaledDrawable != null) {
            if (steps < 1000) {
                mStepsLayer.setTextSize(14 * mScaledDrawable.getScale());
            } else if (steps < 10000) {
                mStepsLayer.setTextSize(12 * mScaledDrawable.getScale());
            } else {
                mStepsLayer.setTextSize(9 * mScaledDrawable.getScale());
            }
            // Locale.US pins the grouping separator to a comma, whatever the device's locale.
            mStepsLayer.setText(String.format(Locale.US, "%,d", steps));
        }
    }
}
