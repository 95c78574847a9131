package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * An installed app that may go on the gray product's allow list, and whether the user picked it.
 * The list sorts by app name; one entry per package.
 */
class AllowableApp(val pkgName: String, val appName: String, var isSelected: Boolean = false) : Comparable<AllowableApp> {

    override fun compareTo(other: AllowableApp): Int {
        if (pkgName == other.pkgName) return 0
        val result = AppOrderComparator.DEFAULT.compare(AppOrderInfo(pkgName, appName), AppOrderInfo(other.pkgName, other.appName))
        return if (result == 0) pkgName.compareTo(other.pkgName) else result
    }

    override fun equals(other: Any?): Boolean = other is AllowableApp && pkgName == other.pkgName

    override fun hashCode(): Int = pkgName.hashCode()
}
