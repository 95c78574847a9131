/*
 * Reads and writes system_cache rows through Room, mapping each row to a SystemCache of id, pkg,
 * size and time. The write methods run a prepared statement or adapter inside a transaction, and
 * shared statements are released afterwards. getAll runs a fresh query and builds its list from a
 * cursor. Each method first asserts it is not inside a suspending transaction.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SystemCacheDao implements SystemCacheStore {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<SystemCache> insertAdapter;
    private final SharedSQLiteStatement deleteByPkgStatement;
    private final SharedSQLiteStatement deleteAllStatement;

    public SystemCacheDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SystemCache>(database) {
            @Override
            public String createQuery() {
                // nullif sends an id of 0 as NULL rather than 0. OR REPLACE makes a row that
                // conflicts on a unique key replace the old one instead of failing the insert.
                return "INSERT OR REPLACE INTO `system_cache` (`_id`,`pkg`,`size`,`time`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SystemCache systemCache) {
                // Indexes 1 to 4 match the placeholders in order: _id, pkg, size, time.
                statement.bindLong(1, systemCache.getId());
                if (systemCache.getPkg() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, systemCache.getPkg());
                }
                statement.bindLong(3, systemCache.getSize());
                statement.bindLong(4, systemCache.getTime());
            }
        };
        this.deleteByPkgStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // With a NULL argument, the test pkg = NULL is never true in SQL, so no rows are
                // deleted.
                return "delete from system_cache where pkg = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "delete from system_cache";
            }
        };
    }

    /**
     * No type converters are needed, since every column maps to an int, long or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so it
        // goes back for reuse even when the delete throws.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            // Reached only if the delete did not throw; otherwise endTransaction rolls the work
            // back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    @Override
    public void insertAll(List<SystemCache> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list is inserted in one transaction, so a failure on any row leaves none
            // of them stored.
            this.insertAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<SystemCache> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from system_cache", 0);
        this.database.assertNotSuspendingTransaction();
        // There is no ORDER BY, so row order is whatever the database returns, and an empty table
        // yields an empty list.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        List<SystemCache> list;
        try {
            // Column positions are looked up once, and a missing column throws
            // IllegalArgumentException before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int pkgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pkg");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                String pkg = cursor.isNull(pkgIndex) ? null : cursor.getString(pkgIndex);
                long size = cursor.getLong(sizeIndex);
                long time = cursor.getLong(timeIndex);
                list.add(new SystemCache(id, pkg, size, time));
            }
        } finally {
            // Both the cursor and the pooled query are released even if mapping a row throws.
            cursor.close();
            query.release();
        }
        return list;
    }

    @Override
    public void deleteByPackage(String pkg) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteByPkgStatement.acquire();
        if (pkg == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, pkg);
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByPkgStatement.release(statement);
        }
    }
}
