package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import androidx.room.util.DBUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for disk_fragment_record. Delete and update match rows by fragment_time_key.
 */
public final class DiskFragmentRecordDao implements DiskFragmentDao {
   private final RoomDatabase __db;
   private final bs1<DiskFragmentRecord> __insertionAdapterOfDiskFragmentRecord;
   private final as1<DiskFragmentRecord> __deletionAdapterOfDiskFragmentRecord;
   private final as1<DiskFragmentRecord> __updateAdapterOfDiskFragmentRecord;

   public DiskFragmentRecordDao(RoomDatabase __db) {
      this.__db = __db;
      // Binds all six columns in table order. A null string binds as NULL, and the three ints are
      // always bound. With OR ABORT, a constraint violation fails the statement.
      this.__insertionAdapterOfDiskFragmentRecord = new bs1<DiskFragmentRecord>(__db) {
         @Override
         public String e() {
            return "INSERT OR ABORT INTO `disk_fragment_record` (`fragment_time_key`,`fragment_current`,`fragment_size`,`update_count`,`data_1`,`data_2`) VALUES (?,?,?,?,?,?)";
         }

         @Override
         public void i(or5 statement, DiskFragmentRecord value) {
            if (value.getFragmentTimeKey() == null) {
               statement.q1(1);
            } else {
               statement.H0(1, value.getFragmentTimeKey());
            }

            statement.U0(2, value.getFragmentCurrent());
            statement.U0(3, value.getFragmentSize());
            statement.U0(4, value.getUpdateCount());
            if (value.getData1() == null) {
               statement.q1(5);
            } else {
               statement.H0(5, value.getData1());
            }

            if (value.getData2() == null) {
               statement.q1(6);
            } else {
               statement.H0(6, value.getData2());
            }

         }
      };
      // Only the key is bound, so the record's other fields do not affect which row is deleted.
      this.__deletionAdapterOfDiskFragmentRecord = new as1<DiskFragmentRecord>(__db) {
         @Override
         public String e() {
            return "DELETE FROM `disk_fragment_record` WHERE `fragment_time_key` = ?";
         }

         @Override
         public void i(or5 statement, DiskFragmentRecord value) {
            if (value.getFragmentTimeKey() == null) {
               statement.q1(1);
            } else {
               statement.H0(1, value.getFragmentTimeKey());
            }

         }
      };
      // Parameter 7 gets the same key as parameter 1, so an update rewrites the row in place and
      // never moves it to another key.
      this.__updateAdapterOfDiskFragmentRecord = new as1<DiskFragmentRecord>(__db) {
         @Override
         public String e() {
            return "UPDATE OR ABORT `disk_fragment_record` SET `fragment_time_key` = ?,`fragment_current` = ?,`fragment_size` = ?,`update_count` = ?,`data_1` = ?,`data_2` = ? WHERE `fragment_time_key` = ?";
         }

         @Override
         public void i(or5 statement, DiskFragmentRecord value) {
            if (value.getFragmentTimeKey() == null) {
               statement.q1(1);
            } else {
               statement.H0(1, value.getFragmentTimeKey());
            }

            statement.U0(2, value.getFragmentCurrent());
            statement.U0(3, value.getFragmentSize());
            statement.U0(4, value.getUpdateCount());
            if (value.getData1() == null) {
               statement.q1(5);
            } else {
               statement.H0(5, value.getData1());
            }

            if (value.getData2() == null) {
               statement.q1(6);
            } else {
               statement.H0(6, value.getData2());
            }

            // Key for the WHERE clause
            if (value.getFragmentTimeKey() == null) {
               statement.q1(7);
            } else {
               statement.H0(7, value.getFragmentTimeKey());
            }

         }
      };
   }

   public static List<Class<?>> getDependencies() {
      return Collections.emptyList();
   }

