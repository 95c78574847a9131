/*
 * Implements UserAllowedAppDao on a Room database for the user_allowed_app table. The constructor
 * prepares one insert adapter, one update adapter and reusable SQL statements. Each write method
 * runs its statement inside a transaction that commits only when no exception occurs, and
 * getValidApps maps rows back into UserAllowedApp objects. Risk infos are stored as a string
 * produced and parsed by RiskInfoConverter, and booleans are stored as 0 or 1.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.phonemanager.virusdetect.database.entity.UserAllowedApp;
import com.oplus.phonemanager.virusdetect.model.OplusScanResultRisk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class UserAllowedAppDaoImpl implements UserAllowedAppDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserAllowedApp> __insertionAdapterOfUserAllowedApp;

  /**
   * One converter instance serves the insert adapter, the update adapter and the row mapping, so
   * risk infos are written and read in the same string form.
   */
  private final RiskInfoConverter __riskInfoConverter = new RiskInfoConverter();

  private final EntityDeletionOrUpdateAdapter<UserAllowedApp> __updateAdapterOfUserAllowedApp;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and hands it out through acquire; every
   * acquire below is paired with a release in a finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfInvalidateApp;

  private final SharedSQLiteStatement __preparedStmtOfSetValidByVersionCodeGE;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserAllowedApp;

  private final SharedSQLiteStatement __preparedStmtOfDeleteUserAllowedAppByPkg;

  public UserAllowedAppDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Binds the twelve columns in the order of the INSERT column list. OR REPLACE means a row that
    // conflicts on a unique or primary key replaces the existing one instead of failing.
    this.__insertionAdapterOfUserAllowedApp = new EntityInsertionAdapter<UserAllowedApp>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_allowed_app` (`_id`,`pkg_name`,`scan_engine`,`virus_type`,`virus_name`,`cert_md5`,`valid`,`last_modify_time`,`app_type`,`has_risk`,`risk_infos`,`risk_label`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserAllowedApp value) {
        // Nullable object fields bind SQL NULL when null; primitive fields are bound directly.
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getPkgName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getPkgName());
        }
        statement.bindLong(3, value.getScanEngine());
        statement.bindLong(4, value.getVirusType());
        if (value.getVirusName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getVirusName());
        }
        if (value.getCertMd5() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getCertMd5());
        }
        final int _tmp;
        // Booleans are stored as 1 for true and 0 for false; getValidApps reads any nonzero value
        // back as true.
        _tmp = value.getValid() ? 1 : 0;
        statement.bindLong(7, _tmp);
        statement.bindLong(8, value.getLastModifyTime());
        statement.bindLong(9, value.getAppType());
        final int _tmp_1;
        _tmp_1 = value.getHasRisk() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        final String _tmp_2;
        // The converter turns the risk list into a string, and a null result is stored as NULL in
        // risk_infos.
        _tmp_2 = __riskInfoConverter.fromRisks(value.getRiskInfos());
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_2);
        }
        if (value.getRiskLabel() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getRiskLabel());
        }
      }
    };
    // Uses the same twelve bindings as the insert, plus the id again as parameter 13 for the WHERE
    // clause, so each entity updates the row with its own _id. OR REPLACE resolves a constraint
    // conflict by replacing the conflicting row.
    this.__updateAdapterOfUserAllowedApp = new EntityDeletionOrUpdateAdapter<UserAllowedApp>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `user_allowed_app` SET `_id` = ?,`pkg_name` = ?,`scan_engine` = ?,`virus_type` = ?,`virus_name` = ?,`cert_md5` = ?,`valid` = ?,`last_modify_time` = ?,`app_type` = ?,`has_risk` = ?,`risk_infos` = ?,`risk_label` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserAllowedApp value) {
        if (value.getId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, value.getId());
        }
        if (value.getPkgName() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, value.getPkgName());
        }
        statement.bindLong(3, value.getScanEngine());
        statement.bindLong(4, value.getVirusType());
        if (value.getVirusName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, value.getVirusName());
        }
        if (value.getCertMd5() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, value.getCertMd5());
        }
        final int _tmp;
        _tmp = value.getValid() ? 1 : 0;
        statement.bindLong(7, _tmp);
        statement.bindLong(8, value.getLastModifyTime());
        statement.bindLong(9, value.getAppType());
        final int _tmp_1;
        _tmp_1 = value.getHasRisk() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        final String _tmp_2;
        _tmp_2 = __riskInfoConverter.fromRisks(value.getRiskInfos());
        if (_tmp_2 == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, _tmp_2);
        }
        if (value.getRiskLabel() == null) {
          statement.bindNull(12);
        } else {
          statement.bindString(12, value.getRiskLabel());
        }
        // A null id binds NULL here, and _id = NULL matches no row in SQL, so such an entity
        // updates nothing.
        if (value.getId() == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, value.getId());
        }
      }
    };
    // Marks rows invalid instead of deleting them; both the package and the certificate digest
    // must match.
    this.__preparedStmtOfInvalidateApp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update user_allowed_app set valid = 0 where pkg_name = ? and cert_md5 = ?";
        return _query;
      }
    };
    // Re-validates the rows of a package and digest whose last_modify_time is at least the bound
    // value.
    this.__preparedStmtOfSetValidByVersionCodeGE = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update user_allowed_app set valid = 1 where pkg_name = ? and cert_md5 = ? and last_modify_time >= ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteUserAllowedApp = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from user_allowed_app where pkg_name = ? and cert_md5 = ?";
        return _query;
      }
    };
    // Deletes every row of a package, whatever its certificate digest.
    this.__preparedStmtOfDeleteUserAllowedAppByPkg = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from user_allowed_app where pkg_name = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an empty list because this DAO declares no converter classes for Room to supply;
   * RiskInfoConverter is created directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void insertApp(final UserAllowedApp item) {
    // Room's check that this blocking call is not made inside a suspending transaction; it throws
    // if it is.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts one row. The transaction ends in finally, so if the insert throws before
      // setTransactionSuccessful, the change is rolled back.
      __insertionAdapterOfUserAllowedApp.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertApps(final List<UserAllowedApp> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items go in one transaction, so either every row is written or, on an exception, none
      // is.
      __insertionAdapterOfUserAllowedApp.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateApps(final List<UserAllowedApp> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple runs the update once per item within this single transaction, and an
      // exception rolls back every item's update.
      __updateAdapterOfUserAllowedApp.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void invalidateApp(final String pkgName, final String certDigest) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction begins, following the two
    // placeholders: package first, then digest.
    final SupportSQLiteStatement _stmt = __preparedStmtOfInvalidateApp.acquire();
    int _argIndex = 1;
    // A null argument binds SQL NULL, and "= NULL" is never true, so a null package or digest
    // updates no rows.
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    _argIndex = 2;
    if (certDigest == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, certDigest);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release comes after endTransaction, so the shared statement is returned for reuse even
      // when the update throws.
      __preparedStmtOfInvalidateApp.release(_stmt);
    }
  }

  @Override
  public void deleteApp(final String pkgName, final String certDigest) {
    __db.assertNotSuspendingTransaction();
    // Deletes the rows that match both package and digest; as in invalidateApp, a null argument
    // matches nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserAllowedApp.acquire();
    int _argIndex = 1;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    _argIndex = 2;
    if (certDigest == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, certDigest);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserAllowedApp.release(_stmt);
    }
  }

  @Override
  public void deleteAppsByPkg(final String pkgName) {
    __db.assertNotSuspendingTransaction();
    // Removes every row for the package; a null package matches nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUserAllowedAppByPkg.acquire();
    int _argIndex = 1;
    if (pkgName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pkgName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUserAllowedAppByPkg.release(_stmt);
    }
  }

  @Override
  public List<UserAllowedApp> getValidApps() {
    // SQLite treats a nonzero integer as true, so "where valid" selects the rows stored with valid
    // = 1. The query has no parameters, hence acquire with zero arguments.
    final String _sql = "select * from user_allowed_app where valid";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once, by name, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
      final int _cursorIndexOfScanEngine = CursorUtil.getColumnIndexOrThrow(_cursor, "scan_engine");
      final int _cursorIndexOfVirusType = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_type");
      final int _cursorIndexOfVirusName = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_name");
      final int _cursorIndexOfCertDigest = CursorUtil.getColumnIndexOrThrow(_cursor, "cert_md5");
      final int _cursorIndexOfValid = CursorUtil.getColumnIndexOrThrow(_cursor, "valid");
      final int _cursorIndexOfLastModifyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modify_time");
      final int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
      final int _cursorIndexOfHasRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "has_risk");
      final int _cursorIndexOfRiskInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_infos");
      final int _cursorIndexOfRiskLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_label");
      // Sized to the row count; an empty result gives an empty list, not null.
      final List<UserAllowedApp> _result = new ArrayList<UserAllowedApp>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserAllowedApp _item;
        final Integer _tmpId;
        // Nullable columns are checked with isNull so that a NULL column becomes a null field; the
        // other columns are read directly.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        final String _tmpPkgName;
        if (_cursor.isNull(_cursorIndexOfPkgName)) {
          _tmpPkgName = null;
        } else {
          _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
        }
        final int _tmpScanEngine;
        _tmpScanEngine = _cursor.getInt(_cursorIndexOfScanEngine);
        final int _tmpVirusType;
        _tmpVirusType = _cursor.getInt(_cursorIndexOfVirusType);
        final String _tmpVirusName;
        if (_cursor.isNull(_cursorIndexOfVirusName)) {
          _tmpVirusName = null;
        } else {
          _tmpVirusName = _cursor.getString(_cursorIndexOfVirusName);
        }
        final String _tmpCertDigest;
        if (_cursor.isNull(_cursorIndexOfCertDigest)) {
          _tmpCertDigest = null;
        } else {
          _tmpCertDigest = _cursor.getString(_cursorIndexOfCertDigest);
        }
        final boolean _tmpValid;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfValid);
        _tmpValid = _tmp != 0;
        final long _tmpLastModifyTime;
        _tmpLastModifyTime = _cursor.getLong(_cursorIndexOfLastModifyTime);
        final int _tmpAppType;
        _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
        final boolean _tmpHasRisk;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasRisk);
        _tmpHasRisk = _tmp_1 != 0;
        final List<OplusScanResultRisk> _tmpRiskInfos;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfRiskInfos)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfRiskInfos);
        }
        // A NULL risk_infos column passes null to the converter, which decides what list results.
        _tmpRiskInfos = __riskInfoConverter.toRisks(_tmp_2);
        final String _tmpRiskLabel;
        if (_cursor.isNull(_cursorIndexOfRiskLabel)) {
          _tmpRiskLabel = null;
        } else {
          _tmpRiskLabel = _cursor.getString(_cursorIndexOfRiskLabel);
        }
        // The constructor arguments follow the table's column order.
        _item = new UserAllowedApp(_tmpId,_tmpPkgName,_tmpScanEngine,_tmpVirusType,_tmpVirusName,_tmpCertDigest,_tmpValid,_tmpLastModifyTime,_tmpAppType,_tmpHasRisk,_tmpRiskInfos,_tmpRiskLabel);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query happen in finally, so both run even if mapping
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
