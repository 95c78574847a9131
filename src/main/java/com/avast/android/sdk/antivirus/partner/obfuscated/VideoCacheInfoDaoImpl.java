/*
 * Stores the video scan's list as rows of video_cache_info. setItems writes a list, getItems reads
 * every row back into VideoCacheInfo, removeFiles deletes rows by path, and clear empties the
 * table. Each write runs in a transaction that is marked successful only after its statement
 * returns, so a failure rolls it back. The insert and clear statements are kept for the life of
 * the instance, while the path delete is compiled again on each call because its placeholder count
 * varies.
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
 * Room store of video_cache_info: the videos of the last video scan, one row per video.
 */
public final class VideoCacheInfoDaoImpl implements FileListSource {
    private final RoomDatabase database;
    /**
     * Binds one VideoCacheInfo per row; given a list, it loops over one compiled statement.
     */
    private final EntityInsertionAdapter<VideoCacheInfo> insertionAdapter;
    /**
     * A reused DELETE statement. acquire and release must pair so that the statement goes back to
     * its shared slot.
     */
    private final SharedSQLiteStatement clearStatement;

    public VideoCacheInfoDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<VideoCacheInfo>(database) {
            @Override
            protected String createQuery() {
                // nullif turns an id of 0 into NULL, so an entity without an id does not claim _id
                // 0. OR REPLACE replaces a row whose key clashes instead of failing the insert.
                return "INSERT OR REPLACE INTO `video_cache_info` (`_id`,`category_id`,`category_name`,`parent_id`,`title`,`path`,`play_path`,`icon_path`,`hit_path`,`source`,`pkg_name`,`duration`,`size`,`data_added`,`data1`,`data2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, VideoCacheInfo entity) {
                // Indices follow the column list in createQuery, from 1 for _id to 16 for data2.
                // Columns 3 and 5 to 8 use bindString, which rejects null, so those getters must
                // return a value. The nullable columns go through bindNullable.
                statement.bindLong(1, entity.getId());
                statement.bindLong(2, entity.getCategoryId());
                statement.bindString(3, entity.getCategoryName());
                statement.bindLong(4, entity.getParentId());
                statement.bindString(5, entity.getTitle());
                statement.bindString(6, entity.getPath());
                statement.bindString(7, entity.getPlayPath());
                statement.bindString(8, entity.getIconPath());
                bindNullable(statement, 9, entity.getHitPath());
                bindNullable(statement, 10, entity.getSource());
                bindNullable(statement, 11, entity.getPkgName());
                statement.bindLong(12, entity.getDuration());
                statement.bindLong(13, entity.getSize());
                statement.bindLong(14, entity.getDateAdded());
                bindNullable(statement, 15, entity.getData1());
                bindNullable(statement, 16, entity.getData2());
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM video_cache_info";
            }
        };
    }

    private static void bindNullable(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * No type converters are needed, because every column maps to a long, an int or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void setItems(List<VideoCacheInfo> itemList) {
        // Room's guard against calling this blocking method while a suspending transaction is
        // open.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        // All rows go in one transaction. If any insert throws, the success flag is never set and
        // endTransaction rolls back every row.
        try {
            insertionAdapter.insert(itemList);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void removeFiles(List<String> filePathList) {
        database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM video_cache_info WHERE path IN (");
        // Adds one placeholder per path, so three paths give "IN (?,?,?)".
        StringUtil.appendPlaceholders(builder, filePathList.size());
        builder.append(")");
        SupportSQLiteStatement statement = database.compileStatement(builder.toString());
        int index = 1;
        for (String path : filePathList) {
            // Placeholders count from 1. A null path binds NULL, which matches no row under IN.
            bindNullable(statement, index++, path);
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
    public List<VideoCacheInfo> getItems() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM video_cache_info", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            List<VideoCacheInfo> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so getColumnIndexOrThrow throws when the table
                // lacks one instead of reading the wrong column.
                list.add(new VideoCacheInfo(
                        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "_id")),
                        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "category_id")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "category_name")),
                        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "parent_id")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "title")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "path")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "play_path")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "icon_path")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "hit_path")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "source")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "pkg_name")),
                        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "duration")),
                        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "size")),
                        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "data_added")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "data1")),
                        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "data2"))));
            }
            return list;
        } finally {
            // Closes the cursor and returns the query to Room's pool even when a row fails to map.
            cursor.close();
            query.release();
        }
    }

    @Override
    public void clear() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = clearStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Releasing in finally hands the shared statement back even if the delete throws, so
            // later calls to clear can still acquire it.
            clearStatement.release(statement);
        }
    }
}
