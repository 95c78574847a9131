/*
 * Opens one shared Room database file, grayproduct.db, and upgrades it from version 1 to 2 by
 * moving rows from the old block_app table into new block_rule and allowed_app tables. getInstance
 * builds the database on its first call through buildDatabase. buildDatabase registers the 1→2
 * migration and falls back to dropping and recreating tables for any other version gap. The
 * migration runs all of its SQL in one transaction and commits only when every step succeeds.
 */
package com.oplus.phonemanager.grayproduct.data.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanDataSource
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

abstract class GrayProductDatabase : RoomDatabase(), ScanDataSource {

    companion object {

        @Volatile
        private var instance: GrayProductDatabase? = null

        // DataBase Migration 1_2
        private val migration12: Migration = object : Migration(1, 2) {
            private val TAG = "GrayProductDatabase"

            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()
                PhoneManagerLog.debug(TAG, "migrate from 1 to 2 start")
                // step is reassigned before each statement, so the error log names the statement
                // that threw, for example "create allowed app".
                var step = "drop block rule"
                try {
                    // The tables and the view are dropped first, so the CREATE IF NOT EXISTS
                    // statements below build the version 2 columns rather than keeping an older
                    // layout.
                    database.execSQL("drop table if exists `block_rule`")
                    step = "drop allowed app"
                    database.execSQL("drop table if exists `allowed_app`")
                    step = "drop exposed risk info"
                    database.execSQL("drop view if exists `exposed_risk_info`")
                    step = "create block rule"
                    database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `block_rule` (`pkg_name` TEXT NOT NULL, " +
                            "`risk_type` INTEGER NOT NULL DEFAULT 1, " +
                            "`component_list` TEXT, " +
                            "`forbid_type` INTEGER NOT NULL DEFAULT 1, " +
                            "`risk_action_str` TEXT DEFAULT '', " +
                            "`risk_level` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`pkg_name`, `risk_type`))"
                    )
                    step = "create allowed app"
                    database.execSQL(
                        "CREATE TABLE IF NOT EXISTS `allowed_app` (`pkg_name` TEXT NOT NULL, " +
                            "`allowed_time` INTEGER NOT NULL, PRIMARY KEY(`pkg_name`))"
                    )
                    step = "migrate block data"
                    // Only pkg_name and component_list are copied, so each migrated row takes the
                    // column defaults: risk_type 1, forbid_type 1, risk_action_str '' and
                    // risk_level 0. Several block_app rows for one package therefore share a key
                    // and end up as one row, the last one inserted.
                    database.execSQL(
                        "insert or replace into `block_rule` (pkg_name, component_list) select " +
                            "pkg_name, block_list as component_list from block_app where block_list not null"
                    )
                    step = "migrate allowed data"
                    // is_allowed_by_user is used as a SQLite truth value, so only rows where it is
                    // non-zero and not null are copied.
                    database.execSQL(
                        "insert or replace into `allowed_app` (pkg_name, allowed_time) select " +
                            "pkg_name, allowed_time from block_app where is_allowed_by_user"
                    )
                    step = "create exposed risk view"
                    // The view reads from block_rule, so it is created only after that table
                    // exists.
                    database.execSQL(
                        "CREATE VIEW IF NOT EXISTS `exposed_risk_info` AS SELECT " +
                            "pkg_name, risk_type, risk_level from block_rule"
                    )
                    step = "drop block app"
                    database.execSQL("drop table if exists `block_app`")
                    step = "set transaction successful"
                    database.setTransactionSuccessful()
                    PhoneManagerLog.debug(TAG, "migrate from 1 to 2 success")
                } catch (e: Exception) {
                    PhoneManagerLog.error(TAG, "MIGRATION 1_2 step[$step] exception:$e")
                } finally {
                    database.endTransaction()
                }
            }
        }

        val migration: Migration
            get() {
                return migration12
            }

        private fun buildDatabase(context: Context): GrayProductDatabase {
            return Room.databaseBuilder(
                context,
                GrayProductDatabase::class.java,
                "grayproduct.db"
            )
                .addMigrations(migration)
                .fallbackToDestructiveMigration()
                .build()
        }

        fun getInstance(context: Context): GrayProductDatabase {
            // The volatile field is first read without a lock; only on a miss is it read again
            // under the lock. This way, threads racing on first use still build a single database.
            return instance ?: synchronized(GrayProductDatabase::class.java) {
                // The application context is passed rather than the caller's, so the singleton
                // does not keep a short-lived context alive.
                instance ?: buildDatabase(context.applicationContext).also {
                    instance = it
                }
            }
        }

    }


}
