/*
 * Room data-access class for the ad_defender_app_sigs table, exposed through the PackageListStore
 * methods. Inserts go through one EntityInsertionAdapter that maps an AdDefenderAppSig onto an
 * INSERT OR REPLACE. Reads acquire a RoomSQLiteQuery, run it with DBUtil.query and always close
 * the cursor and release the query in finally. Deletes and updates compile a statement and run it
 * inside a transaction. The queryStrings and executeUpdate helpers carry the shared pattern for
 * the package-name lists and the list-based writes, building "in (?,?,…)" clauses sized to the
 * list.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads and writes the apps' ad signatures (ad_defender_app_sigs, keyed by package and version
 * code) through the given RoomDatabase.
 */
public final class AdDefenderAppSigDao implements PackageListStore {
    /**
     * The single database every method runs against; it also owns the transactions opened here.
     */
    private final RoomDatabase __db;
    /**
     * Built once in the constructor and reused for every insert.
     */
    private final EntityInsertionAdapter<AdDefenderAppSig> __insertionAdapter;

    public AdDefenderAppSigDao(RoomDatabase __db) {
        this.__db = __db;
        // createQuery supplies the SQL and bind fills its six placeholders in column order, so the
        // two must change together.
        this.__insertionAdapter = new EntityInsertionAdapter<AdDefenderAppSig>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `ad_defender_app_sigs` (`pkg_name`,`long_version_code`,`ad_sig`,`package_signature`,`ad_allowed`,`update_time`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AdDefenderAppSig value) {
                statement.bindString(1, value.getPkgName());
                statement.bindLong(2, value.getLongVersionCode());
                statement.bindString(3, value.getAdSig());
                statement.bindString(4, value.getPackageSignature());
                // The boolean is stored as 1 or 0; the included/excluded queries filter on these
                // exact values and queryItems reads any nonzero value back as true.
                statement.bindLong(5, value.getAdAllowed() ? 1 : 0);
                statement.bindLong(6, value.getUpdateTime());
            }
        };
    }

    /** Inserts the rows (a row of the same package and version is replaced); their row ids. */
    @Override
    public List<Long> getVersionCodesOf(final List<AdDefenderAppSig> itemList) {
        __db.assertNotSuspendingTransaction();
        // The whole list is inserted in one transaction, so if any row throws, endTransaction runs
        // without setTransactionSuccessful and every row of the call is rolled back.
        __db.beginTransaction();
        try {
            // The ids come back in the same order as itemList.
            List<Long> _result = __insertionAdapter.insertAndReturnIdsList(itemList);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<String> getAllPackageNames() {
        // Distinct, because a package stored for several version codes has one row per version.
        return queryStrings("select distinct pkg_name from ad_defender_app_sigs", null);
    }

    @Override
    public List<String> getIncludedPackages() {
        // A package counts once it has at least one allowed row, so a package whose versions
        // differ can be listed both here and by getExcludedPackages.
        return queryStrings("select distinct pkg_name from ad_defender_app_sigs where ad_allowed = ?", 1);
    }

    @Override
    public List<String> getExcludedPackages() {
        return queryStrings("select distinct pkg_name from ad_defender_app_sigs where ad_allowed = ?", 0);
    }

    /** The signing hash stored for the package's version, "" when there is none. */
    @Override
    public String getSignature(final String pkgName, final long lVersionCode) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "select package_signature from ad_defender_app_sigs where pkg_name = ? and long_version_code = ?", 2);
        _statement.bindString(1, pkgName);
        _statement.bindLong(2, lVersionCode);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // No row and a NULL column both give "", so callers never receive null, for example
            // for a version that was never stored.
            return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getString(0) : "";
        } finally {
            // The cursor is closed before the pooled query is released, and both happen even if
            // reading throws.
            _cursor.close();
            _statement.release();
        }
    }

    /** The package's stored version codes, oldest first. */
    @Override
    public List<Long> getVersionCodes(final String pkgName) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
                "select long_version_code from ad_defender_app_sigs where pkg_name = ? order by long_version_code", 1);
        _statement.bindString(1, pkgName);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // getCount pre-sizes the list to the number of rows; the order comes from the SQL's
            // order by.
            final List<Long> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getLong(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /** Deletes the packages' rows; the number deleted. */
    @Override
    public int countPackages(final List<String> pkgNameList) {
        // The clause gets one placeholder per name: for ["a","b"] the SQL ends "in (?,?)", and
        // executeUpdate binds "a" to 1 and "b" to 2 because no leading argument is passed.
        final StringBuilder _sb = StringUtil.newStringBuilder();
        _sb.append("delete from ad_defender_app_sigs where pkg_name in (");
        StringUtil.appendPlaceholders(_sb, pkgNameList.size());
        _sb.append(")");
        return executeUpdate(_sb.toString(), null, pkgNameList);
    }

    /** Deletes the row of the package's version; the number deleted. */
    @Override
    public int countVersion(final String pkgName, final long longVersionCode) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(
                "delete from ad_defender_app_sigs where pkg_name = ? and long_version_code = ?");
        _stmt.bindString(1, pkgName);
        _stmt.bindLong(2, longVersionCode);
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void setAllowed(final List<String> pkgNameList, final boolean allowed) {
        final StringBuilder _sb = StringUtil.newStringBuilder();
        _sb.append("update ad_defender_app_sigs set ad_allowed = ? where pkg_name in (");
        StringUtil.appendPlaceholders(_sb, pkgNameList.size());
        _sb.append(")");
        // The flag takes parameter 1, so the names start at 2: allowed=true with ["a","b"] binds
        // 1, "a", "b". The affected count is dropped.
        executeUpdate(_sb.toString(), allowed ? 1L : 0L, pkgNameList);
    }

    /**
     * The rows of the packages in includeList (when useInclude) that are not in excludeList (when
     * useExclude).
     */
    @Override
    public List<AdDefenderAppSig> queryItems(final boolean useInclude, final List<String> includeList,
            final boolean useExclude, final List<String> excludeList) {
        final StringBuilder _sb = StringUtil.newStringBuilder();
        // Each filter is written as "(? = 0 or …)": binding its flag to 0 makes that clause true
        // for every row, so the list is ignored even though its placeholders are still emitted.
        _sb.append("select * from ad_defender_app_sigs where (? = 0 or pkg_name in (");
        StringUtil.appendPlaceholders(_sb, includeList.size());
        _sb.append(")) and (? = 0 or pkg_name not in (");
        StringUtil.appendPlaceholders(_sb, excludeList.size());
        _sb.append("))");
        // The argument count must equal the placeholders: the two flags plus both list sizes. With
        // include ["a","b"] and exclude ["c"] that is 5, bound as flag, "a", "b", flag, "c".
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sb.toString(), 2 + includeList.size() + excludeList.size());
        int _argIndex = 1;
        _statement.bindLong(_argIndex++, useInclude ? 1 : 0);
        for (String _item : includeList) {
            _statement.bindString(_argIndex++, _item);
        }
        _statement.bindLong(_argIndex++, useExclude ? 1 : 0);
        for (String _item : excludeList) {
            _statement.bindString(_argIndex++, _item);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<AdDefenderAppSig> _result = new ArrayList<>(_cursor.getCount());
            // Columns are looked up by name once, before the loop, because "select *" leaves their
            // positions to the table definition; a missing column throws here.
            final int _pkg = _cursor.getColumnIndexOrThrow("pkg_name");
            final int _version = _cursor.getColumnIndexOrThrow("long_version_code");
            final int _adSig = _cursor.getColumnIndexOrThrow("ad_sig");
            final int _signature = _cursor.getColumnIndexOrThrow("package_signature");
            final int _allowed = _cursor.getColumnIndexOrThrow("ad_allowed");
            final int _time = _cursor.getColumnIndexOrThrow("update_time");
            while (_cursor.moveToNext()) {
                _result.add(new AdDefenderAppSig(_cursor.getString(_pkg), _cursor.getLong(_version),
                        _cursor.getString(_adSig), _cursor.getString(_signature),
                        _cursor.getInt(_allowed) != 0, _cursor.getLong(_time)));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * The allowed argument is optional: null runs the query with no parameter, otherwise it is
     * bound to parameter 1. Column 0 of each row is returned.
     */
    private List<String> queryStrings(String sql, Integer allowed) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, allowed != null ? 1 : 0);
        if (allowed != null) {
            _statement.bindLong(1, allowed);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Binds firstArg, when given, to parameter 1 and the names after it, then runs the statement
     * in its own transaction. It returns the number of rows deleted or updated.
     */
    private int executeUpdate(String sql, Long firstArg, List<String> pkgs) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __db.compileStatement(sql);
        int _argIndex = 1;
        if (firstArg != null) {
            _stmt.bindLong(_argIndex++, firstArg);
        }
        for (String _item : pkgs) {
            _stmt.bindString(_argIndex++, _item);
        }
        __db.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /** This DAO needs no type converters. */
    public static List<Class<?>> getRequiredConverters() {
        // Room asks each DAO for its type converters; every column here maps to a string, long or
        // 0/1 integer, so there are none.
        return Collections.emptyList();
    }
}
