/*
 * Implements UserAllowedAppDao with no storage: inserts, updates, invalidations and deletes do
 * nothing, and getValidApps always returns an empty list. A caller that reads the valid apps after
 * any write still gets none.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp

/** A user_allowed_app table that holds nothing (while the database can't be opened). */
class EmptyUserAllowedAppDao : UserAllowedAppDao {
    override fun insertApp(item: UserAllowedApp) {}
    override fun insertApps(items: List<UserAllowedApp>) {}
    override fun updateApps(items: List<UserAllowedApp>) {}
    override fun invalidateApp(pkgName: String, certDigest: String) {}
    override fun deleteApp(pkgName: String, certDigest: String) {}
    override fun deleteAppsByPkg(pkgName: String) {}
    override fun getValidApps(): List<UserAllowedApp> = emptyList()
}
