/*
 * Room database implementation for the AVKCCert table at schema version 1, built on the same plan
 * as the installed-apk database. createOpenHelper hands a delegate to md3 that creates the
 * AVKCCert table and the room_master_table identity row, drops the table, runs the registered
 * callbacks and checks the schema after a migration. clearAllTables empties the table, and
 * getAvkcCertDao builds one shared DAO lazily.
 */
package com.brarilia.mavapi.apc.filter.AVKCCertDB;

import com.avast.android.sdk.antivirus.partner.obfuscated.h24;
import com.avast.android.sdk.antivirus.partner.obfuscated.i24;
import com.avast.android.sdk.antivirus.partner.obfuscated.l52;
import com.avast.android.sdk.antivirus.partner.obfuscated.md3;
import com.avast.android.sdk.antivirus.partner.obfuscated.p44;
import com.avast.android.sdk.antivirus.partner.obfuscated.rr0;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AVKCCertDatabase_Impl extends AVKCCertDatabase {
  /**
   * Volatile so that the unlocked check in getAvkcCertDao sees a fully built DAO published by
   * another thread.
   */
  private volatile AVKCCertDao _avkcCertDao;

  @Override
  protected i24 createOpenHelper(rr0 configuration) {
    final md3 _openCallback = new md3(configuration, new md3.b(1) {
      @Override
      public void createAllTables(h24 _db) {
        // Nine columns, with package_name as primary key. valid_zip_aligned and valid_signatures
        // are NOT NULL, matching the true flags given to them in validateMigration, and the rest
        // may be null.
        _db.A("CREATE TABLE IF NOT EXISTS `AVKCCert` (`package_name` TEXT NOT NULL, `version_code` INTEGER, `install_date` INTEGER, `last_update_date` INTEGER, `valid_zip_aligned` INTEGER NOT NULL, `valid_signatures` INTEGER NOT NULL, `signatures` TEXT, `result` TEXT, `avkccert_version` TEXT, PRIMARY KEY(`package_name`))");
        _db.A("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here equals the first hash passed after the delegate below; change both
        // together whenever the table definition changes.
        _db.A("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"46d97ebc131a935f6d9ca61d78ba474e\")");
      }

      @Override
      public void dropAllTables(h24 _db) {
        // Drops only AVKCCert; room_master_table keeps its single row with id 42.
        _db.A("DROP TABLE IF EXISTS `AVKCCert`");
      }

      @Override
      protected void onCreate(h24 _db) {
        // Checks for a null callback list so that a database with no registered callbacks still
        // opens.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).a(_db);
          }
        }
      }

      @Override
      public void onOpen(h24 _db) {
        // Stores the handle before the tracker and the callbacks run.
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
        // The capacity of 9 equals the column count. The expected schema built here is compared
        // with _existingAVKCCert for the on-disk AVKCCert table.
        final HashMap<String, p44.a> _columnsAVKCCert = new HashMap<String, p44.a>(9);
        // True and 1 mark package_name as not null and as the first primary key column; the other
        // columns pass 0 for the key position.
        _columnsAVKCCert.put("package_name", new p44.a("package_name", "TEXT", true, 1));
        _columnsAVKCCert.put("version_code", new p44.a("version_code", "INTEGER", false, 0));
        _columnsAVKCCert.put("install_date", new p44.a("install_date", "INTEGER", false, 0));
        _columnsAVKCCert.put("last_update_date", new p44.a("last_update_date", "INTEGER", false, 0));
        _columnsAVKCCert.put("valid_zip_aligned", new p44.a("valid_zip_aligned", "INTEGER", true, 0));
        _columnsAVKCCert.put("valid_signatures", new p44.a("valid_signatures", "INTEGER", true, 0));
        _columnsAVKCCert.put("signatures", new p44.a("signatures", "TEXT", false, 0));
        _columnsAVKCCert.put("result", new p44.a("result", "TEXT", false, 0));
        _columnsAVKCCert.put("avkccert_version", new p44.a("avkccert_version", "TEXT", false, 0));
        final HashSet<p44.c> _foreignKeysAVKCCert = new HashSet<p44.c>(0);
        final HashSet<p44.e> _indicesAVKCCert = new HashSet<p44.e>(0);
        final p44 _infoAVKCCert = new p44("AVKCCert", _columnsAVKCCert, _foreignKeysAVKCCert, _indicesAVKCCert);
        final p44 _existingAVKCCert = p44.a(_db, "AVKCCert");
        // Any mismatch throws, so the database fails to open instead of serving a table of the
        // wrong shape.
        if (! _infoAVKCCert.equals(_existingAVKCCert)) {
          throw new IllegalStateException("Migration didn't properly handle AVKCCert(com.brarilia.mavapi.apc.filter.AVKCCertDB.AVKCCertInfo).\n"
                  + " Expected:\n" + _infoAVKCCert + "\n"
                  + " Found:\n" + _existingAVKCCert);
        }
      }
    }, "46d97ebc131a935f6d9ca61d78ba474e", "eddb6298bdf7fcaa4ac87e1b0a6563b5");
    final i24.b _sqliteConfig = i24.b.a(configuration.a).d(configuration.b).c(_openCallback).b();
    final i24 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected l52 createInvalidationTracker() {
    // Only AVKCCert is tracked for invalidation.
    return new l52(this, "AVKCCert");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete, checkpoint and VACUUM block.
    super.assertNotMainThread();
    final h24 _db = super.getOpenHelper().o0();
    try {
      // The DELETE sits inside this transaction, so it is undone if setTransactionSuccessful is
      // not reached.
      super.beginTransaction();
      _db.A("DELETE FROM `AVKCCert`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in the finally block, so the full WAL checkpoint happens even when the delete failed.
      _db.q0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.M0()) {
        _db.A("VACUUM");
      }
    }
  }

  @Override
  public AVKCCertDao getAvkcCertDao() {
    // Fast path without locking. The synchronized recheck ensures that concurrent first calls
    // create only one AVKCCertDaoImpl.
    if (_avkcCertDao != null) {
      return _avkcCertDao;
    } else {
      synchronized(this) {
        if(_avkcCertDao == null) {
          _avkcCertDao = new AVKCCertDaoImpl(this);
        }
        return _avkcCertDao;
      }
    }
  }
}
