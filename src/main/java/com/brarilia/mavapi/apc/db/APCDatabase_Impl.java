package com.brarilia.mavapi.apc.db;

import com.avast.android.sdk.antivirus.partner.obfuscated.h24;
import com.avast.android.sdk.antivirus.partner.obfuscated.i24;
import com.avast.android.sdk.antivirus.partner.obfuscated.l52;
import com.avast.android.sdk.antivirus.partner.obfuscated.md3;
import com.avast.android.sdk.antivirus.partner.obfuscated.p44;
import com.avast.android.sdk.antivirus.partner.obfuscated.rr0;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class APCDatabase_Impl extends APCDatabase {
  /**
   * Volatile so the unlocked first read in getApkInfoDao never sees a half-built DAO.
   */
  private volatile ApkInfoDao _apkInfoDao;

  @Override
  protected i24 createOpenHelper(rr0 configuration) {
    final md3 _openCallback = new md3(configuration, new md3.b(2) {
      @Override
      public void createAllTables(h24 _db) {
        // package_name is the primary key, so there is one row per package; every other column may
        // be null.
        _db.A("CREATE TABLE IF NOT EXISTS `installed_apk_info` (`package_name` TEXT NOT NULL, `version_name` TEXT, `version_code` INTEGER, `package_installer` TEXT, `install_date` INTEGER, `last_update_date` INTEGER, `home_activity` TEXT, `launcher_activity` TEXT, `launcher_icon_present` INTEGER, `device_admin` INTEGER, `system_app` INTEGER, `sdk_min_version` INTEGER, `sdk_target_version` INTEGER, `sha256` TEXT, `certificate_hash` TEXT, `dex_size` INTEGER, `size` INTEGER, `apc_detection` TEXT, `apc_category` INTEGER, `apc_ttl` INTEGER, PRIMARY KEY(`package_name`))");
        _db.A("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash must equal the first hash passed to md3 below, so change both together
        // whenever the table definition changes. The fixed id 42 with INSERT OR REPLACE keeps a
        // single identity row.
        _db.A("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"878124d0a97982953d215b0eb16fc657\")");
      }

      @Override
      public void dropAllTables(h24 _db) {
        // Only the data table is dropped; room_master_table stays.
        _db.A("DROP TABLE IF EXISTS `installed_apk_info`");
      }

      @Override
      protected void onCreate(h24 _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(h24 _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).c(_db);
          }
        }
      }

      @Override
      protected void validateMigration(h24 _db) {
        // Must mirror the CREATE statement exactly. The third argument is true only for NOT NULL
        // columns, and the fourth is the primary-key position (1 for package_name, 0 elsewhere).
        // Capacity 20 is the column count.
        final HashMap<String, p44.a> _columnsInstalledApkInfo = new HashMap<String, p44.a>(20);
        _columnsInstalledApkInfo.put("package_name", new p44.a("package_name", "TEXT", true, 1));
        _columnsInstalledApkInfo.put("version_name", new p44.a("version_name", "TEXT", false, 0));
        _columnsInstalledApkInfo.put("version_code", new p44.a("version_code", "INTEGER", false, 0));
        _columnsInstalledApkInfo.put("package_installer", new p44.a("package_installer", "TEXT", false, 0));
        _columnsInstalledApkInfo.put("install_date", new p44.a("install_date", "INTEGER", false, 0));
        _columnsInstalledApkInfo.put("last_update_date", new p44.a("last_update_date", "INTEGER", false, 0));
        _columnsInstalledApkInfo.put("home_activity", new p44.a("home_activity", "TEXT", false, 0));
        _columnsInstalledApkInfo.put("launcher_activity", new p44.a("launcher_activity", "TEXT", false, 0));
        _columnsInstalledApkInfo.put("launcher_icon_present", new p44.a("launcher_icon_present", "INTEGER", false, 0));
        _columnsInstalledApkInfo.put("device_admin", new p44.a("device_admin", "INTEGER", false, 0));
        _columnsInstalledApkInfo.put("system_app", new p44.a("system_app", "INTEGER", false, 0));
        _columnsInstalledApkInfo.put("sdk_min_version", new p44.a("sdk_min_version", "INTEGER", false, 0));
        _columnsInstalledApkInfo.put("sdk_target_version", new p44.a("sdk_target_version", "INTEGER", false, 0));
        _columnsInstalledApkInfo.put("sha256", new p44.a("sha256", "TEXT", false, 0));
        _columnsInstalledApkInfo.put("certificate_hash", new p44.a("certificate_hash", "TEXT", false, 0));
        _columnsInstalledApkInfo.put("dex_size", new p44.a("dex_size", "INTEGER", false, 0));
        _columnsInstalledApkInfo.put("size", new p44.a("size", "INTEGER", false, 0));
        _columnsInstalledApkInfo.put("apc_detection", new p44.a("apc_detection", "TEXT", false, 0));
        _columnsInstalledApkInfo.put("apc_category", new p44.a("apc_category", "INTEGER", false, 0));
        _columnsInstalledApkInfo.put("apc_ttl", new p44.a("apc_ttl", "INTEGER", false, 0));
        // No foreign keys or indices are expected, so adding an index to the table means adding it
        // here as well.
        final HashSet<p44.c> _foreignKeysInstalledApkInfo = new HashSet<p44.c>(0);
        final HashSet<p44.e> _indicesInstalledApkInfo = new HashSet<p44.e>(0);
        final p44 _infoInstalledApkInfo = new p44("installed_apk_info", _columnsInstalledApkInfo, _foreignKeysInstalledApkInfo, _indicesInstalledApkInfo);
        final p44 _existingInstalledApkInfo = p44.a(_db, "installed_apk_info");
        // Any difference in a column's type, nullability or key position fails the open, and the
        // message shows both layouts.
        if (! _infoInstalledApkInfo.equals(_existingInstalledApkInfo)) {
          throw new IllegalStateException("Migration didn't properly handle installed_apk_info(com.brarilia.mavapi.apc.db.AntivirusPackageInfo).\n"
                  + " Expected:\n" + _infoInstalledApkInfo + "\n"
                  + " Found:\n" + _existingInstalledApkInfo);
        }
      }
    }, "878124d0a97982953d215b0eb16fc657", "24ac00e3d30d9f8ec918f466972dbf9b");
    final i24.b _sqliteConfig = i24.b.a(configuration.a).d(configuration.b).c(_openCallback).b();
    final i24 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected l52 createInvalidationTracker() {
    return new l52(this, "installed_apk_info");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final h24 _db = super.getOpenHelper().o0();
    try {
      super.beginTransaction();
      // Rows are deleted but the table is kept, so the schema and identity row stay in place.
      _db.A("DELETE FROM `installed_apk_info`");
      super.setTransactionSuccessful();
    } finally {
      // The transaction is ended first because SQLite rejects VACUUM inside an open transaction.
      super.endTransaction();
      _db.q0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.M0()) {
        _db.A("VACUUM");
      }
    }
  }

  @Override
  public ApkInfoDao getApkInfoDao() {
    // Double-checked locking gives one DAO per database, and the lock is taken only on first use.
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
