/*
 * Room data access for the trash_cache_info table behind ScanInfoStore. One insertion adapter
 * writes CacheRecord rows with INSERT OR REPLACE. Four reusable delete statements remove rows by
 * type, by exact paths string, by type plus package name, or by category within type 3. Two
 * queries read rows back by type, or the first row for a type and package. setScanPaths,
 * setCategory and savePaths all delete rows; only saveScanInfoList inserts. Every write asserts it
 * is not inside a suspending transaction, then runs in its own transaction that is marked
 * successful only after the statement returns.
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

public final class TrashCacheDao implements ScanInfoStore {
    private final RoomDatabase database;
    /**
     * Each SharedSQLiteStatement compiles its query once and reuses it. Every acquire is paired
     * with a release in a finally block, so a thrown exception still frees the statement.
     */
    private final SharedSQLiteStatement deleteByCategoryStatement;
    private final SharedSQLiteStatement deleteByPathStatement;
    private final SharedSQLiteStatement deleteByTypeAndPackageStatement;
    private final SharedSQLiteStatement deleteByTypeStatement;
    private final EntityInsertionAdapter<CacheRecord> insertionAdapter;

    @Override
    public void removeType(int type) {
        // Fails fast when called from inside a suspending Room transaction, where this blocking
        // call is not allowed.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByTypeStatement.acquire();
        acquire.bindLong(1, type);
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the delete back.
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByTypeStatement.release(acquire);
        }
    }

    /**
     * The table uses no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    public TrashCacheDao(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertionAdapter = new EntityInsertionAdapter<CacheRecord>(roomDatabase) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends NULL instead of an id of 0. OR REPLACE lets a row that
                // conflicts on a unique constraint be replaced rather than fail the insert.
                return "INSERT OR REPLACE INTO `trash_cache_info` (`_id`,`desc_id`,`desc_id_ext`,`level`,`delete_advice_id`,`package_name`,`category`,`type`,`paths`,`size`,`data1`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement sqliteStatement, CacheRecord cacheRecord) {
                // Bind indexes 1 to 11 follow the column order in createQuery. Wrapper-typed
                // fields bind NULL when null, while primitive fields always bind a value.
                sqliteStatement.bindLong(1, cacheRecord.getId());
                if (cacheRecord.getDescId() == null) {
                    sqliteStatement.bindNull(2);
                } else {
                    sqliteStatement.bindLong(2, cacheRecord.getDescId().intValue());
                }
                if (cacheRecord.getDescIdExt() == null) {
                    sqliteStatement.bindNull(3);
                } else {
                    sqliteStatement.bindLong(3, cacheRecord.getDescIdExt().intValue());
                }
                sqliteStatement.bindLong(4, cacheRecord.getLevel());
                if (cacheRecord.getDeleteAdviceId() == null) {
                    sqliteStatement.bindNull(5);
                } else {
                    sqliteStatement.bindLong(5, cacheRecord.getDeleteAdviceId().intValue());
                }
                if (cacheRecord.getPackageName() == null) {
                    sqliteStatement.bindNull(6);
                } else {
                    sqliteStatement.bindString(6, cacheRecord.getPackageName());
                }
                sqliteStatement.bindLong(7, cacheRecord.getCategory());
                sqliteStatement.bindLong(8, cacheRecord.getType());
                if (cacheRecord.getPathsJson() == null) {
                    sqliteStatement.bindNull(9);
                } else {
                    sqliteStatement.bindString(9, cacheRecord.getPathsJson());
                }
                sqliteStatement.bindLong(10, cacheRecord.getSize());
                if (cacheRecord.getData1() == null) {
                    sqliteStatement.bindNull(11);
                } else {
                    sqliteStatement.bindString(11, cacheRecord.getData1());
                }
            }
        };
        this.deleteByTypeStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM trash_cache_info where type = ?";
            }
        };
        this.deleteByPathStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM trash_cache_info where paths = ?";
            }
        };
        this.deleteByTypeAndPackageStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM trash_cache_info where type = ? and package_name = ?";
            }
        };
        this.deleteByCategoryStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Only rows of type 3 are eligible; the category is the bound parameter.
                return "DELETE FROM trash_cache_info where type = 3 and category = ?";
            }
        };
    }

    @Override
    public void setScanPaths(List<String> list) {
        this.database.assertNotSuspendingTransaction();
        StringBuilder newStringBuilder = StringUtil.newStringBuilder();
        newStringBuilder.append("DELETE FROM trash_cache_info where paths in (");
        StringUtil.appendPlaceholders(newStringBuilder, list.size());
        newStringBuilder.append(")");
        SupportSQLiteStatement compileStatement = this.database.compileStatement(newStringBuilder.toString());
        // SQLite parameter indexes start at 1.
        int index = 1;
        for (String next : list) {
            if (next == null) {
                compileStatement.bindNull(index);
            } else {
                compileStatement.bindString(index, next);
            }
            index++;
        }
        this.database.beginTransaction();
        try {
            compileStatement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void setCategory(int category) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByCategoryStatement.acquire();
        acquire.bindLong(1, category);
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByCategoryStatement.release(acquire);
        }
    }

    @Override
    public CacheRecord getScanInfo(int type, String packageName) {
        CacheRecord cacheRecord;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM trash_cache_info where type = ? and package_name = ?", 2);
        acquire.bindLong(1, type);
        // A null package binds NULL, and "package_name = NULL" is never true, so a null argument
        // always yields a null result.
        if (packageName == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, packageName);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Columns are located by name once before rows are read; a missing column throws
            // instead of reading the wrong field.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "desc_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "desc_id_ext");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "level");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "delete_advice_id");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "package_name");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "category");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "paths");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "size");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "data1");
            // Only the first row is read, and the query has no ORDER BY, so with several matches
            // the row returned is whichever SQLite yields first. No rows gives null.
            if (query.moveToFirst()) {
                int id = query.getInt(columnIndexOrThrow);
                Integer descIdExt = null;
                // Nullable columns are checked with isNull so a NULL becomes null rather than 0.
                Integer descId = query.isNull(columnIndexOrThrow2) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow2));
                if (!query.isNull(columnIndexOrThrow3)) {
                    descIdExt = Integer.valueOf(query.getInt(columnIndexOrThrow3));
                }
                int level = query.getInt(columnIndexOrThrow4);
                Integer deleteAdviceId = query.isNull(columnIndexOrThrow5) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow5));
                String recordPackageName = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                int category = query.getInt(columnIndexOrThrow7);
                int recordType = query.getInt(columnIndexOrThrow8);
                String paths = query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9);
                long size = query.getLong(columnIndexOrThrow10);
                String data1 = query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11);
                cacheRecord = new CacheRecord(id, descId, descIdExt, level, deleteAdviceId, recordPackageName, category, recordType, paths, size, data1);
            } else {
                cacheRecord = null;
            }
            return cacheRecord;
        } finally {
            // The cursor is closed and the query released on every path, including exceptions.
            query.close();
            acquire.release();
        }
    }

    @Override
    public void deleteScanInfo(int type, String packageName) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByTypeAndPackageStatement.acquire();
        acquire.bindLong(1, type);
        if (packageName == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, packageName);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByTypeAndPackageStatement.release(acquire);
        }
    }

    @Override
    public List<CacheRecord> getScanInfoList(int type) {
        // Returns every row of the type, and an empty list rather than null when none match.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM trash_cache_info where type = ?", 1);
        acquire.bindLong(1, type);
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "desc_id");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "desc_id_ext");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "level");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(query, "delete_advice_id");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(query, "package_name");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(query, "category");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(query, "type");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(query, "paths");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(query, "size");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(query, "data1");
            // Sized from the cursor row count to avoid regrowth.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                int id = query.getInt(columnIndexOrThrow);
                Integer descIdExt = null;
                Integer descId = query.isNull(columnIndexOrThrow2) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow2));
                if (!query.isNull(columnIndexOrThrow3)) {
                    descIdExt = Integer.valueOf(query.getInt(columnIndexOrThrow3));
                }
                int level = query.getInt(columnIndexOrThrow4);
                Integer deleteAdviceId = query.isNull(columnIndexOrThrow5) ? null : Integer.valueOf(query.getInt(columnIndexOrThrow5));
                String packageName = query.isNull(columnIndexOrThrow6) ? null : query.getString(columnIndexOrThrow6);
                // Constructor arguments follow the table's column order, as in getScanInfo.
                arrayList.add(new CacheRecord(id, descId, descIdExt, level, deleteAdviceId, packageName, query.getInt(columnIndexOrThrow7), query.getInt(columnIndexOrThrow8), query.isNull(columnIndexOrThrow9) ? null : query.getString(columnIndexOrThrow9), query.getLong(columnIndexOrThrow10), query.isNull(columnIndexOrThrow11) ? null : query.getString(columnIndexOrThrow11)));
            }
            return arrayList;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void saveScanInfoList(List<CacheRecord> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list is inserted inside one transaction, so one failing insert leaves none
            // of the rows written.
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void savePaths(String paths) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByPathStatement.acquire();
        if (paths == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, paths);
        }
        this.database.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByPathStatement.release(acquire);
        }
    }
}
