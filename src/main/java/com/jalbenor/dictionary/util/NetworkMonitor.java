package com.jalbenor.dictionary.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.events.EventBus;

/**
 * Watches the device's connectivity and posts a {@link NetworkChangedEvent} on the event bus when
 * it goes online or offline.
 */
public final class NetworkMonitor {

    public enum NetworkStatus {
        ONLINE, OFFLINE
    }

    /** Posted on the event bus with the current network status. */
    public static class NetworkChangedEvent {
        private final NetworkStatus status;

        public NetworkChangedEvent(NetworkStatus status) {
            this.status = status;
        }

        public NetworkStatus getStatus() {
            return status;
        }
    }

    private static Context appContext;
    private static ConnectivityManager.NetworkCallback callback;
    private static volatile NetworkStatus status = NetworkStatus.ONLINE;

    private NetworkMonitor() {
    }

    /** Starts watching; called once from the application's onCreate. */
    public static synchronized void start(Context context) {
        Context application = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        appContext = application;
        status = readStatus();
        ConnectivityManager manager = connectivityManager();
        if (manager != null && callback == null) {
            callback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    refreshConnectivity();
                }

                @Override
                public void onLost(Network network) {
                    refreshConnectivity();
                }
            };
            try {
                manager.registerDefaultNetworkCallback(callback);
            } catch (RuntimeException e) {
                callback = null;
            }
        }
    }

    /** Stops and starts watching again, then tells the subscribers the current status. */
    public static synchronized void restart() {
        if (appContext == null) {
            return;
        }
        ConnectivityManager manager = connectivityManager();
        if (manager != null && callback != null) {
            try {
                manager.unregisterNetworkCallback(callback);
            } catch (RuntimeException ignored) {
                // not registered
            }
        }
        callback = null;
        start(appContext);
        notifyConnectivityChanged();
    }

    /** Reads the status again and posts an event if it changed. */
    public static void refreshConnectivity() {
        NetworkStatus current = readStatus();
        if (current != status) {
            status = current;
            EventBus.post(new NetworkChangedEvent(current));
        }
    }

    /** Reads the status and posts it whether or not it changed. */
    public static void notifyConnectivityChanged() {
        status = readStatus();
        EventBus.post(new NetworkChangedEvent(status));
    }

    public static boolean isOnline() {
        return status == NetworkStatus.ONLINE;
    }

    /** Same as {@link #isOnline()}. */
    public static boolean j() {
        return isOnline();
    }

    public static boolean isConnected() {
        return isOnline();
    }

    public static boolean isOffline() {
        return !isOnline();
    }

    private static ConnectivityManager connectivityManager() {
        return appContext == null ? null
                : (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkStatus readStatus() {
        ConnectivityManager manager = connectivityManager();
        if (manager == null) {
            return status;
        }
        Network network = manager.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                return NetworkStatus.ONLINE;
            }
        }
        // Older and emulated devices may report no capabilities: fall back to the network info.
        android.net.NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? NetworkStatus.ONLINE : NetworkStatus.OFFLINE;
    }
}
