/*
 * Stand-in for Google Play services' Wearable data layer, which can't be had here. One data layer
 * serves the whole process, as the phone and the watch would share it over their link: data items
 * by path, listeners that hear every changed item, and messages to a node id. A client reaches it
 * only while connected. Only the members that this project calls are here.
 */
package com.google.android.gms.common.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoogleApiClient {

    public interface DataListener {
        void onDataChanged(String path, Map<String, Object> data);
    }

    public interface MessageListener {
        void onMessageReceived(String path, byte[] data);
    }

    private static final Map<String, Map<String, Object>> sItems = new HashMap<>();
    private static final List<DataListener> sDataListeners = new ArrayList<>();
    private static final Map<String, List<MessageListener>> sMessageListeners = new HashMap<>();
    private static int sNodeCount = 0;

    private final String mLocalNodeId;
    private boolean mConnected = false;

    public GoogleApiClient() {
        synchronized (sItems) {
            mLocalNodeId = "node-" + (++sNodeCount);
        }
    }

    public String getLocalNodeId() {
        return mLocalNodeId;
    }

    /**
     * Connects at once, unlike the real client, whose connect returns before the connection is
     * made and reports it later through its connection callbacks.
     */
    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Replaces the item at path and tells every data listener. Returns false when not connected.
     */
    public boolean putDataItem(String path, Map<String, Object> data) {
        if (!mConnected) {
            return false;
        }
        List<DataListener> listeners;
        // Every put reaches the listeners, even when the data is unchanged, whereas the real data
        // layer reports only items whose content changed.
        synchronized (sItems) {
            sItems.put(path, new HashMap<>(data));
            listeners = new ArrayList<>(sDataListeners);
        }
        for (DataListener listener : listeners) {
            listener.onDataChanged(path, new HashMap<>(data));
        }
        return true;
    }

    /**
     * A copy of the item at path, or an empty item when there is none; null when not connected.
     */
    public Map<String, Object> getDataItem(String path) {
        if (!mConnected) {
            return null;
        }
        synchronized (sItems) {
            Map<String, Object> item = sItems.get(path);
            return item == null ? new HashMap<String, Object>() : new HashMap<>(item);
        }
    }

    public void addDataListener(DataListener listener) {
        synchronized (sItems) {
            sDataListeners.add(listener);
        }
    }

    public void removeDataListener(DataListener listener) {
        synchronized (sItems) {
            sDataListeners.remove(listener);
        }
    }

    /**
     * Hears the messages sent to this client's node.
     */
    public void addMessageListener(MessageListener listener) {
        synchronized (sItems) {
            List<MessageListener> listeners = sMessageListeners.get(mLocalNodeId);
            if (listeners == null) {
                listeners = new ArrayList<>();
                sMessageListeners.put(mLocalNodeId, listeners);
            }
            listeners.add(listener);
        }
    }

    public void removeMessageListener(MessageListener listener) {
        synchronized (sItems) {
            List<MessageListener> listeners = sMessageListeners.get(mLocalNodeId);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Delivers the message to the listeners of the node nodeId. Returns false when not connected
     * or when no listener of that node heard it.
     */
    public boolean sendMessage(String nodeId, String path, byte[] data) {
        if (!mConnected) {
            return false;
        }
        List<MessageListener> listeners;
        synchronized (sItems) {
            List<MessageListener> nodeListeners = sMessageListeners.get(nodeId);
            listeners = nodeListeners == null ? new ArrayList<MessageListener>() : new ArrayList<>(nodeListeners);
        }
        // Listeners run on the sender's thread before this returns, whereas the real message API
        // delivers messages asynchronously.
        for (MessageListener listener : listeners) {
            listener.onMessageReceived(path, data);
        }
        return !listeners.isEmpty();
    }
}
