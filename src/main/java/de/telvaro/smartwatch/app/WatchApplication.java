/*
 * Builds the watch face's settings store when the application object is constructed and registers
 * it in the inherited store container, where getSettingsStore looks it up again by path.
 */
package de.telvaro.smartwatch.app;

import co.caldevo.library.model.SmartWatchWearApplication;

import de.telvaro.smartwatch.app.model.SettingsStore;

public class WatchApplication extends SmartWatchWearApplication {
    private SettingsStore mSettingsStore;

    public WatchApplication() {
        mSettingsStore = new SettingsStore(this);

        getStoreContainer().addStore(mSettingsStore);
    }

    public SettingsStore getSettingsStore() {
        return (SettingsStore) getStoreContainer().getStore(SettingsStore.PATH);
    }
}
