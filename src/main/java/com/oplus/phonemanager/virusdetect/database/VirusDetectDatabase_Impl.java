/*
 * Defines the SQLite schema at version 8 behind the app's virus-detection Room database and hands
 * out one lazily built DAO per table. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops and validates five tables and records an identity hash, while
 * createInvalidationTracker lists the same five tables so queries can be told when they change.
 * The DAO accessors share this instance as their database and are created at most once each under
 * the instance lock. clearAllTables empties every table in one transaction and then compacts the
 * file.
 */
package com.oplus.phonemanager.virusdetect.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.InfectedAppDaoImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskAppDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskAppDaoImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.UsageRecordDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.UserAllowedAppDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.ApkCacheDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.UsageRecordDaoImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.UserAllowedAppDaoImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.ApkCacheDaoImpl;
import com.avast.android.sdk.antivirus.partner.obfuscated.InfectedAppDao;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VirusDetectDatabase_Impl extends VirusDetectDatabase {
  /**
   * Volatile so the unlocked first read in the matching accessor sees a fully constructed DAO
   * published by another thread; the same holds for the four DAO fields below.
   */
  private volatile InfectedAppDao _infectedAppDao;

  private volatile UserAllowedAppDao _userAllowedAppDao;

  private volatile UsageRecordDao _usageRecordDao;

  private volatile RiskAppDao _riskAppDao;

  private volatile ApkCacheDao _apkCacheDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views, so only the
    // five named tables are tracked directly.
    final HashMap<String, String> shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The table names here must match those created in createAllTables; a table missing from this
    // list would not notify observers when its rows change.
    return new InvalidationTracker(this, shadowTablesMap, _viewTables, "infected_app", "user_allowed_app", "scan_record", "risk_app", "apk_cache");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The 8 passed to the delegate is the schema version; opening a file with a different stored
    // version goes through migration or destructive recreation rather than createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // cert_md5 and risk_infos default to an empty string, so an insert that omits them still
        // satisfies NOT NULL, while risk_label may hold NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `infected_app` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_type` INTEGER NOT NULL, `app_identify` TEXT, `scan_engine` INTEGER NOT NULL, `safe_level` INTEGER NOT NULL, `virus_type` INTEGER NOT NULL, `virus_name` TEXT, `virus_detail` TEXT, `cert_md5` TEXT NOT NULL DEFAULT '', `has_risk` INTEGER NOT NULL, `risk_infos` TEXT NOT NULL DEFAULT '', `risk_label` TEXT DEFAULT '')");
        // The unique pair means a second row with the same app_identify and cert_md5 conflicts;
        // because app_identify is nullable here and SQLite treats NULLs as distinct in unique
        // indexes, rows with a NULL app_identify never collide.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_infected_app_app_identify_cert_md5` ON `infected_app` (`app_identify`, `cert_md5`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_allowed_app` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `pkg_name` TEXT NOT NULL, `scan_engine` INTEGER NOT NULL, `virus_type` INTEGER NOT NULL, `virus_name` TEXT NOT NULL, `cert_md5` TEXT NOT NULL, `valid` INTEGER NOT NULL, `last_modify_time` INTEGER NOT NULL, `app_type` INTEGER NOT NULL DEFAULT 0, `has_risk` INTEGER NOT NULL, `risk_infos` TEXT NOT NULL DEFAULT '', `risk_label` TEXT DEFAULT '')");
        // Unlike infected_app, both indexed columns are NOT NULL, so every row pair with equal
        // pkg_name and cert_md5 collides.
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_allowed_app_pkg_name_cert_md5` ON `user_allowed_app` (`pkg_name`, `cert_md5`)");
        // scan_record has no secondary index, so lookups by scan_type or scan_time scan the whole
        // table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `scan_record` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `scan_type` INTEGER NOT NULL, `scan_target1` TEXT NOT NULL, `scan_target2` TEXT NOT NULL, `scan_result1` TEXT NOT NULL, `scan_result2` TEXT NOT NULL, `scan_time` INTEGER NOT NULL)");
        // last_install_time and package_name are the only nullable columns here; the other text
        // columns fall back to an empty string.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `risk_app` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `app_identify` TEXT NOT NULL DEFAULT '', `cert_md5` TEXT NOT NULL DEFAULT '', `installer` TEXT NOT NULL DEFAULT '', `category_labels` TEXT NOT NULL DEFAULT '', `risk_labels` TEXT NOT NULL DEFAULT '', `last_install_time` INTEGER, `package_name` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_risk_app_app_identify_cert_md5` ON `risk_app` (`app_identify`, `cert_md5`)");
        // apk_cache is keyed by dir alone, so each directory holds at most one row and writing the
        // same dir again conflicts with the existing row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `apk_cache` (`dir` TEXT NOT NULL, `apk_list` TEXT NOT NULL, `scan_time` INTEGER NOT NULL, PRIMARY KEY(`dir`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored in row 42 must equal the identity hash passed to RoomOpenHelper below;
        // on a later open the two are compared to detect a schema that no longer matches this
        // code.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d6b58da43065d000ef1fbba638319e5')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Drops run in the same table order as creation; no foreign keys exist, so the order
        // carries no dependency.
        _db.execSQL("DROP TABLE IF EXISTS `infected_app`");
        _db.execSQL("DROP TABLE IF EXISTS `user_allowed_app`");
        _db.execSQL("DROP TABLE IF EXISTS `scan_record`");
        _db.execSQL("DROP TABLE IF EXISTS `risk_app`");
        _db.execSQL("DROP TABLE IF EXISTS `apk_cache`");
        // Callbacks hear onDestructiveMigration only after every table is gone, so they observe an
        // empty schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised, so that initialisation
        // and the callbacks that follow already see the open connection.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Nothing needs preparing before a migration because no FTS tables or triggers are defined.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
        // After migration any leftover FTS sync triggers are removed from the file.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(
          final SupportSQLiteDatabase _db) {
        // Each Column takes name, SQL type, NOT NULL flag, primary-key position (0 when not part
        // of the key) and default text; for example _id is nullable with position 1, matching an
        // INTEGER PRIMARY KEY AUTOINCREMENT column.
        final HashMap<String, TableInfo.Column> _columnsInfectedApp = new HashMap<String, TableInfo.Column>(12);
        _columnsInfectedApp.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsInfectedApp.put("app_type", new TableInfo.Column("app_type", "INTEGER", true, 0, null, 1));
        _columnsInfectedApp.put("app_identify", new TableInfo.Column("app_identify", "TEXT", false, 0, null, 1));
        _columnsInfectedApp.put("scan_engine", new TableInfo.Column("scan_engine", "INTEGER", true, 0, null, 1));
        _columnsInfectedApp.put("safe_level", new TableInfo.Column("safe_level", "INTEGER", true, 0, null, 1));
        _columnsInfectedApp.put("virus_type", new TableInfo.Column("virus_type", "INTEGER", true, 0, null, 1));
        _columnsInfectedApp.put("virus_name", new TableInfo.Column("virus_name", "TEXT", false, 0, null, 1));
        _columnsInfectedApp.put("virus_detail", new TableInfo.Column("virus_detail", "TEXT", false, 0, null, 1));
        // The default is compared as the literal SQL text '' including quotes, so changing the
        // DEFAULT clause in createAllTables without changing this string makes validation fail.
        _columnsInfectedApp.put("cert_md5", new TableInfo.Column("cert_md5", "TEXT", true, 0, "''", 1));
        _columnsInfectedApp.put("has_risk", new TableInfo.Column("has_risk", "INTEGER", true, 0, null, 1));
        _columnsInfectedApp.put("risk_infos", new TableInfo.Column("risk_infos", "TEXT", true, 0, "''", 1));
        _columnsInfectedApp.put("risk_label", new TableInfo.Column("risk_label", "TEXT", false, 0, "''", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInfectedApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInfectedApp = new HashSet<TableInfo.Index>(1);
        _indicesInfectedApp.add(new TableInfo.Index("index_infected_app_app_identify_cert_md5", true, Arrays.asList("app_identify", "cert_md5"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoInfectedApp = new TableInfo("infected_app", _columnsInfectedApp, _foreignKeysInfectedApp, _indicesInfectedApp);
        // TableInfo.read loads the columns, foreign keys and indexes that actually exist in the
        // file, so the comparison below catches a migration that left the schema different from
        // what this code expects.
        final TableInfo _existingInfectedApp = TableInfo.read(_db, "infected_app");
        // Validation stops at the first mismatching table and returns its expected and found
        // descriptions; later tables are not checked in that case.
        if (!_infoInfectedApp.equals(_existingInfectedApp)) {
          return new RoomOpenHelper.ValidationResult(false, "infected_app(com.oplus.phonemanager.virusdetect.database.entity.InfectedApp).\n"
                  + " Expected:\n" + _infoInfectedApp + "\n"
                  + " Found:\n" + _existingInfectedApp);
        }
        final HashMap<String, TableInfo.Column> _columnsUserAllowedApp = new HashMap<String, TableInfo.Column>(12);
        _columnsUserAllowedApp.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsUserAllowedApp.put("pkg_name", new TableInfo.Column("pkg_name", "TEXT", true, 0, null, 1));
        _columnsUserAllowedApp.put("scan_engine", new TableInfo.Column("scan_engine", "INTEGER", true, 0, null, 1));
        _columnsUserAllowedApp.put("virus_type", new TableInfo.Column("virus_type", "INTEGER", true, 0, null, 1));
        _columnsUserAllowedApp.put("virus_name", new TableInfo.Column("virus_name", "TEXT", true, 0, null, 1));
        _columnsUserAllowedApp.put("cert_md5", new TableInfo.Column("cert_md5", "TEXT", true, 0, null, 1));
        _columnsUserAllowedApp.put("valid", new TableInfo.Column("valid", "INTEGER", true, 0, null, 1));
        _columnsUserAllowedApp.put("last_modify_time", new TableInfo.Column("last_modify_time", "INTEGER", true, 0, null, 1));
        // app_type is the one integer column with a default here, the text 0, mirroring DEFAULT 0
        // in the CREATE statement.
        _columnsUserAllowedApp.put("app_type", new TableInfo.Column("app_type", "INTEGER", true, 0, "0", 1));
        _columnsUserAllowedApp.put("has_risk", new TableInfo.Column("has_risk", "INTEGER", true, 0, null, 1));
        _columnsUserAllowedApp.put("risk_infos", new TableInfo.Column("risk_infos", "TEXT", true, 0, "''", 1));
        _columnsUserAllowedApp.put("risk_label", new TableInfo.Column("risk_label", "TEXT", false, 0, "''", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserAllowedApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserAllowedApp = new HashSet<TableInfo.Index>(1);
        _indicesUserAllowedApp.add(new TableInfo.Index("index_user_allowed_app_pkg_name_cert_md5", true, Arrays.asList("pkg_name", "cert_md5"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoUserAllowedApp = new TableInfo("user_allowed_app", _columnsUserAllowedApp, _foreignKeysUserAllowedApp, _indicesUserAllowedApp);
        final TableInfo _existingUserAllowedApp = TableInfo.read(_db, "user_allowed_app");
        if (!_infoUserAllowedApp.equals(_existingUserAllowedApp)) {
          return new RoomOpenHelper.ValidationResult(false, "user_allowed_app(com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp).\n"
                  + " Expected:\n" + _infoUserAllowedApp + "\n"
                  + " Found:\n" + _existingUserAllowedApp);
        }
        // Capacity hints match the column counts: 12 for the first two tables, 7 here, 8 for
        // risk_app and 3 for apk_cache.
        final HashMap<String, TableInfo.Column> _columnsScanRecord = new HashMap<String, TableInfo.Column>(7);
        _columnsScanRecord.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsScanRecord.put("scan_type", new TableInfo.Column("scan_type", "INTEGER", true, 0, null, 1));
        _columnsScanRecord.put("scan_target1", new TableInfo.Column("scan_target1", "TEXT", true, 0, null, 1));
        _columnsScanRecord.put("scan_target2", new TableInfo.Column("scan_target2", "TEXT", true, 0, null, 1));
        _columnsScanRecord.put("scan_result1", new TableInfo.Column("scan_result1", "TEXT", true, 0, null, 1));
        _columnsScanRecord.put("scan_result2", new TableInfo.Column("scan_result2", "TEXT", true, 0, null, 1));
        _columnsScanRecord.put("scan_time", new TableInfo.Column("scan_time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScanRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScanRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScanRecord = new TableInfo("scan_record", _columnsScanRecord, _foreignKeysScanRecord, _indicesScanRecord);
        final TableInfo _existingScanRecord = TableInfo.read(_db, "scan_record");
        if (!_infoScanRecord.equals(_existingScanRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "scan_record(com.oplus.phonemanager.virusdetect.database.entity.ScanRecord).\n"
                  + " Expected:\n" + _infoScanRecord + "\n"
                  + " Found:\n" + _existingScanRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsRiskApp = new HashMap<String, TableInfo.Column>(8);
        _columnsRiskApp.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, 1));
        _columnsRiskApp.put("app_identify", new TableInfo.Column("app_identify", "TEXT", true, 0, "''", 1));
        _columnsRiskApp.put("cert_md5", new TableInfo.Column("cert_md5", "TEXT", true, 0, "''", 1));
        _columnsRiskApp.put("installer", new TableInfo.Column("installer", "TEXT", true, 0, "''", 1));
        _columnsRiskApp.put("category_labels", new TableInfo.Column("category_labels", "TEXT", true, 0, "''", 1));
        _columnsRiskApp.put("risk_labels", new TableInfo.Column("risk_labels", "TEXT", true, 0, "''", 1));
        _columnsRiskApp.put("last_install_time", new TableInfo.Column("last_install_time", "INTEGER", false, 0, null, 1));
        _columnsRiskApp.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRiskApp = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRiskApp = new HashSet<TableInfo.Index>(1);
        _indicesRiskApp.add(new TableInfo.Index("index_risk_app_app_identify_cert_md5", true, Arrays.asList("app_identify", "cert_md5"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoRiskApp = new TableInfo("risk_app", _columnsRiskApp, _foreignKeysRiskApp, _indicesRiskApp);
        final TableInfo _existingRiskApp = TableInfo.read(_db, "risk_app");
        if (!_infoRiskApp.equals(_existingRiskApp)) {
          return new RoomOpenHelper.ValidationResult(false, "risk_app(com.oplus.phonemanager.virusdetect.database.entity.RiskApp).\n"
                  + " Expected:\n" + _infoRiskApp + "\n"
                  + " Found:\n" + _existingRiskApp);
        }
        final HashMap<String, TableInfo.Column> _columnsApkCache = new HashMap<String, TableInfo.Column>(3);
        // dir is both NOT NULL and primary-key position 1; a plain TEXT primary key in SQLite
        // would otherwise allow NULL, so the explicit NOT NULL in the CREATE statement keeps this
        // expectation true.
        _columnsApkCache.put("dir", new TableInfo.Column("dir", "TEXT", true, 1, null, 1));
        _columnsApkCache.put("apk_list", new TableInfo.Column("apk_list", "TEXT", true, 0, null, 1));
        _columnsApkCache.put("scan_time", new TableInfo.Column("scan_time", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysApkCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesApkCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoApkCache = new TableInfo("apk_cache", _columnsApkCache, _foreignKeysApkCache, _indicesApkCache);
        final TableInfo _existingApkCache = TableInfo.read(_db, "apk_cache");
        if (!_infoApkCache.equals(_existingApkCache)) {
          return new RoomOpenHelper.ValidationResult(false, "apk_cache(com.oplus.phonemanager.virusdetect.database.entity.ApkCache).\n"
                  + " Expected:\n" + _infoApkCache + "\n"
                  + " Found:\n" + _existingApkCache);
        }
        // Reached only when all five tables match, which lets the open proceed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5d6b58da43065d000ef1fbba638319e5", "3b9fc925150d1749effc72bf18e82a4f");
    // The file name and the delegate-backed callback are combined into the configuration given to
    // the configured helper factory, which creates the helper actually used to open the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name)
        .callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so any version change relies on migrations supplied in the
    // database configuration or on destructive recreation.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // An empty mutable set signals that no auto-migration spec classes need to be supplied by the
    // caller.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public void clearAllTables() {
    // The check rejects calls on the main thread, since deleting and vacuuming every table blocks.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      // DELETE leaves the AUTOINCREMENT counters in sqlite_sequence untouched, so new _id values
      // continue after the highest ones used before clearing.
      _db.execSQL("DELETE FROM `infected_app`");
      _db.execSQL("DELETE FROM `user_allowed_app`");
      _db.execSQL("DELETE FROM `scan_record`");
      _db.execSQL("DELETE FROM `risk_app`");
      _db.execSQL("DELETE FROM `apk_cache`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally so a failed delete still closes the transaction and rolls
      // it back.
      super.endTransaction();
      // The full WAL checkpoint copies logged changes into the main file before compaction; the
      // returned cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call is nested in an
      // outer transaction that is still open after endTransaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Only the infected-app and user-allowed-app DAOs report converter classes of their own; the
    // other three map to empty lists.
    final HashMap<Class<?>, List<Class<?>>> _daoConverterMap = new HashMap<Class<?>, List<Class<?>>>();
    _daoConverterMap.put(InfectedAppDao.class, InfectedAppDaoImpl.getRequiredConverters());
    _daoConverterMap.put(UserAllowedAppDao.class, UserAllowedAppDaoImpl.getRequiredConverters());
    _daoConverterMap.put(UsageRecordDao.class, Collections.<Class<?>>emptyList());
    _daoConverterMap.put(RiskAppDao.class, Collections.<Class<?>>emptyList());
    _daoConverterMap.put(ApkCacheDao.class, Collections.<Class<?>>emptyList());
    return _daoConverterMap;
  }

  @Override
  public ApkCacheDao apkCacheDao() {
    // The first check avoids taking the lock once the DAO exists; the second check inside the lock
    // stops two racing threads from each building an instance.
    if (_apkCacheDao != null) {
      return _apkCacheDao;
    } else {
      synchronized(this) {
        if(_apkCacheDao == null) {
          // Each DAO is built with this database instance, so all five share its connection,
          // transactions and invalidation tracker.
          _apkCacheDao = new ApkCacheDaoImpl(this);
        }
        return _apkCacheDao;
      }
    }
  }

  @Override
  public RiskAppDao riskAppDao() {
    if (_riskAppDao != null) {
      return _riskAppDao;
    } else {
      synchronized(this) {
        if(_riskAppDao == null) {
          _riskAppDao = new RiskAppDaoImpl(this);
        }
        return _riskAppDao;
      }
    }
  }

  /**
   * The accessor named scanRecordDao returns the UsageRecordDao instance cached in
   * _usageRecordDao, which is the same object on every call.
   */
  @Override
  public UsageRecordDao scanRecordDao() {
    if (_usageRecordDao != null) {
      return _usageRecordDao;
    } else {
      synchronized(this) {
        if(_usageRecordDao == null) {
          _usageRecordDao = new UsageRecordDaoImpl(this);
        }
        return _usageRecordDao;
      }
    }
  }

  /**
   * Follows the same double-checked pattern, so every caller receives one shared
   * InfectedAppDaoImpl.
   */
  @Override
  public InfectedAppDao infectedAppDao() {
    if (_infectedAppDao != null) {
      return _infectedAppDao;
    } else {
      synchronized(this) {
        if(_infectedAppDao == null) {
          _infectedAppDao = new InfectedAppDaoImpl(this);
        }
        return _infectedAppDao;
      }
    }
  }

  /**
   * Like the other accessors, it returns one cached UserAllowedAppDaoImpl for the life of this
   * database instance.
   */
  @Override
  public UserAllowedAppDao userAllowedAppDao() {
    if (_userAllowedAppDao != null) {
      return _userAllowedAppDao;
    } else {
      synchronized(this) {
        if(_userAllowedAppDao == null) {
          _userAllowedAppDao = new UserAllowedAppDaoImpl(this);
        }
        return _userAllowedAppDao;
      }
    }
  }
}
