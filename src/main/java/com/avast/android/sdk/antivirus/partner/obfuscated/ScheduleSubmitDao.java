/*
 * Room data access for the schedule_submit_files table. The table tracks files queued for
 * submission by SHA-256, with a path, metadata, a WorkState status, an attempt count and a
 * timestamp. The constructor prepares one insertion adapter and six shared update or delete
 * statements, which the single-row write methods bind, execute and hand back for reuse. Reads
 * build a fresh RoomSQLiteQuery, map cursor rows into SubmitFileEntity objects, and close the
 * cursor and release the query in a finally block. Status values cross the database boundary as
 * enum names through __statusToString and __statusFromString, and metadata lists cross it through
 * a MetadataConverter.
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

import com.avast.android.sdk.antivirus.partner.scan.WorkState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every write statement runs between beginTransaction() and endTransaction() in try/finally, and setTransactionSuccessful() is called
 * only when execute returned normally.
 */
@SuppressWarnings("unchecked")
public final class ScheduleSubmitDao implements SubmitFileDao {
    /**
     * Database that every statement and transaction in this DAO runs against.
     */
    public final RoomDatabase __db;

    /**
     * Writes whole SubmitFileEntity rows with INSERT OR REPLACE, so inserting a row that conflicts
     * with an existing key replaces that row instead of failing.
     */
    public final EntityInsertionAdapter __insertionAdapterOfSubmitFileEntity;

    /**
     * Turns the metadata list into the single text column and back; used both when binding inserts
     * and when reading rows.
     */
    public final MetadataConverter __metadataConverter = new MetadataConverter();

