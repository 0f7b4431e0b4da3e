/*
 * Tracks the device's connection type and turns connect and disconnect transitions into app
 * events. register installs one broadcast receiver for connectivity and Wi-Fi changes. Each
 * broadcast calls refreshNetworkState, which stores the type from getNetworkType in a static field
 * and posts LogoutEvent when a connection is lost or ReloadEvent when one is regained. isConnected
 * and isMobileNetwork read only that stored value, so they reflect the last refresh.
 */
package chat.yee.android.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import chat.yee.android.base.CCApplication;
import chat.yee.android.event.LogoutEvent;
import chat.yee.android.event.ReloadEvent;

public class NetWorkStateManager extends BroadcastReceiver {

    private static NetWorkStateManager instance;
    /**
     * Last seen type code, starting at 0 (no network), so the first refresh that finds a
     * connection posts ReloadEvent.
     */
    private static int networkType = 0;

    /**
     * The null check turns later calls into no-ops, so the receiver is registered at most once.
     */
    public static synchronized void register(Context ctx) {
        if (instance == null) {
            instance = new NetWorkStateManager();
            IntentFilter intf = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            intf.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            intf.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            ctx.registerReceiver(instance, intf);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        refreshNetworkState();
    }

    // 无网络0、WIFI网络1、4G网络4、3G网络3、2G网络2、
    public static boolean refreshNetworkState() {
        int lastNetworkType = networkType;
        networkType = getNetworkType(CCApplication.getInstance());
        // Events fire only when the connected state changes: going from Wi-Fi (1) to 4G (4) posts
        // nothing, while going from 1 to 0 posts LogoutEvent.
        boolean connected = networkType <= 0 ? false : true;
        if (!connected) {
            if (lastNetworkType > 0) {
                LogoutEvent.post();
            }
        } else {
            if (lastNetworkType <= 0) {
                ReloadEvent.post();
            }
        }
        return connected;
    }

    public static boolean isConnected() {
        return networkType > 0;
    }

    public static boolean isMobileNetwork() {
        switch (networkType) {
            case 5:
            case 4:
            case 3:
            case 2:
                return true;
            default:
                return false;
        }
    }

    // 0：无网络
    // 1：WIFI 网络
    // 2：2G 网络
    // 3：3G 网络
    // 4：4G 网络
    // 6：以太网
    // 10：其他未知网络
    public static int getNetworkType(Context ctx) {
        int netType = 0;
        // 获取连接管理对象
        ConnectivityManager connectivity = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取当前活动网络连接的信息
        NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = 1;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                networkInfo.getSubtypeName();
                int nSubType = networkInfo.getSubtype();
                // These subtypes map to 2G and LTE maps to 4G; every other mobile subtype,
                // including unknown ones, counts as 3G.
                if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                        || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                        || nSubType == TelephonyManager.NETWORK_TYPE_CDMA
                        || nSubType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || nSubType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    netType = 2;
                } else if (nSubType == TelephonyManager.NETWORK_TYPE_LTE) {
                    netType = 4;
                } else {
                    netType = 3;
                }

            } else if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
                netType = 6;
            } else {
                // Any connected type other than Wi-Fi, mobile or Ethernet gets the catch-all code
                // 10, which isConnected treats as connected but isMobileNetwork does not.
                netType = 10;
            }
        }
        return netType;
    }
}
