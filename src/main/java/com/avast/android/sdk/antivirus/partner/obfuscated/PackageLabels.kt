package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The apps that the user has hidden or locked through the system's app access control; the
 * clean engine leaves their data alone.
 */
object PackageLabels {

    @JvmStatic
    fun getExcludedPackages(): List<String> {
        val packages = LinkedHashSet<String>()
        EncryptedAppUtil.getAllHideApps()?.let { packages.addAll(it.keys) }
        EncryptedAppUtil.getAllLockedApps()?.let { packages.addAll(it.keys) }
        return packages.toList()
    }
}
