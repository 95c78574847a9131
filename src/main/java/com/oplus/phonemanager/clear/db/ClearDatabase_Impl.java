/*
 * Defines the Room database for twelve cleanup-related tables. It builds the open helper that
 * creates, drops and validates the schema, hands out one DAO instance per table group, and
 * supports wiping every table. When Room opens the file, RoomOpenHelper calls back into the
 * anonymous delegate: createAllTables on a fresh file, dropAllTables on a destructive migration,
 * onValidateSchema to compare the live tables with the expected ones, and onOpen last. The DAO
 * getters share this instance as their lock and create each DAO on first use. The table list
 * appears in the same order in creation, dropping, validation, invalidation tracking and clearing,
 * so a new table has to be added in each of those places.
 */
package com.oplus.phonemanager.clear.db;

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

import com.avast.android.sdk.antivirus.partner.obfuscated.ClearAllowedAppDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.BitmapInfoDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.BitmapInfoDaoImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.CacheInfoStore;
import com.avast.android.sdk.antivirus.partner.obfuscated.CacheStateInfoDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.CacheStore;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearAllowedAppDaoImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearInfoRoomDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearRecordDaoImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearTaskStore;
import com.avast.android.sdk.antivirus.partner.obfuscated.DocumentCacheDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileItemDaoImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileListSource;
import com.avast.android.sdk.antivirus.partner.obfuscated.FileOperations;
import com.avast.android.sdk.antivirus.partner.obfuscated.RecordDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanInfoStore;
import com.avast.android.sdk.antivirus.partner.obfuscated.SimilarCacheDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.SimilarCacheInfoDao_Impl;
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemCacheDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.SystemCacheStore;
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashCacheDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.UnableDeleteCacheDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.UnableDeleteCacheDaoImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.VideoCacheInfoDaoImpl;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete subclass that Room instantiates for the abstract ClearDatabase; every abstract DAO
 * getter of the parent is implemented here.
 */
public final class ClearDatabase_Impl extends ClearDatabase {
    /**
     * Each of these twelve fields caches one DAO and stays null until its getter first runs;
     * volatile makes an instance written inside the synchronized block visible to the unlocked
     * fast-path read in the getter.
     */
    private volatile ClearTaskStore clearInfoDao;
    private volatile RecordDao clearRecordDao;
    private volatile ClearAllowedAppDao clearAllowedAppDao;
    private volatile UnableDeleteCacheDao unableDeleteCacheDao;
    private volatile SystemCacheStore systemCacheDao;
    private volatile ScanInfoStore trashCacheInfoDao;
    private volatile CacheStore documentCacheInfoDao;
    private volatile FileListSource videoCacheInfoDao;
    private volatile CacheInfoStore cacheStateInfoDao;
    private volatile BitmapInfoDao bitmapInfoDao;
    private volatile FileOperations photoCacheInfoDao;
    private volatile SimilarCacheDao similarCacheInfoDao;

