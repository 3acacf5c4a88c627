/*
 * Reports whether the device has a connected active network, asking ConnectivityManager again on
 * each call so the answer follows changes in connectivity.
 */
package in.aldalor.android.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * Whether the active network is connected.
     */
    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // With no active network the manager returns null, which counts here as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
