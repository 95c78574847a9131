package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp

/** The user_allowed_app table: apps and APK files the user chose to keep despite a risk. */
interface UserAllowedAppDao {
    fun insertApp(item: UserAllowedApp)

    fun insertApps(items: List<UserAllowedApp>)

    fun updateApps(items: List<UserAllowedApp>)

    fun invalidateApp(pkgName: String, certDigest: String)

    fun deleteApp(pkgName: String, certDigest: String)

    fun deleteAppsByPkg(pkgName: String)

    fun getValidApps(): List<UserAllowedApp>
}