    /**
     * Builds the SQLite helper that Room opens the file through; the delegate below holds the
     * schema for version 10.
     */
    @Override // androidx.room.RoomDatabase
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Room runs this delegate's create, upgrade, validate and open steps; the two hash strings
        // after it are compared with the one stored in room_master_table to detect a schema that
        // does not match this class.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void createAllTables(SupportSQLiteDatabase db) {
                // clear_info declares _id without NOT NULL and sets the primary key in a separate
                // clause, so validation below expects _id with notNull false; creating it with NOT
                // NULL would make validation fail.
                db.execSQL("CREATE TABLE IF NOT EXISTS `clear_info` (`_id` INTEGER, `clear_size` INTEGER NOT NULL, `clear_type` INTEGER NOT NULL, `create_time` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT, PRIMARY KEY(`_id`))");
                // AUTOINCREMENT on these _id columns means SQLite never reuses a deleted row's id,
                // so ids keep rising even after clearAllTables.
                db.execSQL("CREATE TABLE IF NOT EXISTS `clear_record` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `from` INTEGER NOT NULL, `time` INTEGER NOT NULL, `trashInfo` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `clear_allowed_app` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg` TEXT NOT NULL)");
                // The unique index lets clear_allowed_app hold at most one row per pkg; a second
                // insert of the same pkg violates the index unless the DAO resolves the conflict.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_clear_allowed_app_pkg` ON `clear_allowed_app` (`pkg`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `unable_delete_cache` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg` TEXT NOT NULL, `size` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `system_cache` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `pkg` TEXT NOT NULL, `size` INTEGER NOT NULL, `time` INTEGER NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_system_cache_pkg` ON `system_cache` (`pkg`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `trash_cache_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `desc_id` INTEGER, `desc_id_ext` INTEGER, `level` INTEGER NOT NULL, `delete_advice_id` INTEGER, `package_name` TEXT NOT NULL, `category` INTEGER NOT NULL, `type` INTEGER NOT NULL, `paths` TEXT NOT NULL, `size` INTEGER NOT NULL, `data1` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `document_cache_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cache_type` TEXT NOT NULL, `display_name` TEXT NOT NULL, `category_type` INTEGER NOT NULL, `path` TEXT NOT NULL, `file_md5` TEXT, `pkg_name` TEXT, `size` INTEGER NOT NULL, `duration` INTEGER, `modified_time` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `video_cache_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `category_name` TEXT NOT NULL, `parent_id` INTEGER NOT NULL, `title` TEXT NOT NULL, `path` TEXT NOT NULL, `play_path` TEXT NOT NULL, `icon_path` TEXT NOT NULL, `hit_path` TEXT, `source` TEXT, `pkg_name` TEXT, `duration` INTEGER NOT NULL, `size` INTEGER NOT NULL, `data_added` INTEGER NOT NULL, `data1` TEXT, `data2` TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `cache_state_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `cache_type` TEXT NOT NULL, `scan_finished_time` INTEGER NOT NULL, `cost_time` INTEGER NOT NULL, `data1` TEXT)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_cache_state_info_cache_type` ON `cache_state_info` (`cache_type`)");
                // bitmap_info and similar_cache_info have no _id and use path as the primary key,
                // so each path can appear at most once per table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `bitmap_info` (`path` TEXT NOT NULL, `score` REAL NOT NULL, `featureList` TEXT NOT NULL, `labelScoreList` TEXT NOT NULL, `lastScannedVersion` INTEGER NOT NULL, PRIMARY KEY(`path`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `photo_cache_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `path` TEXT NOT NULL, `size` INTEGER NOT NULL, `time` INTEGER NOT NULL, `score` REAL, `group_id` INTEGER NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `similar_cache_info` (`path` TEXT NOT NULL, `centerNum` INTEGER NOT NULL, `isCluster` INTEGER NOT NULL, `isCandidate` INTEGER NOT NULL, `isInResult` INTEGER NOT NULL, PRIMARY KEY(`path`))");
                // Room's bookkeeping table, where the schema identity hash is stored for later
                // opens to compare against.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE with a fixed id keeps exactly one row, so re-running creation
                // overwrites the hash instead of adding a second row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a4a8a5c457908b6dcdeb7e0e2ab4534d')");
            }

            // Called when Room falls back to a destructive migration; every table is dropped so
            // createAllTables can rebuild the schema from scratch.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `clear_info`");
                db.execSQL("DROP TABLE IF EXISTS `clear_record`");
                db.execSQL("DROP TABLE IF EXISTS `clear_allowed_app`");
                db.execSQL("DROP TABLE IF EXISTS `unable_delete_cache`");
                db.execSQL("DROP TABLE IF EXISTS `system_cache`");
                db.execSQL("DROP TABLE IF EXISTS `trash_cache_info`");
                db.execSQL("DROP TABLE IF EXISTS `document_cache_info`");
                db.execSQL("DROP TABLE IF EXISTS `video_cache_info`");
                db.execSQL("DROP TABLE IF EXISTS `cache_state_info`");
                db.execSQL("DROP TABLE IF EXISTS `bitmap_info`");
                db.execSQL("DROP TABLE IF EXISTS `photo_cache_info`");
                db.execSQL("DROP TABLE IF EXISTS `similar_cache_info`");
                // After the tables are gone, each registered RoomDatabase.Callback gets
                // onDestructiveMigration with the same connection; a null callback list is
                // skipped.
                if (ClearDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < ClearDatabase_Impl.this.mCallbacks.size(); i++) {
                        ((RoomDatabase.Callback) ClearDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            // Runs after createAllTables on a fresh database and only forwards the event to
            // registered callbacks.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onCreate(SupportSQLiteDatabase db) {
                if (ClearDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < ClearDatabase_Impl.this.mCallbacks.size(); i++) {
                        ((RoomDatabase.Callback) ClearDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            // Final step of opening: the connection is stored before any callback runs, so code
            // reached from callbacks can use it.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onOpen(SupportSQLiteDatabase db) {
                ClearDatabase_Impl.this.mDatabase = db;
                // Sets up change tracking on this connection before user callbacks run, so queries
                // or observers they start are tracked.
                ClearDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (ClearDatabase_Impl.this.mCallbacks != null) {
                    for (int i = 0; i < ClearDatabase_Impl.this.mCallbacks.size(); i++) {
                        ((RoomDatabase.Callback) ClearDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            // Runs before Room applies migrations; DBUtil removes any FTS sync triggers so
            // migration SQL does not fire them.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Compares each table's live structure (columns, foreign keys, indexes) with the
            // structure this class expects and returns the first mismatch; Room refuses an open or
            // migration whose result is invalid.
            @Override // androidx.room.RoomOpenHelper.Delegate
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // The initial capacity matches the column count of each table, here six for
                // clear_info.
                HashMap hashMap = new HashMap(6);
                // Column arguments are name, SQL type, notNull, primary-key position (0 means not
                // part of the key, 1 the first key column) and default value; _id is the only key
                // column of clear_info.
                hashMap.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
                hashMap.put("clear_size", new TableInfo.Column("clear_size", "INTEGER", true, 0, null, 1));
                hashMap.put("clear_type", new TableInfo.Column("clear_type", "INTEGER", true, 0, null, 1));
                hashMap.put("create_time", new TableInfo.Column("create_time", "INTEGER", true, 0, null, 1));
                hashMap.put("data1", new TableInfo.Column("data1", "TEXT", false, 0, null, 1));
                hashMap.put("data2", new TableInfo.Column("data2", "TEXT", false, 0, null, 1));
                // The two empty sets mean clear_info has no foreign keys and no indexes; an extra
                // index in the file would make found differ from expected.
                TableInfo expected = new TableInfo("clear_info", hashMap, new HashSet(0), new HashSet(0));
                TableInfo found = TableInfo.read(db, "clear_info");
                // Equality covers columns, foreign keys and indexes; for example a clear_info
                // whose data2 column is missing fails here and the check stops before any other
                // table.
                if (!expected.equals(found)) {
                    // The message names the table and entity and prints both structures so a
                    // failed migration shows exactly which column or index differs.
                    return new RoomOpenHelper.ValidationResult(false, "clear_info(com.oplus.phonemanager.clear.db.entity.ClearInfo).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                HashMap hashMap2 = new HashMap(4);
                hashMap2.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap2.put("from", new TableInfo.Column("from", "INTEGER", true, 0, null, 1));
                hashMap2.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                hashMap2.put("trashInfo", new TableInfo.Column("trashInfo", "TEXT", true, 0, null, 1));
                TableInfo expected2 = new TableInfo("clear_record", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo found2 = TableInfo.read(db, "clear_record");
                if (!expected2.equals(found2)) {
                    return new RoomOpenHelper.ValidationResult(false, "clear_record(com.oplus.phonemanager.clear.db.entity.ClearRecord).\n Expected:\n" + expected2 + "\n Found:\n" + found2);
                }
                // clear_allowed_app is the first table with an index to check, so separate sets
                // are built for foreign keys (empty) and indexes (one).
                HashMap hashMap3 = new HashMap(2);
                hashMap3.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap3.put("pkg", new TableInfo.Column("pkg", "TEXT", true, 0, null, 1));
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                // The expected index is unique, covers only pkg and is ascending; a file that has
                // the index without UNIQUE, or lacks it, fails validation.
                hashSet2.add(new TableInfo.Index("index_clear_allowed_app_pkg", true, Arrays.asList("pkg"), Arrays.asList("ASC")));
                TableInfo expected3 = new TableInfo("clear_allowed_app", hashMap3, hashSet, hashSet2);
                TableInfo found3 = TableInfo.read(db, "clear_allowed_app");
                if (!expected3.equals(found3)) {
                    return new RoomOpenHelper.ValidationResult(false, "clear_allowed_app(com.oplus.phonemanager.clear.db.entity.ClearAllowedApp).\n Expected:\n" + expected3 + "\n Found:\n" + found3);
                }
                HashMap hashMap4 = new HashMap(3);
                hashMap4.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap4.put("pkg", new TableInfo.Column("pkg", "TEXT", true, 0, null, 1));
                hashMap4.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                TableInfo expected4 = new TableInfo("unable_delete_cache", hashMap4, new HashSet(0), new HashSet(0));
                TableInfo found4 = TableInfo.read(db, "unable_delete_cache");
                if (!expected4.equals(found4)) {
                    return new RoomOpenHelper.ValidationResult(false, "unable_delete_cache(com.oplus.phonemanager.clear.db.entity.UnableDeleteCache).\n Expected:\n" + expected4 + "\n Found:\n" + found4);
                }
                HashMap hashMap5 = new HashMap(4);
                hashMap5.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap5.put("pkg", new TableInfo.Column("pkg", "TEXT", true, 0, null, 1));
                hashMap5.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                hashMap5.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(1);
                hashSet4.add(new TableInfo.Index("index_system_cache_pkg", true, Arrays.asList("pkg"), Arrays.asList("ASC")));
                TableInfo expected5 = new TableInfo("system_cache", hashMap5, hashSet3, hashSet4);
                TableInfo found5 = TableInfo.read(db, "system_cache");
                if (!expected5.equals(found5)) {
                    return new RoomOpenHelper.ValidationResult(false, "system_cache(com.oplus.phonemanager.clear.db.entity.SystemCache).\n Expected:\n" + expected5 + "\n Found:\n" + found5);
                }
                // trash_cache_info has eleven columns; desc_id, desc_id_ext, delete_advice_id and
                // data1 are the ones allowed to be null.
                HashMap hashMap6 = new HashMap(11);
                hashMap6.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap6.put("desc_id", new TableInfo.Column("desc_id", "INTEGER", false, 0, null, 1));
                hashMap6.put("desc_id_ext", new TableInfo.Column("desc_id_ext", "INTEGER", false, 0, null, 1));
                hashMap6.put("level", new TableInfo.Column("level", "INTEGER", true, 0, null, 1));
                hashMap6.put("delete_advice_id", new TableInfo.Column("delete_advice_id", "INTEGER", false, 0, null, 1));
                hashMap6.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 0, null, 1));
                hashMap6.put("category", new TableInfo.Column("category", "INTEGER", true, 0, null, 1));
                hashMap6.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
                hashMap6.put("paths", new TableInfo.Column("paths", "TEXT", true, 0, null, 1));
                hashMap6.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                hashMap6.put("data1", new TableInfo.Column("data1", "TEXT", false, 0, null, 1));
                TableInfo expected6 = new TableInfo("trash_cache_info", hashMap6, new HashSet(0), new HashSet(0));
                TableInfo found6 = TableInfo.read(db, "trash_cache_info");
                if (!expected6.equals(found6)) {
                    return new RoomOpenHelper.ValidationResult(false, "trash_cache_info(com.oplus.phonemanager.clear.db.entity.TrashCacheInfo).\n Expected:\n" + expected6 + "\n Found:\n" + found6);
                }
                HashMap hashMap7 = new HashMap(12);
                hashMap7.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap7.put("cache_type", new TableInfo.Column("cache_type", "TEXT", true, 0, null, 1));
                hashMap7.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, 1));
                hashMap7.put("category_type", new TableInfo.Column("category_type", "INTEGER", true, 0, null, 1));
                hashMap7.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                hashMap7.put("file_md5", new TableInfo.Column("file_md5", "TEXT", false, 0, null, 1));
                hashMap7.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", false, 0, null, 1));
                hashMap7.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                hashMap7.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, 1));
                hashMap7.put("modified_time", new TableInfo.Column("modified_time", "INTEGER", true, 0, null, 1));
                hashMap7.put("data1", new TableInfo.Column("data1", "TEXT", false, 0, null, 1));
                hashMap7.put("data2", new TableInfo.Column("data2", "TEXT", false, 0, null, 1));
                TableInfo expected7 = new TableInfo("document_cache_info", hashMap7, new HashSet(0), new HashSet(0));
                TableInfo found7 = TableInfo.read(db, "document_cache_info");
                if (!expected7.equals(found7)) {
                    return new RoomOpenHelper.ValidationResult(false, "document_cache_info(com.oplus.phonemanager.clear.db.entity.DocumentCacheInfo).\n Expected:\n" + expected7 + "\n Found:\n" + found7);
                }
                HashMap hashMap8 = new HashMap(16);
                hashMap8.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap8.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, 1));
                hashMap8.put("category_name", new TableInfo.Column("category_name", "TEXT", true, 0, null, 1));
                hashMap8.put("parent_id", new TableInfo.Column("parent_id", "INTEGER", true, 0, null, 1));
                hashMap8.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                hashMap8.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                hashMap8.put("play_path", new TableInfo.Column("play_path", "TEXT", true, 0, null, 1));
                hashMap8.put("icon_path", new TableInfo.Column("icon_path", "TEXT", true, 0, null, 1));
                hashMap8.put("hit_path", new TableInfo.Column("hit_path", "TEXT", false, 0, null, 1));
                hashMap8.put("source", new TableInfo.Column("source", "TEXT", false, 0, null, 1));
                hashMap8.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", false, 0, null, 1));
                hashMap8.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                hashMap8.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                hashMap8.put("data_added", new TableInfo.Column("data_added", "INTEGER", true, 0, null, 1));
                hashMap8.put("data1", new TableInfo.Column("data1", "TEXT", false, 0, null, 1));
                hashMap8.put("data2", new TableInfo.Column("data2", "TEXT", false, 0, null, 1));
                TableInfo expected8 = new TableInfo("video_cache_info", hashMap8, new HashSet(0), new HashSet(0));
                TableInfo found8 = TableInfo.read(db, "video_cache_info");
                if (!expected8.equals(found8)) {
                    return new RoomOpenHelper.ValidationResult(false, "video_cache_info(com.oplus.phonemanager.clear.db.entity.VideoCacheInfo).\n Expected:\n" + expected8 + "\n Found:\n" + found8);
                }
                HashMap hashMap9 = new HashMap(5);
                hashMap9.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap9.put("cache_type", new TableInfo.Column("cache_type", "TEXT", true, 0, null, 1));
                hashMap9.put("scan_finished_time", new TableInfo.Column("scan_finished_time", "INTEGER", true, 0, null, 1));
                hashMap9.put("cost_time", new TableInfo.Column("cost_time", "INTEGER", true, 0, null, 1));
                hashMap9.put("data1", new TableInfo.Column("data1", "TEXT", false, 0, null, 1));
                HashSet hashSet5 = new HashSet(0);
                HashSet hashSet6 = new HashSet(1);
                hashSet6.add(new TableInfo.Index("index_cache_state_info_cache_type", true, Arrays.asList("cache_type"), Arrays.asList("ASC")));
                TableInfo expected9 = new TableInfo("cache_state_info", hashMap9, hashSet5, hashSet6);
                TableInfo found9 = TableInfo.read(db, "cache_state_info");
                if (!expected9.equals(found9)) {
                    return new RoomOpenHelper.ValidationResult(false, "cache_state_info(com.oplus.phonemanager.clear.db.entity.CacheStateInfo).\n Expected:\n" + expected9 + "\n Found:\n" + found9);
                }
                // bitmap_info has no _id, so path carries primary-key position 1 and score is the
                // REAL column.
                HashMap hashMap10 = new HashMap(5);
                hashMap10.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, 1));
                hashMap10.put("score", new TableInfo.Column("score", "REAL", true, 0, null, 1));
                hashMap10.put("featureList", new TableInfo.Column("featureList", "TEXT", true, 0, null, 1));
                hashMap10.put("labelScoreList", new TableInfo.Column("labelScoreList", "TEXT", true, 0, null, 1));
                hashMap10.put("lastScannedVersion", new TableInfo.Column("lastScannedVersion", "INTEGER", true, 0, null, 1));
                TableInfo expected10 = new TableInfo("bitmap_info", hashMap10, new HashSet(0), new HashSet(0));
                TableInfo found10 = TableInfo.read(db, "bitmap_info");
                if (!expected10.equals(found10)) {
                    return new RoomOpenHelper.ValidationResult(false, "bitmap_info(com.oplus.phonemanager.clear.db.entity.BitmapInfo).\n Expected:\n" + expected10 + "\n Found:\n" + found10);
                }
                // In photo_cache_info only score may be null, unlike bitmap_info where score is
                // NOT NULL.
                HashMap hashMap11 = new HashMap(7);
                hashMap11.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                hashMap11.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, 1));
                hashMap11.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
                hashMap11.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
                hashMap11.put("time", new TableInfo.Column("time", "INTEGER", true, 0, null, 1));
                hashMap11.put("score", new TableInfo.Column("score", "REAL", false, 0, null, 1));
                hashMap11.put("group_id", new TableInfo.Column("group_id", "INTEGER", true, 0, null, 1));
                TableInfo expected11 = new TableInfo("photo_cache_info", hashMap11, new HashSet(0), new HashSet(0));
                TableInfo found11 = TableInfo.read(db, "photo_cache_info");
                if (!expected11.equals(found11)) {
                    return new RoomOpenHelper.ValidationResult(false, "photo_cache_info(com.oplus.phonemanager.clear.db.entity.PhotoCacheInfo).\n Expected:\n" + expected11 + "\n Found:\n" + found11);
                }
                // similar_cache_info is the last table, so its check decides the overall result.
                HashMap hashMap12 = new HashMap(5);
                hashMap12.put("path", new TableInfo.Column("path", "TEXT", true, 1, null, 1));
                hashMap12.put("centerNum", new TableInfo.Column("centerNum", "INTEGER", true, 0, null, 1));
                hashMap12.put("isCluster", new TableInfo.Column("isCluster", "INTEGER", true, 0, null, 1));
                hashMap12.put("isCandidate", new TableInfo.Column("isCandidate", "INTEGER", true, 0, null, 1));
                hashMap12.put("isInResult", new TableInfo.Column("isInResult", "INTEGER", true, 0, null, 1));
                TableInfo expected12 = new TableInfo("similar_cache_info", hashMap12, new HashSet(0), new HashSet(0));
                TableInfo found12 = TableInfo.read(db, "similar_cache_info");
                // Success is returned only here, after all twelve tables have matched in order.
                if (expected12.equals(found12)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                // A mismatch in the last table is reported the same way as the earlier ones.
                return new RoomOpenHelper.ValidationResult(false, "similar_cache_info(com.oplus.phonemanager.clear.db.entity.SimilarCacheInfo).\n Expected:\n" + expected12 + "\n Found:\n" + found12);
            }
        }, "a4a8a5c457908b6dcdeb7e0e2ab4534d", "3def8746ed7b31e70c26baeb2b25574d");
        // The platform helper gets the context and file name from Room's configuration, and the
        // RoomOpenHelper above as its callback, so create, upgrade and open events go through the
        // delegate.
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(openHelper).build();
        // The factory chosen in the database builder builds the actual helper; Room keeps it and
        // opens the file lazily on first use.
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    /**
     * No auto migrations are declared, so upgrades from an older version depend on migrations or
     * fallback settings given to the builder.
     */
    @Override // androidx.room.RoomDatabase
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
        // An empty array gives an empty list, so Room has nothing to add to the migration
        // container.
        return Arrays.asList(new Migration[0]);
    }

    /**
     * No AutoMigrationSpec classes are required because there are no auto migrations.
     */
    @Override // androidx.room.RoomDatabase
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    /**
     * Maps each DAO type to the type converter classes its implementation needs, which Room checks
     * against converters supplied to the builder.
     */
    @Override // androidx.room.RoomDatabase
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Each key is the DAO type returned by a getter below, and each value comes from the class
        // that getter instantiates.
        HashMap map = new HashMap();
        map.put(ClearTaskStore.class, ClearInfoRoomDao.getRequiredConverters());
        map.put(RecordDao.class, ClearRecordDaoImpl.getRequiredConverters());
        map.put(ClearAllowedAppDao.class, ClearAllowedAppDaoImpl.getRequiredConverters());
        map.put(UnableDeleteCacheDao.class, UnableDeleteCacheDaoImpl.getRequiredConverters());
        map.put(SystemCacheStore.class, SystemCacheDao.getRequiredConverters());
        map.put(ScanInfoStore.class, TrashCacheDao.getRequiredConverters());
        map.put(CacheStore.class, DocumentCacheDao.getRequiredConverters());
        map.put(FileListSource.class, VideoCacheInfoDaoImpl.getRequiredConverters());
        map.put(CacheInfoStore.class, CacheStateInfoDao.getRequiredConverters());
        map.put(BitmapInfoDao.class, BitmapInfoDaoImpl.getRequiredConverters());
        map.put(FileOperations.class, FileItemDaoImpl.getRequiredConverters());
        map.put(SimilarCacheDao.class, SimilarCacheInfoDao_Impl.getRequiredConverters());
        return map;
    }

    /**
     * Double-checked lazy creation: the unlocked check makes the common path lock-free, and the
     * second check inside the lock stops two threads that both saw null from making two instances.
     */
    @Override // com.oplus.phonemanager.clear.db.ClearDatabase
    public BitmapInfoDao getBitmapInfoDao() {
        BitmapInfoDao dao;
        if (this.bitmapInfoDao != null) {
            return this.bitmapInfoDao;
        }
        // The lock is this database object, shared by all twelve getters, so creating one DAO
        // briefly blocks first-time creation of the others.
        synchronized (this) {
            if (this.bitmapInfoDao == null) {
                this.bitmapInfoDao = new BitmapInfoDaoImpl(this);
            }
            // Reading into a local inside the lock returns the instance this thread saw, whether
            // it built it or another thread did.
            dao = this.bitmapInfoDao;
        }
        return dao;
    }

    /**
     * Same lazy pattern; callers get a CacheInfoStore backed by CacheStateInfoDao.
     */
    @Override // com.oplus.phonemanager.clear.db.ClearDatabase
    public CacheInfoStore getCacheStateInfoDao() {
        CacheInfoStore dao;
        if (this.cacheStateInfoDao != null) {
            return this.cacheStateInfoDao;
        }
        synchronized (this) {
            if (this.cacheStateInfoDao == null) {
                this.cacheStateInfoDao = new CacheStateInfoDao(this);
            }
            dao = this.cacheStateInfoDao;
        }
        return dao;
    }

    /**
     * Same lazy pattern; the ClearTaskStore returned here is a ClearInfoRoomDao.
     */
    @Override // com.oplus.phonemanager.clear.db.ClearDatabase
    public ClearTaskStore getClearInfoDao() {
        ClearTaskStore dao;
        if (this.clearInfoDao != null) {
            return this.clearInfoDao;
        }
        synchronized (this) {
            if (this.clearInfoDao == null) {
                this.clearInfoDao = new ClearInfoRoomDao(this);
            }
            dao = this.clearInfoDao;
        }
        return dao;
    }

    /**
     * Same lazy pattern; the RecordDao returned here is a ClearRecordDaoImpl.
     */
    @Override // com.oplus.phonemanager.clear.db.ClearDatabase
    public RecordDao getClearRecordDao() {
        RecordDao dao;
        if (this.clearRecordDao != null) {
            return this.clearRecordDao;
        }
        synchronized (this) {
            if (this.clearRecordDao == null) {
                this.clearRecordDao = new ClearRecordDaoImpl(this);
            }
            dao = this.clearRecordDao;
        }
        return dao;
    }

    /**
     * Same lazy pattern for the allowed-app DAO.
     */
    @Override // com.oplus.phonemanager.clear.db.ClearDatabase
    public ClearAllowedAppDao getClearAllowedAppDao() {
        ClearAllowedAppDao dao;
        if (this.clearAllowedAppDao != null) {
            return this.clearAllowedAppDao;
        }
        synchronized (this) {
            if (this.clearAllowedAppDao == null) {
                this.clearAllowedAppDao = new ClearAllowedAppDaoImpl(this);
            }
            dao = this.clearAllowedAppDao;
        }
        return dao;
    }

    /**
     * Same lazy pattern for the unable-delete-cache DAO.
     */
    @Override // com.oplus.phonemanager.clear.db.ClearDatabase
    public UnableDeleteCacheDao getUnableDeleteCacheDao() {
        UnableDeleteCacheDao dao;
        if (this.unableDeleteCacheDao != null) {
            return this.unableDeleteCacheDao;
        }
        synchronized (this) {
            if (this.unableDeleteCacheDao == null) {
                this.unableDeleteCacheDao = new UnableDeleteCacheDaoImpl(this);
            }
            dao = this.unableDeleteCacheDao;
        }
        return dao;
    }

    /**
     * Same lazy pattern; the SystemCacheStore returned here is a SystemCacheDao.
     */
    @Override // com.oplus.phonemanager.clear.db.ClearDatabase
    public SystemCacheStore getSystemCacheDao() {
        SystemCacheStore dao;
        if (this.systemCacheDao != null) {
            return this.systemCacheDao;
        }
        synchronized (this) {
            if (this.systemCacheDao == null) {
                this.systemCacheDao = new SystemCacheDao(this);
            }
            dao = this.systemCacheDao;
        }
        return dao;
    }

    /**
     * Same lazy pattern; the ScanInfoStore returned here is a TrashCacheDao.
     */
    @Override // com.oplus.phonemanager.clear.db.ClearDatabase
    public ScanInfoStore getTrashCacheInfoDao() {
        ScanInfoStore dao;
        if (this.trashCacheInfoDao != null) {
            return this.trashCacheInfoDao;
        }
        synchronized (this) {
            if (this.trashCacheInfoDao == null) {
                this.trashCacheInfoDao = new TrashCacheDao(this);
            }
            dao = this.trashCacheInfoDao;
        }
        return dao;
    }

    /**
     * Same lazy pattern; the CacheStore returned here is a DocumentCacheDao.
     */
    @Override // com.oplus.phonemanager.clear.db.ClearDatabase
    public CacheStore getDocumentCacheInfoDao() {
        CacheStore dao;
        if (this.documentCacheInfoDao != null) {
            return this.documentCacheInfoDao;
        }
        synchronized (this) {
            if (this.documentCacheInfoDao == null) {
                this.documentCacheInfoDao = new DocumentCacheDao(this);
            }
            dao = this.documentCacheInfoDao;
        }
        return dao;
    }

    /**
     * Same lazy pattern; the FileListSource returned here is a VideoCacheInfoDaoImpl.
     */
    @Override // com.oplus.phonemanager.clear.db.ClearDatabase
    public FileListSource getVideoCacheInfoDao() {
        FileListSource dao;
        if (this.videoCacheInfoDao != null) {
            return this.videoCacheInfoDao;
        }
        synchronized (this) {
            if (this.videoCacheInfoDao == null) {
                this.videoCacheInfoDao = new VideoCacheInfoDaoImpl(this);
            }
            dao = this.videoCacheInfoDao;
        }
        return dao;
    }

    /**
     * Same lazy pattern; the FileOperations returned here is a FileItemDaoImpl.
     */
    @Override // com.oplus.phonemanager.clear.db.ClearDatabase
    public FileOperations getPhotoCacheInfoDao() {
        FileOperations dao;
        if (this.photoCacheInfoDao != null) {
            return this.photoCacheInfoDao;
        }
        synchronized (this) {
            if (this.photoCacheInfoDao == null) {
                this.photoCacheInfoDao = new FileItemDaoImpl(this);
            }
            dao = this.photoCacheInfoDao;
        }
        return dao;
    }

    /**
     * Same lazy pattern; the SimilarCacheDao returned here is a SimilarCacheInfoDao_Impl.
     */
    @Override // com.oplus.phonemanager.clear.db.ClearDatabase
    public SimilarCacheDao getSimilarCacheInfoDao() {
        SimilarCacheDao dao;
        if (this.similarCacheInfoDao != null) {
            return this.similarCacheInfoDao;
        }
        synchronized (this) {
            if (this.similarCacheInfoDao == null) {
                this.similarCacheInfoDao = new SimilarCacheInfoDao_Impl(this);
            }
            dao = this.similarCacheInfoDao;
        }
        return dao;
    }

    /**
     * Creates the tracker that tells observers when these tables change.
     */
    @Override // androidx.room.RoomDatabase
    protected InvalidationTracker createInvalidationTracker() {
        // The two empty maps mean no shadow tables and no views; all twelve tables are observed,
        // so a write to any of them can trigger observers such as LiveData or Flow queries.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "clear_info", "clear_record", "clear_allowed_app", "unable_delete_cache", "system_cache", "trash_cache_info", "document_cache_info", "video_cache_info", "cache_state_info", "bitmap_info", "photo_cache_info", "similar_cache_info");
    }

    /**
     * Deletes every row in every table but keeps the schema, then tries to reclaim disk space.
     */
    @Override // androidx.room.RoomDatabase
    public void clearAllTables() {
        // Room throws if this runs on the main thread, since the deletes and VACUUM may block.
        super.assertNotMainThread();
        // Asking for the writable database also opens the file, running creation, migration and
        // validation first if it has not been opened yet.
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // All twelve deletes run in one transaction, so either every table is emptied or, if a
            // DELETE throws, none are.
            super.beginTransaction();
            db.execSQL("DELETE FROM `clear_info`");
            db.execSQL("DELETE FROM `clear_record`");
            db.execSQL("DELETE FROM `clear_allowed_app`");
            db.execSQL("DELETE FROM `unable_delete_cache`");
            db.execSQL("DELETE FROM `system_cache`");
            db.execSQL("DELETE FROM `trash_cache_info`");
            db.execSQL("DELETE FROM `document_cache_info`");
            db.execSQL("DELETE FROM `video_cache_info`");
            db.execSQL("DELETE FROM `cache_state_info`");
            db.execSQL("DELETE FROM `bitmap_info`");
            db.execSQL("DELETE FROM `photo_cache_info`");
            db.execSQL("DELETE FROM `similar_cache_info`");
            // Marking success before the finally block commits the deletes; if an exception skips
            // this line, endTransaction rolls them back.
            super.setTransactionSuccessful();
        } finally {
            // The finally block runs even after a failed delete, so the transaction is always
            // closed before the cleanup steps below.
            super.endTransaction();
            // A full WAL checkpoint copies logged pages back into the main file; the cursor is
            // closed at once because only the side effect is needed.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite cannot VACUUM inside a transaction, so compaction is skipped when the caller
            // already had an outer transaction open and this one was nested.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }
}
