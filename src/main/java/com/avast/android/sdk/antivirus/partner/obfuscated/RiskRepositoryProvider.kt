/*
 * Chooses the database behind the virus scan's stores and wraps one of its DAOs in a store. Every
 * getter calls getDatabase again, so the database a store gets depends on whether the user is
 * locked at the moment it is fetched. The infected-app, allowed-app and APK-cache stores come from
 * getOrCreate, while the risk repository and scan record store are built anew on each call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.UserManager
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.virusdetect.database.VirusDetectDatabaseEmptyImpl
import com.oplus.phonemanager.virusdetect.database.VirusDetectDatabase as VirusDetectRoomDatabase

/**
 * Hands out the virus scan's stores over one database: the Room database, or one that holds
 * nothing while the user is locked and its file can't be opened.
 */
object RiskRepositoryProvider {

    /**
     * If there is no UserManager, the safe call gives null, which is not false, so the user counts
     * as unlocked and the Room database is used.
     */
    @JvmStatic
    fun isDaoUnavailable(context: Context): Boolean =
        context.getSystemService(UserManager::class.java)?.isUserUnlocked == false

    @JvmStatic
    @JvmOverloads
    fun getDatabase(context: Context = BaseApplication.appContext): VirusDetectDatabase =
        if (isDaoUnavailable(context)) {
            // The empty database's shared instance must already exist here, since a null one
            // throws at this line.
            VirusDetectDatabaseEmptyImpl.instance!!
        } else {
            VirusDetectRoomDatabase.getDatabase(context)
        }

    @JvmStatic
    @JvmOverloads
    fun getInfectedAppManager(context: Context = BaseApplication.appContext): InfectedAppManager =
        InfectedAppManager.getOrCreate(getDatabase(context).infectedAppDao())

    @JvmStatic
    fun getUserAllowedAppRepository(): UserAllowedAppRepository =
        UserAllowedAppRepository.getOrCreate(getDatabase().userAllowedAppDao())

    @JvmStatic
    fun getRiskRepository(): RiskRepository = RiskRepository(getDatabase().riskAppDao())

    @JvmStatic
    fun getScanRecordStore(): ScanRecordStore = ScanRecordStore(getDatabase().scanRecordDao())

    @JvmStatic
    fun getApkCacheRepository(): ApkCacheRepository = ApkCacheRepository.getOrCreate(getDatabase().apkCacheDao())
}
