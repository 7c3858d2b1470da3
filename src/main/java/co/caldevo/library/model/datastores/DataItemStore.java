/*
 * Keeps a map of values for one data-layer path, with typed getters and setters over it, and moves
 * the whole map to or from the data layer. Every access to the map locks on the map itself, so
 * data-layer callbacks and readers never see a half-replaced map. Listeners are told outside the
 * lock, after setValues, a successful commit or a reload.
 */
package co.caldevo.library.model.datastores;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Typed key/value settings kept as one data item of the wearable data layer under a path. Values
 * are put locally and sent to the other device by commit; values that arrive from the other device
 * replace the local ones and are told to the listeners.
 */
public class DataItemStore {

    public interface DataItemStoreListener {
        void onDataItemStoreUpdated(boolean remoteChange);
    }

    public interface Callback {
        void onError(StoreSyncFailedException e);
    }

    private final String mPath;
    /**
     * Holds mixed value types keyed by name, and is also the lock object for every read and write.
     */
    private final Map<String, Object> mValues = new HashMap<>();
    /**
     * Holds each listener once, because registerListener skips duplicates.
     */
    private final ArrayList<DataItemStoreListener> mListeners = new ArrayList<>();

    /**
     * The context is not touched here: stores are made while the application is constructed.
     */
    public DataItemStore(Context context, String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void registerListener(DataItemStoreListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterListener(DataItemStoreListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Replaces every value with the given ones and tells the listeners.
     */
    public void setValues(Map<String, Object> values, boolean remoteChange) {
        // Clear and putAll happen under one lock, so no reader sees a mix of old and new values;
        // keys absent from values are dropped.
        synchronized (mValues) {
            mValues.clear();
            mValues.putAll(values);
        }
        tellListeners(remoteChange);
    }

    private void tellListeners(boolean remoteChange) {
        // Iterates over a copy, so a listener may unregister itself or others while being told.
        for (DataItemStoreListener listener : new ArrayList<>(mListeners)) {
            listener.onDataItemStoreUpdated(remoteChange);
        }
    }

    /**
     * Sends all values to the data layer and then tells the listeners; callback hears instead when
     * the client is not connected.
     */
    public void commit(GoogleApiClient client, Callback callback) {
        HashMap<String, Object> values;
        synchronized (mValues) {
            // The copy is taken under the lock, so putDataItem sends a consistent snapshot while
            // later puts go on.
            values = new HashMap<>(mValues);
        }
        if (client == null || !client.putDataItem(mPath, values)) {
            if (callback != null) {
                callback.onError(new StoreSyncFailedException("Couldn't commit " + mPath));
            }
        } else {
            // Listeners hear false here, since the change came from this device; a failed commit
            // tells them nothing.
            tellListeners(false);
        }
    }

    /**
     * Takes the values that the data layer holds for this path.
     */
    public void reload(GoogleApiClient client, Callback callback) {
        // A null client and a missing item both count as failure.
        Map<String, Object> item = client == null ? null : client.getDataItem(mPath);
        if (item == null) {
            if (callback != null) {
                callback.onError(new StoreSyncFailedException("Couldn't reload " + mPath));
            }
        } else {
            // true tells the listeners that these values came from the other device.
            setValues(item, true);
        }
    }

    private Object get(String key) {
        synchronized (mValues) {
            return mValues.get(key);
        }
    }

    private void put(String key, Object value) {
        synchronized (mValues) {
            // A null value removes the key; only putString can pass one, because the other setters
            // take primitives.
            if (value == null) {
                mValues.remove(key);
            } else {
                mValues.put(key, value);
            }
        }
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = get(key);
        // A value of another type gives the default instead of being converted.
        return value instanceof String ? (String) value : defaultValue;
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object value = get(key);
        // Any Number is accepted and narrowed, e.g. a stored double 20.7 reads as 20.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).longValue() : defaultValue;
    }

    public void putLong(String key, long value) {
        put(key, value);
    }

    public float getFloat(String key, float defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).floatValue() : defaultValue;
    }

    public void putFloat(String key, float value) {
        put(key, value);
    }

    public double getDouble(String key, double defaultValue) {
        Object value = get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }
}
