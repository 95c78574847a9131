/*
 * Room data-access object for the touch_response_record table, keyed by the touch_time_key string.
 * Writes go through three statement adapters built once in the constructor, and each write method
 * runs its whole batch in one transaction, so the batch is committed together or not at all. Reads
 * take a pooled RoomSQLiteQuery, bind the key, map each cursor row to a TouchResponseEntity by
 * column name, and close the cursor and release the query in finally. Each write and query method
 * first checks that no suspending transaction is active.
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

public final class TouchResponseDao implements TouchDataDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<TouchResponseEntity> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<TouchResponseEntity> deleteAdapter;
    private final EntityDeletionOrUpdateAdapter<TouchResponseEntity> updateAdapter;

    public TouchResponseDao(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<TouchResponseEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, TouchResponseEntity entity) {
                // Null strings must go through bindNull; placeholder indexes are 1-based and
                // follow the column list in createQuery.
                if (entity.getTouchTime() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getTouchTime());
                }
                // Numeric columns are bound as 64-bit integers, while the query methods read them
                // back with getInt.
                statement.bindLong(2, entity.getCurrentCount());
                statement.bindLong(3, entity.getResponseTime());
                statement.bindLong(4, entity.getUpdateCount());
                if (entity.getData1() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getData1());
                }
                if (entity.getData2() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getData2());
                }
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a duplicate key fail the statement; the exception leaves insert
                // before setTransactionSuccessful, so the whole batch is rolled back.
                return "INSERT OR ABORT INTO `touch_response_record` (`touch_time_key`,`touch_current`,`touch_response_time`,`update_count`,`data_1`,`data_2`) VALUES (?,?,?,?,?,?)";
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<TouchResponseEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, TouchResponseEntity entity) {
                // Only the key is bound, so the entity's other fields play no part in which row is
                // deleted.
                if (entity.getTouchTime() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getTouchTime());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `touch_response_record` WHERE `touch_time_key` = ?";
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<TouchResponseEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement statement, TouchResponseEntity entity) {
                if (entity.getTouchTime() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getTouchTime());
                }
                statement.bindLong(2, entity.getCurrentCount());
                statement.bindLong(3, entity.getResponseTime());
                statement.bindLong(4, entity.getUpdateCount());
                if (entity.getData1() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getData1());
                }
                if (entity.getData2() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getData2());
                }
                // Placeholder 7 is the WHERE key, bound from the same touch time as placeholder 1,
                // so an update rewrites the row that already has that key and never changes a key;
                // an entity whose key matches no row updates nothing.
                if (entity.getTouchTime() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getTouchTime());
                }
            }

            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `touch_response_record` SET `touch_time_key` = ?,`touch_current` = ?,`touch_response_time` = ?,`update_count` = ?,`data_1` = ?,`data_2` = ? WHERE `touch_time_key` = ?";
            }
        };
    }

    /**
     * The table uses no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void delete(TouchResponseEntity... entities) {
        // Throws when a suspending transaction is active, since these blocking calls must not run
        // inside one.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the DELETE once per entity in this transaction; a key that
            // matches no row deletes nothing and is not an error.
            this.deleteAdapter.handleMultiple(entities);
            // Reached only when every statement succeeded; if one throws, endTransaction in
            // finally rolls back the whole batch.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insert(TouchResponseEntity... touchResponseEntityArr) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(touchResponseEntityArr);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void update(TouchResponseEntity... touchResponseEntityArr) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Same transaction pattern as delete: one UPDATE per entity, and any failure rolls
            // back the entire batch.
            this.updateAdapter.handleMultiple(touchResponseEntityArr);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<TouchResponseEntity> getAfter(String touch_time) {
        // Keys are compared as text, so after means greater in text order: with keys 9 and 10,
        // getAfter("5") returns only 9, because 10 sorts before 5.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM touch_response_record WHERE touch_time_key > ?", 1);
        // A null argument binds NULL, and a comparison with NULL is never true, so the result is
        // then empty.
        if (touch_time == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, touch_time);
        }
        this.database.assertNotSuspendingTransaction();
        // maybeCopy is false, so the live cursor is read directly, and the null signal means the
        // query cannot be cancelled.
        Cursor query = DBUtil.query(this.database, roomQuery, false, null);
        try {
            // Columns are looked up by name, so the mapping holds even if SELECT * returns them in
            // another order; a missing column throws IllegalArgumentException.
            int keyIndex = CursorUtil.getColumnIndexOrThrow(query, "touch_time_key");
            int currentIndex = CursorUtil.getColumnIndexOrThrow(query, "touch_current");
            int responseTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "touch_response_time");
            int updateCountIndex = CursorUtil.getColumnIndexOrThrow(query, "update_count");
            int data1Index = CursorUtil.getColumnIndexOrThrow(query, "data_1");
            int data2Index = CursorUtil.getColumnIndexOrThrow(query, "data_2");
            // Sized to the row count; no matching rows give an empty list, not null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                // Text columns are checked with isNull first so SQL NULL becomes Java null;
                // numeric columns are read with getInt without a null check.
                String string = query.isNull(keyIndex) ? null : query.getString(keyIndex);
                arrayList.add(new TouchResponseEntity(string, query.getInt(currentIndex), query.getInt(responseTimeIndex), query.getInt(updateCountIndex), query.isNull(data1Index) ? null : query.getString(data1Index), query.isNull(data2Index) ? null : query.getString(data2Index)));
            }
            return arrayList;
        } finally {
            // Runs even when mapping throws; release returns the query object to Room's pool, so
            // it must not be used afterwards.
            query.close();
            roomQuery.release();
        }
    }

    @Override
    public TouchResponseEntity getByDay(String touch_time) {
        TouchResponseEntity touchResponseEntity;
        // LIMIT 1 with moveToFirst yields at most one entity, and no match returns null instead of
        // throwing.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM touch_response_record WHERE touch_time_key = ? LIMIT 1", 1);
        if (touch_time == null) {
            roomQuery.bindNull(1);
        } else {
            roomQuery.bindString(1, touch_time);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, roomQuery, false, null);
        try {
            int keyIndex = CursorUtil.getColumnIndexOrThrow(query, "touch_time_key");
            int currentIndex = CursorUtil.getColumnIndexOrThrow(query, "touch_current");
            int responseTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "touch_response_time");
            int updateCountIndex = CursorUtil.getColumnIndexOrThrow(query, "update_count");
            int data1Index = CursorUtil.getColumnIndexOrThrow(query, "data_1");
            int data2Index = CursorUtil.getColumnIndexOrThrow(query, "data_2");
            if (query.moveToFirst()) {
                touchResponseEntity = new TouchResponseEntity(query.isNull(keyIndex) ? null : query.getString(keyIndex), query.getInt(currentIndex), query.getInt(responseTimeIndex), query.getInt(updateCountIndex), query.isNull(data1Index) ? null : query.getString(data1Index), query.isNull(data2Index) ? null : query.getString(data2Index));
            } else {
                touchResponseEntity = null;
            }
            return touchResponseEntity;
        } finally {
            query.close();
            roomQuery.release();
        }
    }

    @Override
    public List<TouchResponseEntity> getAll() {
        // No placeholders, so 0 arguments; without ORDER BY the rows come back in no guaranteed
        // order.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * FROM touch_response_record", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, roomQuery, false, null);
        try {
            int keyIndex = CursorUtil.getColumnIndexOrThrow(query, "touch_time_key");
            int currentIndex = CursorUtil.getColumnIndexOrThrow(query, "touch_current");
            int responseTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "touch_response_time");
            int updateCountIndex = CursorUtil.getColumnIndexOrThrow(query, "update_count");
            int data1Index = CursorUtil.getColumnIndexOrThrow(query, "data_1");
            int data2Index = CursorUtil.getColumnIndexOrThrow(query, "data_2");
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                String string = query.isNull(keyIndex) ? null : query.getString(keyIndex);
                arrayList.add(new TouchResponseEntity(string, query.getInt(currentIndex), query.getInt(responseTimeIndex), query.getInt(updateCountIndex), query.isNull(data1Index) ? null : query.getString(data1Index), query.isNull(data2Index) ? null : query.getString(data2Index)));
            }
            return arrayList;
        } finally {
            query.close();
            roomQuery.release();
        }
    }
}
