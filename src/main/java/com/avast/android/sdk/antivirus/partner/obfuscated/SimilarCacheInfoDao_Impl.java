/*
 * Room data-access implementation for the similar_cache_info table, with batch insert-or-replace,
 * batch delete by path, delete-all and a full load. Each of the three writes checks that no
 * suspending transaction is active and runs inside its own transaction. A write marks its
 * transaction successful only after the statement succeeds, so a thrown exception leaves
 * endTransaction to roll the work back. Statements and adapters are built once in the constructor
 * and reused.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.util.Collections;
import java.util.List;

public final class SimilarCacheInfoDao_Impl implements SimilarCacheDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<SimilarCacheInfo2> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<SimilarCacheInfo2> deleteAdapter;
    private final SharedSQLiteStatement deleteAllStatement;

    public SimilarCacheInfoDao_Impl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<SimilarCacheInfo2>(roomDatabase) {
            @Override
            public String createQuery() {
                // OR REPLACE means a row that conflicts on a unique key is replaced instead of
                // raising an error.
                return "INSERT OR REPLACE INTO `similar_cache_info` (`path`,`centerNum`,`isCluster`,`isCandidate`,`isInResult`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SimilarCacheInfo2 similarCacheInfo) {
                // A null path is bound as SQL NULL. The three booleans below are stored as 1 or 0,
                // so isCluster true becomes 1.
                if (similarCacheInfo.getPath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, similarCacheInfo.getPath());
                }
                statement.bindLong(2, (long) similarCacheInfo.getCenterNum());
                statement.bindLong(3, similarCacheInfo.isCluster() ? 1 : 0);
                statement.bindLong(4, similarCacheInfo.isCandidate() ? 1 : 0);
                statement.bindLong(5, similarCacheInfo.isInResult() ? 1 : 0);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SimilarCacheInfo2>(roomDatabase) {
            @Override
            public String createQuery() {
                // Rows are matched by path only. Because NULL = NULL is never true in SQL, an
                // entity with a null path deletes nothing.
                return "DELETE FROM `similar_cache_info` WHERE `path` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SimilarCacheInfo2 similarCacheInfo) {
                if (similarCacheInfo.getPath() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, similarCacheInfo.getPath());
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM similar_cache_info";
            }
        };
    }

    /**
     * This DAO needs no type converters.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in the finally
        // block, so it is returned even when the delete fails.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }

    @Override
    public int deleteList(List<SimilarCacheInfo2> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Sums the affected rows over every entity in the list; an empty list returns 0.
            int deletedRows = this.deleteAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
            return deletedRows;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertList(List<SimilarCacheInfo2> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All rows are inserted in one transaction, so a failure part-way keeps none of them.
            this.insertAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public SimilarCacheInfo2[] loadAll() {
        // The query has zero bind arguments, and it is released in the finally block together with
        // the cursor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM similar_cache_info", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column positions are looked up by name once, so the column order in the table does
            // not matter; a missing column throws.
            int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
            int centerNumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "centerNum");
            int isClusterIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCluster");
            int isCandidateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isCandidate");
            int isInResultIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isInResult");
            // The array is sized from the row count, so an empty table yields a zero-length array
            // rather than null.
            SimilarCacheInfo2[] similarCacheInfoArr = new SimilarCacheInfo2[cursor.getCount()];
            int i = 0;
            while (cursor.moveToNext()) {
                // Integer columns map back to booleans with any nonzero value counted as true,
                // matching the 1 or 0 written by insert.
                similarCacheInfoArr[i] = new SimilarCacheInfo2(cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex), cursor.getInt(centerNumIndex), cursor.getInt(isClusterIndex) != 0, cursor.getInt(isCandidateIndex) != 0, cursor.getInt(isInResultIndex) != 0);
                i++;
            }
            return similarCacheInfoArr;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
