/*
 * Holds one package entry with its time, selection flag and label, comparing and hashing by
 * package name alone and ordering newest first.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class AllowedData(val pkgName: String, val time: Long, var isSelected: Boolean, var appName: String): Comparable<AllowedData> {
    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other?.javaClass != javaClass) return  false
        other as AllowedData
        return pkgName == other.pkgName
    }

    override fun hashCode(): Int {
        return pkgName.hashCode()
    }

    override fun compareTo(other: AllowedData): Int {
        return when {
            this == other || pkgName == other.pkgName -> 0
            // Later times sort first: time 200 against 100 returns -1; equal times fall back to
            // AppOrderComparator, then to plain package-name order.
            time < other.time -> 1
            time > other.time -> -1
            else -> {
                val result =
                    AppOrderComparator.DEFAULT.compare(AppOrderInfo(pkgName, appName), AppOrderInfo(other.pkgName, other.appName))
                if(result == 0) {
                    pkgName.compareTo(other.pkgName)
                } else {
                    result
                }
            }
        }
    }
}
