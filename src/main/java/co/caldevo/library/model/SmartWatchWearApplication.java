/*
 * Builds the watch face's store container during construction and exposes the application through
 * a static instance, so code that runs before onCreate can already reach the stores.
 */
package co.caldevo.library.model;

import android.app.Application;

import co.caldevo.library.model.datastores.DataItemStoreContainer;

/**
 * The watch face's application: it holds the stores that the face reads, the phone battery and
 * weather stores among them. Subclasses add their own stores in their constructors.
 */
public class SmartWatchWearApplication extends Application {
    private static SmartWatchWearApplication sInstance;

    /**
     * Made before any constructor body runs, so a subclass constructor can add to it.
     */
    private final DataItemStoreContainer mStoreContainer = new DataItemStoreContainer();

    public SmartWatchWearApplication() {
        // getInstance returns this object from construction on, before onCreate has run.
        sInstance = this;
        // CaldeVoService looks up these two stores by path and casts them, so both must stay in
        // the container.
        mStoreContainer.addStore(new BatteryStore(this));
        mStoreContainer.addStore(new WeatherStore(this));
    }

    public static SmartWatchWearApplication getInstance() {
        return sInstance;
    }

    public DataItemStoreContainer getStoreContainer() {
        return mStoreContainer;
    }
}
