/*
 * Sets up an app-wide singleton, registers a SettingsStore with the base application's store
 * container, and starts the battery and weather update services when the application is created.
 * getBaseInstance and getInstance return the same object, typed differently.
 */
package de.telvaro.smartwatch.mobile.app;

import co.caldevo.library.mobile.SmartWatchMobileApplication;
import co.caldevo.library.mobile.services.BatteryLevelService;
import co.caldevo.library.mobile.weather.WeatherCheckingService;

import de.telvaro.smartwatch.mobile.app.model.SettingsStore;

public class WatchApplication extends SmartWatchMobileApplication {
    private static WatchApplication sInstance;

    public static SmartWatchMobileApplication getBaseInstance() {
        return getInstance();
    }

    public static WatchApplication getInstance() {
        return sInstance;
    }

    private SettingsStore mSettingsStore;

    public WatchApplication() {
        // getInstance() returns null until this constructor has run.
        sInstance = this;
    }

    @Override
    public void onCreate() {
        mSettingsStore = new SettingsStore(this);
        // Added before super.onCreate() runs, so the store is already in the container during
        // base-class startup.
        getStoreContainer().addStore(mSettingsStore);
        super.onCreate();

        // Start battery and weather updates
        BatteryLevelService.startUpdates(sInstance);
        WeatherCheckingService.setWeatherEngine(sInstance, 1);
        WeatherCheckingService.startUpdates(sInstance);
    }

    public SettingsStore getSettingsStore() {
        return mSettingsStore;
    }
}
