/*
 * Room data access for the clear_allowed_app table. The constructor builds one insertion adapter
 * whose statement is used for each insert. getAll maps every row to a ClearAllowedAppEntity.
 * Inserts and deletes each run inside their own transaction, which is committed only when the
 * statement completes without throwing.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Room store of clear_allowed_app. A package is stored once (unique index on pkg); adding it again
 * keeps the first row.
 */
public final class ClearAllowedAppDaoImpl implements ClearAllowedAppDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ClearAllowedAppEntity> insertionAdapter;

    public ClearAllowedAppDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ClearAllowedAppEntity>(database) {
            @Override
            protected String createQuery() {
                // nullif turns an id of 0, the entity's default, into NULL, so a new entity gets
                // its _id from the database instead of the value 0.
                return "INSERT OR IGNORE INTO `clear_allowed_app` (`_id`,`pkg`) VALUES (nullif(?, 0),?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ClearAllowedAppEntity entity) {
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getPackageName());
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Newest first.
     */
    @Override
    public List<ClearAllowedAppEntity> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM clear_allowed_app ORDER BY _id DESC", 0);
        // Room's check that this blocking call is not made inside a coroutine transaction.
        database.assertNotSuspendingTransaction();
        // false: the cursor is read directly rather than copied into memory first.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Throws IllegalArgumentException if a column is absent; the finally block still
            // closes the cursor.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int pkgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pkg");
            List<ClearAllowedAppEntity> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                list.add(new ClearAllowedAppEntity(cursor.getInt(idIndex), cursor.getString(pkgIndex)));
            }
            return list;
        } finally {
            cursor.close();
            // Returns the query object to Room's pool; it must not be used after this.
            query.release();
        }
    }

    @Override
    public void insert(ClearAllowedAppEntity app) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertionAdapter.insert(app);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insertAll(Collection<ClearAllowedAppEntity> apps) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The whole collection goes into one transaction, so an exception on any row rolls
            // back the rows inserted before it.
            insertionAdapter.insert(apps);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteByIds(List<Integer> idList) {
        database.assertNotSuspendingTransaction();
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("DELETE FROM clear_allowed_app WHERE _id IN (");
        // One placeholder per id: ids [3, 7] give "DELETE FROM clear_allowed_app WHERE _id IN
        // (?,?)".
        StringUtil.appendPlaceholders(builder, idList.size());
        builder.append(")");
        SupportSQLiteStatement statement = database.compileStatement(builder.toString());
        int index = 1;
        for (Integer id : idList) {
            // Placeholders are numbered from 1; a null element throws NullPointerException when it
            // is unboxed.
            statement.bindLong(index++, id);
        }
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
