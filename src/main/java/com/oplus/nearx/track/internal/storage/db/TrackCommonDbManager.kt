/*
 * Gives process-wide, lazy access to the common database, which holds the AppConfig and AppIds
 * tables, and to its dao. On the first read of dao, TrackConfig decides whether tracking runs in
 * this process. If it does, the dao is TrackCommonDaoImpl over the database, and building it opens
 * the database with TrackConfig's context. If it does not, a remote proxy is built and the
 * database is never created here. The file name is fixed when the object first loads, so
 * TrackConfig's storage prefix must be ready before any use.
 */
package com.oplus.nearx.track.internal.storage.db

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackCommonDaoProxy
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackCommonDaoRemoteProxy
import com.avast.android.sdk.antivirus.partner.obfuscated.SupportDatabase
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.heytap.baselib.database.TapDatabase
import com.oplus.nearx.track.internal.storage.db.common.dao.TrackCommonDaoImpl
import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig
import com.oplus.nearx.track.internal.storage.db.common.entity.AppIds
import com.oplus.nearx.track.internal.utils.ProcessUtil

/**
 * Holds the common database (AppConfig and AppIds tables) and its dao.
 * Outside the tracking process the dao goes through a remote proxy.
 */
public object TrackCommonDbManager {

    /**
     * Only logs the version change; it leaves the schema unchanged.
     */
    internal class DowngradeCallback : DatabaseCallback() {

        /**
         * 当数据库从高版本降级到低版本时执行的操作
         * @param supportDatabase SupportDatabase
         * @param oldVersion Int
         * @param newVersion Int
         */
        override fun onDowngrade(supportDatabase: SupportDatabase, oldVersion: Int, newVersion: Int) {
            LogHelper.getLogger().debug(
                "TrackCommonDbManager",
                "downgrade database from version $oldVersion to $newVersion"
            )
        }
    }

    /**
     * The branch is chosen once, on first read, and the instance is then kept, so a later change
     * in TrackConfig's process setting does not switch it.
     */
    private val commonDaoHolder: Lazy<TrackCommonDaoProxy> = lazy {
        if (TrackConfig.isTrackInCurrentProcess()) {
            TrackCommonDaoImpl(commonDatabase)
        } else {
            TrackCommonDaoRemoteProxy(context)
        }
    }
    private val baseDbName = TrackConfig.getStoragePrefix() + "track_sqlite_common"

    /**
     * Example: with prefix "x_", a non-main process that runs tracking uses
     * "x_track_sqlite_common_" plus its safe process name, while the main process, or a process
     * without tracking, uses "x_track_sqlite_common".
     */
    private val commonDbName: String = if (!ProcessUtil.isMainProcess && TrackConfig.isTrackInCurrentProcess()) {
        baseDbName + "_" + ProcessUtil.getSafeProcessName()
    } else {
        baseDbName
    }

    /**
     * Built lazily at version 1 with both entity tables, so a process that only uses the remote
     * proxy never creates it; a downgrade to version 1 is only logged.
     */
    private val commonDatabaseHolder: Lazy<TapDatabase> = lazy {
        TapDatabase(
            contextHolder.value, DatabaseConfig(
                commonDbName, 1,
                arrayOf(AppConfig::class.java, AppIds::class.java),
                DowngradeCallback()
            )
        ).also {
            LogHelper.getLogger().debug("TrackCommonDbManager", "tapDatabase create in threadId=${Thread.currentThread().id}")
        }
    }

    /**
     * Read lazily, so TrackConfig needs a context (for instance one set by BaseStorageProvider)
     * only when the database or the remote proxy is first built.
     */
    private val contextHolder: Lazy<Context> = lazy {
        TrackConfig.getContext()
    }

    private val context: Context
        get() = contextHolder.value

    private val commonDatabase: TapDatabase
        get() = commonDatabaseHolder.value

    public val dao: TrackCommonDaoProxy
        get() = commonDaoHolder.value
}