   @Override
   public void insertAll(DiskFragmentRecord... fragmentRecord) {
      // The whole batch runs in one transaction. If any record fails, setTransactionSuccessful is
      // skipped, endTransaction rolls back, and none of the batch is kept.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__insertionAdapterOfDiskFragmentRecord.l(fragmentRecord);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void deleteAll(DiskFragmentRecord... fragmentRecords) {
      // Same all-or-nothing transaction as insertAll.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__deletionAdapterOfDiskFragmentRecord.l(fragmentRecords);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void updateAll(DiskFragmentRecord... records) {
      // Same all-or-nothing transaction as insertAll.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         this.__updateAdapterOfDiskFragmentRecord.l(records);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public List<DiskFragmentRecord> getAll() {
      // There is no ORDER BY, so callers must not rely on row order.
      ex4 _statement = ex4.f("SELECT * FROM disk_fragment_record", 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<DiskFragmentRecord> records;
      try {
         // Columns are looked up by name, so the mapping does not depend on the column order of
         // SELECT *.
         int _cursorIndexOfFragmentTimeKey = q31.d(_cursor, "fragment_time_key");
         int _cursorIndexOfFragmentCurrent = q31.d(_cursor, "fragment_current");
         int _cursorIndexOfFragmentSize = q31.d(_cursor, "fragment_size");
         int _cursorIndexOfUpdateCount = q31.d(_cursor, "update_count");
         int _cursorIndexOfData1 = q31.d(_cursor, "data_1");
         int _cursorIndexOfData2 = q31.d(_cursor, "data_2");
         List<DiskFragmentRecord> _result = new ArrayList(_cursor.getCount());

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

            DiskFragmentRecord _item = new DiskFragmentRecord(_tmpFragmentTimeKey, _tmpFragmentCurrent, _tmpFragmentSize, _tmpUpdateCount, _tmpData1, _tmpData2);
            _result.add(_item);
         }

         records = _result;
      } finally {
         _cursor.close();
         _statement.r();
      }

      return records;
   }

   @Override
   public DiskFragmentRecord findByTimeKey(String timeKey) {
      // Returns at most one row, or null when no key matches.
      ex4 _statement = ex4.f("SELECT * FROM disk_fragment_record WHERE fragment_time_key = ? LIMIT 1", 1);
      // A null key binds NULL. In SQL "= NULL" is never true, so a null key returns null.
      if (timeKey == null) {
         _statement.q1(1);
      } else {
         _statement.H0(1, timeKey);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      DiskFragmentRecord record;
      try {
         int _cursorIndexOfFragmentTimeKey = q31.d(_cursor, "fragment_time_key");
         int _cursorIndexOfFragmentCurrent = q31.d(_cursor, "fragment_current");
         int _cursorIndexOfFragmentSize = q31.d(_cursor, "fragment_size");
         int _cursorIndexOfUpdateCount = q31.d(_cursor, "update_count");
         int _cursorIndexOfData1 = q31.d(_cursor, "data_1");
         int _cursorIndexOfData2 = q31.d(_cursor, "data_2");
         DiskFragmentRecord _result;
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

            _result = new DiskFragmentRecord(_tmpFragmentTimeKey, _tmpFragmentCurrent, _tmpFragmentSize, _tmpUpdateCount, _tmpData1, _tmpData2);
         } else {
            _result = null;
         }

         record = _result;
      } finally {
         _cursor.close();
         _statement.r();
      }

      return record;
   }

   @Override
   public List<DiskFragmentRecord> findAfterKey(String timeKey) {
      // Keys compare by SQLite's rules for the stored type. For text, "9" sorts after "10". A null
      // key matches no row and gives an empty list.
      ex4 _statement = ex4.f("SELECT * FROM disk_fragment_record WHERE fragment_time_key > ?", 1);
      if (timeKey == null) {
         _statement.q1(1);
      } else {
         _statement.H0(1, timeKey);
      }

      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<DiskFragmentRecord> records;
      try {
         int _cursorIndexOfFragmentTimeKey = q31.d(_cursor, "fragment_time_key");
         int _cursorIndexOfFragmentCurrent = q31.d(_cursor, "fragment_current");
         int _cursorIndexOfFragmentSize = q31.d(_cursor, "fragment_size");
         int _cursorIndexOfUpdateCount = q31.d(_cursor, "update_count");
         int _cursorIndexOfData1 = q31.d(_cursor, "data_1");
         int _cursorIndexOfData2 = q31.d(_cursor, "data_2");
         List<DiskFragmentRecord> _result = new ArrayList(_cursor.getCount());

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

            DiskFragmentRecord _item = new DiskFragmentRecord(_tmpFragmentTimeKey, _tmpFragmentCurrent, _tmpFragmentSize, _tmpUpdateCount, _tmpData1, _tmpData2);
            _result.add(_item);
         }

         records = _result;
      } finally {
         _cursor.close();
         _statement.r();
      }

      return records;
   }
}
