/*
 * Implements FileOperations for the photo_cache_info table through Room. The constructor compiles
 * the insert adapter and the shared delete-all statement once. Reads map each cursor row to a
 * FileItem, and each write runs in its own transaction, so a failed batch leaves the table as it
 * was. Each query or write first checks that it isn't called inside a suspending transaction.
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

/**
 * Room store of photo_cache_info, the pictures of the last photo-clean scan.
 */
public final class FileItemDaoImpl implements FileOperations {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<FileItem> insertionAdapter;
    private final SharedSQLiteStatement clearStatement;

    public FileItemDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<FileItem>(database) {
            @Override
            protected String createQuery() {
                // nullif turns an id of 0, FileItem's default, into NULL, leaving the key for the
                // database to assign; a nonzero id replaces the row with that key.
                return "INSERT OR REPLACE INTO `photo_cache_info` (`_id`,`category_id`,`path`,`size`,`time`,`score`,`group_id`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, FileItem entity) {
                // Bind positions are 1-based and follow the column order of the insert.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getCategoryId());
                statement.bindString(3, entity.getPath());
                statement.bindLong(4, entity.getSize());
                statement.bindLong(5, entity.getTime());
                // A null score is stored as NULL, not 0; the Float is widened to a double for
                // binding.
                if (entity.getScore() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindDouble(6, entity.getScore());
                }
                statement.bindLong(7, entity.getGroupId());
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM photo_cache_info";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<FileItem> getItems() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM photo_cache_info", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // These throw if the table lacks a column, before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
            int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "time");
            int scoreIndex = CursorUtil.getColumnIndexOrThrow(cursor, "score");
            int groupIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
            List<FileItem> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(new FileItem(cursor.getInt(idIndex), cursor.getInt(categoryIndex), cursor.getString(pathIndex),
                        cursor.getLong(sizeIndex), cursor.getLong(timeIndex),
                        cursor.isNull(scoreIndex) ? null : cursor.getFloat(scoreIndex), cursor.getInt(groupIndex)));
            }
            return list;
        } finally {
            // Closing and releasing in finally returns the query to Room's pool even when mapping
            // a row throws.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void setItems(List<FileItem> list) {
        // A null list is a no-op; an empty one still opens and commits an empty transaction.
        if (list == null) {
            return;
        }
        database.assertNotSuspendingTransaction();
        // All rows go in one transaction: if any insert throws, endTransaction without
        // setTransactionSuccessful rolls back every row.
        database.beginTransaction();
        try {
            insertionAdapter.insert(list);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Drops the rows of the given paths (the pictures that no longer exist).
     */
    @Override
    public void removeFiles(List<String> filePathList) {
        database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        // The statement is built on each call because its placeholder count follows the list:
        // three paths give IN (?,?,?).
        builder.append("DELETE FROM photo_cache_info WHERE path IN (");
        StringUtil.appendPlaceholders(builder, filePathList.size());
        builder.append(")");
        SupportSQLiteStatement statement = database.compileStatement(builder.toString());
        int index = 1;
        for (String path : filePathList) {
            // A NULL entry never equals a path, so it deletes nothing.
            if (path == null) {
                statement.bindNull(index++);
            } else {
                statement.bindString(index++, path);
            }
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void clear() {
        database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released only after it ends,
        // even when the delete throws.
        SupportSQLiteStatement statement = clearStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearStatement.release(statement);
        }
    }
}
