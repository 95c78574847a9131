/*
 * Reads and writes rows of the document_cache_info table through Room. It saves batches of
 * DocumentCacheInfo, deletes rows by a list of paths, by cache type, or by path and cache type
 * together, and lists every row of one cache type. Each method calls
 * assertNotSuspendingTransaction, and each write runs in its own transaction that commits only
 * once setTransactionSuccessful is reached. The three fixed-shape deletes reuse shared statements
 * that are acquired and released on every call, while the path-list delete compiles a new
 * statement because its placeholder count depends on the list. Null strings are bound as SQL NULL
 * throughout.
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

public final class DocumentCacheDao implements CacheStore {
    private final RoomDatabase database;

    /**
     * Supplies the insert text and binds one entity's fields into its twelve parameters in column
     * order.
     */
    private final EntityInsertionAdapter<DocumentCacheInfo> insertAdapter;

    /**
     * Each shared statement is compiled from its createQuery text and handed out through acquire,
     * then returned through release.
     */
    private final SharedSQLiteStatement deleteByTypeStatement;

    private final SharedSQLiteStatement deleteByPathStatement;

    private final SharedSQLiteStatement deleteByPathAndTypeStatement;

    /**
     * Only creates the adapter and statement objects; their SQL is compiled when they are first
     * used.
     */
    public DocumentCacheDao(RoomDatabase __db) {
        this.database = __db;
        this.insertAdapter = new EntityInsertionAdapter<DocumentCacheInfo>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement with an exception;
                // nullif(?, 0) stores an entity id of 0 as NULL instead of 0.
                return "INSERT OR ABORT INTO `document_cache_info` (`_id`,`cache_type`,`display_name`,`category_type`,`path`,`file_md5`,`pkg_name`,`size`,`duration`,`modified_time`,`data1`,`data2`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DocumentCacheInfo entity) {
                // Parameter indexes 1 to 12 follow the column list of the INSERT, so adding a
                // column needs both its name there and a matching index here.
                statement.bindLong(1, entity.getId());
                if (entity.getCacheType() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getCacheType());
                }

                if (entity.getDisplayName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getDisplayName());
                }

                // category_type, size and modified_time come from primitive getters and are bound
                // directly, with no null branch.
                statement.bindLong(4, entity.getCategoryType());
                if (entity.getPath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getPath());
                }

                if (entity.getFileMd5() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getFileMd5());
                }

                if (entity.getPkgName() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.getPkgName());
                }

                statement.bindLong(8, entity.getSize());
                // duration is the one nullable number; a null Long is stored as NULL rather than
                // 0.
                if (entity.getDuration() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.getDuration());
                }

                statement.bindLong(10, entity.getModifiedTime());
                if (entity.getData1() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.getData1());
                }

                if (entity.getData2() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.getData2());
                }

            }
        };
        this.deleteByTypeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM document_cache_info where cache_type = ?";
            }
        };
        this.deleteByPathStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM document_cache_info where path = ?";
            }
        };
        this.deleteByPathAndTypeStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM document_cache_info where path = ? and cache_type = ?";
            }
        };
    }

    /**
     * This DAO needs no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * The whole batch shares one transaction: if any insert throws, endTransaction runs without
     * the success mark and rows inserted earlier in the batch are rolled back too.
     */
    @Override
    public void save(List<DocumentCacheInfo> infos) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.insertAdapter.insert(infos);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void deleteByPaths(List<String> paths) {
        this.database.assertNotSuspendingTransaction();
        // Builds one placeholder per path, so 3 paths give DELETE FROM document_cache_info where
        // path in (?,?,?).
        StringBuilder stringBuilder = StringUtil.newStringBuilder();
        stringBuilder.append("DELETE FROM document_cache_info where path in (");
        StringUtil.appendPlaceholders(stringBuilder, paths.size());
        stringBuilder.append(")");
        String _sql = stringBuilder.toString();
        SupportSQLiteStatement _stmt = this.database.compileStatement(_sql);
        // SQLite parameters are 1-based, so binding starts at index 1 and follows the list order.
        int _argIndex = 1;

        for (String _item : paths) {
            // A null path is bound as NULL, and path IN (NULL) is never true, so such an entry
            // deletes nothing.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }

        // The statement is compiled and bound before the transaction begins; only its execution
        // runs inside it.
        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Removes every row whose cache_type equals the argument; a null type binds NULL, and
     * cache_type = NULL never holds in SQL, so that call deletes no rows.
     */
    @Override
    public void clearType(String type) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByTypeStatement.acquire();
        if (type == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, type);
        }

        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // The statement taken from acquire() is handed back through release() even when the delete throws.
            this.deleteByTypeStatement.release(_stmt);
        }

    }

    /**
     * A row is removed only when its path and its cache type both equal the arguments; a null for
     * either one matches nothing.
     */
    @Override
    public void deleteByPathAndType(String path, String type) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByPathAndTypeStatement.acquire();
        if (path == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, path);
        }

        if (type == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, type);
        }

        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByPathAndTypeStatement.release(_stmt);
        }

    }

    /**
     * Returns one DocumentCacheInfo per row with the given cache type, in cursor order, or an
     * empty list when none match; a null type matches no row.
     */
    @Override
    public List<DocumentCacheInfo> queryByType(String type) {
        String _sql = "SELECT * FROM document_cache_info where cache_type = ?";
        // Takes a pooled query object with one argument slot; it is handed back through release in
        // the finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (type == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, type);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        try {
            // Column positions are looked up by name once before the loop, and
            // getColumnIndexOrThrow fails at once if the table lacks a column the mapping expects.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            int _cursorIndexOfCacheType = CursorUtil.getColumnIndexOrThrow(_cursor, "cache_type");
            int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "category_type");
            int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            int _cursorIndexOfFileMd5 = CursorUtil.getColumnIndexOrThrow(_cursor, "file_md5");
            int _cursorIndexOfPkgName = CursorUtil.getColumnIndexOrThrow(_cursor, "pkg_name");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfModifiedTime = CursorUtil.getColumnIndexOrThrow(_cursor, "modified_time");
            int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, "data1");
            int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data2");
            // Sized to the cursor's row count, so the list does not regrow while filling.
            List<DocumentCacheInfo> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                // id, category_type, size and modified_time map to primitives and are read without
                // a null check.
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpCacheType;
                if (_cursor.isNull(_cursorIndexOfCacheType)) {
                    _tmpCacheType = null;
                } else {
                    _tmpCacheType = _cursor.getString(_cursorIndexOfCacheType);
                }

                String _tmpDisplayName;
                if (_cursor.isNull(_cursorIndexOfDisplayName)) {
                    _tmpDisplayName = null;
                } else {
                    _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                }

                int _tmpCategoryType = _cursor.getInt(_cursorIndexOfCategoryType);
                String _tmpPath;
                if (_cursor.isNull(_cursorIndexOfPath)) {
                    _tmpPath = null;
                } else {
                    _tmpPath = _cursor.getString(_cursorIndexOfPath);
                }

                String _tmpFileMd5;
                if (_cursor.isNull(_cursorIndexOfFileMd5)) {
                    _tmpFileMd5 = null;
                } else {
                    _tmpFileMd5 = _cursor.getString(_cursorIndexOfFileMd5);
                }

                String _tmpPkgName;
                if (_cursor.isNull(_cursorIndexOfPkgName)) {
                    _tmpPkgName = null;
                } else {
                    _tmpPkgName = _cursor.getString(_cursorIndexOfPkgName);
                }

                long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                Long _tmpDuration;
                // isNull is tested first, so a NULL duration stays null in the entity instead of
                // becoming a number.
                if (_cursor.isNull(_cursorIndexOfDuration)) {
                    _tmpDuration = null;
                } else {
                    _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
                }

                long _tmpModifiedTime = _cursor.getLong(_cursorIndexOfModifiedTime);
                String _tmpData1;
                if (_cursor.isNull(_cursorIndexOfData)) {
                    _tmpData1 = null;
                } else {
                    _tmpData1 = _cursor.getString(_cursorIndexOfData);
                }

                String _tmpData2;
                if (_cursor.isNull(_cursorIndexOfData2)) {
                    _tmpData2 = null;
                } else {
                    _tmpData2 = _cursor.getString(_cursorIndexOfData2);
                }

                // Constructor arguments follow the same column order as the insert binding.
                _result.add(new DocumentCacheInfo(_tmpId, _tmpCacheType, _tmpDisplayName, _tmpCategoryType, _tmpPath, _tmpFileMd5, _tmpPkgName, _tmpSize, _tmpDuration, _tmpModifiedTime, _tmpData1, _tmpData2));
            }

            return _result;
        } finally {
            // The cursor is closed and release() is called even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
