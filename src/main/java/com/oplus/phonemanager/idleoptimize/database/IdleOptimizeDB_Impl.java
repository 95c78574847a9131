/*
 * Implements the Room database behind four keyed tables: disk fragment, touch response, memory
 * optimize and storage card data. Each table has a TEXT time key as its primary key, integer
 * counters and two TEXT columns. createOpenHelper supplies a schema-version-3 delegate that
 * creates, drops and validates these tables, and forwards create, open and destructive-migration
 * events to any registered callbacks. createInvalidationTracker names the same four tables so
 * observers are told of writes to them. Each DAO accessor builds its instance once per database
 * object, and clearAllTables empties every table in one transaction before checkpointing and
 * vacuuming.
 */
package com.oplus.phonemanager.idleoptimize.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import com.avast.android.sdk.antivirus.partner.obfuscated.DayScheduleStore;
import com.avast.android.sdk.antivirus.partner.obfuscated.DiskFragmentDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.DiskFragmentRecordDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.ItemStore;
import com.avast.android.sdk.antivirus.partner.obfuscated.MemoryOptimizeRecordDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.StorageCardDataDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.TouchDataDao;
import com.avast.android.sdk.antivirus.partner.obfuscated.TouchResponseDao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class IdleOptimizeDB_Impl extends IdleOptimizeDB {
  /**
   * Cached DAO instances stay null until their accessor first runs. They are volatile so the
   * unlocked first read in each accessor sees an instance that another thread published inside the
   * lock.
   */
  private volatile DiskFragmentDao diskFragmentDao;

  private volatile TouchDataDao touchDataDao;

  /**
   * Declared as a DayScheduleStore, but memoryOptimizeDao() fills it with a
   * MemoryOptimizeRecordDao; storageCardDao below is likewise filled with a StorageCardDataDao.
   */
  private volatile DayScheduleStore memoryOptimizeDao;

  private volatile ItemStore storageCardDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty. The table names passed after
    // them must match the CREATE TABLE names exactly, since the tracker watches tables by these
    // names.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "disk_fragment_record","touch_response_record","memory_optimize_record","storage_card_data");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 3 is the schema version that RoomOpenHelper compares with the stored database version to
    // choose between creating, migrating or simply opening.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Each time key is the primary key, so a table holds at most one row per key string. Every
        // column is NOT NULL, matching the notNull entries that onValidateSchema expects.
        db.execSQL("CREATE TABLE IF NOT EXISTS `disk_fragment_record` (`fragment_time_key` TEXT NOT NULL, `fragment_current` INTEGER NOT NULL, `fragment_size` INTEGER NOT NULL, `update_count` INTEGER NOT NULL, `data_1` TEXT NOT NULL, `data_2` TEXT NOT NULL, PRIMARY KEY(`fragment_time_key`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `touch_response_record` (`touch_time_key` TEXT NOT NULL, `touch_current` INTEGER NOT NULL, `touch_response_time` INTEGER NOT NULL, `update_count` INTEGER NOT NULL, `data_1` TEXT NOT NULL, `data_2` TEXT NOT NULL, PRIMARY KEY(`touch_time_key`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `memory_optimize_record` (`memory_time_key` TEXT NOT NULL, `memory_optimize_count` INTEGER NOT NULL, `update_count` INTEGER NOT NULL, `data_1` TEXT NOT NULL, `data_2` TEXT NOT NULL, PRIMARY KEY(`memory_time_key`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `storage_card_data` (`storage_time_key` TEXT NOT NULL, `storage_common_clear_size` INTEGER NOT NULL, `show_storage_card_animation` INTEGER NOT NULL, `storage_clear_size_finish` INTEGER NOT NULL, `last_clear_time` INTEGER NOT NULL, `data_1` TEXT NOT NULL, `data_2` TEXT NOT NULL, PRIMARY KEY(`storage_time_key`))");
        // Row 42 stores the identity hash, which RoomOpenHelper compares with the hash given to
        // its constructor on later opens to detect a schema that changed without a version change.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a38727c37db8b0b07c3c60b23783f33f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the four data tables are dropped; room_master_table stays and is rewritten when createAllTables()
        // runs again.
        db.execSQL("DROP TABLE IF EXISTS `disk_fragment_record`");
        db.execSQL("DROP TABLE IF EXISTS `touch_response_record`");
        db.execSQL("DROP TABLE IF EXISTS `memory_optimize_record`");
        db.execSQL("DROP TABLE IF EXISTS `storage_card_data`");
        // mCallbacks is null when no callbacks were registered, so each loop checks it first.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Runs after createAllTables on a fresh database only, so callbacks here see the four new,
        // empty tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Assigned before the tracker init and the callbacks run, in this order.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Removes any leftover full-text-search sync triggers after migrating; no FTS tables are
        // declared in this schema.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // For each table, this builds the expected columns, reads the live schema with
        // TableInfo.read and compares the two. On the first mismatch it returns a failure naming
        // the table, its entity class and both descriptions, and the remaining tables are not
        // checked.
        final HashMap<String, TableInfo.Column> _columnsDiskFragmentRecord = new HashMap<String, TableInfo.Column>(6);
        // The Column arguments are name, type, notNull, primary-key position, default value and
        // created-from. Position 1 marks the time key as the only key column, and 0 on the other
        // columns means they are not part of the key.
        _columnsDiskFragmentRecord.put("fragment_time_key", new TableInfo.Column("fragment_time_key", "TEXT", true, 1, null, 1));
        _columnsDiskFragmentRecord.put("fragment_current", new TableInfo.Column("fragment_current", "INTEGER", true, 0, null, 1));
        _columnsDiskFragmentRecord.put("fragment_size", new TableInfo.Column("fragment_size", "INTEGER", true, 0, null, 1));
        _columnsDiskFragmentRecord.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, 1));
        _columnsDiskFragmentRecord.put("data_1", new TableInfo.Column("data_1", "TEXT", true, 0, null, 1));
        _columnsDiskFragmentRecord.put("data_2", new TableInfo.Column("data_2", "TEXT", true, 0, null, 1));
        // No foreign keys or indices are expected. An index or foreign key added to the live table
        // would therefore make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDiskFragmentRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDiskFragmentRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDiskFragmentRecord = new TableInfo("disk_fragment_record", _columnsDiskFragmentRecord, _foreignKeysDiskFragmentRecord, _indicesDiskFragmentRecord);
        final TableInfo _existingDiskFragmentRecord = TableInfo.read(db, "disk_fragment_record");
        if (!_infoDiskFragmentRecord.equals(_existingDiskFragmentRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "disk_fragment_record(com.oplus.phonemanager.idleoptimize.database.DiskFragmentEntity).\n"
                  + " Expected:\n" + _infoDiskFragmentRecord + "\n"
                  + " Found:\n" + _existingDiskFragmentRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsTouchResponseRecord = new HashMap<String, TableInfo.Column>(6);
        _columnsTouchResponseRecord.put("touch_time_key", new TableInfo.Column("touch_time_key", "TEXT", true, 1, null, 1));
        _columnsTouchResponseRecord.put("touch_current", new TableInfo.Column("touch_current", "INTEGER", true, 0, null, 1));
        _columnsTouchResponseRecord.put("touch_response_time", new TableInfo.Column("touch_response_time", "INTEGER", true, 0, null, 1));
        _columnsTouchResponseRecord.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, 1));
        _columnsTouchResponseRecord.put("data_1", new TableInfo.Column("data_1", "TEXT", true, 0, null, 1));
        _columnsTouchResponseRecord.put("data_2", new TableInfo.Column("data_2", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTouchResponseRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTouchResponseRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTouchResponseRecord = new TableInfo("touch_response_record", _columnsTouchResponseRecord, _foreignKeysTouchResponseRecord, _indicesTouchResponseRecord);
        final TableInfo _existingTouchResponseRecord = TableInfo.read(db, "touch_response_record");
        if (!_infoTouchResponseRecord.equals(_existingTouchResponseRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "touch_response_record(com.oplus.phonemanager.idleoptimize.database.TouchResponseEntity).\n"
                  + " Expected:\n" + _infoTouchResponseRecord + "\n"
                  + " Found:\n" + _existingTouchResponseRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsMemoryOptimizeRecord = new HashMap<String, TableInfo.Column>(5);
        _columnsMemoryOptimizeRecord.put("memory_time_key", new TableInfo.Column("memory_time_key", "TEXT", true, 1, null, 1));
        _columnsMemoryOptimizeRecord.put("memory_optimize_count", new TableInfo.Column("memory_optimize_count", "INTEGER", true, 0, null, 1));
        _columnsMemoryOptimizeRecord.put("update_count", new TableInfo.Column("update_count", "INTEGER", true, 0, null, 1));
        _columnsMemoryOptimizeRecord.put("data_1", new TableInfo.Column("data_1", "TEXT", true, 0, null, 1));
        _columnsMemoryOptimizeRecord.put("data_2", new TableInfo.Column("data_2", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMemoryOptimizeRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMemoryOptimizeRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMemoryOptimizeRecord = new TableInfo("memory_optimize_record", _columnsMemoryOptimizeRecord, _foreignKeysMemoryOptimizeRecord, _indicesMemoryOptimizeRecord);
        final TableInfo _existingMemoryOptimizeRecord = TableInfo.read(db, "memory_optimize_record");
        if (!_infoMemoryOptimizeRecord.equals(_existingMemoryOptimizeRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "memory_optimize_record(com.oplus.phonemanager.idleoptimize.database.MemoryOptimizeEntity).\n"
                  + " Expected:\n" + _infoMemoryOptimizeRecord + "\n"
                  + " Found:\n" + _existingMemoryOptimizeRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsStorageCardData = new HashMap<String, TableInfo.Column>(7);
        _columnsStorageCardData.put("storage_time_key", new TableInfo.Column("storage_time_key", "TEXT", true, 1, null, 1));
        _columnsStorageCardData.put("storage_common_clear_size", new TableInfo.Column("storage_common_clear_size", "INTEGER", true, 0, null, 1));
        _columnsStorageCardData.put("show_storage_card_animation", new TableInfo.Column("show_storage_card_animation", "INTEGER", true, 0, null, 1));
        _columnsStorageCardData.put("storage_clear_size_finish", new TableInfo.Column("storage_clear_size_finish", "INTEGER", true, 0, null, 1));
        _columnsStorageCardData.put("last_clear_time", new TableInfo.Column("last_clear_time", "INTEGER", true, 0, null, 1));
        _columnsStorageCardData.put("data_1", new TableInfo.Column("data_1", "TEXT", true, 0, null, 1));
        _columnsStorageCardData.put("data_2", new TableInfo.Column("data_2", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStorageCardData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStorageCardData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStorageCardData = new TableInfo("storage_card_data", _columnsStorageCardData, _foreignKeysStorageCardData, _indicesStorageCardData);
        final TableInfo _existingStorageCardData = TableInfo.read(db, "storage_card_data");
        if (!_infoStorageCardData.equals(_existingStorageCardData)) {
          return new RoomOpenHelper.ValidationResult(false, "storage_card_data(com.oplus.phonemanager.idleoptimize.database.StorageCardDataEntity).\n"
                  + " Expected:\n" + _infoStorageCardData + "\n"
                  + " Found:\n" + _existingStorageCardData);
        }
        // Reached only when all four tables match their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a38727c37db8b0b07c3c60b23783f33f", "27800324de72c86a6deb0d91cdda3159");
    // The two hashes passed just above are the identity hash, also written by createAllTables, and
    // the legacy hash that RoomOpenHelper accepts for older databases. The helper comes from the
    // configuration's factory with the delegate attached, so every create, open and migrate event
    // goes through the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Clearing blocks on disk I/O, so a call on the main thread is rejected unless the
    // configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs share one transaction. If any of them throws, setTransactionSuccessful is
      // skipped and endTransaction rolls back, so no table is left partly cleared.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `disk_fragment_record`");
      _db.execSQL("DELETE FROM `touch_response_record`");
      _db.execSQL("DELETE FROM `memory_optimize_record`");
      _db.execSQL("DELETE FROM `storage_card_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs even after a failure. A full WAL checkpoint writes pending pages into the main
      // file, then VACUUM shrinks it. VACUUM cannot run inside a transaction, so it is skipped
      // while a caller's outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so the list is empty; the spec set below is empty to match.
    return Arrays.asList(new Migration[0]);
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Maps each DAO type to the converter classes its implementation reports that it needs. Every
    // implementation here is asked for that list, and Room checks the lists against the converters
    // supplied to the builder.
    _typeConvertersMap.put(DiskFragmentDao.class, DiskFragmentRecordDao.getDependencies());
    _typeConvertersMap.put(TouchDataDao.class, TouchResponseDao.getRequiredConverters());
    _typeConvertersMap.put(DayScheduleStore.class, MemoryOptimizeRecordDao.getRequiredConverters());
    _typeConvertersMap.put(ItemStore.class, StorageCardDataDao.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public DayScheduleStore memoryOptimizeDao() {
    // Double-checked lazy creation. The unlocked read returns at once after the first call, and
    // the second check inside the lock stops two racing threads from each creating an instance.
    // All four accessors lock on this database object, so they briefly serialize with each other
    // only on first use.
    if (memoryOptimizeDao != null) {
      return memoryOptimizeDao;
    } else {
      synchronized(this) {
        if(memoryOptimizeDao == null) {
          memoryOptimizeDao = new MemoryOptimizeRecordDao(this);
        }
        return memoryOptimizeDao;
      }
    }
  }

  @Override
  public DiskFragmentDao diskFragmentDao() {
    // Same double-checked pattern, creating one DiskFragmentRecordDao bound to this database.
    if (diskFragmentDao != null) {
      return diskFragmentDao;
    } else {
      synchronized(this) {
        if(diskFragmentDao == null) {
          diskFragmentDao = new DiskFragmentRecordDao(this);
        }
        return diskFragmentDao;
      }
    }
  }

  @Override
  public TouchDataDao touchDataDao() {
    // Same double-checked pattern, creating one TouchResponseDao bound to this database.
    if (touchDataDao != null) {
      return touchDataDao;
    } else {
      synchronized(this) {
        if(touchDataDao == null) {
          touchDataDao = new TouchResponseDao(this);
        }
        return touchDataDao;
      }
    }
  }

  @Override
  public ItemStore storageCardDao() {
    // Same double-checked pattern, creating one StorageCardDataDao bound to this database.
    if (storageCardDao != null) {
      return storageCardDao;
    } else {
      synchronized(this) {
        if(storageCardDao == null) {
          storageCardDao = new StorageCardDataDao(this);
        }
        return storageCardDao;
      }
    }
  }
}
