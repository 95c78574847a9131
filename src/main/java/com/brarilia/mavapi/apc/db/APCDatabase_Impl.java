/*
 * Room database implementation for the installed_apk_info table. createOpenHelper pairs a
 * schema-version-2 delegate with the configuration's helper factory, and that delegate creates,
 * drops and checks the table. onOpen stores the opened database and starts the invalidation
 * tracker, which watches only installed_apk_info. clearAllTables empties that table through the
 * same open helper. getApkInfoDao builds one shared DAO lazily on first use.
 */
package com.brarilia.mavapi.apc.db;


import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class APCDatabase_Impl extends APCDatabase {
  /**
   * Volatile so that the unlocked null check in getApkInfoDao sees a DAO fully published by
   * whichever thread created it.
   */
  private volatile ApkInfoDao _apkInfoDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 2 given to the delegate is the schema version. The two strings after the delegate are
    // the identity hash, compared against room_master_table, and the legacy hash.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Only package_name is NOT NULL, and it is the single primary key; every other column may
        // hold null, matching the false flags given to them in validateMigration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `installed_apk_info` (`package_name` TEXT NOT NULL, `version_name` TEXT, `version_code` INTEGER, `package_installer` TEXT, `install_date` INTEGER, `last_update_date` INTEGER, `home_activity` TEXT, `launcher_activity` TEXT, `launcher_icon_present` INTEGER, `device_admin` INTEGER, `system_app` INTEGER, `sdk_min_version` INTEGER, `sdk_target_version` INTEGER, `sha256` TEXT, `certificate_hash` TEXT, `dex_size` INTEGER, `size` INTEGER, `apc_detection` TEXT, `apc_category` INTEGER, `apc_ttl` INTEGER, PRIMARY KEY(`package_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to RoomOpenHelper below, so change both together
        // whenever the table definition changes. The fixed id 42 with INSERT OR REPLACE keeps a
        // single identity row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"878124d0a97982953d215b0eb16fc657\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the data table; room_master_table stays, and createAllTables overwrites its
        // one row through INSERT OR REPLACE.
        _db.execSQL("DROP TABLE IF EXISTS `installed_apk_info`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Guards against a null callback list before iterating, so opening works with no callbacks
        // registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the handle before the tracker and the callbacks run, so they can reach the open
        // database through this instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Builds the expected schema by hand and compares it with TableInfo.read of the real table
        // after a migration. A difference in column name, type, nullability or primary key
        // position fails the open. The capacity of 20 equals the column count.
        final HashMap<String, TableInfo.Column> _columnsInstalledApkInfo = new HashMap<String, TableInfo.Column>(20);
        // Arguments are name, type, not-null flag, primary key position, default value and
        // creation source; position 1 makes package_name the first and only key column, while
        // every other column passes 0.
        _columnsInstalledApkInfo.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 1, null, 1));
        _columnsInstalledApkInfo.put("version_name", new TableInfo.Column("version_name", "TEXT", false, 0, null, 1));
        _columnsInstalledApkInfo.put("version_code", new TableInfo.Column("version_code", "INTEGER", false, 0, null, 1));
        _columnsInstalledApkInfo.put("package_installer", new TableInfo.Column("package_installer", "TEXT", false, 0, null, 1));
        _columnsInstalledApkInfo.put("install_date", new TableInfo.Column("install_date", "INTEGER", false, 0, null, 1));
        _columnsInstalledApkInfo.put("last_update_date", new TableInfo.Column("last_update_date", "INTEGER", false, 0, null, 1));
        _columnsInstalledApkInfo.put("home_activity", new TableInfo.Column("home_activity", "TEXT", false, 0, null, 1));
        _columnsInstalledApkInfo.put("launcher_activity", new TableInfo.Column("launcher_activity", "TEXT", false, 0, null, 1));
        _columnsInstalledApkInfo.put("launcher_icon_present", new TableInfo.Column("launcher_icon_present", "INTEGER", false, 0, null, 1));
        _columnsInstalledApkInfo.put("device_admin", new TableInfo.Column("device_admin", "INTEGER", false, 0, null, 1));
        _columnsInstalledApkInfo.put("system_app", new TableInfo.Column("system_app", "INTEGER", false, 0, null, 1));
        _columnsInstalledApkInfo.put("sdk_min_version", new TableInfo.Column("sdk_min_version", "INTEGER", false, 0, null, 1));
        _columnsInstalledApkInfo.put("sdk_target_version", new TableInfo.Column("sdk_target_version", "INTEGER", false, 0, null, 1));
        _columnsInstalledApkInfo.put("sha256", new TableInfo.Column("sha256", "TEXT", false, 0, null, 1));
        _columnsInstalledApkInfo.put("certificate_hash", new TableInfo.Column("certificate_hash", "TEXT", false, 0, null, 1));
        _columnsInstalledApkInfo.put("dex_size", new TableInfo.Column("dex_size", "INTEGER", false, 0, null, 1));
        _columnsInstalledApkInfo.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, 1));
        _columnsInstalledApkInfo.put("apc_detection", new TableInfo.Column("apc_detection", "TEXT", false, 0, null, 1));
        _columnsInstalledApkInfo.put("apc_category", new TableInfo.Column("apc_category", "INTEGER", false, 0, null, 1));
        _columnsInstalledApkInfo.put("apc_ttl", new TableInfo.Column("apc_ttl", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInstalledApkInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInstalledApkInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInstalledApkInfo = new TableInfo("installed_apk_info", _columnsInstalledApkInfo, _foreignKeysInstalledApkInfo, _indicesInstalledApkInfo);
        final TableInfo _existingInstalledApkInfo = TableInfo.read(_db, "installed_apk_info");
        // Throwing here stops the database from opening, rather than letting queries run against a
        // table whose shape differs from the expected one.
        if (! _infoInstalledApkInfo.equals(_existingInstalledApkInfo)) {
          throw new IllegalStateException("Migration didn't properly handle installed_apk_info(com.brarilia.mavapi.apc.db.AntivirusPackageInfo).\n"
                  + " Expected:\n" + _infoInstalledApkInfo + "\n"
                  + " Found:\n" + _existingInstalledApkInfo);
        }
      }
    }, "878124d0a97982953d215b0eb16fc657", "24ac00e3d30d9f8ec918f466972dbf9b");
    // The helper gets the configuration's context and database name plus the Room callback, so
    // table creation, migration checks and open hooks run when the file is first opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only installed_apk_info is tracked; room_master_table is not listed, so changes to it notify
    // no observers.
    return new InvalidationTracker(this, "installed_apk_info");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside a transaction, so a failure before setTransactionSuccessful rolls
      // it back when endTransaction runs.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `installed_apk_info`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs even if the delete failed; a full checkpoint moves the write-ahead log into the main
      // file before space is reclaimed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while a caller's outer
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ApkInfoDao getApkInfoDao() {
    // Fast path without the lock. The synchronized block repeats the null check, so two racing
    // first calls still create only one ApkInfoDaoImpl.
    if (_apkInfoDao != null) {
      return _apkInfoDao;
    } else {
      synchronized(this) {
        if(_apkInfoDao == null) {
          _apkInfoDao = new ApkInfoDaoImpl(this);
        }
        return _apkInfoDao;
      }
    }
  }
}
