/*
 * Finds a store by exact path, in the order the stores were added, and reloads all of them from
 * the data layer at once.
 */
package co.caldevo.library.model.datastores;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

/**
 * The application's stores, found by their paths.
 */
public class DataItemStoreContainer {

    private final ArrayList<DataItemStore> mStores = new ArrayList<>();

    public void addStore(DataItemStore store) {
        mStores.add(store);
    }

    /**
     * Null when no store has that path.
     */
    public DataItemStore getStore(String path) {
        for (DataItemStore store : mStores) {
            // The first store with a matching path wins, so a later store with the same path is
            // never returned.
            if (store.getPath().equals(path)) {
                return store;
            }
        }
        return null;
    }

    /**
     * Reloads every store from the data layer; callback hears once when the client is not
     * connected.
     */
    public void reloadAll(GoogleApiClient client, DataItemStore.Callback callback) {
        if (client == null || !client.isConnected()) {
            // callback must not be null here, because it is called directly; the stores are then
            // left as they were.
            callback.onError(new StoreSyncFailedException("Not connected"));
            return;
        }
        for (DataItemStore store : mStores) {
            store.reload(client, callback);
        }
    }
}
