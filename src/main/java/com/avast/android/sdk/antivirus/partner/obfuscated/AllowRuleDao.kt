package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Store of the allowed_app table: the apps that the user allowed, which the block rules then skip.
 */
interface AllowRuleDao {

    fun getAllowedApps(): List<AllowedApp>

    /** Deletes the apps of the given packages; returns how many rows went. */
    fun deleteByPkgNames(pkgNames: List<String>): Int

    /** Inserts or replaces the apps; returns their row ids. */
    fun insertAllowedApps(allowedApps: List<AllowedApp>): List<Long>

    fun getAllPkgNames(): List<String>
}
