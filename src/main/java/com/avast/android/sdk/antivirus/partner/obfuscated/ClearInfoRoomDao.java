/*
 * Stores and reads clean-up records in the clear_info table through Room. The constructor builds
 * two statement adapters on the same database: one binds all six columns for an INSERT OR ABORT,
 * and the other binds only _id for a DELETE. insert and deleteAll each run inside their own
 * transaction, while queryByTime reads without one and maps every row into a new ClearTaskInfo.
 * The nullable columns _id, data1 and data2 are written as SQL NULL when absent and read back as
 * null, so null values round-trip.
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

public final class ClearInfoRoomDao implements ClearTaskStore {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ClearTaskInfo> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<ClearTaskInfo> deleteAdapter;

    public ClearInfoRoomDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<ClearTaskInfo>(database) {
            @Override
            public String createQuery() {
                // ABORT makes a row that breaks a constraint fail the statement with an error
                // instead of replacing the existing row; the six placeholders match bind positions
                // 1 to 6.
                return "INSERT OR ABORT INTO `clear_info` (`_id`,`clear_size`,`clear_type`,`create_time`,`data1`,`data2`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ClearTaskInfo value) {
                // A null id binds NULL; a non-null id is written as its int value.
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId().intValue());
                }
                statement.bindLong(2, value.getClearSize());
                statement.bindLong(3, value.getClearType());
                statement.bindLong(4, value.getCreateTime());
                if (value.getData1() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getData1());
                }
                if (value.getData2() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getData2());
                }
            }
        };
        // Deletes match on _id alone, and `_id = NULL` is never true in SQL, so a record with a
        // null id matches no row and is skipped without error.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<ClearTaskInfo>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `clear_info` WHERE `_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ClearTaskInfo value) {
                if (value.getId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getId().intValue());
                }
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ClearTaskStore
    public long insert(ClearTaskInfo info) {
        // Room throws here if it is called inside a suspending transaction; the begin/end pair
        // makes the insert commit only when setTransactionSuccessful is reached.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the rowid of the new row; a constraint failure throws before
            // setTransactionSuccessful, so endTransaction rolls the insert back.
            long id = this.insertAdapter.insertAndReturnId(info);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ClearTaskStore
    public void deleteAll(List<ClearTaskInfo> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All deletes share one transaction, so if any of them fails none is committed; an
            // empty list runs no statement.
            this.deleteAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.ClearTaskStore
    public List<ClearTaskInfo> queryByTime(long time) {
        // Uses strict less-than, so a record created exactly at time is excluded. Example: time
        // 1000 returns a row with create_time 999 but not one with 1000.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM clear_info WHERE create_time < ?", 1);
        acquire.bindLong(1, time);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so a
            // schema mismatch fails at once instead of reading the wrong slots.
            int idIndex = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int clearSizeIndex = CursorUtil.getColumnIndexOrThrow(query, "clear_size");
            int clearTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "clear_type");
            int createTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            int data1Index = CursorUtil.getColumnIndexOrThrow(query, "data1");
            int data2Index = CursorUtil.getColumnIndexOrThrow(query, "data2");
            // getCount presizes the list; when no row matches, an empty list is returned, never
            // null.
            List<ClearTaskInfo> list = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                ClearTaskInfo clearInfo = new ClearTaskInfo();
                clearInfo.setId(query.isNull(idIndex) ? null : Integer.valueOf(query.getInt(idIndex)));
                clearInfo.setClearSize(query.getLong(clearSizeIndex));
                clearInfo.setClearType(query.getInt(clearTypeIndex));
                clearInfo.setCreateTime(query.getLong(createTimeIndex));
                clearInfo.setData1(query.isNull(data1Index) ? null : query.getString(data1Index));
                clearInfo.setData2(query.isNull(data2Index) ? null : query.getString(data2Index));
                list.add(clearInfo);
            }
            return list;
        } finally {
            // The cursor is closed and the pooled query released even if mapping throws; acquire
            // must not be used after release.
            query.close();
            acquire.release();
        }
    }
}
