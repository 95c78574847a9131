/*
 * Holds one package cache entry, whose identity depends only on the package name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class SystemCache(
    val id: Int,
    val pkg: String,
    val size: Long,
    val time: Long,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as SystemCache
        // id, size and time are ignored, so two entries for the same package with different sizes
        // are equal and hash alike.
        if (pkg != other.pkg) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pkg.hashCode()
        return result
    }

    override fun toString(): String {
        return "SystemCache(id=$id, pkg=$pkg, size=$size, time=$time)"
    }
}
