package com.oplus.phonemanager.idleoptimize.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.avast.android.sdk.antivirus.partner.obfuscated.bv5;
import com.avast.android.sdk.antivirus.partner.obfuscated.g41;
import com.avast.android.sdk.antivirus.partner.obfuscated.iq;
import com.avast.android.sdk.antivirus.partner.obfuscated.jr5;
import com.avast.android.sdk.antivirus.partner.obfuscated.kr5;
import com.avast.android.sdk.antivirus.partner.obfuscated.ms3;
import com.avast.android.sdk.antivirus.partner.obfuscated.mz5;
import com.avast.android.sdk.antivirus.partner.obfuscated.nh1;
import com.avast.android.sdk.antivirus.partner.obfuscated.os3;
import com.avast.android.sdk.antivirus.partner.obfuscated.oz5;
import com.avast.android.sdk.antivirus.partner.obfuscated.ph1;
import com.avast.android.sdk.antivirus.partner.obfuscated.qt3;
import com.avast.android.sdk.antivirus.partner.obfuscated.tl5;
import com.avast.android.sdk.antivirus.partner.obfuscated.vl5;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database with four tables, each keyed by a TEXT time key and carrying two spare TEXT
 * columns data_1 and data_2. Each accessor object is created lazily, at most once per database
 * instance.
 */
public final class IdleOptimizeDB_Impl extends IdleOptimizeDB {
  private volatile nh1 diskFragmentDao;

  private volatile mz5 touchDataDao;

  private volatile ms3 memoryOptimizeDao;

