/*
 * Keeps a lazily built third-party scan engine and database updater for one engine id, and caches
 * a single process-wide manager. getInstance returns the cached manager only when its engineId
 * matches the requested one. Otherwise it builds a new manager under a class lock and replaces the
 * cached one, so alternating ids rebuild each time. The scanner and updater are created on the
 * first call to their getters, using the application context. Either getter throws
 * IllegalArgumentException when no matching component is available.
 */
package com.oplus.phonemanager.library_virus

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusScanEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.EngineDatabaseUpdater
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

/**
 * AV引擎资源对象
 */
class VirusScanManager(context: Context, val engineId: Int) {

    /**
     * Only the application context is kept, so the cached singleton does not hold on to a
     * shorter-lived context passed by the caller.
     */
    private val appContext: Context = context.applicationContext

    /**
     * When engineId has no scanner name, the first supported component name is used for the check
     * and the log. The scanner API lookup still goes by engineId and must be non-null. Because a
     * throwing lazy initializer is not cached, a later call retries.
     */
    private val _thirdPartyScanner: VirusScanEngine by lazy {
        val name = engineId.scannerNameOf() ?: loadComponentNames().firstOrNull()
        PhoneManagerLog.debug(TAG, "init third scanner, engine[$engineId] -> $name")
        require(name != null && engineId.getScannerComponentApi() != null) {
            "No accessible third party engine([$engineId] -> $name)\uff01"
        }
        engineId.getScannerComponentApi()?.newInstance(appContext)
            ?: throw IllegalArgumentException("New Engine($engineId) instance by component[$name] failed")
    }

    /**
     * The updater has no fallback name, so a null updaterNameOf result fails at once.
     */
    private val _thirdPartyUpdater: EngineDatabaseUpdater by lazy {
        val name = engineId.updaterNameOf()
        PhoneManagerLog.debug(TAG, "init third updater, engine[$engineId] -> $name")
        require(name != null && engineId.getUpdateComponentApi<EngineDatabaseUpdater>() != null) {
            "No accessible third party engine([$engineId] -> $name)!"
        }
        engineId.getUpdateComponentApi<EngineDatabaseUpdater>()?.newInstance(appContext)
            ?: throw IllegalArgumentException("New Engine($engineId) instance by component[$name] failed")
    }

    fun getThirdPartyScanner(): VirusScanEngine {
        return this._thirdPartyScanner
    }

    fun getThirdPartyUpdater(): EngineDatabaseUpdater = this._thirdPartyUpdater

    /**
     * 获取脚本库支持的所有引擎
     */
    private fun loadComponentNames() = getSupportComponents()


    companion object {
        private const val TAG = "VirusScanManager"

        @Volatile
        private var instance: VirusScanManager? = null

        // With no instance yet, null differs from any engineId, so the first call counts as a
        // different engine.
        private fun isDifferentEngine(engineId: Int): Boolean =
            instance?.engineId != engineId

        private fun getExistingInstance(engineId: Int): VirusScanManager? {
            return if (isDifferentEngine(engineId)) null else instance
        }

        /**
         * 获取外接AV引擎资源对象
         */
        fun getInstance(context: Context, engineId: Int): VirusScanManager {
            // The first read is unlocked and relies on @Volatile. The second read inside the lock
            // keeps two threads asking for the same id from creating two managers.
            return getExistingInstance(engineId)
                ?: synchronized(VirusScanManager::class.java) {
                    getExistingInstance(engineId) ?: VirusScanManager(context, engineId).also {
                        instance = it
                    }
                }
        }
    }
}
