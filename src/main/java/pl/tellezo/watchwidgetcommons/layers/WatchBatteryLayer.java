/*
 * Shows the watch battery charge as an arc, drawn by a round progress layer over a chrono
 * background. init stacks the background, the progress track, a bolt icon and the progress arc,
 * then wraps them. setWatchBatteryLevel passes the level straight to the arc. updateGraphics swaps
 * drawables for day, night and ambient modes.
 */
package pl.tellezo.watchwidgetcommons.layers;

import android.graphics.Color;

import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.CompoundBasicLayer;
import co.caldevo.library.ui.layers.DrawableLayer;
import co.caldevo.library.ui.layers.RoundProgressLayer;
import co.caldevo.library.ui.scaling.ScaledDrawable;

import pl.tellezo.watchwidgetcommons.R;

public class WatchBatteryLayer extends ChronoLayer {

    private final static int ACTIVE_COLOR = Color.parseColor("#faeace");
    private final static int FONT_COLOR = Color.rgb(250, 234, 206);

    private final float mScale;
    private final RoundProgressLayer mWatchBatteryLayer = new RoundProgressLayer();
    private final CompoundBasicLayer mCompoundLayer = new CompoundBasicLayer();
    private final DrawableLayer mBgLayer = new DrawableLayer();
    private final DrawableLayer mBoltLayer = new DrawableLayer();
    private final DrawableLayer mProgressBgLayer = new DrawableLayer();

    private ScaledDrawable mScaledDrawable;

    public WatchBatteryLayer(float scale) {
        mScale = scale;
    }

    @Override
    public void init(WatchFace watchFace) {
        super.init(watchFace);

        mScaledDrawable = watchFace.getScaledDrawable();

        mCompoundLayer.addLayer(mBgLayer);
        mCompoundLayer.addLayer(mProgressBgLayer);
        mCompoundLayer.addLayer(mBoltLayer);


        // The arc geometry is a start angle of 118.5, a max angle of 253.5 and a reversed
        // direction. All three are set once here, and updateGraphics does not change them.
        mWatchBatteryLayer.setStartAngle(118.5f);
        mWatchBatteryLayer.setMaxAngle(253.5f);
        mWatchBatteryLayer.setReversedDirection(true);

        // Gives the arc an untinted indicator before updateGraphics runs; the other layers stay
        // empty until then.
        mWatchBatteryLayer.setProgressDrawable(mScaledDrawable.getScaledDrawable(R.drawable.watch_battery_indicator, mScale));


        mCompoundLayer.addLayer(mWatchBatteryLayer);

        setWrappedLayer(watchFace, mCompoundLayer);
    }

    public void updateGraphics(ScaledDrawable sd, boolean nightMode, boolean ambientMode, int ambientPrimaryColor, int ambientSecondaryColor) {
        // Night mode shows the bolt. In ambient night the background and track are removed and the
        // bolt and arc turn white. In plain night the bolt takes the primary colour and the arc
        // takes the secondary colour.
        if (nightMode) {
            mBgLayer.setDrawable(ambientMode ? null : sd.getScaledDrawable(R.drawable.bg_chrono_ambient, mScale));
            mBoltLayer.setDrawable(sd.getScaledDrawableWithColor(R.drawable.watch_battery_bolt, ambientMode ? Color.WHITE : ambientPrimaryColor, mScale));
            mProgressBgLayer.setDrawable(ambientMode ? null : sd.getScaledDrawable(R.drawable.watch_battery_bg_ambient, mScale));
            mWatchBatteryLayer.setProgressDrawable(sd.getScaledDrawableWithColor(R.drawable.watch_battery_indicator, ambientMode ? Color.WHITE : ambientSecondaryColor, mScale));
        } else {
            mBgLayer.setDrawable(sd.getScaledDrawable(R.drawable.bg_chrono, mScale));
            // Day mode clears the bolt, so no night-mode bolt is left over.
            mBoltLayer.setDrawable(null);
            mProgressBgLayer.setDrawable(sd.getScaledDrawable(R.drawable.watch_battery_bg, mScale));
            mWatchBatteryLayer.setProgressDrawable(sd.getScaledDrawable(R.drawable.watch_battery_indicator, mScale));

        }

    }

    public void setWatchBatteryLevel(float percent) {
        // Passed on unchanged; the accepted range is whatever RoundProgressLayer expects.
        mWatchBatteryLayer.setProgress(percent);
    }
}
