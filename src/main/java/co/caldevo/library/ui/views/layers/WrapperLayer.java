/*
 * Holds one child layer and draws it after shifting the canvas by the gap between this layer's
 * position and the face centre. The child's coordinates, which are laid out for the whole face,
 * therefore follow the wrapper. Init runs the subclass hook after the base init. Watch-state
 * changes are passed on to the child after this layer has handled them.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;
import android.graphics.PointF;

import co.caldevo.library.ui.WatchFace;

/**
 * Draws one wrapped layer, laid out as if on the whole face, moved from the face center to this
 * layer's position: moving the wrapper moves everything in it.
 */
public class WrapperLayer extends BasicLayer {

    private BasicLayer mWrappedLayer;

    @Override
    protected void init(WatchFace watchFace) {
        super.init(watchFace);
        preWrappedLayerInit(watchFace);
    }

    /**
     * Runs on init; subclasses build their wrapped layer here and hand it to setWrappedLayer.
     */
    protected void preWrappedLayerInit(WatchFace watchFace) {
    }

    /**
     * The layer is initialised at once when this wrapper already is.
     */
    protected void setWrappedLayer(BasicLayer layer) {
        mWrappedLayer = layer;
        // The child is attached here only when this wrapper already has a watch face. A child set
        // earlier is not attached by this call.
        if (layer != null && getWatchFace() != null) {
            layer.attach(getWatchFace());
        }
    }

    @Override
    protected void onDraw(WatchFace watchFace, Canvas canvas) {
        super.onDraw(watchFace, canvas);
        if (mWrappedLayer != null) {
            PointF center = watchFace.getWatchFaceCenter();
            // With the wrapper at 200, 160 on a face centred at 160, 160, the shift is 40, 0, and
            // a child drawn at the centre lands on the wrapper.
            canvas.translate(getX(watchFace) - center.x, getY(watchFace) - center.y);
            mWrappedLayer.draw(watchFace, canvas);
        }
    }

    @Override
    public void onWatchStateChanged(WatchFace watchFace, WatchFace.WatchState state) {
        super.onWatchStateChanged(watchFace, state);
        // Forwarded only when a child exists.
        if (mWrappedLayer != null) {
            mWrappedLayer.onWatchStateChanged(watchFace, state);
        }
    }
}