    /**
     * Shared statements: each is acquired, bound and executed by one method and released in that
     * method's finally block, so the next call can reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDelete;

    public final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

    public final SharedSQLiteStatement __preparedStmtOfResetStatus;

    public final SharedSQLiteStatement __preparedStmtOfIncrementAttempt;

    public final SharedSQLiteStatement __preparedStmtOfDecrementAttempt;

    public final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

    public ScheduleSubmitDao(RoomDatabase __db2) {
        __db = __db2;
        __insertionAdapterOfSubmitFileEntity = new EntityInsertionAdapter(__db2) {

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `schedule_submit_files` (`file_sha256`,`file_path`,`metadata`,`status`,`attempt_count`,`timestamp`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Object value) {
                bindEntity(stmt, (SubmitFileEntity) value);
            }

            // Binds the six columns in the order of the INSERT column list. Null strings become
            // SQL NULL, while attempt count and timestamp are primitives and are always bound as
            // integers.
            public void bindEntity(SupportSQLiteStatement stmt, SubmitFileEntity value) {
                if (value.getFileSha256() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getFileSha256());
                }
                if (value.getFilePath() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getFilePath());
                }
                // A null from the converter stores NULL in the metadata column.
                final String _tmp = __metadataConverter.convertToString(value.getMetadata());
                if (_tmp == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, _tmp);
                }
                // Status is stored as the enum constant's name, for example WorkState.STARTED as
                // the text STARTED; a null status stores NULL.
                final String _tmp_1 = __statusToString(value.getStatus());
                if (_tmp_1 == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp_1);
                }
                stmt.bindLong(5, value.getAttemptCount());
                stmt.bindLong(6, value.getTimestamp());
            }
        };
        __preparedStmtOfDelete = new SharedSQLiteStatement(__db2) {

            @Override
            public String createQuery() {
                return "DELETE from schedule_submit_files where file_sha256 = ?";
            }
        };
        __preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db2) {

            @Override
            public String createQuery() {
                return "UPDATE schedule_submit_files SET status = ? WHERE file_sha256 = ?";
            }
        };
        __preparedStmtOfResetStatus = new SharedSQLiteStatement(__db2) {

            @Override
            public String createQuery() {
                // Rows with fewer than three attempts go back to ENQUEUED and others to ERROR; for
                // example, attempt_count 2 gives ENQUEUED and 3 gives ERROR.
                return "UPDATE schedule_submit_files SET status = CASE WHEN attempt_count < 3 THEN 'ENQUEUED' ELSE 'ERROR' END WHERE file_sha256 = ?";
            }
        };
        __preparedStmtOfIncrementAttempt = new SharedSQLiteStatement(__db2) {

            @Override
            public String createQuery() {
                // Counts one more attempt and marks the row STARTED in a single statement, so a
                // row with attempt_count 2 moves to 3 and the two columns change together.
                return "UPDATE schedule_submit_files SET attempt_count = attempt_count + 1, status = 'STARTED' WHERE file_sha256 = ?";
            }
        };
        __preparedStmtOfDecrementAttempt = new SharedSQLiteStatement(__db2) {

            @Override
            public String createQuery() {
                // Undoes the count step of incrementAttempt and puts the status back to ENQUEUED;
                // for example, 3 becomes 2.
                return "UPDATE schedule_submit_files SET attempt_count = attempt_count - 1, status = 'ENQUEUED' WHERE file_sha256 = ?";
            }
        };
        __preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db2) {

            @Override
            public String createQuery() {
                // Inclusive cutoff: a row whose timestamp equals the argument is deleted too.
                return "DELETE FROM schedule_submit_files WHERE timestamp <= ?";
            }
        };
    }

    /**
     * No type converters have to be supplied from outside, since this class creates its own
     * metadata converter.
     */
    public static List getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final SubmitFileEntity item) {
        // Room check that fails if this blocking call runs inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The adapter acquires and releases its own prepared statement, so nothing is released
            // here.
            __insertionAdapterOfSubmitFileEntity.insert(item);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final String fileSha256) {
        __db.assertNotSuspendingTransaction();
        // Binding happens before the transaction starts. A null hash is bound as NULL, and because
        // file_sha256 = NULL is never true in SQL, such a call deletes nothing.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        if (fileSha256 == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, fileSha256);
        }
        __db.beginTransaction();
        try {
            _stmt.execute();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released after the transaction ends, also when execute throws, so the shared
            // statement is always returned.
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public void updateStatus(final String fileSha256, final WorkState status) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
        // The new status is parameter 1 and the hash is parameter 2, matching the order of SET and
        // WHERE in the query.
        final String _tmp = __statusToString(status);
        if (_tmp == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, _tmp);
        }
        if (fileSha256 == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, fileSha256);
        }
        __db.beginTransaction();
        try {
            _stmt.execute();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateStatus.release(_stmt);
        }
    }

    @Override
    public void resetStatus(final String fileSha256) {
        // SQLite picks ENQUEUED or ERROR from the stored attempt_count, so no read is needed
        // before the update.
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfResetStatus.acquire();
        if (fileSha256 == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, fileSha256);
        }
        __db.beginTransaction();
        try {
            _stmt.execute();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfResetStatus.release(_stmt);
        }
    }

    @Override
    public void incrementAttempt(final String fileSha256) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfIncrementAttempt.acquire();
        if (fileSha256 == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, fileSha256);
        }
        __db.beginTransaction();
        try {
            _stmt.execute();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfIncrementAttempt.release(_stmt);
        }
    }

    @Override
    public void decrementAttempt(final String fileSha256) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDecrementAttempt.acquire();
        if (fileSha256 == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, fileSha256);
        }
        __db.beginTransaction();
        try {
            _stmt.execute();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDecrementAttempt.release(_stmt);
        }
    }

    @Override
    public SubmitFileEntity findByFileSha256(final String fileSha256) {
        final String _sql = "SELECT * FROM schedule_submit_files WHERE file_sha256 = ?";
        // RoomSQLiteQuery.acquire takes a pooled query object sized for one bound argument.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (fileSha256 == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fileSha256);
        }
        __db.assertNotSuspendingTransaction();
        // maySort is false and no cancellation signal is given, so the query runs as written and
        // cannot be cancelled.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column indexes are resolved by name once, before any row is read, so the mapping
            // does not depend on the table's column order.
            final int _cursorIndexOfFileSha256 = CursorUtil.getColumnIndex(_cursor, "file_sha256");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndex(_cursor, "file_path");
            final int _cursorIndexOfMetadata = CursorUtil.getColumnIndex(_cursor, "metadata");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
            final int _cursorIndexOfAttemptCount = CursorUtil.getColumnIndex(_cursor, "attempt_count");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
            final SubmitFileEntity _result;
            // Only the first matching row is mapped; null is returned when no row matches.
            if (_cursor.moveToFirst()) {
                final String _tmpFileSha256;
                if (_cursor.isNull(_cursorIndexOfFileSha256)) {
                    _tmpFileSha256 = null;
                } else {
                    _tmpFileSha256 = _cursor.getString(_cursorIndexOfFileSha256);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMetadata)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMetadata);
                }
                // Metadata and status are converted back from their stored text; a status other
                // than the five known names makes __statusFromString throw
                // IllegalArgumentException.
                final List _tmpMetadata = __metadataConverter.convertToList(_tmp);
                final WorkState _tmpStatus = __statusFromString(_cursor.getString(_cursorIndexOfStatus));
                final int _tmpAttemptCount = _cursor.getInt(_cursorIndexOfAttemptCount);
                final long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _result = new SubmitFileEntity(_tmpFileSha256, _tmpFilePath, _tmpMetadata, _tmpStatus, _tmpAttemptCount, _tmpTimestamp);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the query is released, so the pooled query object goes
            // back to Room only after its results are no longer read.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SubmitFileEntity> getEnqueued() {
        // Oldest timestamp first, since ORDER BY sorts ascending by default.
        final String _sql = "SELECT * FROM schedule_submit_files WHERE status = 'ENQUEUED' ORDER BY timestamp";
        // No bound arguments, because the status filter is a literal in the SQL.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfFileSha256 = CursorUtil.getColumnIndex(_cursor, "file_sha256");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndex(_cursor, "file_path");
            final int _cursorIndexOfMetadata = CursorUtil.getColumnIndex(_cursor, "metadata");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndex(_cursor, "status");
            final int _cursorIndexOfAttemptCount = CursorUtil.getColumnIndex(_cursor, "attempt_count");
            final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndex(_cursor, "timestamp");
            // Sized from the row count; with no enqueued rows the method returns an empty list,
            // not null.
            final List<SubmitFileEntity> _result = new ArrayList<SubmitFileEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SubmitFileEntity _item;
                final String _tmpFileSha256;
                if (_cursor.isNull(_cursorIndexOfFileSha256)) {
                    _tmpFileSha256 = null;
                } else {
                    _tmpFileSha256 = _cursor.getString(_cursorIndexOfFileSha256);
                }
                final String _tmpFilePath;
                if (_cursor.isNull(_cursorIndexOfFilePath)) {
                    _tmpFilePath = null;
                } else {
                    _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
                }
                final String _tmp;
                if (_cursor.isNull(_cursorIndexOfMetadata)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfMetadata);
                }
                final List _tmpMetadata = __metadataConverter.convertToList(_tmp);
                final WorkState _tmpStatus = __statusFromString(_cursor.getString(_cursorIndexOfStatus));
                final int _tmpAttemptCount = _cursor.getInt(_cursorIndexOfAttemptCount);
                final long _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
                _item = new SubmitFileEntity(_tmpFileSha256, _tmpFilePath, _tmpMetadata, _tmpStatus, _tmpAttemptCount, _tmpTimestamp);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int countEnqueued() {
        // Counts the same rows getEnqueued returns, without loading them.
        final String _sql = "SELECT count(*) FROM schedule_submit_files WHERE status = 'ENQUEUED'";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            // count(*) yields one row; the 0 fallback covers only a cursor with no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteOlderThan(final long timestamp) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
        // Timestamps are compared as integers, in whatever unit the rows were stored with.
        _stmt.bindLong(1, timestamp);
        __db.beginTransaction();
        try {
            _stmt.execute();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteOlderThan.release(_stmt);
        }
    }

    @Override
    public void markFinished(final List<String> fileSha256s) {
        __db.assertNotSuspendingTransaction();
        // Builds the IN list with one placeholder per hash; for example, three hashes give IN
        // (?,?,?). The statement is therefore compiled fresh on every call instead of coming from
        // a shared one.
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("UPDATE schedule_submit_files SET status = 'FINISHED' WHERE file_sha256 IN (");
        final int _inputSize = fileSha256s.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // Placeholders are numbered from 1 in list order; a null entry binds NULL and matches no
        // row.
        for (String _item : fileSha256s) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        // All listed rows change to FINISHED in one statement inside one transaction.
        __db.beginTransaction();
        try {
            _stmt.execute();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Maps each WorkState constant to its name for the status column. Null stays null, and the
     * default branch throws for any constant not listed.
     */
    public final String __statusToString(final WorkState status) {
        if (status == null) {
            return null;
        } else {
            switch (status) {
                case ENQUEUED: { return "ENQUEUED";
                }
                case STARTED: { return "STARTED";
                }
                case SUBMITTING: { return "SUBMITTING";
                }
                case FINISHED: { return "FINISHED";
                }
                case ERROR: { return "ERROR";
                }
                default: { throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + status);
                }
            }
        }
    }

    /**
     * Inverse of __statusToString: known names map back to their constant and null stays null. Any
     * other text throws IllegalArgumentException, which propagates out of the read method that met
     * it.
     */
    public final WorkState __statusFromString(final String value) {
        if (value == null) {
            return null;
        } else {
            switch (value) {
                case "ENQUEUED": { return WorkState.ENQUEUED;
                }
                case "STARTED": { return WorkState.STARTED;
                }
                case "SUBMITTING": { return WorkState.SUBMITTING;
                }
                case "FINISHED": { return WorkState.FINISHED;
                }
                case "ERROR": { return WorkState.ERROR;
                }
                default: { throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + value);
                }
            }
        }
    }
}
