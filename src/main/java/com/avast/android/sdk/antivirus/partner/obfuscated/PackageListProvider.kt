/*
 * Context-based provider that says whether a feature is on, lists package names and applies a
 * given package list.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

interface PackageListProvider {
    fun isFeatureEnabled(context: Context): Boolean

    fun getPackageList(context: Context): List<String>

    fun applyPackages(context: Context, pkgList: List<String>): Boolean
}
