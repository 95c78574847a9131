// Stands in for the OS's com.oplus.networklib.NetworkMonitor: the active network and its transport, from ConnectivityManager.
package com.oplus.networklib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

/**
 * isNetworkActive asks whether NetworkInfo is connected; the Wi-Fi and mobile checks read only the
 * active network's transports, giving false without one.
 */
public class NetworkMonitor {

    private static NetworkCapabilities active(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        Network network = cm == null ? null : cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    public static boolean isNetworkActive(Context context) {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiActive(Context context) {
        NetworkCapabilities caps = active(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public static boolean isMobileNetworkActive(Context context) {
        NetworkCapabilities caps = active(context);
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }
}
