/*
 * Draws one wrapped layer repeatedly, once at each stored position, and passes destroy and
 * watch-state events on to it. Subclasses install the layer with setWrappedLayer.
 */
package pl.tellezo.watchwidgetcommons.layers;

import android.graphics.Canvas;
import android.graphics.PointF;

import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.BasicLayer;

import java.util.ArrayList;
import java.util.List;

public class ChronoLayer extends BasicLayer {

    /**
     * Positions list
     */
    private final List<PointF> mPositions = new ArrayList<>();
    /**
     * Layer that can be displayed on any position.
     * By default it's nested empty layer that draw nothing.
     */
    private BasicLayer mWrappedLayer = BasicLayer.EMPTY;

    /**
     * Changes wrapped layer.
     *
     * @param watchFace context
     * @param layer     wrapped layer
     */
    protected void setWrappedLayer(final WatchFace watchFace, final BasicLayer layer) {
        //destroy previous wrapped layer
        mWrappedLayer.destroy(watchFace);
        // Null becomes BasicLayer.EMPTY, so draw, destroy and state forwarding never need a null
        // check.
        mWrappedLayer = layer == null ? BasicLayer.EMPTY : layer;
    }


    protected BasicLayer getWrappedLayer() {
        return mWrappedLayer;
    }

    @Override
    protected void onDestroy(final WatchFace watchFace) {
        super.onDestroy(watchFace);
        mWrappedLayer.destroy(watchFace);
    }

    @Override
    protected void onDraw(final WatchFace watchFace, final Canvas canvas) {
        super.onDraw(watchFace, canvas);

        final int positionsSize = mPositions.size();
        for (int i = 0; i < positionsSize; i++) {
            final PointF position = mPositions.get(i);
            // The single wrapped layer is moved before each draw, so after onDraw it keeps the
            // last position in the list.
            mWrappedLayer.setPosition(position);
            mWrappedLayer.draw(watchFace, canvas);
        }
    }

    @Override
    public void onWatchStateChanged(final WatchFace watchFace, final WatchFace.WatchState state) {
        super.onWatchStateChanged(watchFace, state);
        mWrappedLayer.onWatchStateChanged(watchFace, state);
    }

    public void clearPositions() {
        mPositions.clear();
    }

    public void addPosition(final PointF position) {
        // PointF.equals compares x and y, so a second point with the same coordinates is ignored.
        if (!mPositions.contains(position)) {
            mPositions.add(position);
        }
    }

}
