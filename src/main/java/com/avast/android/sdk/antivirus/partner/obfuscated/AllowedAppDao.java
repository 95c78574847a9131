/*
 * Reads and writes the allowed_app table of package names and their allowed times through Room.
 * Inserts replace conflicting rows and return row ids, deletes take a list of names and report how
 * many rows went, and two queries return either whole rows or only the names. The constructor
 * builds the insertion adapter once, and each write method wraps its single statement in its own
 * transaction, while the reads query the database directly.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AllowedAppDao implements AllowRuleDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<AllowedApp> __insertionAdapter;
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public AllowedAppDao(RoomDatabase __db) {
        this.__db = __db;
        // The adapter compiles this statement and binds one entity per execution; OR REPLACE makes
        // a uniqueness conflict overwrite the existing row instead of failing.
        this.__insertionAdapter = new EntityInsertionAdapter<AllowedApp>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `allowed_app` (`pkg_name`,`allowed_time`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, AllowedApp value) {
                // Placeholders are 1-based in column order, so 1 is pkg_name and 2 is
                // allowed_time; a null name is stored as SQL NULL.
                if (value.getPkgName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getPkgName());
                }
                statement.bindLong(2, value.getAllowedTime());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override // androidx.room.SharedSQLiteStatement
            protected String createQuery() {
                return "delete from allowed_app";
            }
        };
    }

    /**
     * No type converters are needed because every column maps to a plain String or long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.AllowRuleDao
    public List<AllowedApp> getAllowedApps() {
        // The pooled query takes no arguments and is released in the finally block so it goes back
        // to Room's pool.
        RoomSQLiteQuery rawQuery = RoomSQLiteQuery.acquire("select * from allowed_app", 0);
        this.__db.assertNotSuspendingTransaction();
        // false leaves the cursor uncopied, and null means no cancellation signal.
        Cursor cursor = DBUtil.query(this.__db, rawQuery, false, null);
        try {
            // Columns are found by name, so SELECT * column order does not matter; a missing
            // column throws before any row is read.
            int pkgNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pkg_name");
            int allowedTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "allowed_time");
            List<AllowedApp> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String pkgName = cursor.isNull(pkgNameIndex) ? null : cursor.getString(pkgNameIndex);
                long allowedTime = cursor.getLong(allowedTimeIndex);
                result.add(new AllowedApp(pkgName, allowedTime));
            }
            return result;
        } finally {
            cursor.close();
            rawQuery.release();
        }
    }

    /**
     * One ? is appended per name, so ["a", "b"] gives "delete from allowed_app where pkg_name in
     * (?,?)" with a and b bound at 1 and 2, and the result is the number of rows removed. A null
     * entry is bound as NULL, which no IN test matches.
     */
    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.AllowRuleDao
    public int deleteByPkgNames(List<String> pkgNames) {
        this.__db.assertNotSuspendingTransaction();
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("delete from allowed_app where pkg_name in (");
        StringUtil.appendPlaceholders(stringBuilder, pkgNames.size());
        stringBuilder.append(")");
        String _sql = stringBuilder.toString();
        SupportSQLiteStatement stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        for (String _item : pkgNames) {
            if (_item == null) {
                stmt.bindNull(_argIndex);
            } else {
                stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // The statement is compiled and bound before the transaction starts; if
        // executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction rolls
        // the delete back.
        this.__db.beginTransaction();
        try {
            int _result = stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * All rows go in one transaction, so an exception leaves none of them written; the returned
     * ids line up with the input order.
     */
    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.AllowRuleDao
    public List<Long> insertAllowedApps(List<AllowedApp> allowedApps) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            List<Long> _result = this.__insertionAdapter.insertAndReturnIdsList(allowedApps);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.AllowRuleDao
    public List<String> getAllPkgNames() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select pkg_name from allowed_app", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            List<String> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Only pkg_name is selected, so it is always column 0; NULL names come back as
                // null entries.
                _result.add(_cursor.isNull(0) ? null : _cursor.getString(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
