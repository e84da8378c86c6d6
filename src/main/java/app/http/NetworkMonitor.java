/*
 * Tracks the current network type and mobile operator name in a lazily created singleton. start()
 * registers a receiver that refreshes both fields on each connectivity broadcast. Until a
 * broadcast arrives, both stay null and the getters fall back to "unknown".
 */
package app.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import context.AppContext;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evnofen.aimusic.base.NetworkUtils;

public class NetworkMonitor {

    private static volatile NetworkMonitor instance;

    private Context context;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkType = NetworkUtils.currentNetworkType(context);
            carrier = getCarrier(context);
        }
    };
    private String networkType;
    private String carrier;

    /**
     * Double-checked locking; the volatile field lets other threads see a fully built instance.
     */
    public static NetworkMonitor getInstance() {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Starts following network changes; the receiver fills networkType and carrier.
     */
    public void start() {
        context = AppContext.getContext();
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also gets the latest state
        // soon after registering.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public String getNetworkType() {
        // Returns networkType only when an operator name is known; with a null or empty carrier
        // the result is "unknown" whatever networkType holds.
        return !TextUtils.isEmpty(carrier) ? networkType : "unknown";
    }

    public String resolveNetworkType() {
        // A cached "NONE" is re-queried from NetworkUtils once start() has set context; any other
        // value is returned as is.
        if ("NONE".equals(networkType) && context != null) {
            networkType = NetworkUtils.currentNetworkType(context);
        }
        return !TextUtils.isEmpty(networkType) ? networkType : "unknown";
    }

    private static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null ? tm.getNetworkOperatorName() : null;
    }
}
