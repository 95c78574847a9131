/*
 * Handles package added and removed broadcasts by having the owning activity drop the package from
 * its cache or from its list.
 */
package com.oplus.phonemanager.grayproduct.allow

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

class AllowedAppActivityPackageChangeReceiver internal constructor(private val activity: AllowedAppActivity) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A broadcast with no action or no package URI is ignored; the name is the scheme-specific
        // part, e.g. the text after "package:".
        val action: String = intent?.action ?: return
        val packageName = intent.data?.schemeSpecificPart ?: return
        // Only the presence of the replacing extra counts, not its value, and it is passed to the
        // activity.
        val isReplacing = intent.hasExtra("android.intent.extra.REPLACING")

        PhoneManagerLog.debugFormat("AllowedAppActivity", "onReceive change %s, action:$action, isReplacing:$isReplacing", packageName, 1)

        // An add only clears cached data, and the return keeps it out of the removal branch.
        if (action == "oplus.intent.action.PACKAGE_ADDED" || action == "oplus.intent.action.PACKAGE_ADDED") {
            this.activity.removePackageCache(packageName, isReplacing)
            return
        }

        if (action == "oplus.intent.action.PACKAGE_REMOVED" || action == "oplus.intent.action.PACKAGE_REMOVED") {
            this.activity.removePackage(packageName, isReplacing)
        }
    }
}
