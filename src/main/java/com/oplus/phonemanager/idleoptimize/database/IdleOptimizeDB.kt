/*
 * Builds one Room database for the whole process, stored in idle_optimize.db, and exposes it
 * through the ConfigSource interface. The instance is created lazily, under a lock, on the first
 * call to getDatabase. The builder it uses depends on a feature check made at that moment. When
 * the check passes, two migrations that each create a table let an existing file upgrade in place;
 * otherwise Room rebuilds the file whenever its version changes with no migration path.
 */
package com.oplus.phonemanager.idleoptimize.database

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.avast.android.sdk.antivirus.partner.obfuscated.ConfigSource
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.isSmartEngineFeatureEnabled
import com.oplus.phonemanager.common.BaseApplication

abstract class IdleOptimizeDB : RoomDatabase(), ConfigSource {
    companion object {
        /**
         * SYNCHRONIZED mode makes concurrent first callers wait while one builder runs, so every
         * caller gets the same instance.
         */
        private val instance: Lazy<IdleOptimizeDB> = lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            // The feature check is read only once; a later change in its result does not affect
            // the instance already built.
            if (isSmartEngineFeatureEnabled(BaseApplication.appContext)) {
                // 需要迁移数据
                PhoneManagerLog.debug(
                    "IdleOptimizeDB", "[OptimizeMigration] isSuperComputingPlatformLand start to update database"
                )

                // 数据迁移--1-2 新增 MemoryOptimize 表
                val optimizeMigration = OptimizeMigration(1, 2) { database ->
                    createMemoryOptimizeTable(database)
                }
                // 数据迁移--2-3 新增 StorageCardDataBean 表
                val storageMigration = StorageMigration(2, 3) { database ->
                    createStorageCardDataTable(database)
                }

                // Room chains migrations by the stored version: a file at version 1 opened by a
                // schema at version 3 runs 1→2 and then 2→3. A stored version above the declared
                // one wipes the data instead of throwing.
                Room.databaseBuilder(
                    BaseApplication.appContext, IdleOptimizeDB::class.java, "idle_optimize.db"
                )
                    .addMigrations(optimizeMigration)
                    .addMigrations(storageMigration)
                    .fallbackToDestructiveMigrationOnDowngrade()
                    .build()
            } else {
                // With no migrations registered, any version mismatch drops and recreates all
                // tables, so the stored records are lost.
                Room.databaseBuilder(
                    BaseApplication.appContext, IdleOptimizeDB::class.java, "idle_optimize.db"
                ).fallbackToDestructiveMigration().build()
            }
        }

        fun getDatabase(): IdleOptimizeDB {
            return instance.value
        }

        /**
         * IF NOT EXISTS keeps this step harmless when the table already exists. The columns must
         * match what Room expects for this table after migrating, or opening the database throws.
         */
        private fun createMemoryOptimizeTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                """CREATE TABLE IF NOT EXISTS `memory_optimize_record` (`memory_time_key` TEXT PRIMARY KEY NOT NULL, `memory_optimize_count` INTEGER NOT NULL, `update_count` INTEGER NOT NULL, `data_1` TEXT NOT NULL, `data_2` TEXT NOT NULL)"""
            )
        }

        private fun createStorageCardDataTable(database: SupportSQLiteDatabase) {
            database.execSQL(
                """CREATE TABLE IF NOT EXISTS `storage_card_data` (`storage_time_key` TEXT PRIMARY KEY NOT NULL, `storage_common_clear_size` INTEGER NOT NULL, `show_storage_card_animation` INTEGER NOT NULL, `storage_clear_size_finish` INTEGER NOT NULL, `last_clear_time` INTEGER NOT NULL, `data_1` TEXT NOT NULL, `data_2` TEXT NOT NULL)"""
            )
        }

        /**
         * Logs the version range and then runs the supplied action; it differs from
         * StorageMigration only in its log tag.
         */
        private class OptimizeMigration(
            startVersion: Int,
            endVersion: Int,
            private val updateAction: (SupportSQLiteDatabase) -> Unit
        ) : Migration(startVersion, endVersion) {
            override fun migrate(database: SupportSQLiteDatabase) {
                PhoneManagerLog.debug(
                    "IdleOptimizeDB",
                    "[OptimizeMigration] startVersion: $startVersion endVersion: $endVersion}"
                )
                updateAction.invoke(database)
            }
        }

        private class StorageMigration(
            startVersion: Int,
            endVersion: Int,
            private val updateAction: (SupportSQLiteDatabase) -> Unit
        ) : Migration(startVersion, endVersion) {
            override fun migrate(database: SupportSQLiteDatabase) {
                PhoneManagerLog.debug(
                    "IdleOptimizeDB",
                    "[StorageMigration] startVersion: $startVersion endVersion: $endVersion}"
                )
                updateAction.invoke(database)
            }
        }
    }
}
