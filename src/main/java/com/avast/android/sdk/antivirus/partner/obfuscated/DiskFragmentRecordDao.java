/*
 * Stores and reads DiskFragmentEntity rows in the disk_fragment_record table of a Room database.
 * The constructor builds three statement adapters, one each for insert, delete and update. Each
 * write method runs its adapter inside a transaction that is marked successful only after every
 * record has gone through, so a failure part way leaves the table as it was. The read methods run
 * a SELECT, turn each cursor row back into a DiskFragmentEntity through its six-argument
 * constructor, and close the cursor and release the pooled statement in a finally block. Every
 * statement that takes a key matches rows by fragment_time_key.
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

public final class DiskFragmentRecordDao implements DiskFragmentDao {
   /**
    * The database that every adapter and query runs against; the three adapters are bound to it in
    * the constructor.
    */
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<DiskFragmentEntity> __insertionAdapterOfDiskFragmentRecord;
   private final EntityDeletionOrUpdateAdapter<DiskFragmentEntity> __deletionAdapterOfDiskFragmentRecord;
   private final EntityDeletionOrUpdateAdapter<DiskFragmentEntity> __updateAdapterOfDiskFragmentRecord;

   public DiskFragmentRecordDao(RoomDatabase __db) {
      this.__db = __db;
      // Binds all six columns in the order of the column list in the INSERT, so parameter indexes
      // 1 to 6 must keep matching that list if a column is added or moved. With OR ABORT, a
      // constraint conflict, such as a duplicate key where the table enforces one, fails the
      // statement with an exception instead of replacing the row.
      this.__insertionAdapterOfDiskFragmentRecord = new EntityInsertionAdapter<DiskFragmentEntity>(__db) {
         @Override
         public String createQuery() {
            return "INSERT OR ABORT INTO `disk_fragment_record` (`fragment_time_key`,`fragment_current`,`fragment_size`,`update_count`,`data_1`,`data_2`) VALUES (?,?,?,?,?,?)";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DiskFragmentEntity value) {
            // Nullable text columns bind SQL NULL explicitly, because a null String cannot be
            // passed to bindString.
            if (value.getTime() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value.getTime());
            }

            // The three count fields are bound as longs, while getAll and the finders read them
            // back with getInt.
            statement.bindLong(2, value.getCurrentCount());
            statement.bindLong(3, value.getSize());
            statement.bindLong(4, value.getUpdateCount());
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
      // Deletion binds only the key. A record whose key is null binds NULL, and because `= NULL`
      // is never true in SQL, that record deletes nothing.
      this.__deletionAdapterOfDiskFragmentRecord = new EntityDeletionOrUpdateAdapter<DiskFragmentEntity>(__db) {
         @Override
         public String createQuery() {
            return "DELETE FROM `disk_fragment_record` WHERE `fragment_time_key` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DiskFragmentEntity value) {
            if (value.getTime() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value.getTime());
            }

         }
      };
      // The key fills both the SET list (index 1) and the WHERE clause (index 7) from the same
      // getTime() value. An update therefore rewrites the other five columns of the row with that
      // key, but it can never move a row to a different key.
      this.__updateAdapterOfDiskFragmentRecord = new EntityDeletionOrUpdateAdapter<DiskFragmentEntity>(__db) {
         @Override
         public String createQuery() {
            return "UPDATE OR ABORT `disk_fragment_record` SET `fragment_time_key` = ?,`fragment_current` = ?,`fragment_size` = ?,`update_count` = ?,`data_1` = ?,`data_2` = ? WHERE `fragment_time_key` = ?";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, DiskFragmentEntity value) {
            if (value.getTime() == null) {
               statement.bindNull(1);
            } else {
               statement.bindString(1, value.getTime());
            }

            statement.bindLong(2, value.getCurrentCount());
            statement.bindLong(3, value.getSize());
            statement.bindLong(4, value.getUpdateCount());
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

            // Key for the WHERE clause
            if (value.getTime() == null) {
               // With a null key the WHERE clause compares against NULL, which matches no row, so
               // the update changes nothing and raises no error.
               statement.bindNull(7);
            } else {
               statement.bindString(7, value.getTime());
            }

         }
      };
   }

   /**
    * Returns an empty list, so this DAO reports no dependency classes to Room.
    */
   public static List<Class<?>> getDependencies() {
      return Collections.emptyList();
   }

   /**
    * Inserts every record in one transaction. If any insert throws, setTransactionSuccessful is
    * skipped and endTransaction rolls back the earlier inserts of the same call; the exception
    * still reaches the caller. An empty argument array commits an empty transaction.
    */
   @Override
   public void insertAll(DiskFragmentEntity... fragmentRecord) {
      // Room's check that this blocking call is not made from inside a suspending transaction, run
      // before this method opens its own transaction.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__insertionAdapterOfDiskFragmentRecord.insert(fragmentRecord);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Deletes by key inside one transaction. A record with no matching row is skipped without
    * error, because handleMultiple just runs the DELETE for each record and the affected-row count
    * it returns is discarded here.
    */
   @Override
   public void deleteAll(DiskFragmentEntity... fragmentRecords) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__deletionAdapterOfDiskFragmentRecord.handleMultiple(fragmentRecords);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Uses the same transaction pattern as insertAll. A record whose key matches no row updates
    * nothing and raises no error, while OR ABORT makes a constraint violation throw and roll back
    * the whole batch.
    */
   @Override
   public void updateAll(DiskFragmentEntity... records) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__updateAdapterOfDiskFragmentRecord.handleMultiple(records);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   /**
    * Returns every row in no guaranteed order, since the query has no ORDER BY. An empty table
    * gives an empty list, never null.
    */
   @Override
   public List<DiskFragmentEntity> getAll() {
      // The statement takes zero bind arguments and comes from Room's shared pool, so it must be
      // released; the finally block does that.
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM disk_fragment_record", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<DiskFragmentEntity> records;
      try {
         // Column positions are looked up by name once, before the loop, so the mapping does not
         // depend on the column order that SELECT * produces. A missing column throws here, before
         // any row is read.
         int _cursorIndexOfFragmentTimeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fragment_time_key");
         int _cursorIndexOfFragmentCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "fragment_current");
         int _cursorIndexOfFragmentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fragment_size");
         int _cursorIndexOfUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
         int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
         int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
         // The list is sized to the cursor's row count to avoid regrowth.
         List<DiskFragmentEntity> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            String _tmpFragmentTimeKey;
            // Text columns are checked with isNull first so that a SQL NULL becomes a Java null;
            // the three count columns are read directly with getInt.
            if (_cursor.isNull(_cursorIndexOfFragmentTimeKey)) {
               _tmpFragmentTimeKey = null;
            } else {
               _tmpFragmentTimeKey = _cursor.getString(_cursorIndexOfFragmentTimeKey);
            }

            int _tmpFragmentCurrent = _cursor.getInt(_cursorIndexOfFragmentCurrent);
            int _tmpFragmentSize = _cursor.getInt(_cursorIndexOfFragmentSize);
            int _tmpUpdateCount = _cursor.getInt(_cursorIndexOfUpdateCount);
            String _tmpData1;
            if (_cursor.isNull(_cursorIndexOfData1)) {
               _tmpData1 = null;
            } else {
               _tmpData1 = _cursor.getString(_cursorIndexOfData1);
            }

            String _tmpData2;
            if (_cursor.isNull(_cursorIndexOfData2)) {
               _tmpData2 = null;
            } else {
               _tmpData2 = _cursor.getString(_cursorIndexOfData2);
            }

            // The constructor arguments must stay in the order key, current, size, update count,
            // data 1, data 2.
            DiskFragmentEntity _item = new DiskFragmentEntity(_tmpFragmentTimeKey, _tmpFragmentCurrent, _tmpFragmentSize, _tmpUpdateCount, _tmpData1, _tmpData2);
            _result.add(_item);
         }

         records = _result;
      } finally {
         // The cursor is closed and the statement returned to the pool even if mapping a row
         // throws.
         _cursor.close();
         _statement.release();
      }

      return records;
   }

   /**
    * Returns the first row whose key equals timeKey, or null when none matches. LIMIT 1 stops at
    * one row even if several rows share the key. A null timeKey binds NULL, and because `= NULL`
    * is never true, the result is then always null.
    */
   @Override
   public DiskFragmentEntity findByTimeKey(String timeKey) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM disk_fragment_record WHERE fragment_time_key = ? LIMIT 1", 1);
      if (timeKey == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, timeKey);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      DiskFragmentEntity record;
      try {
         int _cursorIndexOfFragmentTimeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fragment_time_key");
         int _cursorIndexOfFragmentCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "fragment_current");
         int _cursorIndexOfFragmentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fragment_size");
         int _cursorIndexOfUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
         int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
         int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
         DiskFragmentEntity _result;
         // moveToFirst is false for an empty result, and that is what selects the null return.
         if (_cursor.moveToFirst()) {
            String _tmpFragmentTimeKey;
            if (_cursor.isNull(_cursorIndexOfFragmentTimeKey)) {
               _tmpFragmentTimeKey = null;
            } else {
               _tmpFragmentTimeKey = _cursor.getString(_cursorIndexOfFragmentTimeKey);
            }

            int _tmpFragmentCurrent = _cursor.getInt(_cursorIndexOfFragmentCurrent);
            int _tmpFragmentSize = _cursor.getInt(_cursorIndexOfFragmentSize);
            int _tmpUpdateCount = _cursor.getInt(_cursorIndexOfUpdateCount);
            String _tmpData1;
            if (_cursor.isNull(_cursorIndexOfData1)) {
               _tmpData1 = null;
            } else {
               _tmpData1 = _cursor.getString(_cursorIndexOfData1);
            }

            String _tmpData2;
            if (_cursor.isNull(_cursorIndexOfData2)) {
               _tmpData2 = null;
            } else {
               _tmpData2 = _cursor.getString(_cursorIndexOfData2);
            }

            _result = new DiskFragmentEntity(_tmpFragmentTimeKey, _tmpFragmentCurrent, _tmpFragmentSize, _tmpUpdateCount, _tmpData1, _tmpData2);
         } else {
            _result = null;
         }

         record = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return record;
   }

   /**
    * Returns all rows whose key sorts strictly after timeKey, as SQLite compares the stored keys.
    * For example, with keys "a", "b" and "c", findAfterKey("b") returns only the "c" row, because
    * the given key itself is excluded. A null timeKey makes `> NULL` unknown for every row and
    * gives an empty list. There is no ORDER BY, so the order of the list is not fixed.
    */
   @Override
   public List<DiskFragmentEntity> findAfterKey(String timeKey) {
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM disk_fragment_record WHERE fragment_time_key > ?", 1);
      if (timeKey == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, timeKey);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<DiskFragmentEntity> records;
      try {
         int _cursorIndexOfFragmentTimeKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fragment_time_key");
         int _cursorIndexOfFragmentCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "fragment_current");
         int _cursorIndexOfFragmentSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fragment_size");
         int _cursorIndexOfUpdateCount = CursorUtil.getColumnIndexOrThrow(_cursor, "update_count");
         int _cursorIndexOfData1 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_1");
         int _cursorIndexOfData2 = CursorUtil.getColumnIndexOrThrow(_cursor, "data_2");
         List<DiskFragmentEntity> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            String _tmpFragmentTimeKey;
            if (_cursor.isNull(_cursorIndexOfFragmentTimeKey)) {
               _tmpFragmentTimeKey = null;
            } else {
               _tmpFragmentTimeKey = _cursor.getString(_cursorIndexOfFragmentTimeKey);
            }

            int _tmpFragmentCurrent = _cursor.getInt(_cursorIndexOfFragmentCurrent);
            int _tmpFragmentSize = _cursor.getInt(_cursorIndexOfFragmentSize);
            int _tmpUpdateCount = _cursor.getInt(_cursorIndexOfUpdateCount);
            String _tmpData1;
            if (_cursor.isNull(_cursorIndexOfData1)) {
               _tmpData1 = null;
            } else {
               _tmpData1 = _cursor.getString(_cursorIndexOfData1);
            }

            String _tmpData2;
            if (_cursor.isNull(_cursorIndexOfData2)) {
               _tmpData2 = null;
            } else {
               _tmpData2 = _cursor.getString(_cursorIndexOfData2);
            }

            DiskFragmentEntity _item = new DiskFragmentEntity(_tmpFragmentTimeKey, _tmpFragmentCurrent, _tmpFragmentSize, _tmpUpdateCount, _tmpData1, _tmpData2);
            _result.add(_item);
         }

         records = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return records;
   }
}
