/*
 * Gives each appId its own event database, plus the track and balance daos over it. Constructing a
 * manager builds the TapDatabase right away, at version 5 with eight entity tables and write-ahead
 * logging turned off, and resolves its file path. The daos are built lazily on first read. A flag
 * read once at construction, saying whether tracking runs in this process, picks between local dao
 * implementations over this database and remote proxies keyed by appId. The file name is made from
 * the storage prefix, the appId and, in some processes, the process name.
 */
package com.oplus.nearx.track.internal.storage.db

import com.avast.android.sdk.antivirus.partner.obfuscated.BalanceDao
import com.avast.android.sdk.antivirus.partner.obfuscated.BalanceDaoRemoteProxy
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.SupportDatabase
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.EventDao
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackEventDaoImpl
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackEventDaoRemoteProxy
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.DatabaseConfig
import com.heytap.baselib.database.TapDatabase
import com.heytap.nearx.cloudconfig.util.LogUtils
import com.oplus.nearx.track.internal.storage.db.app.balance.dao.BalanceEventDaoImpl
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceHashCompleteness
import com.oplus.nearx.track.internal.storage.db.app.balance.entity.BalanceRealtimeCompleteness
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashAllNet
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventHashWifi
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventRealTime
import com.oplus.nearx.track.internal.storage.db.app.track.entity.TrackEventWifi
import com.oplus.nearx.track.internal.utils.ProcessUtil

/**
 * Per-app event database with its track and balance daos.
 */
public class TrackDbManager(private val appId: Long) {

    /**
     * Shared by every manager: dbPrefix is read from TrackConfig once, when the class first loads,
     * and cannot be reassigned from outside.
     */
    companion object {

        /**
         * Prefix of the per-app database file names.
         */
        var dbPrefix = TrackConfig.getStoragePrefix() + "track_sqlite"
            private set

        /**
         * The same eight tables go into every per-app database; the first five hold track events,
         * the last three hold balance data.
         */
        private val entityClasses = arrayOf(
            TrackEventAllNet::class.java,
            TrackEventWifi::class.java,
            TrackEventRealTime::class.java,
            TrackEventHashWifi::class.java,
            TrackEventHashAllNet::class.java,
            BalanceCompleteness::class.java,
            BalanceRealtimeCompleteness::class.java,
            BalanceHashCompleteness::class.java
        )
    }

    /**
     * This is whether tracking runs in this process, not ProcessUtil.isMainProcess. The local in
     * dbNameHolder shadows it.
     */
    private val isMainProcess = TrackConfig.isTrackInCurrentProcess()

    /**
     * Example: for appId 42 in a non-main process that runs tracking, the name is dbPrefix + "_" +
     * safe process name + "_42"; in the main process, or where tracking does not run here, it is
     * dbPrefix + "_42".
     */
    private val dbNameHolder: Lazy<String> = lazy {
        val isMainProcess = ProcessUtil.isMainProcess
        LogUtils.d("TrackDbManager", "dbName: $isMainProcess, ${this.isMainProcess}")

        if (!isMainProcess && this.isMainProcess) {
            val processName = ProcessUtil.getSafeProcessName()
            "${dbPrefix}_${processName}_${appId}"
        } else {
            "${dbPrefix}_${appId}"
        }
    }

    private fun getDbName(): String {
        return dbNameHolder.value
    }

    /**
     * Built eagerly at construction, even in processes that go on to use remote proxies; both this
     * and databaseFile take their name from dbNameHolder, so they refer to the same file.
     */
    val database = TapDatabase(
        TrackConfig.getContext(), DatabaseConfig(
            getDbName(), 5,
            entityClasses, DowngradeCallback()
        )
    ).also {
        LogHelper.getLogger().debug(
            "TrackDbManager",
            "tapDatabase create in threadId=${Thread.currentThread().id}"
        )
        // With write-ahead logging off, SQLite writes changes straight into the main file that
        // databaseFile points to; this is set before any dao can use the database.
        it.getOpenHelper().setWriteAheadLoggingEnabled(false)
    }

    /**
     * Path of the database file in the app's database directory; only the local track dao receives
     * it.
     */
    private val databaseFile = TrackConfig.getContext().getDatabasePath(getDbName())

    /**
     * Only logs the version change; the schema is left as it is.
     */
    internal inner class DowngradeCallback : DatabaseCallback() {

        /**
         * 当数据库从高版本降级到低版本时执行的操作
         * @param supportDatabase SupportDatabase
         * @param oldVersion Int
         * @param newVersion Int
         */
        override fun onDowngrade(supportDatabase: SupportDatabase, oldVersion: Int, newVersion: Int) {
            LogHelper.getLogger().debug(
                "TrackDbManager",
                "downgrade database from version $oldVersion to $newVersion"
            )
        }
    }

    /**
     * The local dao is chosen only where tracking runs in this process; otherwise calls go through
     * the remote proxy for this appId. The log prints ProcessUtil.isMainProcess, which can
     * differ from the flag that decides.
     */
    private val trackDataDaoHolder: Lazy<EventDao> = lazy {
        LogHelper.getLogger().debug(
            "TrackDbManager",
            "appId=${appId},  trackDataDao isMainProcess=${ProcessUtil.isMainProcess}"
        )
        if (isMainProcess) TrackEventDaoImpl(appId, database, databaseFile)
        else TrackEventDaoRemoteProxy(appId, TrackConfig.getContext())
    }

    private fun requireTrackDao(): EventDao {
        return trackDataDaoHolder.value
    }

    /**
     * Makes the same choice as the track dao, but the local implementation gets only the appId and
     * the database, with no file path.
     */
    private val balanceDataDaoHolder: Lazy<BalanceDao> = lazy {
        LogHelper.getLogger().debug(
            "TrackDbManager",
            "appId=${appId}, balanceDataDao isMainProcess=${ProcessUtil.isMainProcess}"
        )
        if (isMainProcess) BalanceEventDaoImpl(appId, database)
        else BalanceDaoRemoteProxy(appId, TrackConfig.getContext())
    }

    private fun requireBalanceDao(): BalanceDao {
        return balanceDataDaoHolder.value
    }

    /**
     * Every read returns the one instance built on first access.
     */
    public val trackDataDao: EventDao
        get() = requireTrackDao()

    val balanceDao: BalanceDao
        get() = requireBalanceDao()
}
