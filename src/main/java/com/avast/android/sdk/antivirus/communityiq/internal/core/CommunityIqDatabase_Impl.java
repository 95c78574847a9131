/*
 * Defines the Room database for one table, schedule_submit_files, which holds one row per file
 * keyed by its SHA-256 text, with path, metadata, status, attempt count and timestamp.
 * createOpenHelper supplies a RoomOpenHelper delegate that creates, drops, validates and opens
 * that schema. onOpen stores the live connection and starts the invalidation tracker, which
 * watches only this table. The DAO is built on first request and shared afterwards, and
 * clearAllTables empties the table and then compacts the file.
 */
package com.avast.android.sdk.antivirus.communityiq.internal.core;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScheduleSubmitDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.SubmitFileDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CommunityIqDatabase_Impl extends CommunityIqDatabase {

    /**
     * Volatile so the unlocked read in getCommunityIqDao sees a fully constructed DAO published by
     * another thread; without it the double-checked lock could hand out a partly built object.
     */
    public volatile SubmitFileDao submitFileDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because no view or renamed column feeds this tracker, so change
        // notifications come only from schedule_submit_files.
        final HashMap<String, String> columnsToOldColumns = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> columnsToOldTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, columnsToOldColumns, columnsToOldTables, "schedule_submit_files");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate is for schema version 1. The hash strings passed after it are what
        // RoomOpenHelper compares with the identity hash stored in room_master_table when an
        // existing file is opened.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // file_sha256 is the primary key, so a second row with the same hash conflicts
                // instead of duplicating the file. Every column is NOT NULL, matching what
                // onValidateSchema expects.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `schedule_submit_files` (`file_sha256` TEXT NOT NULL, `file_path` TEXT NOT NULL, `metadata` TEXT NOT NULL, `status` TEXT NOT NULL, `attempt_count` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`file_sha256`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e6df31240ea9a777a429cf7857e7e03d')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `schedule_submit_files`");
                // Registered callbacks hear about the destructive migration only after the table
                // is gone; a null list means none were registered.
                if (CommunityIqDatabase_Impl.this.mCallbacks != null) {
                    final int size = CommunityIqDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        CommunityIqDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (CommunityIqDatabase_Impl.this.mCallbacks != null) {
                    final int size = CommunityIqDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        CommunityIqDatabase_Impl.this.mCallbacks.get(i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set before the tracker is initialised and before callbacks run, so
                // both see the opened connection.
                CommunityIqDatabase_Impl.this.mDatabase = _db;
                CommunityIqDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (CommunityIqDatabase_Impl.this.mCallbacks != null) {
                    final int size = CommunityIqDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        CommunityIqDatabase_Impl.this.mCallbacks.get(i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // This runs before any migration step, on the database in its pre-migration state.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                // Each Column gives name, SQL type, not-null, primary-key position (1 only for
                // file_sha256) and no default. These must mirror the CREATE TABLE statement above,
                // or validation rejects the database on open.
                final HashMap<String, TableInfo.Column> _columnsScheduleSubmitFiles = new HashMap<String, TableInfo.Column>(6);
                _columnsScheduleSubmitFiles.put("file_sha256", new TableInfo.Column("file_sha256", "TEXT", true, 1, null, 1));
                _columnsScheduleSubmitFiles.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0, null, 1));
                _columnsScheduleSubmitFiles.put("metadata", new TableInfo.Column("metadata", "TEXT", true, 0, null, 1));
                _columnsScheduleSubmitFiles.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, 1));
                _columnsScheduleSubmitFiles.put("attempt_count", new TableInfo.Column("attempt_count", "INTEGER", true, 0, null, 1));
                _columnsScheduleSubmitFiles.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysScheduleSubmitFiles = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesScheduleSubmitFiles = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoScheduleSubmitFiles = new TableInfo("schedule_submit_files", _columnsScheduleSubmitFiles, _foreignKeysScheduleSubmitFiles, _indicesScheduleSubmitFiles);
                // Reads the table as it exists on disk. Any difference from the expected TableInfo
                // in columns, foreign keys or indices yields a failed ValidationResult that prints
                // both forms.
                final TableInfo _existingScheduleSubmitFiles = TableInfo.read(_db, "schedule_submit_files");
                if (!_infoScheduleSubmitFiles.equals(_existingScheduleSubmitFiles)) {
                    return new RoomOpenHelper.ValidationResult(false, "schedule_submit_files(com.avast.android.sdk.antivirus.communityiq.internal.submit.local.SubmitFileEntity).\n"
                            + " Expected:\n" + _infoScheduleSubmitFiles + "\n"
                            + " Found:\n" + _existingScheduleSubmitFiles);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "e6df31240ea9a777a429cf7857e7e03d", "ad3eb71b2481bc28d1acdcd8e422153e");
        // The helper comes from the caller's factory with the configured name and the open
        // callback, so create, migrate, validate and open all go through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _configuration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_configuration);
        return _helper;
    }

    @Override
    public void clearAllTables() {
        // Room rejects this call on the main thread, since the delete, checkpoint and VACUUM below
        // block on disk I/O.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `schedule_submit_files`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint and then VACUUM reclaim the freed
            // pages. VACUUM is skipped while an outer transaction is still open, because SQLite
            // refuses it inside one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List getAutoMigrations(Map map) {
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public Map getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        // Declares the converters the DAO implementation needs, so Room can check they are
        // supplied when the database is built.
        _typeConvertersMap.put(SubmitFileDao.class, ScheduleSubmitDao.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public SubmitFileDao getCommunityIqDao() {
        // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
        // null check inside the lock stops two threads from creating separate instances.
        if (submitFileDao != null) {
            return submitFileDao;
        } else {
            synchronized(this) {
                if(submitFileDao == null) {
                    submitFileDao = new ScheduleSubmitDao(this);
                }
                return submitFileDao;
            }
        }
    }
}
