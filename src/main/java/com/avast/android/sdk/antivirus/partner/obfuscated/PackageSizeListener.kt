/*
 * Callback that receives a size for a package name and an int type code.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface PackageSizeListener {

    fun onPackageSize(pkg: String, type: Int, size: Long)
}
