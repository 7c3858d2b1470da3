/*
 * Groups child layers into one layer. Children added before the group joins a face are attached in
 * init; later ones are attached at once. Drawing and state changes are forwarded to each child in
 * order. The children draw inside the group's saved canvas, so the group's rotation and visibility
 * apply on top of their own.
 */
package co.caldevo.library.ui.views.layers;

import android.graphics.Canvas;

import co.caldevo.library.ui.WatchFace;

import java.util.ArrayList;

/**
 * Several layers drawn as one, in the order they were added.
 */
public class CompoundBasicLayer extends BasicLayer {

    private final ArrayList<BasicLayer> mLayers = new ArrayList<>();

    /**
     * The layer is initialised with this one, or at once when this one already is.
     */
    public void addLayer(BasicLayer layer) {
        mLayers.add(layer);
        // Before the group has a face, the child waits in the list until init attaches it.
        if (getWatchFace() != null) {
            layer.attach(getWatchFace());
        }
    }

    @Override
    protected void init(WatchFace watchFace) {
        super.init(watchFace);
        // Each child gets the same face as the group.
        for (BasicLayer layer : mLayers) {
            layer.attach(watchFace);
        }
    }

    @Override
    protected void onDraw(WatchFace watchFace, Canvas canvas) {
        super.onDraw(watchFace, canvas);
        for (BasicLayer layer : mLayers) {
            // Each child still checks its own visibility flags and applies its own rotation inside
            // the group's.
            layer.draw(watchFace, canvas);
        }
    }

    @Override
    public void onWatchStateChanged(WatchFace watchFace, WatchFace.WatchState state) {
        super.onWatchStateChanged(watchFace, state);
        for (BasicLayer layer : mLayers) {
            layer.onWatchStateChanged(watchFace, state);
        }
    }
}
