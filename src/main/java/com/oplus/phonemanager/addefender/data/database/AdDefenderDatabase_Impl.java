/*
 * Room implementation of AdDefenderDatabase over two tables: ad signatures keyed by package name
 * and version code, and block records with an auto-incremented id. createOpenHelper hands an
 * OpenHelperDelegate to RoomOpenHelper, which calls it to create, drop, validate and open the
 * schema. onOpen stores the connection and starts invalidation tracking for both tables. The two
 * DAO accessors build their implementations lazily and return the same instance afterwards, and
 * clearAllTables empties both tables in one transaction before compacting the file.
 */
package com.oplus.phonemanager.addefender.data.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderAppSigDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderBlockRecordDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.AdDefenderBlockRecordDaoDsl;
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageListStore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AdDefenderDatabase_Impl extends AdDefenderDatabase {
    /**
     * Lazily created DAO instances; volatile, so a thread that sees a non-null value on the
     * unlocked fast path also sees a fully built object.
     */
    private volatile PackageListStore appSigDao;
    private volatile AdDefenderBlockRecordDaoDsl blockRecordDao;

    /**
     * Callbacks that RoomOpenHelper runs while opening the file; the version passed in is the
     * schema version compared with the stored one.
     */
    private class OpenHelperDelegate extends RoomOpenHelper.Delegate {
        OpenHelperDelegate(int version) {
            super(version);
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void createAllTables(SupportSQLiteDatabase supportDatabase) {
            // Composite primary key: at most one row per pkg_name and long_version_code pair, so
            // each version of a package gets its own row.
            supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `ad_defender_app_sigs` (`pkg_name` TEXT NOT NULL, `long_version_code` INTEGER NOT NULL, `ad_sig` TEXT NOT NULL, `package_signature` TEXT NOT NULL, `ad_allowed` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, PRIMARY KEY(`pkg_name`, `long_version_code`))");
            // AUTOINCREMENT makes SQLite never reuse a record_id, even after rows are deleted.
            supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS `ad_defender_block_record` (`record_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg_name` TEXT NOT NULL, `long_version_code` INTEGER NOT NULL, `block_time` INTEGER NOT NULL)");
            supportDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // This identity hash must equal the one passed to k in createOpenHelper. Otherwise the stored schema
            // no longer matches and opening fails.
            supportDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eba952b29813ace7c6c27f6fb52754b0')");
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void dropAllTables(SupportSQLiteDatabase supportDatabase) {
            // Only the two entity tables are dropped; room_master_table keeps its row, which
            // createAllTables later rewrites with INSERT OR REPLACE.
            supportDatabase.execSQL("DROP TABLE IF EXISTS `ad_defender_app_sigs`");
            supportDatabase.execSQL("DROP TABLE IF EXISTS `ad_defender_block_record`");
            // Each registered callback is told about the destructive migration after the drop; a
            // null list means none were registered.
            List list = AdDefenderDatabase_Impl.this.mCallbacks;
            if (list != null) {
                int size = list.size();
                for (int i2 = 0; i2 < size; i2++) {
                    RoomDatabase.Callback callback = (RoomDatabase.Callback) AdDefenderDatabase_Impl.this.mCallbacks.get(i2);
                    callback.onDestructiveMigration(supportDatabase);
                }
            }
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onCreate(SupportSQLiteDatabase supportDatabase) {
            // Forwards the creation of a new database file to each registered callback, in list
            // order.
            List list = AdDefenderDatabase_Impl.this.mCallbacks;
            if (list != null) {
                int size = list.size();
                for (int i2 = 0; i2 < size; i2++) {
                    RoomDatabase.Callback callback = (RoomDatabase.Callback) AdDefenderDatabase_Impl.this.mCallbacks.get(i2);
                    callback.onCreate(supportDatabase);
                }
            }
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onOpen(SupportSQLiteDatabase supportDatabase) {
            // The opened database is stored before the invalidation tracker and the callbacks run.
            AdDefenderDatabase_Impl.this.mDatabase = supportDatabase;
            AdDefenderDatabase_Impl.this.internalInitInvalidationTracker(supportDatabase);
            List list = AdDefenderDatabase_Impl.this.mCallbacks;
            if (list != null) {
                int size = list.size();
                for (int i2 = 0; i2 < size; i2++) {
                    RoomDatabase.Callback callback = (RoomDatabase.Callback) AdDefenderDatabase_Impl.this.mCallbacks.get(i2);
                    callback.onOpen(supportDatabase);
                }
            }
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onPreMigrate(SupportSQLiteDatabase supportDatabase) {
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public void onPostMigrate(SupportSQLiteDatabase supportDatabase) {
            // Removes any FTS sync triggers left in the file after a migration.
            DBUtil.dropFtsSyncTriggers(supportDatabase);
        }

        @Override // androidx.room.RoomOpenHelper.Delegate
        public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase supportDatabase) {
            // Builds the expected shape of each table and compares it with what TableInfo.read
            // finds in the file. The first mismatch returns false with both descriptions, so the
            // block-record table is checked only after the signature table matches.
            HashMap hashMap = new HashMap(6);
            // In each Column, true marks NOT NULL and the next number is the column's position in
            // the primary key, with 0 meaning it is not part of the key; pkg_name at 1 and
            // long_version_code at 2 match the PRIMARY KEY order in createAllTables.
            hashMap.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 1, null, 1));
            hashMap.put("long_version_code", new TableInfo.Column("long_version_code", "INTEGER", true, 2, null, 1));
            hashMap.put("ad_sig", new TableInfo.Column("ad_sig", "TEXT", true, 0, null, 1));
            hashMap.put("package_signature", new TableInfo.Column("package_signature", "TEXT", true, 0, null, 1));
            hashMap.put("ad_allowed", new TableInfo.Column("ad_allowed", "INTEGER", true, 0, null, 1));
            hashMap.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, 1));
            // The foreign-key and index sets are empty; adding either to the schema means adding
            // it here too, or validation fails.
            HashSet hashSet = new HashSet(0);
            HashSet hashSet2 = new HashSet(0);
            TableInfo tableInfo = new TableInfo("ad_defender_app_sigs", hashMap, hashSet, hashSet2);
            TableInfo existingTableInfo = TableInfo.read(supportDatabase, "ad_defender_app_sigs");
            if (!tableInfo.equals(existingTableInfo)) {
                return new RoomOpenHelper.ValidationResult(false, "ad_defender_app_sigs(com.oplus.phonemanager.addefender.data.database.entity.AppAdSig).\n Expected:\n" + tableInfo + "\n Found:\n" + existingTableInfo);
            }
            HashMap hashMap2 = new HashMap(4);
            // record_id alone is the primary key, so pkg_name and long_version_code carry 0 in
            // this table.
            hashMap2.put("record_id", new TableInfo.Column("record_id", "INTEGER", true, 1, null, 1));
            hashMap2.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 0, null, 1));
            hashMap2.put("long_version_code", new TableInfo.Column("long_version_code", "INTEGER", true, 0, null, 1));
            hashMap2.put("block_time", new TableInfo.Column("block_time", "INTEGER", true, 0, null, 1));
            HashSet hashSet3 = new HashSet(0);
            HashSet hashSet4 = new HashSet(0);
            TableInfo tableInfo2 = new TableInfo("ad_defender_block_record", hashMap2, hashSet3, hashSet4);
            TableInfo existingTableInfo2 = TableInfo.read(supportDatabase, "ad_defender_block_record");
            if (tableInfo2.equals(existingTableInfo2)) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
            return new RoomOpenHelper.ValidationResult(false, "ad_defender_block_record(com.oplus.phonemanager.addefender.data.database.entity.AdBlockRecord).\n Expected:\n" + tableInfo2 + "\n Found:\n" + existingTableInfo2);
        }
    }

    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // Both tables are observed, so queries that watch either one are notified of writes; the
        // empty maps mean no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "ad_defender_app_sigs", "ad_defender_block_record");
    }

    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 1. Any change to the CREATE statements or to the checks in onValidateSchema must be
        // matched by a new identity hash in both places.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new OpenHelperDelegate(1), "eba952b29813ace7c6c27f6fb52754b0", "5139582dea032209257c3da7d573693b")).build());
    }

    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Refuses to run on the main thread because it blocks on disk work.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both DELETEs share one transaction, so either both tables are emptied or, if a
            // statement throws, neither is.
            super.beginTransaction();
            db.execSQL("DELETE FROM `ad_defender_app_sigs`");
            db.execSQL("DELETE FROM `ad_defender_block_record`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs even when the deletes fail. A FULL checkpoint moves WAL content into the main
            // file, then VACUUM shrinks the file; VACUUM is skipped while a transaction is still
            // open, since SQLite does not allow it inside one.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are declared, and none need spec classes.
        return Arrays.asList(new Migration[0]);
    }

    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO type to the type converters that its implementation class reports.
        HashMap map = new HashMap();
        map.put(PackageListStore.class, AdDefenderAppSigDao.getRequiredConverters());
        map.put(AdDefenderBlockRecordDaoDsl.class, AdDefenderBlockRecordDao.getRequiredConverters());
        return map;
    }

    @Override // com.oplus.phonemanager.addefender.data.database.AdDefenderDatabase
    public AdDefenderBlockRecordDaoDsl blockRecordDao() {
        AdDefenderBlockRecordDaoDsl adDefenderBlockRecordDao;
        // Double-checked locking: the unlocked read serves every call after the first, and the
        // second check under the lock stops two threads from both creating the DAO.
        if (this.blockRecordDao != null) {
            return this.blockRecordDao;
        }
        synchronized (this) {
            if (this.blockRecordDao == null) {
                this.blockRecordDao = new AdDefenderBlockRecordDao(this);
            }
            adDefenderBlockRecordDao = this.blockRecordDao;
        }
        return adDefenderBlockRecordDao;
    }

    @Override // com.oplus.phonemanager.addefender.data.database.AdDefenderDatabase
    public PackageListStore appSigDao() {
        PackageListStore adDefenderAppSigDao;
        // Same once-only lazy creation as blockRecordDao, locking on this database instance.
        if (this.appSigDao != null) {
            return this.appSigDao;
        }
        synchronized (this) {
            if (this.appSigDao == null) {
                this.appSigDao = new AdDefenderAppSigDao(this);
            }
            adDefenderAppSigDao = this.appSigDao;
        }
        return adDefenderAppSigDao;
    }
}
