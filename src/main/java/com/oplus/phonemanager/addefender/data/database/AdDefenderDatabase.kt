/*
 * Keeps one process-wide Room database file, "addefender.db", built on first request with
 * double-checked locking. If the build throws `IllegalStateException`, it logs, reports a
 * statistic and returns null. Because `instance` stays null in that case, the next `getDatabase`
 * call tries the build again.
 */
package com.oplus.phonemanager.addefender.data.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderDataSource
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

abstract class AdDefenderDatabase : RoomDatabase(), AdDefenderDataSource {
    companion object {

        @Volatile
        private var instance: AdDefenderDatabase? = null

        private fun buildDatabase(context: Context): AdDefenderDatabase? {
            var db: AdDefenderDatabase? = null
            try {
                db = Room.databaseBuilder(context, AdDefenderDatabase::class.java, "addefender.db")
                    .build()
            } catch (e: IllegalStateException) {
                PhoneManagerLog.error("AdDefenderDatabase", "buildDatabase error!")
                AdDefenderStatistics.reportSyncResult(context, 5, 6)
            }
            return db
        }

        fun getDatabase(context: Context): AdDefenderDatabase? {
            // The unlocked check avoids taking the lock once the database exists, and `@Volatile`
            // makes the assigned instance visible to other threads.
            if (instance == null) {
                synchronized(AdDefenderDatabase::class.java) {
                    if (instance == null) {
                        // Building with the application context keeps the singleton from holding a
                        // shorter-lived context such as an Activity.
                        instance = buildDatabase(context.applicationContext)
                    }
                }
            }
            return instance
        }
    }

}
