/*
 * Reads the active network's capabilities from ConnectivityManager and maps them to one of three
 * protocol-specific network-type enums, or to an internet-availability flag. It also builds
 * request URLs for a fixed set of endpoint types. Each capability lookup repeats the same steps:
 * get the active network, query its capabilities, print and swallow any exception, then test
 * transports. buildUrl reads the static ApiKeyProvider.environment, so the scheme depends on what
 * that value holds at call time.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.oplus.cloud.cloudscan.enums.EnvironmentType;
import com.oplus.cloud.cloudscan.proto.ActionScanProto;
import com.oplus.cloud.cloudscan.proto.AdRuleScanProto;
import com.oplus.cloud.cloudscan.proto.ApiProto;

public final class NetworkUtils {
    /**
     * If capabilities are missing, whether returned null or lost to an exception, this returns
     * NET_OTHER. Wi-Fi is checked before cellular, so it wins when both are present.
     */
    public static ApiProto.EnvParam.NetworkType getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        // getActiveNetwork can return null when there is no default network, and the lookup below
        // is still attempted in that case.
        Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = null;
        try {
            networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkCapabilities == null) {
            return ApiProto.EnvParam.NetworkType.NET_OTHER;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return ApiProto.EnvParam.NetworkType.NET_WIFI;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return ApiProto.EnvParam.NetworkType.NET_CELLULAR;
        }
        // An active network with neither Wi-Fi nor cellular transport, such as Ethernet, lands
        // here.
        return ApiProto.EnvParam.NetworkType.NET_OTHER;
    }

    public static String buildUrl(String host, int type) {
        String scheme;
        String path;
        // equals is called on the TEST constant, so a null environment does not throw and selects
        // https.
        if (!EnvironmentType.TEST.equals(ApiKeyProvider.environment)) {
            scheme = "https://";
        } else {
            scheme = "http://";
        }
        switch (type) {
            case 1:
                path = "/viapi/v1/file/cloudquery_enc";
                break;
            case 2:
                path = "/viapi/v1/file/whitelistquery_enc";
                break;
            case 3:
                path = "/viapi/v1/file/behavior_control_query";
                break;
            case 4:
                path = "/viapi/v1/config/scan";
                break;
            case 5:
                path = "/viapi/v1/config/clear";
                break;
            case 6:
                path = "/api/v1/ad/query_ad_rule";
                break;
            case 7:
                path = "/viapi/v1/file/cloudquery_risk_enc";
                break;
            default:
                path = null;
                break;
        }
        // The complete URL is logged at debug level before it is returned.
        CloudScanEngineLog.debug("RUL:" + scheme + host + path);
        return scheme + host + path;
    }

    /**
     * Repeats the lookup in getNetworkType, with the same null fallback and the same
     * Wi-Fi-before-cellular order, but returns the ActionScanProto enum.
     */
    public static ActionScanProto.EnvParam.NetworkType getActionScanNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = null;
        try {
            networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkCapabilities == null) {
            return ActionScanProto.EnvParam.NetworkType.NET_OTHER;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return ActionScanProto.EnvParam.NetworkType.NET_WIFI;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return ActionScanProto.EnvParam.NetworkType.NET_CELLULAR;
        }
        return ActionScanProto.EnvParam.NetworkType.NET_OTHER;
    }

    /**
     * Repeats the same lookup and order again, returning the AdRuleScanProto enum.
     */
    public static AdRuleScanProto.EnvParam.NetworkType getAdRuleNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = null;
        try {
            networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (networkCapabilities == null) {
            return AdRuleScanProto.EnvParam.NetworkType.NET_OTHER;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return AdRuleScanProto.EnvParam.NetworkType.NET_WIFI;
        }
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return AdRuleScanProto.EnvParam.NetworkType.NET_CELLULAR;
        }
        return AdRuleScanProto.EnvParam.NetworkType.NET_OTHER;
    }

    /**
     * Only the declared INTERNET capability is tested, so the network's transport plays no part in
     * the result.
     */
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        Network activeNetwork = connectivityManager.getActiveNetwork();
        NetworkCapabilities networkCapabilities = null;
        try {
            networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true only when capabilities are present and include NET_CAPABILITY_INTERNET.
        if (networkCapabilities == null || !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return false;
        }
        return true;
    }
}
