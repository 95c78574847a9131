/*
 * Builds the Room database file clear.db as one shared instance and carries its schema from
 * version 1 up to 10. getDatabase builds it once from the application context. buildDatabase
 * registers nine single-step migrations, and Room runs the steps between the on-disk version and
 * the target in ascending order. Each migration only creates tables or unique indexes with IF NOT
 * EXISTS, logs the step, and logs SQL errors instead of rethrowing them. When no registered path
 * covers a version change, the destructive fallback drops and recreates the tables, so stored rows
 * are lost.
 */
package com.oplus.phonemanager.clear.db

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteException
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearDatabaseBase
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

/**
 * The class is abstract because Room generates the concrete subclass.
 */
abstract class ClearDatabase : RoomDatabase(), ClearDatabaseBase {
    companion object DatabaseProvider {
        /**
         * Cached database, assigned only inside getDatabase's locks.
         */
        private var instance: ClearDatabase? = null
        private const val TAG = "CLearDatabase"

        /**
         * Migration objects are created once with the companion and reused by buildDatabase. Each
         * one covers exactly one version step.
         */
        private val migration1To2 = Migration1To2()
        private val migration2To3 = Migration2To3()
        private val migration3To4 = Migration3To4()
        private val migration4To5 = Migration4To5()
        private val migration5To6 = Migration5To6()
        private val migration6To7 = Migration6To7()
        private val migration7To8 = Migration7To8()
        private val migration8To9 = Migration8To9()
        private val migration9To10 = Migration9To10()

        @Synchronized
        fun getDatabase(context: Context): ClearDatabase {
            return instance ?: synchronized(ClearDatabase::class) {
                // The application context is passed instead of the caller's, so a short-lived
                // Activity context is not held by the long-lived database.
                instance ?: buildDatabase(context.applicationContext).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): ClearDatabase {
            // For example, a device at version 3 runs 3 to 4, 4 to 5 and so on through 9 to 10, in
            // that order. A version change with no chain of registered steps, such as a downgrade,
            // falls to fallbackToDestructiveMigration and starts with empty tables.
            return Room.databaseBuilder(
                context,
                ClearDatabase::class.java, "clear.db"
            ).addMigrations(
                migration1To2,
                migration2To3,
                migration3To4,
                migration4To5,
                migration5To6,
                migration6To7,
                migration7To8,
                migration8To9,
                migration9To10
            ).fallbackToDestructiveMigration()
                .build()
        }
    }

    /**
     * Creates clear_record without an explicit transaction. It catches
     * android.database.SQLException, which is broader than the SQLiteException caught by the later
     * steps.
     */
    private class Migration1To2 : Migration(1, 2) {
        override fun migrate(database: SupportSQLiteDatabase) {
            PhoneManagerLog.debug(TAG, "migration 1 to 2")
            try {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `clear_record` (`_id` INTEGER "
                            + "PRIMARY KEY AUTOINCREMENT NOT NULL, `from` INTEGER NOT NULL, `time` INTEGER NOT NULL, "
                            + "`trashInfo` TEXT NOT NULL)"
                )
            } catch (e: SQLException) {
                // The error is logged and not rethrown, so migrate returns normally even when the
                // table was not created.
                PhoneManagerLog.error(TAG, "error migrate 1 to 2: $e")
            }
        }
    }

    private class Migration2To3 : Migration(2, 3) {
        override fun migrate(database: SupportSQLiteDatabase) {
            PhoneManagerLog.debug(TAG, "migration 2 to 3")
            // setTransactionSuccessful is reached only if execSQL succeeded. On SQLiteException,
            // endTransaction in the finally block rolls the statement back.
            database.beginTransaction()
            try {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `clear_allowed_app` (`_id` INTEGER "
                            + "PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg` TEXT NOT NULL)"
                )
                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                PhoneManagerLog.error(TAG, "error migrate 2 to 3: $e")
            } finally {
                database.endTransaction()
            }
        }
    }

    private class Migration3To4 : Migration(3, 4) {
        override fun migrate(database: SupportSQLiteDatabase) {
            PhoneManagerLog.debug(TAG, "migration 3 to 4")
            database.beginTransaction()
            try {
                // The unique index lets each pkg appear at most once in clear_allowed_app. If
                // existing rows already repeat a pkg, the CREATE fails, the error is logged and
                // the transaction rolls back.
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_clear_allowed_app_pkg` "
                            + "on clear_allowed_app (pkg)"
                )
                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                PhoneManagerLog.error(TAG, "error migrate 3 to 4: $e")
            } finally {
                database.endTransaction()
            }
        }
    }

    private class Migration4To5 : Migration(4, 5) {
        override fun migrate(database: SupportSQLiteDatabase) {
            PhoneManagerLog.debug(TAG, "migration 4 to 5")
            // Like the 1 to 2 step, this runs outside an explicit transaction, so there is nothing
            // to roll back on error.
            try {
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `unable_delete_cache` (`_id` INTEGER PRIMARY KEY"
                            + " AUTOINCREMENT NOT NULL, `pkg` TEXT NOT NULL, `size` INTEGER NOT NULL)"
                )
            } catch (e: SQLiteException) {
                PhoneManagerLog.error(TAG, "error migrate 4 to 5: $e")
            }
        }
    }

    private class Migration5To6 : Migration(5, 6) {
        override fun migrate(database: SupportSQLiteDatabase) {
            PhoneManagerLog.debug(TAG, "migration 5 to 6")
            database.beginTransaction()
            try {
                // The table and its unique pkg index share one transaction, so a failure in either
                // statement leaves neither in place.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `system_cache` (`_id` INTEGER "
                            + "PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg` TEXT NOT NULL, `size` INTEGER NOT NULL, `time` INTEGER NOT NULL)"
                )
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_system_cache_pkg` "
                            + "on system_cache (pkg)"
                )
                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                PhoneManagerLog.error(TAG, "error migrate 5 to 6: $e")
            } finally {
                database.endTransaction()
            }
        }
    }

    private class Migration6To7 : Migration(6, 7) {
        override fun migrate(database: SupportSQLiteDatabase) {
            PhoneManagerLog.debug(TAG, "migration 6 to 7")
            database.beginTransaction()
            try {
                // All five statements in this step share one transaction, so an exception in any
                // of them also rolls back tables created earlier in the step.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `cache_state_info` (`_id` INTEGER "
                            + "PRIMARY KEY AUTOINCREMENT NOT NULL, `cache_type` TEXT NOT NULL, "
                            + "`scan_finished_time` INTEGER NOT NULL, `cost_time` INTEGER NOT NULL, `data1` TEXT)"
                )
                // Enforces one cache_state_info row per cache_type, so inserting a second row for
                // the same type hits the unique constraint.
                database.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_cache_state_info_cache_type` "
                            + "on cache_state_info (cache_type)"
                )
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `document_cache_info` (`_id` INTEGER"
                            + " PRIMARY KEY AUTOINCREMENT NOT NULL, `cache_type` TEXT NOT NULL, "
                            + "`display_name` TEXT NOT NULL, `category_type` INTEGER NOT NULL, `path` TEXT NOT NULL, `file_md5` TEXT, "
                            + "`pkg_name` TEXT, `size` INTEGER NOT NULL, `duration` INTEGER, `modified_time` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT)"
                )
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `video_cache_info` (`_id` INTEGER PRIMARY KEY"
                            + " AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `category_name` TEXT NOT NULL,"
                            + " `parent_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `path` TEXT NOT NULL, `play_path` TEXT NOT NULL,"
                            + " `icon_path` TEXT NOT NULL, `hit_path` TEXT, `source` TEXT, `pkg_name` TEXT, `duration` INTEGER NOT NULL,"
                            + " `size` INTEGER NOT NULL, `data_added` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT)"
                )
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `trash_cache_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT"
                            + " NOT NULL, `desc_id` INTEGER, `desc_id_ext` INTEGER, `level` INTEGER NOT NULL, `delete_advice_id` INTEGER,"
                            + " `package_name` TEXT NOT NULL, `category` INTEGER NOT NULL, `type` INTEGER NOT NULL, `paths` TEXT NOT NULL, `size` INTEGER NOT NULL, `data1` TEXT)"
                )
                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                PhoneManagerLog.error(TAG, "error migrate 6 to 7: $e")
            } finally {
                database.endTransaction()
            }
        }
    }

    private class Migration7To8 : Migration(7, 8) {
        override fun migrate(database: SupportSQLiteDatabase) {
            PhoneManagerLog.debug(TAG, "migrate() migration 7 to 8")
            database.beginTransaction()
            try {
                // bitmap_info uses path as its primary key instead of an autoincrement _id, giving
                // one row per file path.
                database.execSQL("CREATE TABLE IF NOT EXISTS `bitmap_info` (`path` TEXT PRIMARY KEY NOT NULL, `score` FLOAT NOT NULL, `featureList` TEXT NOT NULL, `labelScoreList` TEXT NOT NULL, 'lastScannedVersion' INTEGER NOT NULL)")
                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                PhoneManagerLog.error(TAG, "migrate() error migrate 7 to 8: $e")
            } finally {
                database.endTransaction()
            }
        }
    }

    private class Migration8To9 : Migration(8, 9) {
        override fun migrate(database: SupportSQLiteDatabase) {
            PhoneManagerLog.debug(TAG, "migrate() migration 8 to 9")
            database.beginTransaction()
            try {
                // score is the only nullable column here, so rows can be stored before a score
                // exists.
                database.execSQL("CREATE TABLE IF NOT EXISTS `photo_cache_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `path` TEXT NOT NULL, `size` INTEGER NOT NULL, `time` INTEGER NOT NULL, `score` FLOAT, `group_id` INTEGER NOT NULL)")
                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                PhoneManagerLog.error(TAG, "migrate() error migrate 8 to 9: $e")
            } finally {
                database.endTransaction()
            }
        }
    }

    private class Migration9To10 : Migration(9, 10) {
        override fun migrate(database: SupportSQLiteDatabase) {
            PhoneManagerLog.debug(TAG, "migrate() migration 9 to 10")
            database.beginTransaction()
            try {
                // Also keyed by path. The flag columns are INTEGER because SQLite has no boolean
                // type.
                database.execSQL("CREATE TABLE IF NOT EXISTS `similar_cache_info` (`path` TEXT PRIMARY KEY NOT NULL, `centerNum` INTEGER NOT NULL, `isCluster` INTEGER NOT NULL, `isCandidate` INTEGER NOT NULL, 'isInResult' INTEGER NOT NULL)")
                database.setTransactionSuccessful()
            } catch (e: SQLiteException) {
                PhoneManagerLog.error(TAG, "migrate() error migrate 9 to 10: $e")
            } finally {
                database.endTransaction()
            }
        }
    }
}