  private volatile tl5 touchResponseDao;

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has a shadow table and no view is declared.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the tables created below. A table left off this list is never
    // reported as changed to observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "disk_fragment_record","touch_response_record","memory_optimize_record","storage_card_data");
  }

  @Override
  protected kr5 createOpenHelper(DatabaseConfiguration configuration) {
    // 3 is the schema version. Raising it without a migration sends Room to b(), which drops every
    // table and loses all stored rows.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void a(jr5 db) {
        // Every column is NOT NULL, so inserting a null for any field, including data_1 or data_2,
        // fails. The time key is the primary key, so a second row with the same key conflicts.
        db.v("CREATE TABLE IF NOT EXISTS `disk_fragment_record` (`fragment_time_key` TEXT NOT NULL, `fragment_current` INTEGER NOT NULL, `fragment_size` INTEGER NOT NULL, `update_count` INTEGER NOT NULL, `data_1` TEXT NOT NULL, `data_2` TEXT NOT NULL, PRIMARY KEY(`fragment_time_key`))");
        db.v("CREATE TABLE IF NOT EXISTS `touch_response_record` (`touch_time_key` TEXT NOT NULL, `touch_current` INTEGER NOT NULL, `touch_response_time` INTEGER NOT NULL, `update_count` INTEGER NOT NULL, `data_1` TEXT NOT NULL, `data_2` TEXT NOT NULL, PRIMARY KEY(`touch_time_key`))");
        db.v("CREATE TABLE IF NOT EXISTS `memory_optimize_record` (`memory_time_key` TEXT NOT NULL, `memory_optimize_count` INTEGER NOT NULL, `update_count` INTEGER NOT NULL, `data_1` TEXT NOT NULL, `data_2` TEXT NOT NULL, PRIMARY KEY(`memory_time_key`))");
        db.v("CREATE TABLE IF NOT EXISTS `storage_card_data` (`storage_time_key` TEXT NOT NULL, `storage_common_clear_size` INTEGER NOT NULL, `show_storage_card_animation` INTEGER NOT NULL, `storage_clear_size_finish` INTEGER NOT NULL, `last_clear_time` INTEGER NOT NULL, `data_1` TEXT NOT NULL, `data_2` TEXT NOT NULL, PRIMARY KEY(`storage_time_key`))");
        // The hash stored here must equal the first string passed after this delegate. Room
        // compares the two on open, and a difference means the file's schema is not the one this
        // code expects.
        db.v("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row id 42 is fixed and INSERT OR REPLACE overwrites it, so the table only ever holds one
        // identity row.
        db.v("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a38727c37db8b0b07c3c60b23783f33f')");
      }

      @Override
      public void b(jr5 db) {
        // Only the four data tables are dropped; room_master_table stays and is rewritten when a()
        // runs again.
        db.v("DROP TABLE IF EXISTS `disk_fragment_record`");
        db.v("DROP TABLE IF EXISTS `touch_response_record`");
        db.v("DROP TABLE IF EXISTS `memory_optimize_record`");
        db.v("DROP TABLE IF EXISTS `storage_card_data`");
        // h is null when no callbacks were registered, so each loop checks it first.
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            h.get(_i).b(db);
          }
        }
      }

      @Override
      public void c(jr5 db) {
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            h.get(_i).a(db);
          }
        }
      }

      @Override
      public void d(jr5 db) {
        // Assigned before W() and the callbacks run, in this order.
        a_4 = db;
        W(db);
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            h.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(jr5 db) {
      }

      @Override
      public void f(jr5 db) {
        g41.a(db);
      }

      // Tables are checked in order and the first mismatch returns at once, so the message names
      // only that table. A false result stops the open.
      @Override
      public RoomOpenHelper.ValidationResult g(jr5 db) {
        final HashMap<String, bv5.a> _columnsDiskFragmentRecord = new HashMap<String, bv5.a>(6);
        // The 1 before null marks this column as the primary key; the other columns pass 0.
        // Changing a type, nullability or key position here without changing the CREATE statement
        // makes validation fail.
        _columnsDiskFragmentRecord.put("fragment_time_key", new bv5.a("fragment_time_key", "TEXT", true, 1, null, 1));
        _columnsDiskFragmentRecord.put("fragment_current", new bv5.a("fragment_current", "INTEGER", true, 0, null, 1));
        _columnsDiskFragmentRecord.put("fragment_size", new bv5.a("fragment_size", "INTEGER", true, 0, null, 1));
        _columnsDiskFragmentRecord.put("update_count", new bv5.a("update_count", "INTEGER", true, 0, null, 1));
        _columnsDiskFragmentRecord.put("data_1", new bv5.a("data_1", "TEXT", true, 0, null, 1));
        _columnsDiskFragmentRecord.put("data_2", new bv5.a("data_2", "TEXT", true, 0, null, 1));
        final HashSet<bv5.c> _foreignKeysDiskFragmentRecord = new HashSet<bv5.c>(0);
        final HashSet<bv5.e> _indicesDiskFragmentRecord = new HashSet<bv5.e>(0);
        final bv5 _infoDiskFragmentRecord = new bv5("disk_fragment_record", _columnsDiskFragmentRecord, _foreignKeysDiskFragmentRecord, _indicesDiskFragmentRecord);
        // The found shape is read from the live file and compared whole: columns, foreign keys and
        // indices. Extra or missing columns count as a mismatch.
        final bv5 _existingDiskFragmentRecord = bv5.a(db, "disk_fragment_record");
        if (!_infoDiskFragmentRecord.equals(_existingDiskFragmentRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "disk_fragment_record(com.oplus.phonemanager.idleoptimize.database.DiskFragmentEntity).\n"
                  + " Expected:\n" + _infoDiskFragmentRecord + "\n"
                  + " Found:\n" + _existingDiskFragmentRecord);
        }
        final HashMap<String, bv5.a> _columnsTouchResponseRecord = new HashMap<String, bv5.a>(6);
        _columnsTouchResponseRecord.put("touch_time_key", new bv5.a("touch_time_key", "TEXT", true, 1, null, 1));
        _columnsTouchResponseRecord.put("touch_current", new bv5.a("touch_current", "INTEGER", true, 0, null, 1));
        _columnsTouchResponseRecord.put("touch_response_time", new bv5.a("touch_response_time", "INTEGER", true, 0, null, 1));
        _columnsTouchResponseRecord.put("update_count", new bv5.a("update_count", "INTEGER", true, 0, null, 1));
        _columnsTouchResponseRecord.put("data_1", new bv5.a("data_1", "TEXT", true, 0, null, 1));
        _columnsTouchResponseRecord.put("data_2", new bv5.a("data_2", "TEXT", true, 0, null, 1));
        final HashSet<bv5.c> _foreignKeysTouchResponseRecord = new HashSet<bv5.c>(0);
        final HashSet<bv5.e> _indicesTouchResponseRecord = new HashSet<bv5.e>(0);
        final bv5 _infoTouchResponseRecord = new bv5("touch_response_record", _columnsTouchResponseRecord, _foreignKeysTouchResponseRecord, _indicesTouchResponseRecord);
        final bv5 _existingTouchResponseRecord = bv5.a(db, "touch_response_record");
        if (!_infoTouchResponseRecord.equals(_existingTouchResponseRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "touch_response_record(com.oplus.phonemanager.idleoptimize.database.TouchResponseEntity).\n"
                  + " Expected:\n" + _infoTouchResponseRecord + "\n"
                  + " Found:\n" + _existingTouchResponseRecord);
        }
        final HashMap<String, bv5.a> _columnsMemoryOptimizeRecord = new HashMap<String, bv5.a>(5);
        _columnsMemoryOptimizeRecord.put("memory_time_key", new bv5.a("memory_time_key", "TEXT", true, 1, null, 1));
        _columnsMemoryOptimizeRecord.put("memory_optimize_count", new bv5.a("memory_optimize_count", "INTEGER", true, 0, null, 1));
        _columnsMemoryOptimizeRecord.put("update_count", new bv5.a("update_count", "INTEGER", true, 0, null, 1));
        _columnsMemoryOptimizeRecord.put("data_1", new bv5.a("data_1", "TEXT", true, 0, null, 1));
        _columnsMemoryOptimizeRecord.put("data_2", new bv5.a("data_2", "TEXT", true, 0, null, 1));
        final HashSet<bv5.c> _foreignKeysMemoryOptimizeRecord = new HashSet<bv5.c>(0);
        final HashSet<bv5.e> _indicesMemoryOptimizeRecord = new HashSet<bv5.e>(0);
        final bv5 _infoMemoryOptimizeRecord = new bv5("memory_optimize_record", _columnsMemoryOptimizeRecord, _foreignKeysMemoryOptimizeRecord, _indicesMemoryOptimizeRecord);
        final bv5 _existingMemoryOptimizeRecord = bv5.a(db, "memory_optimize_record");
        if (!_infoMemoryOptimizeRecord.equals(_existingMemoryOptimizeRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "memory_optimize_record(com.oplus.phonemanager.idleoptimize.database.MemoryOptimizeEntity).\n"
                  + " Expected:\n" + _infoMemoryOptimizeRecord + "\n"
                  + " Found:\n" + _existingMemoryOptimizeRecord);
        }
        final HashMap<String, bv5.a> _columnsStorageCardData = new HashMap<String, bv5.a>(7);
        _columnsStorageCardData.put("storage_time_key", new bv5.a("storage_time_key", "TEXT", true, 1, null, 1));
        _columnsStorageCardData.put("storage_common_clear_size", new bv5.a("storage_common_clear_size", "INTEGER", true, 0, null, 1));
        _columnsStorageCardData.put("show_storage_card_animation", new bv5.a("show_storage_card_animation", "INTEGER", true, 0, null, 1));
        _columnsStorageCardData.put("storage_clear_size_finish", new bv5.a("storage_clear_size_finish", "INTEGER", true, 0, null, 1));
        _columnsStorageCardData.put("last_clear_time", new bv5.a("last_clear_time", "INTEGER", true, 0, null, 1));
        _columnsStorageCardData.put("data_1", new bv5.a("data_1", "TEXT", true, 0, null, 1));
        _columnsStorageCardData.put("data_2", new bv5.a("data_2", "TEXT", true, 0, null, 1));
        final HashSet<bv5.c> _foreignKeysStorageCardData = new HashSet<bv5.c>(0);
        final HashSet<bv5.e> _indicesStorageCardData = new HashSet<bv5.e>(0);
        final bv5 _infoStorageCardData = new bv5("storage_card_data", _columnsStorageCardData, _foreignKeysStorageCardData, _indicesStorageCardData);
        final bv5 _existingStorageCardData = bv5.a(db, "storage_card_data");
        if (!_infoStorageCardData.equals(_existingStorageCardData)) {
          return new RoomOpenHelper.ValidationResult(false, "storage_card_data(com.oplus.phonemanager.idleoptimize.database.StorageCardDataEntity).\n"
                  + " Expected:\n" + _infoStorageCardData + "\n"
                  + " Found:\n" + _existingStorageCardData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a38727c37db8b0b07c3c60b23783f33f", "27800324de72c86a6deb0d91cdda3159");
    final kr5.b _sqliteConfig = kr5.b.a(configuration.a).d(configuration.b).c(_openCallback).b();
    final kr5 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<qt3> getAutoMigrations(final Map<Class<? extends iq>, iq> autoMigrationSpecs) {
    // No automatic migrations are declared, so a version change relies on the destructive path.
    return Arrays.asList(new qt3[0]);
  }

  @Override
  public Set<Class<? extends iq>> getRequiredAutoMigrationSpecs() {
    // Empty, matching the empty migration list above.
    final HashSet<Class<? extends iq>> _autoMigrationSpecsSet = new HashSet<Class<? extends iq>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each of the four accessor types maps to the list returned by a static call on its
    // implementing class.
    _typeConvertersMap.put(nh1.class, ph1.f());
    _typeConvertersMap.put(mz5.class, oz5.f());
    _typeConvertersMap.put(ms3.class, os3.d());
    _typeConvertersMap.put(tl5.class, vl5.c());
    return _typeConvertersMap;
  }

  /**
   * Double-checked locking. The field is volatile so a thread that skips the lock still sees a
   * fully built object. The second null check inside the lock stops two racing threads from each
   * creating one.
   */
  @Override
  public ms3 getSettings() {
    if (memoryOptimizeDao != null) {
      return memoryOptimizeDao;
    } else {
      synchronized(this) {
        if(memoryOptimizeDao == null) {
          memoryOptimizeDao = new os3(this);
        }
        return memoryOptimizeDao;
      }
    }
  }

  @Override
  public nh1 getDisplayInfo() {
    if (diskFragmentDao != null) {
      return diskFragmentDao;
    } else {
      synchronized(this) {
        if(diskFragmentDao == null) {
          diskFragmentDao = new ph1(this);
        }
        return diskFragmentDao;
      }
    }
  }

  @Override
  public mz5 getLimits() {
    if (touchDataDao != null) {
      return touchDataDao;
    } else {
      synchronized(this) {
        if(touchDataDao == null) {
          touchDataDao = new oz5(this);
        }
        return touchDataDao;
      }
    }
  }

  @Override
  public tl5 getTimeout() {
    if (touchResponseDao != null) {
      return touchResponseDao;
    } else {
      synchronized(this) {
        if(touchResponseDao == null) {
          touchResponseDao = new vl5(this);
        }
        return touchResponseDao;
      }
    }
  }
}
