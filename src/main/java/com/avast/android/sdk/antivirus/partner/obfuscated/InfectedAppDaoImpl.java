/*
 * Reads and writes rows of the infected_app table on one RoomDatabase, turning each row into an
 * InfectedApp and each InfectedApp back into statement parameters. The same converter field
 * serializes the risk list when binding and parses it when reading. The constructor builds the
 * adapters and reusable delete statements once; each write method acquires what it needs, runs
 * inside a database transaction, and gives any shared statement back in a finally block. Most
 * reads exclude apps that have a valid matching row in user_allowed_app, using the same correlated
 * subquery on package name and certificate hash. Sort order is taken from a column name that is
 * checked against a fixed list before it is put into the SQL.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp;
import com.oplus.phonemanager.virusdetect.model.OplusScanResultRisk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Every statement and adapter is tied to the database passed to the constructor, so one instance
 * serves one database for its whole life.
 */
public final class InfectedAppDaoImpl implements InfectedAppDao {
    /**
     * Turns the risk_infos column to and from a List of OplusScanResultRisk. The insert and update
     * binders both call fromRisks, and every row reader calls toRisks, so a change to its format
     * affects rows already stored.
     */
    private final RiskInfoConverter __riskInfoConverter = new RiskInfoConverter();
    /**
     * Carries the transactions, the compiled statements and the cursors for every method; the
     * methods in this class take no lock of their own.
     */
    private final RoomDatabase __db;
    /**
     * Used only by replaceAll. Its createQuery fixes the order of the twelve columns that bind
     * must follow, slot by slot.
     */
    private final EntityInsertionAdapter<InfectedApp> __insertionAdapterOfInfectedApp;
    /**
     * Binds only the _id, so deleting through this adapter looks at no other field of the entity.
     */
    private final EntityDeletionOrUpdateAdapter<InfectedApp> __deletionAdapterOfInfectedApp;
    /**
     * Binds thirteen parameters: the twelve SET values, then the _id again for the WHERE clause.
     */
    private final EntityDeletionOrUpdateAdapter<InfectedApp> __updateAdapterOfInfectedApp;
    /**
     * SharedSQLiteStatement compiles its SQL once and hands the same statement to later callers,
     * so every acquire has to be matched by a release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteUnallowed;
    private final SharedSQLiteStatement __preparedStmtOfDeleteByType;
    /**
     * Deletes by app_identify only; the allow list is not consulted, unlike the statement in the
     * next field.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByIdentify;
    private final SharedSQLiteStatement __preparedStmtOfDeleteUnallowedByIdentify;

    /**
     * Builds the adapters and statements but runs no SQL; each query is compiled when it is first
     * used.
     */
    public InfectedAppDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfInfectedApp = new EntityInsertionAdapter<InfectedApp>(__db) {
            @Override
            public String createQuery() {
                // With OR REPLACE, a new row that clashes on a key with a stored row deletes the
                // stored row first instead of failing, so replaceAll can be given apps that are
                // already present.
                return "INSERT OR REPLACE INTO `infected_app` (`_id`,`app_type`,`app_identify`,`scan_engine`,`safe_level`,`virus_type`,`virus_name`,`virus_detail`,`cert_md5`,`has_risk`,`risk_infos`,`risk_label`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InfectedApp infectedApp) {
                // A null id is bound as SQL NULL, which leaves the database to supply a value if
                // the column allows it.
                if (infectedApp.getId() == null) {
                    statement.bindNull(1);
                } else {
                    // The Integer id is widened to long because the statement binds integers only
                    // as long.
                    statement.bindLong(1, infectedApp.getId().intValue());
                }
                statement.bindLong(2, infectedApp.getAppType());
                if (infectedApp.getAppIdentify() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, infectedApp.getAppIdentify());
                }
                statement.bindLong(4, infectedApp.getScanEngine());
                statement.bindLong(5, infectedApp.getSafeLevel());
                statement.bindLong(6, infectedApp.getVirusType());
                if (infectedApp.getVirusName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, infectedApp.getVirusName());
                }
                if (infectedApp.getVirusDetail() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, infectedApp.getVirusDetail());
                }
                if (infectedApp.getCertMd5() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, infectedApp.getCertMd5());
                }
                // The boolean is stored as 1 or 0; the readers turn any nonzero value back into
                // true.
                statement.bindLong(10, infectedApp.getHasRisk() ? 1L : 0L);
                // The converter may return null for the list, and a null result is stored as SQL
                // NULL rather than as text.
                String jsonOplusScanResultRiskList = InfectedAppDaoImpl.this.__riskInfoConverter.fromRisks(infectedApp.getRiskInfos());
                if (jsonOplusScanResultRiskList == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, jsonOplusScanResultRiskList);
                }
                if (infectedApp.getRiskLabel() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, infectedApp.getRiskLabel());
                }
            }
        };
        this.__deletionAdapterOfInfectedApp = new EntityDeletionOrUpdateAdapter<InfectedApp>(__db) {
            @Override
            public String createQuery() {
                // Because _id = NULL is never true in SQL, an entity whose id is null deletes
                // nothing.
                return "DELETE FROM `infected_app` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InfectedApp infectedApp) {
                if (infectedApp.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, infectedApp.getId().intValue());
                }
            }
        };
        this.__updateAdapterOfInfectedApp = new EntityDeletionOrUpdateAdapter<InfectedApp>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes the update replace any other row that the new values would
                // clash with on a unique key, instead of aborting the statement.
                return "UPDATE OR REPLACE `infected_app` SET `_id` = ?,`app_type` = ?,`app_identify` = ?,`scan_engine` = ?,`safe_level` = ?,`virus_type` = ?,`virus_name` = ?,`virus_detail` = ?,`cert_md5` = ?,`has_risk` = ?,`risk_infos` = ?,`risk_label` = ? WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, InfectedApp infectedApp) {
                if (infectedApp.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, infectedApp.getId().intValue());
                }
                statement.bindLong(2, infectedApp.getAppType());
                if (infectedApp.getAppIdentify() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, infectedApp.getAppIdentify());
                }
                statement.bindLong(4, infectedApp.getScanEngine());
                statement.bindLong(5, infectedApp.getSafeLevel());
                statement.bindLong(6, infectedApp.getVirusType());
                if (infectedApp.getVirusName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, infectedApp.getVirusName());
                }
                if (infectedApp.getVirusDetail() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, infectedApp.getVirusDetail());
                }
                if (infectedApp.getCertMd5() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, infectedApp.getCertMd5());
                }
                statement.bindLong(10, infectedApp.getHasRisk() ? 1L : 0L);
                String jsonOplusScanResultRiskList = InfectedAppDaoImpl.this.__riskInfoConverter.fromRisks(infectedApp.getRiskInfos());
                if (jsonOplusScanResultRiskList == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, jsonOplusScanResultRiskList);
                }
                if (infectedApp.getRiskLabel() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, infectedApp.getRiskLabel());
                }
                // `_id` of the WHERE clause
                if (infectedApp.getId() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindLong(13, infectedApp.getId().intValue());
                }
            }
        };
        this.__preparedStmtOfDeleteUnallowed = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The subquery counts user_allowed_app rows with the same package name and
                // certificate hash and a true valid flag; only a count of 0 lets the row be
                // deleted. A NULL cert_md5 never compares equal, so such a row always counts as
                // not allowed.
                return "delete from infected_app where app_type = ? and (select count(*) from user_allowed_app where infected_app.app_identify = user_allowed_app.pkg_name and infected_app.cert_md5 = user_allowed_app.cert_md5 and valid) = 0";
            }
        };
        this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Deletes every row of the type, whether or not it is on the allow list.
                return "delete from infected_app where app_type = ?";
            }
        };
        this.__preparedStmtOfDeleteByIdentify = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Used by markAsAllowed; a null identify matches no row.
                return "delete from infected_app where app_identify = ?";
            }
        };
        this.__preparedStmtOfDeleteUnallowedByIdentify = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same allow-list test as the type-based statement, keyed by app_identify instead
                // of app_type.
                return "delete from infected_app where app_identify = ? and (select count(*) from user_allowed_app where infected_app.app_identify = user_allowed_app.pkg_name and infected_app.cert_md5 = user_allowed_app.cert_md5 and valid) = 0";
            }
        };
    }

    @Override
    public void insertAll(List<InfectedApp> list) {
        // Room's check that this blocking call is not made from inside a coroutine-suspending
        // transaction; it comes before beginTransaction so that nothing is opened when the check
        // fails.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__deletionAdapterOfInfectedApp.handleMultiple(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void markAsAllowed(String identify) {
        this.__db.assertNotSuspendingTransaction();
        // Removes every row with this app_identify, whatever its type or certificate, in one
        // transaction. A null identify is bound as NULL and removes nothing.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteByIdentify.acquire();
        if (identify == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, identify);
        }
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // The statement is released only after endTransaction, so no other caller can rebind
            // it while it is still in use.
            this.__preparedStmtOfDeleteByIdentify.release(stmt);
        }
    }

    @Override
    public int deleteByType(int appType) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteByType.acquire();
        stmt.bindLong(1, appType);
        this.__db.beginTransaction();
        try {
            // Returns the number of rows the DELETE removed. For example, three stored rows of the
            // type return 3, and 0 when none match.
            int executeUpdateDelete = stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByType.release(stmt);
        }
    }

    @Override
    public void deleteByIdentify(String identify) {
        this.__db.assertNotSuspendingTransaction();
        // Uses the allow-list-aware statement: a row with this identify stays if a valid
        // user_allowed_app row has the same package and cert_md5.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteUnallowedByIdentify.acquire();
        if (identify == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1, identify);
        }
        this.__db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteUnallowedByIdentify.release(stmt);
        }
    }

    @Override
    public List<InfectedApp> getAllVirusApps() {
        // Selects every row with no filter; the zero passed to acquire is the number of bind
        // arguments.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from infected_app", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Column positions are looked up once by name before the loop; getColumnIndexOrThrow
            // throws if the table lacks a column, so a schema change fails here and not in the
            // middle of the rows.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
            int _cursorIndexOfAppIdentify = CursorUtil.getColumnIndexOrThrow(_cursor, "app_identify");
            int _cursorIndexOfScanEngine = CursorUtil.getColumnIndexOrThrow(_cursor, "scan_engine");
            int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safe_level");
            int _cursorIndexOfVirusType = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_type");
            int _cursorIndexOfVirusName = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_name");
            int _cursorIndexOfVirusDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_detail");
            int _cursorIndexOfCertMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cert_md5");
            int _cursorIndexOfHasRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "has_risk");
            int _cursorIndexOfRiskInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_infos");
            int _cursorIndexOfRiskLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_label");
            // getCount sizes the list to the number of rows ahead of time; an empty table returns
            // an empty list, never null.
            List<InfectedApp> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // The id stays null when the column is NULL, matching the nullable id that the
                // binders accept.
                Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfId));
                int _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                String _tmpAppIdentify = _cursor.isNull(_cursorIndexOfAppIdentify) ? null : _cursor.getString(_cursorIndexOfAppIdentify);
                int _tmpScanEngine = _cursor.getInt(_cursorIndexOfScanEngine);
                int _tmpSafeLevel = _cursor.getInt(_cursorIndexOfSafeLevel);
                int _tmpVirusType = _cursor.getInt(_cursorIndexOfVirusType);
                String _tmpVirusName = _cursor.isNull(_cursorIndexOfVirusName) ? null : _cursor.getString(_cursorIndexOfVirusName);
                String _tmpVirusDetail = _cursor.isNull(_cursorIndexOfVirusDetail) ? null : _cursor.getString(_cursorIndexOfVirusDetail);
                String _tmpCertMd5 = _cursor.isNull(_cursorIndexOfCertMd5) ? null : _cursor.getString(_cursorIndexOfCertMd5);
                // Reverses the 1/0 encoding used by bind: a stored 2 would also read as true.
                boolean _tmpHasRisk = _cursor.getInt(_cursorIndexOfHasRisk) != 0;
                String objString = _cursor.isNull(_cursorIndexOfRiskInfos) ? null : _cursor.getString(_cursorIndexOfRiskInfos);
                // toRisks is called even when the column is NULL, so the converter decides what a
                // missing list becomes.
                List<OplusScanResultRisk> _tmpRiskInfos = this.__riskInfoConverter.toRisks(objString);
                String _tmpRiskLabel = _cursor.isNull(_cursorIndexOfRiskLabel) ? null : _cursor.getString(_cursorIndexOfRiskLabel);
                _result.add(new InfectedApp(_tmpId, _tmpAppType, _tmpAppIdentify, _tmpScanEngine, _tmpSafeLevel, _tmpVirusType, _tmpVirusName, _tmpVirusDetail, _tmpCertMd5, _tmpHasRisk, _tmpRiskInfos, _tmpRiskLabel));
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping throws, for
            // example when the converter fails on a stored value.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteUnallowedByType(int appType) {
        this.__db.assertNotSuspendingTransaction();
        // Deletes rows of the given type whose package and certificate pair has no valid allow
        // entry. For example, three type-2 rows of which one is allowed: two are deleted and 2 is
        // returned.
        SupportSQLiteStatement stmt = this.__preparedStmtOfDeleteUnallowed.acquire();
        stmt.bindLong(1, appType);
        this.__db.beginTransaction();
        try {
            int executeUpdateDelete = stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteUnallowed.release(stmt);
        }
    }

    @Override
    public void replaceByType(List<InfectedApp> list, int i) {
        // The default method's statements run in this transaction, so they all commit together or
        // none do. Unlike the other writes, this one makes no assertNotSuspendingTransaction check
        // first.
        this.__db.beginTransaction();
        try {
            InfectedAppDao.super.replaceByType(list, i);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<InfectedApp> getAllUnhandledApps() {
        // Returns rows of every type that have no valid allow entry; apps with a NULL cert_md5 are
        // always returned.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from infected_app where (select count(*) from user_allowed_app where infected_app.app_identify = user_allowed_app.pkg_name and infected_app.cert_md5 = user_allowed_app.cert_md5 and valid) = 0", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
            int _cursorIndexOfAppIdentify = CursorUtil.getColumnIndexOrThrow(_cursor, "app_identify");
            int _cursorIndexOfScanEngine = CursorUtil.getColumnIndexOrThrow(_cursor, "scan_engine");
            int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safe_level");
            int _cursorIndexOfVirusType = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_type");
            int _cursorIndexOfVirusName = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_name");
            int _cursorIndexOfVirusDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_detail");
            int _cursorIndexOfCertMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cert_md5");
            int _cursorIndexOfHasRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "has_risk");
            int _cursorIndexOfRiskInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_infos");
            int _cursorIndexOfRiskLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_label");
            List<InfectedApp> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfId));
                int _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                String _tmpAppIdentify = _cursor.isNull(_cursorIndexOfAppIdentify) ? null : _cursor.getString(_cursorIndexOfAppIdentify);
                int _tmpScanEngine = _cursor.getInt(_cursorIndexOfScanEngine);
                int _tmpSafeLevel = _cursor.getInt(_cursorIndexOfSafeLevel);
                int _tmpVirusType = _cursor.getInt(_cursorIndexOfVirusType);
                String _tmpVirusName = _cursor.isNull(_cursorIndexOfVirusName) ? null : _cursor.getString(_cursorIndexOfVirusName);
                String _tmpVirusDetail = _cursor.isNull(_cursorIndexOfVirusDetail) ? null : _cursor.getString(_cursorIndexOfVirusDetail);
                String _tmpCertMd5 = _cursor.isNull(_cursorIndexOfCertMd5) ? null : _cursor.getString(_cursorIndexOfCertMd5);
                boolean _tmpHasRisk = _cursor.getInt(_cursorIndexOfHasRisk) != 0;
                String objString = _cursor.isNull(_cursorIndexOfRiskInfos) ? null : _cursor.getString(_cursorIndexOfRiskInfos);
                List<OplusScanResultRisk> _tmpRiskInfos = this.__riskInfoConverter.toRisks(objString);
                String _tmpRiskLabel = _cursor.isNull(_cursorIndexOfRiskLabel) ? null : _cursor.getString(_cursorIndexOfRiskLabel);
                _result.add(new InfectedApp(_tmpId, _tmpAppType, _tmpAppIdentify, _tmpScanEngine, _tmpSafeLevel, _tmpVirusType, _tmpVirusName, _tmpVirusDetail, _tmpCertMd5, _tmpHasRisk, _tmpRiskInfos, _tmpRiskLabel));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<InfectedApp> queryInfectedApps(boolean includeSystem, boolean includeOplus, boolean includeAllowed, boolean includeVirus, String orderBy) {
        // Each ? in the WHERE clause is bound below as 1 or 0, which SQLite treats as true or
        // false. For example, includeSystem = true and includeOplus = false keep only app_type 0.
        // includeAllowed = true makes the allow-list group true for every row. When includeVirus
        // is false the last group is false, so no rows come back. The column prefix is part of the
        // SQL text; the trailing ORDER BY ? sorts by a bound value, which is the same for every
        // row.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from infected_app where ((? and app_type = 0) or (? and app_type = 2)) and (? or (select count(*) from user_allowed_app where infected_app.app_identify = user_allowed_app.pkg_name and infected_app.cert_md5 = user_allowed_app.cert_md5 and valid) = 0) and (? and safe_level > 0) ORDER BY " + orderColumnPrefix(orderBy) + "?", 5);
        // The order of these binds has to follow the order of the ? marks in the string: the four
        // flags, then orderBy.
        _statement.bindLong(1, includeSystem ? 1L : 0L);
        _statement.bindLong(2, includeOplus ? 1L : 0L);
        _statement.bindLong(3, includeAllowed ? 1L : 0L);
        _statement.bindLong(4, includeVirus ? 1L : 0L);
        // orderBy is bound only as a value; any effect it has on the order comes from
        // orderColumnPrefix.
        if (orderBy == null) {
            _statement.bindNull(5);
        } else {
            _statement.bindString(5, orderBy);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
            int _cursorIndexOfAppIdentify = CursorUtil.getColumnIndexOrThrow(_cursor, "app_identify");
            int _cursorIndexOfScanEngine = CursorUtil.getColumnIndexOrThrow(_cursor, "scan_engine");
            int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safe_level");
            int _cursorIndexOfVirusType = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_type");
            int _cursorIndexOfVirusName = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_name");
            int _cursorIndexOfVirusDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_detail");
            int _cursorIndexOfCertMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cert_md5");
            int _cursorIndexOfHasRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "has_risk");
            int _cursorIndexOfRiskInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_infos");
            int _cursorIndexOfRiskLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_label");
            List<InfectedApp> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfId));
                int _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                String _tmpAppIdentify = _cursor.isNull(_cursorIndexOfAppIdentify) ? null : _cursor.getString(_cursorIndexOfAppIdentify);
                int _tmpScanEngine = _cursor.getInt(_cursorIndexOfScanEngine);
                int _tmpSafeLevel = _cursor.getInt(_cursorIndexOfSafeLevel);
                int _tmpVirusType = _cursor.getInt(_cursorIndexOfVirusType);
                String _tmpVirusName = _cursor.isNull(_cursorIndexOfVirusName) ? null : _cursor.getString(_cursorIndexOfVirusName);
                String _tmpVirusDetail = _cursor.isNull(_cursorIndexOfVirusDetail) ? null : _cursor.getString(_cursorIndexOfVirusDetail);
                String _tmpCertMd5 = _cursor.isNull(_cursorIndexOfCertMd5) ? null : _cursor.getString(_cursorIndexOfCertMd5);
                boolean _tmpHasRisk = _cursor.getInt(_cursorIndexOfHasRisk) != 0;
                String objString = _cursor.isNull(_cursorIndexOfRiskInfos) ? null : _cursor.getString(_cursorIndexOfRiskInfos);
                List<OplusScanResultRisk> _tmpRiskInfos = this.__riskInfoConverter.toRisks(objString);
                String _tmpRiskLabel = _cursor.isNull(_cursorIndexOfRiskLabel) ? null : _cursor.getString(_cursorIndexOfRiskLabel);
                _result.add(new InfectedApp(_tmpId, _tmpAppType, _tmpAppIdentify, _tmpScanEngine, _tmpSafeLevel, _tmpVirusType, _tmpVirusName, _tmpVirusDetail, _tmpCertMd5, _tmpHasRisk, _tmpRiskInfos, _tmpRiskLabel));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<InfectedApp> getAppsByType(int appType) {
        // Keeps rows of the given type that are not validly allowed; this is the same condition
        // that deleteUnallowedByType deletes by.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from infected_app where app_type = ? and (select count(*) from user_allowed_app where infected_app.app_identify = user_allowed_app.pkg_name and infected_app.cert_md5 = user_allowed_app.cert_md5 and valid) = 0", 1);
        _statement.bindLong(1, appType);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
            int _cursorIndexOfAppIdentify = CursorUtil.getColumnIndexOrThrow(_cursor, "app_identify");
            int _cursorIndexOfScanEngine = CursorUtil.getColumnIndexOrThrow(_cursor, "scan_engine");
            int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safe_level");
            int _cursorIndexOfVirusType = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_type");
            int _cursorIndexOfVirusName = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_name");
            int _cursorIndexOfVirusDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_detail");
            int _cursorIndexOfCertMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cert_md5");
            int _cursorIndexOfHasRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "has_risk");
            int _cursorIndexOfRiskInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_infos");
            int _cursorIndexOfRiskLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_label");
            List<InfectedApp> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfId));
                int _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                String _tmpAppIdentify = _cursor.isNull(_cursorIndexOfAppIdentify) ? null : _cursor.getString(_cursorIndexOfAppIdentify);
                int _tmpScanEngine = _cursor.getInt(_cursorIndexOfScanEngine);
                int _tmpSafeLevel = _cursor.getInt(_cursorIndexOfSafeLevel);
                int _tmpVirusType = _cursor.getInt(_cursorIndexOfVirusType);
                String _tmpVirusName = _cursor.isNull(_cursorIndexOfVirusName) ? null : _cursor.getString(_cursorIndexOfVirusName);
                String _tmpVirusDetail = _cursor.isNull(_cursorIndexOfVirusDetail) ? null : _cursor.getString(_cursorIndexOfVirusDetail);
                String _tmpCertMd5 = _cursor.isNull(_cursorIndexOfCertMd5) ? null : _cursor.getString(_cursorIndexOfCertMd5);
                boolean _tmpHasRisk = _cursor.getInt(_cursorIndexOfHasRisk) != 0;
                String objString = _cursor.isNull(_cursorIndexOfRiskInfos) ? null : _cursor.getString(_cursorIndexOfRiskInfos);
                List<OplusScanResultRisk> _tmpRiskInfos = this.__riskInfoConverter.toRisks(objString);
                String _tmpRiskLabel = _cursor.isNull(_cursorIndexOfRiskLabel) ? null : _cursor.getString(_cursorIndexOfRiskLabel);
                _result.add(new InfectedApp(_tmpId, _tmpAppType, _tmpAppIdentify, _tmpScanEngine, _tmpSafeLevel, _tmpVirusType, _tmpVirusName, _tmpVirusDetail, _tmpCertMd5, _tmpHasRisk, _tmpRiskInfos, _tmpRiskLabel));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteByIdentifiers(List<String> identifiers) {
        this.__db.assertNotSuspendingTransaction();
        // The number of placeholders depends on the list size, so this SQL cannot be a shared
        // statement and is built for each call.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("delete from infected_app where app_identify in (");
        StringUtil.appendPlaceholders(_stringBuilder, identifiers.size());
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        // A new statement is compiled on every call and is not pooled. An empty list produces an
        // empty IN list, which matches no row.
        SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        Iterator<String> it = identifiers.iterator();
        while (it.hasNext()) {
            String _item = it.next();
            // A null entry is bound as NULL; IN never matches NULL, so that entry deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The statement is compiled and bound before the transaction begins, so a failure while
        // binding leaves no transaction open.
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void replaceAll(List<InfectedApp> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Each app goes through the INSERT OR REPLACE statement in the same transaction, so a
            // failure on one app rolls back all the apps in the list.
            this.__insertionAdapterOfInfectedApp.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Cursor queryCursorByFilters(List<String> toFilterPkgs) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Returns only the pkg and description columns for type-0 apps with no valid allow entry.
        // The alias pkg is used in the WHERE clause, which SQLite accepts. Package names in
        // toFilterPkgs are left out.
        _stringBuilder.append("select infected_app.app_identify pkg, infected_app.virus_detail description from infected_app where app_type = 0 and (select count(*) from user_allowed_app where infected_app.app_identify = user_allowed_app.pkg_name and infected_app.cert_md5 = user_allowed_app.cert_md5 and valid) = 0 and pkg NOT IN (");
        int _inputSize = toFilterPkgs.size();
        // An empty list gives NOT IN (), which SQLite treats as true for every row, so nothing is
        // filtered out.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
        int _argIndex = 1;
        Iterator<String> it = toFilterPkgs.iterator();
        while (it.hasNext()) {
            String _item = it.next();
            // A NULL in a NOT IN list makes the test NULL for every name not in the list, so a
            // single null entry leaves the result empty.
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The open cursor is returned as it is; the caller must close it.
        return this.__db.query(_statement);
    }

    @Override
    public void insertOrUpdate(List<InfectedApp> apps) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Only rows whose _id already matches are changed; an app that is not stored, or whose
            // id is null, changes nothing and is not inserted.
            this.__updateAdapterOfInfectedApp.handleMultiple(apps);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Runs the interface's default replaceUnallowedByType inside a transaction of its own.
     */
    @Override
    public void replaceUnallowedByType(List<InfectedApp> apps, int appType) {
        // If the default method throws, endTransaction runs without setTransactionSuccessful, so
        // everything it wrote is rolled back.
        this.__db.beginTransaction();
        try {
            InfectedAppDao.super.replaceUnallowedByType(apps, appType);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Cursor queryCursorByIdentifiers(List<String> identifiers) {
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Same as queryCursorByFilters, with the added condition safe_level >= 1002.
        _stringBuilder.append("select infected_app.app_identify pkg, infected_app.virus_detail description from infected_app where app_type = 0 and safe_level >= 1002 and (select count(*) from user_allowed_app where infected_app.app_identify = user_allowed_app.pkg_name and infected_app.cert_md5 = user_allowed_app.cert_md5 and valid) = 0 and pkg NOT IN (");
        int _inputSize = identifiers.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        String _sql = _stringBuilder.toString();
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
        int _argIndex = 1;
        Iterator<String> it = identifiers.iterator();
        while (it.hasNext()) {
            String _item = it.next();
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        return this.__db.query(_statement);
    }

    @Override
    public List<InfectedApp> queryApps(boolean includeSystem, boolean includeOplus, boolean includeAllowed, String orderBy) {
        // Same filters as queryInfectedApps, but without the includeVirus flag, and it requires
        // safe_level >= 1002 instead. With four bind slots, orderBy is bound at index 4.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from infected_app where ((? and app_type = 0) or (? and app_type = 2)) and (? or (select count(*) from user_allowed_app where infected_app.app_identify = user_allowed_app.pkg_name and infected_app.cert_md5 = user_allowed_app.cert_md5 and valid) = 0) and (safe_level >= 1002) ORDER BY " + orderColumnPrefix(orderBy) + "?", 4);
        _statement.bindLong(1, includeSystem ? 1L : 0L);
        _statement.bindLong(2, includeOplus ? 1L : 0L);
        _statement.bindLong(3, includeAllowed ? 1L : 0L);
        if (orderBy == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, orderBy);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
            int _cursorIndexOfAppIdentify = CursorUtil.getColumnIndexOrThrow(_cursor, "app_identify");
            int _cursorIndexOfScanEngine = CursorUtil.getColumnIndexOrThrow(_cursor, "scan_engine");
            int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safe_level");
            int _cursorIndexOfVirusType = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_type");
            int _cursorIndexOfVirusName = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_name");
            int _cursorIndexOfVirusDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_detail");
            int _cursorIndexOfCertMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cert_md5");
            int _cursorIndexOfHasRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "has_risk");
            int _cursorIndexOfRiskInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_infos");
            int _cursorIndexOfRiskLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_label");
            List<InfectedApp> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfId));
                int _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                String _tmpAppIdentify = _cursor.isNull(_cursorIndexOfAppIdentify) ? null : _cursor.getString(_cursorIndexOfAppIdentify);
                int _tmpScanEngine = _cursor.getInt(_cursorIndexOfScanEngine);
                int _tmpSafeLevel = _cursor.getInt(_cursorIndexOfSafeLevel);
                int _tmpVirusType = _cursor.getInt(_cursorIndexOfVirusType);
                String _tmpVirusName = _cursor.isNull(_cursorIndexOfVirusName) ? null : _cursor.getString(_cursorIndexOfVirusName);
                String _tmpVirusDetail = _cursor.isNull(_cursorIndexOfVirusDetail) ? null : _cursor.getString(_cursorIndexOfVirusDetail);
                String _tmpCertMd5 = _cursor.isNull(_cursorIndexOfCertMd5) ? null : _cursor.getString(_cursorIndexOfCertMd5);
                boolean _tmpHasRisk = _cursor.getInt(_cursorIndexOfHasRisk) != 0;
                String objString = _cursor.isNull(_cursorIndexOfRiskInfos) ? null : _cursor.getString(_cursorIndexOfRiskInfos);
                List<OplusScanResultRisk> _tmpRiskInfos = this.__riskInfoConverter.toRisks(objString);
                String _tmpRiskLabel = _cursor.isNull(_cursorIndexOfRiskLabel) ? null : _cursor.getString(_cursorIndexOfRiskLabel);
                _result.add(new InfectedApp(_tmpId, _tmpAppType, _tmpAppIdentify, _tmpScanEngine, _tmpSafeLevel, _tmpVirusType, _tmpVirusName, _tmpVirusDetail, _tmpCertMd5, _tmpHasRisk, _tmpRiskInfos, _tmpRiskLabel));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<InfectedApp> getAllApps() {
        // Takes no arguments: it returns only type-0 rows with no valid allow entry and safe_level
        // >= 1003. That threshold is stricter than the 1002 used by queryApps.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from infected_app where app_type = 0 and (select count(*) from user_allowed_app where infected_app.app_identify = user_allowed_app.pkg_name and infected_app.cert_md5 = user_allowed_app.cert_md5 and valid) = 0 and (safe_level >= 1003)", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfAppType = CursorUtil.getColumnIndexOrThrow(_cursor, "app_type");
            int _cursorIndexOfAppIdentify = CursorUtil.getColumnIndexOrThrow(_cursor, "app_identify");
            int _cursorIndexOfScanEngine = CursorUtil.getColumnIndexOrThrow(_cursor, "scan_engine");
            int _cursorIndexOfSafeLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "safe_level");
            int _cursorIndexOfVirusType = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_type");
            int _cursorIndexOfVirusName = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_name");
            int _cursorIndexOfVirusDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "virus_detail");
            int _cursorIndexOfCertMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "cert_md5");
            int _cursorIndexOfHasRisk = CursorUtil.getColumnIndexOrThrow(_cursor, "has_risk");
            int _cursorIndexOfRiskInfos = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_infos");
            int _cursorIndexOfRiskLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "risk_label");
            List<InfectedApp> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                Integer _tmpId = _cursor.isNull(_cursorIndexOfId) ? null : Integer.valueOf(_cursor.getInt(_cursorIndexOfId));
                int _tmpAppType = _cursor.getInt(_cursorIndexOfAppType);
                String _tmpAppIdentify = _cursor.isNull(_cursorIndexOfAppIdentify) ? null : _cursor.getString(_cursorIndexOfAppIdentify);
                int _tmpScanEngine = _cursor.getInt(_cursorIndexOfScanEngine);
                int _tmpSafeLevel = _cursor.getInt(_cursorIndexOfSafeLevel);
                int _tmpVirusType = _cursor.getInt(_cursorIndexOfVirusType);
                String _tmpVirusName = _cursor.isNull(_cursorIndexOfVirusName) ? null : _cursor.getString(_cursorIndexOfVirusName);
                String _tmpVirusDetail = _cursor.isNull(_cursorIndexOfVirusDetail) ? null : _cursor.getString(_cursorIndexOfVirusDetail);
                String _tmpCertMd5 = _cursor.isNull(_cursorIndexOfCertMd5) ? null : _cursor.getString(_cursorIndexOfCertMd5);
                boolean _tmpHasRisk = _cursor.getInt(_cursorIndexOfHasRisk) != 0;
                String objString = _cursor.isNull(_cursorIndexOfRiskInfos) ? null : _cursor.getString(_cursorIndexOfRiskInfos);
                List<OplusScanResultRisk> _tmpRiskInfos = this.__riskInfoConverter.toRisks(objString);
                String _tmpRiskLabel = _cursor.isNull(_cursorIndexOfRiskLabel) ? null : _cursor.getString(_cursorIndexOfRiskLabel);
                _result.add(new InfectedApp(_tmpId, _tmpAppType, _tmpAppIdentify, _tmpScanEngine, _tmpSafeLevel, _tmpVirusType, _tmpVirusName, _tmpVirusDetail, _tmpCertMd5, _tmpHasRisk, _tmpRiskInfos, _tmpRiskLabel));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns the quoted column, with "asc" or "desc" when orderBy adds one (as in "_id desc"),
     * followed by ", " when orderBy names a column of infected_app, and an empty string otherwise.
     */
    private static String orderColumnPrefix(String orderBy) {
        // Only these names can reach the SQL text, each wrapped in backquotes. The list must
        // follow the table's columns, or a valid name stops affecting the order.
        String[] columns = {"_id", "app_type", "app_identify", "scan_engine", "safe_level", "virus_type", "virus_name", "virus_detail", "cert_md5", "has_risk", "risk_infos", "risk_label"};
        // A null orderBy gives no terms, so neither branch of the test below can hold and "" is
        // returned without terms[0] being read.
        String[] terms = orderBy == null ? new String[0] : orderBy.trim().split("\\s+");
        // A direction is accepted only as a second and last term. Three terms, such as "_id desc
        // x", are rejected in full.
        boolean directed = terms.length == 2 && ("asc".equalsIgnoreCase(terms[1]) || "desc".equalsIgnoreCase(terms[1]));
        for (String column : columns) {
            // Worked cases: "SAFE_LEVEL" gives "`safe_level`, "; "virus_name ASC" gives
            // "`virus_name` asc, "; "safe_level up" fails the direction test and gives "".
            if ((terms.length == 1 || directed) && column.equalsIgnoreCase(terms[0])) {
                return "`" + column + "`" + (directed ? " " + terms[1].toLowerCase() : "") + ", ";
            }
        }
        // An unknown name adds no sort column, and the query keeps only its ORDER BY ? clause.
        return "";
    }

    /**
     * Returns an empty list because the risk list is handled by the converter held in a field, not
     * by a converter registered with Room.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
