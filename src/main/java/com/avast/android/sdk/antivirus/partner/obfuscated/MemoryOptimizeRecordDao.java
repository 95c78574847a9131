/*
 * Stores and loads MemoryOptimizeEntity objects as rows of the memory_optimize_record table
 * through Room, keyed by the memory_time_key string. The constructor builds statement adapters
 * that bind an entity's fields to SQL parameters, and insert and update run these inside one
 * transaction per call. findByDay and getAll run raw queries and map each cursor row back to an
 * entity, column by column. Each of these four methods first asserts it is not inside a suspending
 * transaction, and each query closes its cursor and releases its pooled query in a finally block.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MemoryOptimizeRecordDao implements DayScheduleStore {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<MemoryOptimizeEntity> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<MemoryOptimizeEntity> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<MemoryOptimizeEntity> updateAdapter;

    public MemoryOptimizeRecordDao(RoomDatabase database) {
        this.database = database;
        // Binds all five columns in table order. A null key or data string is bound as SQL NULL,
        // while the two counts are always bound as longs.
        insertAdapter = new EntityInsertionAdapter<MemoryOptimizeEntity>(database) {
            @Override
            public String createQuery() {
                // With OR ABORT, a constraint violation fails the statement with an exception.
                // That exception skips setTransactionSuccessful in insert, so the whole batch
                // rolls back.
                return "INSERT OR ABORT INTO `memory_optimize_record` (`memory_time_key`,`memory_optimize_count`,`update_count`,`data_1`,`data_2`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MemoryOptimizeEntity value) {
                if (value.getMemoryOptimizeTime() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMemoryOptimizeTime());
                }
                stmt.bindLong(2, value.getMemoryOptimizeCount());
                stmt.bindLong(3, value.getUpdateCount());
                if (value.getData1() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getData1());
                }
                if (value.getData2() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getData2());
                }
            }
        };
        // Matches by key alone. A null key is bound as NULL, and since NULL equals nothing in SQL,
        // it deletes no row.
        deleteAdapter = new EntityDeletionOrUpdateAdapter<MemoryOptimizeEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `memory_optimize_record` WHERE `memory_time_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MemoryOptimizeEntity value) {
                if (value.getMemoryOptimizeTime() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMemoryOptimizeTime());
                }
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<MemoryOptimizeEntity>(database) {
            @Override
            public String createQuery() {
                // Parameters 1 and 6 both come from getMemoryOptimizeTime, so an update never
                // changes a row's key and finds the row by the entity's own key. A null key
                // matches no row.
                return "UPDATE OR ABORT `memory_optimize_record` SET `memory_time_key` = ?,`memory_optimize_count` = ?,`update_count` = ?,`data_1` = ?,`data_2` = ? WHERE `memory_time_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, MemoryOptimizeEntity value) {
                if (value.getMemoryOptimizeTime() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMemoryOptimizeTime());
                }
                stmt.bindLong(2, value.getMemoryOptimizeCount());
                stmt.bindLong(3, value.getUpdateCount());
                if (value.getData1() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getData1());
                }
                if (value.getData2() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getData2());
                }
                if (value.getMemoryOptimizeTime() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getMemoryOptimizeTime());
                }
            }
        };
    }

    /**
     * No type converters are needed, since every column maps directly to a String or an int.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public MemoryOptimizeEntity findByDay(String day) {
        MemoryOptimizeEntity record;
        // LIMIT 1 yields at most one row. A null day is bound as NULL, which no row equals, so the
        // method returns null.
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM memory_optimize_record WHERE memory_time_key = ? LIMIT 1", 1);
        if (day == null) {
            sqlQuery.bindNull(1);
        } else {
            sqlQuery.bindString(1, day);
        }
        // Room's guard against running this blocking query from inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        // The query runs without copying the cursor and with no cancellation signal, so rows are
        // read from the live cursor.
        Cursor cursor = DBUtil.query(this.database, sqlQuery, false, null);
        try {
            // Column indexes are looked up by name once, before any row is read. A missing column
            // throws instead of reading a wrong position.
            int timeKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "memory_time_key");
            int countIndex = CursorUtil.getColumnIndexOrThrow(cursor, "memory_optimize_count");
            int updateCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_count");
            int firstDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data_1");
            int secondDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data_2");
            // An empty result leaves record null, which is returned to the caller instead of an
            // exception.
            if (cursor.moveToFirst()) {
                String timeKey;
                if (cursor.isNull(timeKeyIndex)) {
                    timeKey = null;
                } else {
                    timeKey = cursor.getString(timeKeyIndex);
                }
                int count = cursor.getInt(countIndex);
                int updateCount = cursor.getInt(updateCountIndex);
                String firstData = cursor.isNull(firstDataIndex) ? null : cursor.getString(firstDataIndex);
                record = new MemoryOptimizeEntity(timeKey, count, updateCount, firstData, cursor.isNull(secondDataIndex) ? null : cursor.getString(secondDataIndex));
            } else {
                record = null;
            }
            return record;
        } finally {
            // Runs whether mapping succeeds or throws. The pooled query is released after the
            // cursor closes and must not be used again.
            cursor.close();
            sqlQuery.release();
        }
    }

    @Override
    public void insert(MemoryOptimizeEntity... record) {
        this.database.assertNotSuspendingTransaction();
        // All entities passed in one call share one transaction, so they are committed together or
        // not at all. An empty array commits nothing.
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(record);
            // Only marks success. The endTransaction in finally commits when this line was reached
            // and rolls back when an exception skipped it.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(MemoryOptimizeEntity... record) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Runs the UPDATE once per entity. An entity whose key matches no row changes nothing
            // and raises no error, and the affected-row count is discarded.
            this.updateAdapter.handleMultiple(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<MemoryOptimizeEntity> getAll() {
        RoomSQLiteQuery sqlQuery = RoomSQLiteQuery.acquire("SELECT * FROM memory_optimize_record", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, sqlQuery, false, null);
        try {
            int timeKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "memory_time_key");
            int countIndex = CursorUtil.getColumnIndexOrThrow(cursor, "memory_optimize_count");
            int updateCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_count");
            int firstDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data_1");
            int secondDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data_2");
            // Sized to the row count up front. An empty table gives an empty list, never null.
            List<MemoryOptimizeEntity> records = new ArrayList<>(cursor.getCount());
            // A fresh cursor starts before the first row, so moveToNext visits every row exactly
            // once.
            while (cursor.moveToNext()) {
                String timeKey;
                String firstData;
                if (cursor.isNull(timeKeyIndex)) {
                    timeKey = null;
                } else {
                    timeKey = cursor.getString(timeKeyIndex);
                }
                int count = cursor.getInt(countIndex);
                int updateCount = cursor.getInt(updateCountIndex);
                if (cursor.isNull(firstDataIndex)) {
                    firstData = null;
                } else {
                    firstData = cursor.getString(firstDataIndex);
                }
                records.add(new MemoryOptimizeEntity(timeKey, count, updateCount, firstData, cursor.isNull(secondDataIndex) ? null : cursor.getString(secondDataIndex)));
            }
            return records;
        } finally {
            cursor.close();
            sqlQuery.release();
        }
    }
}
