/*
 * Stores per-package block records in the Room table ad_defender_block_record, deletes them by
 * package or by age, and counts recent ones. insertItem writes through a reusable insertion
 * adapter. deletePackages compiles a new IN-query sized to its list on each call. deleteOld reuses
 * one shared prepared statement. Each write runs in its own transaction that is marked successful
 * only after the statement returns, so a thrown error rolls it back.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;

public final class AdDefenderBlockRecordDao implements AdDefenderBlockRecordDaoDsl {

    private final RoomDatabase __db;
    /**
     * Reused for every insert; binds the four columns of one record in the column order of its
     * query.
     */
    private final EntityInsertionAdapter<AdDefenderBlockRecord> __insertionAdapterOfAdDefenderBlockRecord;
    private final SharedSQLiteStatement __preparedStmtOfDeleteOld;

    public AdDefenderBlockRecordDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAdDefenderBlockRecord = new EntityInsertionAdapter<AdDefenderBlockRecord>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a record id of 0 into NULL, so SQLite assigns a fresh rowid; any
                // other id replaces the row already holding it, because of INSERT OR REPLACE.
                return "INSERT OR REPLACE INTO `ad_defender_block_record` (`record_id`,`pkg_name`,`long_version_code`,`block_time`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AdDefenderBlockRecord value) {
                statement.bindLong(1, value.getRecordId());
                if (value.getPkgName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPkgName());
                }
                statement.bindLong(3, value.getLongVersionCode());
                statement.bindLong(4, value.getBlockTime());
            }
        };
        this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // block_time is in milliseconds while strftime gives Unix seconds, so the cutoff
                // is (now minus 15 days) in seconds times 1000; for example, 1,000,000 s becomes
                // 1,000,000,000 ms.
                return "delete from ad_defender_block_record where block_time < strftime('%s', 'now', '-15 days') * 1000";
            }
        };
    }

    @Override
    public long insertItem(final AdDefenderBlockRecord item) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        long _result;
        try {
            // Returns the rowid of the inserted or replacing row.
            _result = __insertionAdapterOfAdDefenderBlockRecord.insertAndReturnId(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return _result;
    }

    @Override
    public int deletePackages(final List<String> pkgs) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("delete from ad_defender_block_record where pkg_name in (");
        final int _inputSize = pkgs.size();
        // The placeholder count follows the list, e.g. two names give "in (?,?)", which is why
        // this statement is compiled per call and not shared.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _query = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_query);
        int _argIndex = 1;
        for (String _item : pkgs) {
            // Arguments are bound from index 1 in list order; a null entry becomes NULL, which an
            // IN test never matches.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        int _result;
        try {
            _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
        return _result;
    }

    @Override
    public int deleteOld() {
        __db.assertNotSuspendingTransaction();
        // The shared statement is released in the finally block after the transaction ends, so it
        // goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
        __db.beginTransaction();
        int _result;
        try {
            _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteOld.release(_stmt);
        }
        return _result;
    }

    @Override
    public int getCountSince(final long from) {
        // from must use the same millisecond scale as block_time.
        final String _sql = "select count(*) from ad_defender_block_record where block_time >= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, from);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // count(*) yields one row; the fallback 0 only covers an empty cursor, and cursor and
            // query are freed even if reading fails.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int removePackages(final List<String> pkgs) {
        // Uses the interface's default implementation.
        return AdDefenderBlockRecordDaoDsl.super.removePackages(pkgs);
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
