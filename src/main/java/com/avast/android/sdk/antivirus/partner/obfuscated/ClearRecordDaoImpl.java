/*
 * Stores and reads rows of the clear_record SQLite table through Room. The constructor prepares
 * two reusable statements: an insert that turns a ClearRecord's trash map into text with
 * ClearRecordConverter, and a delete by cutoff time. removeRecord writes one row in a transaction.
 * queryRecords reads rows in a time window and rebuilds each map with the converter.
 * deleteRecordsBefore removes older rows in a transaction. All three share the RoomDatabase given
 * to the constructor.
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
import com.oplus.phonemanager.clear.db.dao.converter.ClearRecordConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public final class ClearRecordDaoImpl implements RecordDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<ClearRecord> insertAdapter;
    private final SharedSQLiteStatement deleteStatement;

    public ClearRecordDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<ClearRecord>(database) {
            @Override
            protected String createQuery() {
                // nullif turns an id of 0 into NULL, so a record built with id 0 leaves the _id
                // choice to the table; OR ABORT makes a constraint conflict fail the statement
                // with an exception.
                return "INSERT OR ABORT INTO `clear_record` (`_id`,`from`,`time`,`trashInfo`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ClearRecord record) {
                statement.bindLong(1, record.getId());
                statement.bindLong(2, record.getFrom());
                statement.bindLong(3, record.getTime());
                // The map is stored as converter text; when the converter returns null, the column
                // gets SQL NULL rather than a string.
                String _tmp = ClearRecordConverter.toJson4(record.getTrashInfo());
                if (_tmp == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, _tmp);
                }
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                // Strict less-than: with a cutoff of 100, a row at time 99 is deleted and one at
                // 100 is kept.
                return "delete from clear_record where clear_record.time < ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Inserts the record in its own transaction. setTransactionSuccessful marks it for commit, and
     * if insert throws, endTransaction in finally rolls it back instead.
     */
    @Override
    public void removeRecord(ClearRecord record) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(record);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<ClearRecord> queryRecords(long startTime, long endTime) {
        // Both bounds are inclusive: startTime 100 and endTime 200 return rows at 100, 150 and 200
        // but not 201, and a start above the end gives an empty list.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("select * from clear_record where clear_record.time >= ? and clear_record.time <= ?", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<ClearRecord> records;
        try {
            // Column positions are looked up once by name before the loop; a missing column
            // throws.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
            final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
            final int _cursorIndexOfTrashInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "trashInfo");
            final List<ClearRecord> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                final int _tmpId = _cursor.getInt(_cursorIndexOfId);
                final int _tmpFrom = _cursor.getInt(_cursorIndexOfFrom);
                final long _tmpTime = _cursor.getLong(_cursorIndexOfTime);
                final String _tmp;
                // A NULL trashInfo reaches fromJson4 as null, and the converter decides what map
                // that yields.
                if (_cursor.isNull(_cursorIndexOfTrashInfo)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfTrashInfo);
                }

                final HashMap<Integer, Long> _tmpTrashInfo = ClearRecordConverter.fromJson4(_tmp);
                final ClearRecord _item = new ClearRecord(_tmpId, _tmpFrom, _tmpTime, _tmpTrashInfo);
                _result.add(_item);
            }

            records = _result;
        } finally {
            // The cursor is closed and the pooled query released even when reading a row throws.
            _cursor.close();
            _statement.release();
        }

        return records;
    }

    @Override
    public int deleteRecordsBefore(long time) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, time);
        this.database.beginTransaction();

        int deletedCount;
        try {
            // Returns how many rows the delete removed, 0 when none are older than the cutoff. The
            // shared statement is handed back in finally so later calls can reuse it.
            deletedCount = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteStatement.release(_stmt);
        }

        return deletedCount;
    }
}
