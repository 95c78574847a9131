package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

/**
 * The app market: whether it is on the device, and opening its app download page.
 */
object AppMarketHelper {
    private const val TAG = "AppMarketHelper"
    private const val MARKET_PACKAGE = "com.heytap.market"
    private const val MARKET_HOME = "oaps://mk/home"

    /**
     * True when the market is installed, enabled or not.
     */
    @JvmStatic
    fun isMarketInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(MARKET_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * True when the market is installed and enabled.
     */
    @JvmStatic
    fun isMarketAvailable(context: Context): Boolean = try {
        context.packageManager.getApplicationInfo(MARKET_PACKAGE, 0).enabled
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /**
     * Opens the market's home page; [query] (such as "?enterMod=...") tells it where the user came
     * from. A failure to start it is logged.
     */
    @JvmStatic
    fun openMarket(context: Context, query: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_HOME + query))
            .setPackage(MARKET_PACKAGE)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            PhoneManagerLog.warn(TAG, "openMarket failed: $e")
        }
    }
}
