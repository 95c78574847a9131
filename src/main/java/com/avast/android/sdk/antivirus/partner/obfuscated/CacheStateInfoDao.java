/*
 * Stores one state record per cache type in the cache_state_info table through Room: the scan
 * finish time, how long the scan took, and a free text data1 field. saveInfo writes through an
 * insert-or-replace adapter inside a transaction, getInfo fetches the row for one cache type, and
 * getAllInfos returns every row. Both reads map columns by name into the same five-argument
 * CacheStateInfo constructor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CacheStateInfoDao implements CacheInfoStore {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<CacheStateInfo> __insertionAdapter;

    public CacheStateInfoDao(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<CacheStateInfo>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, which lets the database pick the key,
                // while any other id is written as given and can replace the row that already has
                // it.
                return "INSERT OR REPLACE INTO `cache_state_info` (`_id`,`cache_type`,`scan_finished_time`,`cost_time`,`data1`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, CacheStateInfo value) {
                // Index order matches the column list: _id, cache_type, scan_finished_time,
                // cost_time, data1; the two strings are bound as NULL when absent.
                statement.bindLong(1, value.getId());
                if (value.getCacheType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getCacheType());
                }
                statement.bindLong(3, value.getScanFinishedTime());
                statement.bindLong(4, value.getCostTime());
                if (value.getData1() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getData1());
                }
            }
        };
    }

    /**
     * No type converters are needed because every column is a plain number or string.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.CacheInfoStore
    public CacheStateInfo getInfo(String cacheType) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cache_state_info where cache_type = ?", 1);
        // A null cacheType binds NULL, and cache_type = NULL is never true in SQL, so such a call
        // returns null.
        if (cacheType == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, cacheType);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // getColumnIndex returns -1 instead of throwing when a column is absent from the
            // result.
            int _cursorIndexOfCacheId = CursorUtil.getColumnIndex(_cursor, "_id");
            int _cursorIndexOfCacheType = CursorUtil.getColumnIndex(_cursor, "cache_type");
            int _cursorIndexOfScanFinishedTime = CursorUtil.getColumnIndex(_cursor, "scan_finished_time");
            int _cursorIndexOfCostTime = CursorUtil.getColumnIndex(_cursor, "cost_time");
            int _cursorIndexOfExtraData = CursorUtil.getColumnIndex(_cursor, "data1");
            CacheStateInfo _result = null;
            // Only the first matching row is read; with no match the method returns null.
            if (_cursor.moveToFirst()) {
                // _id is read as an int, and NULL text columns become null fields.
                _result = new CacheStateInfo(_cursor.getInt(_cursorIndexOfCacheId), _cursor.isNull(_cursorIndexOfCacheType) ? null : _cursor.getString(_cursorIndexOfCacheType), _cursor.getLong(_cursorIndexOfScanFinishedTime), _cursor.getLong(_cursorIndexOfCostTime), _cursor.isNull(_cursorIndexOfExtraData) ? null : _cursor.getString(_cursorIndexOfExtraData));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.CacheInfoStore
    public List<CacheStateInfo> getAllInfos() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM cache_state_info", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            int _cursorIndexOfCacheId = CursorUtil.getColumnIndex(_cursor, "_id");
            int _cursorIndexOfCacheType = CursorUtil.getColumnIndex(_cursor, "cache_type");
            int _cursorIndexOfScanFinishedTime = CursorUtil.getColumnIndex(_cursor, "scan_finished_time");
            int _cursorIndexOfCostTime = CursorUtil.getColumnIndex(_cursor, "cost_time");
            int _cursorIndexOfExtraData = CursorUtil.getColumnIndex(_cursor, "data1");
            // The list is presized to the row count; an empty table gives an empty list, not null.
            List<CacheStateInfo> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                CacheStateInfo _item = new CacheStateInfo(_cursor.getInt(_cursorIndexOfCacheId), _cursor.isNull(_cursorIndexOfCacheType) ? null : _cursor.getString(_cursorIndexOfCacheType), _cursor.getLong(_cursorIndexOfScanFinishedTime), _cursor.getLong(_cursorIndexOfCostTime), _cursor.isNull(_cursorIndexOfExtraData) ? null : _cursor.getString(_cursorIndexOfExtraData));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.CacheInfoStore
    public void saveInfo(CacheStateInfo info) {
        // The single insert runs in its own transaction, committed only if insert returns without
        // throwing.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapter.insert(info);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
