/*
 * Reports the active network as one ConnectivityManager type value, or TYPE_NOT_CONNECTED, so
 * callers can tell whether the device is online.
 */
package com.pelvelia.syncplus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static final int TYPE_NOT_CONNECTED = -1;

    // ConnectivityManager.TYPE_* of the active network, or TYPE_NOT_CONNECTED
    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no connectivity service counts as offline.
        if (cm == null) return TYPE_NOT_CONNECTED;
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that exists but is not connected also counts as offline.
        if (activeNetwork == null || !activeNetwork.isConnected()) return TYPE_NOT_CONNECTED;
        return activeNetwork.getType();
    }
}
