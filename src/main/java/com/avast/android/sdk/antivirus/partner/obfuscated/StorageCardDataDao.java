/*
 * add and update each run their statements inside a single transaction, and get reads one row back
 * by its key. The insert and update adapters share bindColumns, so both write the seven columns in
 * the same order. The update then binds the key a second time for its WHERE clause. get rebuilds
 * the entity from the row's columns, looking each one up by name.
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

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for storage_card_data, keyed by storage_time_key.
 */
public final class StorageCardDataDao implements ItemStore {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<StorageCardDataEntity> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<StorageCardDataEntity> updateAdapter;

    public StorageCardDataDao(RoomDatabase database) {
        this.database = database;
        insertAdapter = new EntityInsertionAdapter<StorageCardDataEntity>(database) {
            @Override
            public String createQuery() {
                // Because of OR ABORT, inserting a key that already exists fails, and add's
                // transaction then rolls back every item passed in that call.
                return "INSERT OR ABORT INTO `storage_card_data` (`storage_time_key`,`storage_common_clear_size`,`show_storage_card_animation`,`storage_clear_size_finish`,`last_clear_time`,`data_1`,`data_2`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StorageCardDataEntity value) {
                bindColumns(stmt, value);
            }
        };
        updateAdapter = new EntityDeletionOrUpdateAdapter<StorageCardDataEntity>(database) {
            @Override
            public String createQuery() {
                // The key is both set and matched. An item whose key has no row changes nothing
                // and raises no error.
                return "UPDATE OR ABORT `storage_card_data` SET `storage_time_key` = ?,`storage_common_clear_size` = ?,`show_storage_card_animation` = ?,`storage_clear_size_finish` = ?,`last_clear_time` = ?,`data_1` = ?,`data_2` = ? WHERE `storage_time_key` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, StorageCardDataEntity value) {
                bindColumns(stmt, value);
                // Index 8 is the WHERE key, bound after the seven SET values that bindColumns
                // fills.
                stmt.bindString(8, value.getTagName());
            }
        };
    }

    /**
     * Indices 1 to 7 must follow the column list of both queries, so reordering the columns in one
     * query breaks the other.
     */
    private static void bindColumns(SupportSQLiteStatement stmt, StorageCardDataEntity value) {
        stmt.bindString(1, value.getTagName());
        stmt.bindLong(2, value.getClearSize());
        // The animation flag is written as a long and read back in get as an int.
        stmt.bindLong(3, value.getAnimationShowFlag());
        stmt.bindLong(4, value.getClearFinishSize());
        stmt.bindLong(5, value.getLastClearTime());
        stmt.bindString(6, value.getData1());
        stmt.bindString(7, value.getData2());
    }

    public static List<Class<?>> getRequiredConverters() {
        // The list is empty because every column is a plain string or number, so no type converter
        // is needed.
        return Collections.emptyList();
    }

    @Override
    public void add(StorageCardDataEntity... item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(item);
            // This line is reached only if insert did not throw. endTransaction then commits;
            // otherwise it rolls back. For example, add(a, b) where b's key is already taken
            // stores neither a nor b.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(StorageCardDataEntity... item) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // Each item is matched by its own key, and the count of changed rows is discarded.
            updateAdapter.handleMultiple(item);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public StorageCardDataEntity get(String key) {
        // The query comes from Room's shared pool with one argument slot and is handed back by
        // release in the finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM storage_card_data WHERE storage_time_key = ? LIMIT 1", 1);
        query.bindString(1, key);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // If no row has the key, get returns null, so callers must handle a missing row.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Columns are looked up by name, so the order of SELECT * does not matter; a missing
            // column throws.
            return new StorageCardDataEntity(
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "storage_time_key")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "storage_common_clear_size")),
                    cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "show_storage_card_animation")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "storage_clear_size_finish")),
                    cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "last_clear_time")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "data_1")),
                    cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "data_2")));
        } finally {
            // Placed in finally so the cursor is closed and the query released on the null return
            // and on errors as well.
            cursor.close();
            query.release();
        }
    }
}
