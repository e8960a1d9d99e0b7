/*
 * Reads the name of the connected Wi-Fi network, first from WifiInfo and then from the active
 * network's extra info.
 */
package com.melvabex.cast.app_clink.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络工具
 */
public class NetworkUtils {
    public static final String WIFI_DISABLED = "WIFI_DISABLED";
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    /**
     * 当前连接的 WIFI 名称（不带引号）；WIFI 未开启时返回 "WIFI_DISABLED"，取不到名称时返回 ""
     */
    public static String getConnectedWifiNameHuawei(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager is treated the same as Wi-Fi being switched off.
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return WIFI_DISABLED;
        }
        String ssid = null;
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            ssid = info.getSSID();
        }
        // 部分机型 WifiInfo 取不到名称，改从当前网络的附加信息中取
        if (ssid == null || ssid.isEmpty() || UNKNOWN_SSID.equals(ssid)) {
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm != null ? cm.getActiveNetworkInfo() : null;
            // Only an active Wi-Fi network's extra info is used; on mobile data ssid becomes null,
            // and the method returns "".
            ssid = (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    ? netInfo.getExtraInfo() : null;
        }
        // An empty name from the fallback passes this check and is returned as "".
        if (ssid == null || UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Android reports names in double quotes, so "\"Home\"" becomes "Home"; a lone quote
        // character fails the length check and is kept.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
