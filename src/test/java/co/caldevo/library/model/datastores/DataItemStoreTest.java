/*
 * Plain JUnit tests of the data-item round trip. A SettingsStore committed through one connected
 * GoogleApiClient is read back by another store, reloaded through a second client by a
 * DataItemStoreContainer. Errors go to a callback that collects them, and clients that were never
 * connected make both commit and reload report errors. A last test checks TemperatureFormat's
 * conversion from kelvin and its lookup by key.
 */
package co.caldevo.library.model.datastores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import co.caldevo.library.model.TemperatureFormat;

import com.google.android.gms.common.api.GoogleApiClient;

import de.telvaro.smartwatch.mobile.app.model.ChronoPosition;
import de.telvaro.smartwatch.mobile.app.model.SettingsStore;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class DataItemStoreTest {

    /**
     * Every error reported to the shared callback, in order.
     */
    private final List<StoreSyncFailedException> mErrors = new ArrayList<>();
    private final DataItemStore.Callback mCallback = new DataItemStore.Callback() {
        @Override
        public void onError(StoreSyncFailedException e) {
            mErrors.add(e);
        }
    };

    @Test
    public void aCommittedStoreIsReloadedOnTheOtherSide() {
        GoogleApiClient phone = new GoogleApiClient();
        phone.connect();
        SettingsStore sent = new SettingsStore(null);
        sent.setName("ALPHA");
        sent.setCompassPosition(ChronoPosition.RIGHT);
        // Committed through a connected client, so a later reload through another connected client
        // can read it.
        sent.commit(phone, mCallback);

        GoogleApiClient watch = new GoogleApiClient();
        watch.connect();
        SettingsStore received = new SettingsStore(null);
        // An array so the anonymous listener can write to it. It holds the last remoteChange flag.
        final boolean[] heard = new boolean[1];
        received.registerListener(new DataItemStore.DataItemStoreListener() {
            @Override
            public void onDataItemStoreUpdated(boolean remoteChange) {
                heard[0] = remoteChange;
            }
        });
        DataItemStoreContainer container = new DataItemStoreContainer();
        container.addStore(received);
        // Reloads every store added. The listener should hear this as a remote change.
        container.reloadAll(watch, mCallback);

        assertTrue(mErrors.isEmpty());
        assertTrue(heard[0]);
        assertEquals("ALPHA", received.getName());
        assertEquals(ChronoPosition.RIGHT, received.getCompassPosition());
        // The sender never set it, so this is the default after the reload.
        assertEquals(ChronoPosition.GONE, received.getBatteryPosition());
        // The container finds stores by their PATH, and an unknown path gives null.
        assertEquals(received, container.getStore(SettingsStore.PATH));
        assertNull(container.getStore("/nothing"));
    }

    @Test
    public void commitAndReloadFailWhenNotConnected() {
        // Never connected, so both the commit and the reload fail.
        GoogleApiClient client = new GoogleApiClient();
        SettingsStore store = new SettingsStore(null);
        store.setName("BRAVO");
        store.commit(client, mCallback);
        DataItemStoreContainer container = new DataItemStoreContainer();
        container.addStore(store);
        // The assert expects two errors in all, from the failed commit and the reload.
        container.addStore(new SettingsStore(null));
        container.reloadAll(client, mCallback);

        assertEquals(2, mErrors.size());
        // The failures leave the name set locally in place.
        assertEquals("BRAVO", store.getName());
    }

    @Test
    public void temperaturesConvertFromKelvin() {
        // 273.15 K is 0 °C and 32 °F, and 373.15 K is 212 °F.
        assertEquals(0, TemperatureFormat.CELSIUS.convert(273.15), 1e-9);
        assertEquals(32, TemperatureFormat.FAHRENHEIT.convert(273.15), 1e-9);
        assertEquals(212, TemperatureFormat.FAHRENHEIT.convert(373.15), 1e-9);
        assertEquals(TemperatureFormat.CELSIUS, TemperatureFormat.getByKey(TemperatureFormat.CELSIUS.getKey()));
        // An unknown key such as kelvin falls back to FAHRENHEIT.
        assertEquals(TemperatureFormat.FAHRENHEIT, TemperatureFormat.getByKey("kelvin"));
    }
}
