package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.customize.OplusCustomizePackageManager
import com.oplus.phonemanager.common.BaseApplication

/**
 * The apps that the device's customisation (an enterprise or operator build) keeps as its own:
 * the scan reports none of them, and they count as allowed.
 */
object CustomAppRegistry {
    val packages: MutableSet<String> = HashSet()

    val customApps: ArrayList<String>
        get() = ArrayList(packages)

    @JvmStatic
    fun load() {
        runCatching {
            OplusCustomizePackageManager.getInstance(BaseApplication.appContext).getDisallowUninstallPackageList()
        }.onSuccess { list ->
            list?.let { packages.addAll(it) }
        }.onFailure {
            PhoneManagerLog.error("CustomAppRegistry", "load error: $it")
        }
    }
}
