/*
 * Builds one shared Room database in virusdetect.db and registers a migration in both directions
 * for each adjacent pair of schema versions from 1 to 8, so Room can chain single steps up or
 * down. Callers get the database through getDatabase, which creates it on first use under a class
 * lock and reuses it after that. Each migration opens its own transaction, runs its SQL and ends
 * the transaction, so an unfinished step rolls back. Upgrades add tables or columns. Downgrades
 * drop a column by copying the kept columns into a new table, dropping the old one, renaming the
 * copy and recreating its unique index.
 */
package com.oplus.phonemanager.virusdetect.database

import android.content.Context
import android.database.SQLException
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.avast.android.sdk.antivirus.partner.obfuscated.hasColumnInTable
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

/**
 * 病毒检测数据库
 *
 * */
abstract class VirusDetectDatabase : RoomDatabase(),
    com.avast.android.sdk.antivirus.partner.obfuscated.VirusDetectDatabase {

    /**
     * Holds the singleton and the fourteen Migration objects that buildDatabase passes to Room.
     */
    companion object {
        private const val TAG = "VirusDetectDatabase"

        /**
         * Volatile so that a thread reading it outside the synchronized block in getDatabase sees
         * a fully assigned reference.
         */
        @Volatile
        private var instance: VirusDetectDatabase? = null

        private const val DATA_BASE_NAME = "virusdetect.db"
        /**
         * Upgrade 1→2: adds app_type to user_allowed_app and creates the scan_record table.
         */
        private val migration1To2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Every migration here follows the same pattern: begin, run statements, mark
                // success, then end in finally. endTransaction commits only if
                // setTransactionSuccessful was reached, so the statements run as one unit.
                database.beginTransaction()
                try {
                    // SQLite only accepts ADD COLUMN ... NOT NULL when a non-null default is
                    // given, so every existing row gets app_type 0. migration2To1 later keeps only
                    // rows with app_type = 0, which includes these rows.
                    database.execSQL("alter table user_allowed_app add column app_type Integer NOT NULL default 0")
                    database.execSQL("create table if not exists scan_record (_id Integer primary key autoincrement, scan_type Integer not null, scan_target1 Text not null, scan_target2 Text not null, scan_result1 Text not null, scan_result2 Text not null, scan_time Integer not null)")
                    database.setTransactionSuccessful()
                } catch (exception: Exception) {
                    // The exception is logged and not rethrown. The transaction ends without
                    // success, so the ALTER above is rolled back and the migrate call still
                    // returns normally.
                    PhoneManagerLog.error(TAG, "MIGRATION_1_2, exception: $exception")
                } finally {
                    database.endTransaction()
                }
            }
        }

        /**
         * Downgrade 2→1: rebuilds user_allowed_app without app_type and drops scan_record.
         */
        private val migration2To1: Migration = object : Migration(2, 1) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()
                try {
                    // The temp table is a copy of the version-1 layout: every column except
                    // app_type.
                    database.execSQL("create table if not exists user_allowed_app_temp (_id integer primary key autoincrement, pkg_name text not null, scan_engine integer not null, virus_type integer not null, virus_name text not null, cert_md5 text not null, valid integer not null, last_modify_time integer not null)")
                    // Only rows with app_type = 0 are copied. For example, three rows with
                    // app_type 0, 1 and 0 leave two rows. Rows with any other type are lost, and
                    // _id is not copied, so the kept rows get new ids.
                    database.execSQL("insert into user_allowed_app_temp (pkg_name, scan_engine, virus_type, virus_name, cert_md5, valid, last_modify_time) select pkg_name, scan_engine, virus_type, virus_name, cert_md5, valid, last_modify_time from user_allowed_app where app_type = 0")
                    // Dropping the table also drops its index, so the unique index is recreated
                    // after the rename.
                    database.execSQL("drop table user_allowed_app")
                    database.execSQL("alter table user_allowed_app_temp rename to user_allowed_app")
                    database.execSQL("create unique index if not exists index_user_allowed_app_pkg_name_cert_md5 on user_allowed_app (pkg_name, cert_md5)")
                    // Unlike the other statements, this one has no IF EXISTS. If scan_record is
                    // absent, this throws, the catch logs it, and the whole rebuild above rolls
                    // back.
                    database.execSQL("drop table scan_record")
                    database.setTransactionSuccessful()
                } catch (exception: Exception) {
                    PhoneManagerLog.error(TAG, "MIGRATION_2_1 exception: $exception")
                } finally {
                    database.endTransaction()
                }
            }
        }

        // Migration Version 2 to Version 3. Adds non-empty column 'risk_infos' and 'has_risk' for
        // infected_app and user_allowed_app tables.
        private val migration2To3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()
                try {
                    // Each NOT NULL column needs a default so the existing rows of both tables can
                    // be filled: has_risk becomes 0 and risk_infos becomes an empty string.
                    database.execSQL("alter table infected_app add column has_risk Integer not null " +
                            "default 0")
                    database.execSQL("alter table infected_app add column risk_infos text not null " +
                            "default ''")

                    database.execSQL("alter table user_allowed_app add column has_risk Integer not null " +
                            "default 0")
                    database.execSQL("alter table user_allowed_app add column risk_infos text not null " +
                            "default ''")
                    database.setTransactionSuccessful()
                } catch (exception: SQLException) {
                    PhoneManagerLog.error(TAG, "MIGRATION_2_3, exception: $exception")
                } finally {
                    database.endTransaction()
                }
            }
        }

        /**
         * Downgrade 3→2: removes has_risk and risk_infos by rebuilding infected_app and
         * user_allowed_app, each through a temp table.
         */
        private val migration3To2: Migration = object : Migration(3, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()
                try {
                    // Lists the version-2 infected_app columns. has_risk and risk_infos are left
                    // out, and cert_md5 keeps its empty-string default.
                    database.execSQL("create table if not exists infected_app_temp (_id integer " +
                            "primary key autoincrement, app_type integer not null, " +
                            "app_identify text, scan_engine integer not null, safe_level integer not null, " +
                            "virus_type integer not null, virus_name text,virus_detail text," +
                            "cert_md5 text not null default''" +
                            ")")
                    // _id is not in the column list, so AUTOINCREMENT gives every copied row a new
                    // id in insert order.
                    database.execSQL("insert into infected_app_temp (app_type," +
                            "app_identify,scan_engine, safe_level,virus_type,virus_name,virus_detail," +
                            "cert_md5) select app_type,app_identify,scan_engine, safe_level," +
                            "virus_type,virus_name,virus_detail,cert_md5" +
                            " from infected_app")
                    database.execSQL("drop table infected_app")
                    database.execSQL("alter table infected_app_temp rename to infected_app")
                    // The unique pair (app_identify, cert_md5) is restored on the renamed table.
                    // If the old table held duplicates, the INSERT above would already have
                    // succeeded, because the new table has no index yet.
                    database.execSQL("create unique index if not exists index_infected_app_app_identify_cert_md5 on infected_app (app_identify, cert_md5)")

                    // Same rebuild for user_allowed_app. app_type is kept here because version 2
                    // has it; only the risk columns are dropped.
                    database.execSQL("create table if not exists user_allowed_app_temp (_id integer " +
                            "primary key autoincrement, pkg_name text not null, " +
                            "scan_engine integer not null, virus_type integer not null, " +
                            "virus_name text not null, cert_md5 text not null, valid integer not null," +
                            " last_modify_time integer not null, app_type integer " +
                            "not null default 0)")
                    database.execSQL("insert into user_allowed_app_temp (pkg_name, scan_engine, " +
                            "virus_type, virus_name, cert_md5, valid, last_modify_time,app_type) " +
                            "select pkg_name, scan_engine, virus_type, virus_name, cert_md5, valid, " +
                            "last_modify_time,app_type from user_allowed_app")
                    database.execSQL("drop table user_allowed_app")
                    database.execSQL("alter table user_allowed_app_temp rename to user_allowed_app")
                    // Recreated after the rename so the index is attached to the final table name
                    // rather than to user_allowed_app_temp.
                    database.execSQL("create unique index if not exists " +
                            "index_user_allowed_app_pkg_name_cert_md5 " +
                            "on user_allowed_app (pkg_name, cert_md5)")

                    database.setTransactionSuccessful()
                } catch (exception: SQLException) {
                    PhoneManagerLog.error(TAG, "MIGRATION_3_2, exception: $exception")
                } finally {
                    database.endTransaction()
                }
            }
        }

        /**
         * Upgrade 3→4: adds the risk_app table.
         */
        private val migration3To4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()
                try {
                    // Every text column is NOT NULL with an empty-string default, so inserts may
                    // leave any of them out.
                    database.execSQL("create table if not exists risk_app (_id INTEGER primary key autoincrement, app_identify TEXT not null default '', installer TEXT not null default '', cert_md5 TEXT not null default '', category_labels TEXT not null default '', risk_labels TEXT not null default '')")
                    // Makes (app_identify, cert_md5) unique in risk_app. The downgrades 5→4 and
                    // 7→6 recreate this index under the same name.
                    database.execSQL("create unique index if not exists index_risk_app_identify_cert_md5 on risk_app (app_identify, cert_md5)")
                    database.setTransactionSuccessful()
                } catch (exception: Exception) {
                    PhoneManagerLog.error(TAG, "MIGRATION_3_4, exception: $exception")
                } finally {
                    database.endTransaction()
                }
            }
        }

        /**
         * Downgrade 4→3: removes risk_app together with its index.
         */
        private val migration4To3: Migration = object : Migration(4, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()
                try {
                    // There is no IF EXISTS, so a database with no risk_app table fails this step.
                    // The error is only logged, and nothing is committed.
                    database.execSQL("drop table risk_app")
                    database.setTransactionSuccessful()
                } catch (exception: Exception) {
                    PhoneManagerLog.error(TAG, "MIGRATION_4_3, exception: $exception")
                } finally {
                    database.endTransaction()
                }
            }
        }

        /**
         * Migration for the updates:
         * Add a column last_install_time to risk_app.
         * If the column already exists, the migration is regarded as successful.
         * */
        private val migration4To5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()
                try {
                    // The new column is nullable with no default, so rows that already exist get
                    // NULL for last_install_time.
                    database.execSQL("alter table risk_app add column last_install_time " +
                            "INTEGER")
                    database.setTransactionSuccessful()
                } catch (exception: Exception) {
                    PhoneManagerLog.error(TAG, "MIGRATION_4_5, exception: $exception")
                    // When hasColumnInTable returns true for risk_app, last_install_time and INTEGER, the
                    // transaction is marked successful despite the failed ALTER. Since the ALTER
                    // was the only statement, this commits no change but lets the step count as
                    // done.
                    if (database.hasColumnInTable("risk_app",
                            "last_install_time", "INTEGER")) {
                        PhoneManagerLog.warn(TAG, "MIGRATION_4_5, last_install_time exists, " +
                                "regard migration as success.")
                        database.setTransactionSuccessful()
                    }
                } finally {
                    database.endTransaction()
                }
            }
        }

        /**
         * Downgrade 5→4: removes last_install_time by rebuilding risk_app in the version-4 layout.
         */
        private val migration5To4: Migration = object : Migration(5, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()
                try {
                    database.execSQL("create table if not exists risk_app_temp (" +
                            "_id INTEGER primary key autoincrement, app_identify TEXT not null default '', " +
                            "installer TEXT not null default '', cert_md5 TEXT not null default '', " +
                            "category_labels TEXT not null default '', risk_labels TEXT not null default '')")
                    // Copies the five label and identity columns. _id is renumbered, and
                    // last_install_time values are discarded.
                    database.execSQL("insert into risk_app_temp (app_identify,installer,cert_md5," +
                            "category_labels,risk_labels) select app_identify,installer,cert_md5," +
                            "category_labels,risk_labels from risk_app")
                    database.execSQL("drop table risk_app")
                    database.execSQL("alter table risk_app_temp rename to risk_app")
                    database.execSQL("create unique index if not exists index_risk_app_identify_cert_md5 on risk_app (app_identify, cert_md5)")
                    database.setTransactionSuccessful()
                } catch (exception: Exception) {
                    PhoneManagerLog.error(TAG, "MIGRATION_5_4, exception: $exception")
                } finally {
                    database.endTransaction()
                }
            }
        }

        //Create apk cache table
        private val migration5To6: Migration = object : Migration(5, 6) {
            // Upgrade 5→6: adds the apk_cache table, keyed by dir.
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()
                // runCatching replaces try/catch here. It catches any Throwable from the block, so
                // endTransaction below always runs. setTransactionSuccessful runs only if the
                // CREATE succeeded.
                kotlin.runCatching {
                    // dir is the primary key, so there is at most one cached apk_list and
                    // scan_time per directory.
                    database.execSQL("CREATE TABLE IF NOT EXISTS apk_cache " +
                            "(`dir` TEXT NOT NULL, `apk_list` TEXT NOT NULL, " +
                            "`scan_time` INTEGER NOT NULL, PRIMARY KEY(`dir`))")
                    database.setTransactionSuccessful()
                }.onFailure {
                    PhoneManagerLog.error(TAG, "MIGRATION_5_6, exception:$it")
                }
                database.endTransaction()
            }
        }

        /**
         * Downgrade 6→5: drops apk_cache. IF EXISTS makes this step succeed even when the table is
         * missing.
         */
        private val migration6To5: Migration = object : Migration(6, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()
                kotlin.runCatching {
                    database.execSQL("drop table if exists apk_cache")
                    database.setTransactionSuccessful()
                }.onFailure {
                    PhoneManagerLog.error(TAG, "MIGRATION_5_6, exception:$it")
                }
                database.endTransaction()
            }
        }

        // Adds column package_name to risk_app; an already existing column counts as success.
        private val migration6To7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()

                try {
                    // package_name is nullable with no default, so existing risk_app rows hold
                    // NULL until they are written again.
                    database.execSQL("alter table risk_app add column package_name TEXT")

                    database.setTransactionSuccessful()
                } catch (exception: Exception) {
                    PhoneManagerLog.error(TAG, "MIGRATION_6_7, exception: $exception")
                    // Same rule as 4→5: when hasColumnInTable returns true for risk_app, package_name and
                    // TEXT, the failed ALTER still ends in a successful transaction.
                    if (database.hasColumnInTable("risk_app",
                            "package_name", "TEXT")) {
                        PhoneManagerLog.warn(TAG, "MIGRATION_6_7, package_name exists, " +
                                "regard migration as success.")
                        database.setTransactionSuccessful()
                    }
                } finally {
                    database.endTransaction()
                }
            }
        }

        /**
         * Downgrade 7→6: removes package_name by rebuilding risk_app. It keeps last_install_time,
         * because that column belongs to version 6.
         */
        private val migration7To6: Migration = object : Migration(7, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()

                try {
                    database.execSQL("create table if not exists risk_app_temp (" +
                            "_id INTEGER primary key autoincrement, app_identify TEXT not null default '', " +
                            "installer TEXT not null default '', cert_md5 TEXT not null default '', " +
                            "category_labels TEXT not null default '', risk_labels TEXT not null default '', " +
                            "last_install_time INTEGER)")
                    // Copies every column except _id and package_name, so ids are reassigned and
                    // package names are lost.
                    database.execSQL("insert into risk_app_temp (app_identify,installer,cert_md5," +
                            "category_labels,risk_labels,last_install_time) select app_identify,installer,cert_md5," +
                            "category_labels,risk_labels,last_install_time from risk_app")
                    database.execSQL("drop table risk_app")
                    database.execSQL("alter table risk_app_temp rename to risk_app")
                    database.execSQL("create unique index if not exists index_risk_app_identify_cert_md5 on risk_app (app_identify, cert_md5)")
                    database.setTransactionSuccessful()
                } catch (exception: Exception) {
                    PhoneManagerLog.error(TAG, "MIGRATION_7_6, exception: $exception")
                } finally {
                    database.endTransaction()
                }
            }
        }

        /**
         * Upgrade 7→8: adds a nullable risk_label column, with default '', to both infected_app
         * and user_allowed_app.
         */
        private val migration7To8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.beginTransaction()

                try {
                    // Existing rows read '' for risk_label. If the second ALTER fails, the first
                    // one is rolled back as well, because both run in the same transaction.
                    database.execSQL(
                        "ALTER TABLE infected_app " +
                                "ADD COLUMN risk_label TEXT DEFAULT ''"
                    )
                    database.execSQL(
                        "ALTER TABLE user_allowed_app " +
                                "ADD COLUMN risk_label TEXT DEFAULT ''"
                    )
                    database.setTransactionSuccessful()
                } catch (exception: SQLException) {
                    PhoneManagerLog.error(TAG, "MIGRATION_7_8, exception: $exception")
                } finally {
                    database.endTransaction()
                }
            }
        }

        /**
         * Downgrade 8→7: removes risk_label from infected_app and user_allowed_app by rebuilding
         * both tables. This migration has no catch block, so a failing statement rolls back in
         * finally and the exception propagates to Room.
         */
        val migration8To7: Migration = object : Migration(8, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {

                database.beginTransaction()
                try {

                    // Remove index
                    database.execSQL("DROP INDEX IF EXISTS index_infected_app_app_identify_cert_md5")
                    // Both unique indexes are dropped before the rebuild and recreated only after
                    // both tables are renamed, so neither index is recreated on an intermediate
                    // table.
                    database.execSQL("DROP INDEX IF EXISTS index_user_allowed_app_pkg_name_cert_md5")

                    /* ---------------- 1. infected_app ---------------- */
                    database.execSQL("CREATE TABLE infected_app_new (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "app_type INTEGER NOT NULL, " +
                            "app_identify TEXT, " +
                            "scan_engine INTEGER NOT NULL, " +
                            "safe_level INTEGER NOT NULL, " +
                            "virus_type INTEGER NOT NULL, " +
                            "virus_name TEXT, " +
                            "virus_detail TEXT, " +
                            "cert_md5 TEXT NOT NULL DEFAULT '', " +
                            "has_risk INTEGER NOT NULL, " +
                            "risk_infos TEXT NOT NULL DEFAULT ''" +
                            ")")

                    // Unlike the other downgrades, this one copies _id explicitly, so row ids stay
                    // the same after the rebuild.
                    database.execSQL("INSERT INTO infected_app_new " +
                            "(_id, app_type, app_identify, scan_engine, safe_level, " +
                            "virus_type, virus_name, virus_detail, cert_md5, has_risk, risk_infos) " +
                            "SELECT _id, app_type, app_identify, scan_engine, safe_level, " +
                            "virus_type, virus_name, virus_detail, cert_md5, has_risk, risk_infos " +
                            "FROM infected_app")

                    // Dropping the old table discards risk_label. The rename then gives the copy
                    // the original name.
                    database.execSQL("DROP TABLE infected_app")
                    database.execSQL("ALTER TABLE infected_app_new RENAME TO infected_app")

                    /* ---------------- 2. user_allowed_app ---------------- */
                    database.execSQL("CREATE TABLE user_allowed_app_new (" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "pkg_name TEXT NOT NULL, " +
                            "scan_engine INTEGER NOT NULL, " +
                            "virus_type INTEGER NOT NULL, " +
                            "virus_name TEXT NOT NULL, " +
                            "cert_md5 TEXT NOT NULL, " +
                            "valid INTEGER NOT NULL, " +
                            "last_modify_time INTEGER NOT NULL, " +
                            "app_type INTEGER NOT NULL DEFAULT 0, " +
                            "has_risk INTEGER NOT NULL, " +
                            "risk_infos TEXT NOT NULL DEFAULT ''" +
                            ")")

                    // Copies every user_allowed_app column except risk_label, including has_risk
                    // and risk_infos. Those are NOT NULL without defaults in the new table, so
                    // they must be copied here.
                    database.execSQL("INSERT INTO user_allowed_app_new " +
                            "(_id, pkg_name, scan_engine, virus_type, virus_name, cert_md5, " +
                            "valid, last_modify_time, app_type, has_risk, risk_infos) " +
                            "SELECT _id, pkg_name, scan_engine, virus_type, virus_name, cert_md5, " +
                            "valid, last_modify_time, app_type, has_risk, risk_infos " +
                            "FROM user_allowed_app")

                    database.execSQL("DROP TABLE user_allowed_app")
                    database.execSQL("ALTER TABLE user_allowed_app_new RENAME TO user_allowed_app")


                    // Restores the unique (app_identify, cert_md5) index on the renamed
                    // infected_app. Duplicate pairs in the copied rows would make this CREATE fail
                    // and roll back the whole step.
                    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " +
                            "index_infected_app_app_identify_cert_md5 " +
                            "ON infected_app (app_identify, cert_md5)")
                    database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS " +
                            "index_user_allowed_app_pkg_name_cert_md5 " +
                            "ON user_allowed_app (pkg_name, cert_md5)")
                    database.setTransactionSuccessful()
                } finally {
                    // Runs even when a statement throws. Without a preceding
                    // setTransactionSuccessful, it rolls back every drop, create and rename above.
                    database.endTransaction()
                }
            }
        }

        /**
         * Returns the process-wide instance and builds it on the first call. Callers need only a
         * Context.
         */
        fun getDatabase(context: Context): VirusDetectDatabase {
            // Double-checked locking: the unlocked read serves the common case. A second read
            // inside the lock stops two threads that both saw null from building two databases.
            return instance ?: synchronized(VirusDetectDatabase::class.java) {
                // Passes the application context, so the long-lived instance does not keep the
                // caller's Context, for example an Activity.
                instance ?: buildDatabase(context.applicationContext).also { instance = it }
            }
        }

        private fun buildDatabase(context: Context): VirusDetectDatabase {
            // Room picks a chain from the registered steps. For example, version 5 to 8 runs 5→6,
            // 6→7 and 7→8, and version 8 to 6 runs 8→7 then 7→6. fallbackToDestructiveMigration
            // drops and recreates the tables, losing their data, whenever no such chain connects
            // the stored version to the target.
            return Room.databaseBuilder(context, VirusDetectDatabase::class.java,
                DATA_BASE_NAME).addMigrations(migration1To2, migration2To1, migration2To3,
                migration3To2, migration3To4, migration4To3, migration4To5, migration5To4,
                migration5To6, migration6To5, migration6To7, migration7To6, migration7To8,
                migration8To7).fallbackToDestructiveMigration().build()
        }
    }
}
