/*
 * Holds the phone app's shared state for its whole life: the store container, the weather store
 * registered in it, and one data-layer client. Other code reaches all three through the getters
 * and uses the client to commit stores.
 */
package co.caldevo.library.mobile;

import android.app.Application;

import co.caldevo.library.model.WeatherStore;
import co.caldevo.library.model.datastores.DataItemStoreContainer;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The phone app's application: its stores, the weather store among them, and the data-layer
 * client that its background updates send through. A subclass adds its own stores before calling
 * onCreate.
 */
public class SmartWatchMobileApplication extends Application {
    private final DataItemStoreContainer mStoreContainer = new DataItemStoreContainer();

    private WeatherStore mWeatherStore;

    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // The weather store exists only from here on, so getWeatherStore returns null before
        // onCreate has run.
        mWeatherStore = new WeatherStore(this);
        mStoreContainer.addStore(mWeatherStore);
        // The client is connected once and is never disconnected in this class, because it serves
        // background updates for the application's whole life.
        mGoogleApiClient = new GoogleApiClient();
        mGoogleApiClient.connect();
    }

    public DataItemStoreContainer getStoreContainer() {
        return mStoreContainer;
    }

    public WeatherStore getWeatherStore() {
        return mWeatherStore;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }
}
