/*
 * Stores and reads BitmapInfoEntity rows in the Room table bitmap_info. The constructor builds two
 * statement adapters: one writes all five columns with INSERT OR REPLACE, and one deletes rows by
 * path. insertList and deleteList each run their adapter inside one transaction, and loadAll reads
 * every row back into an array. The two list-valued columns are kept as strings, produced and
 * parsed by one shared BitmapInfoConverter.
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
import com.oplus.phonemanager.clear.db.dao.converter.BitmapInfoConverter;

import java.util.Collections;
import java.util.List;

public final class BitmapInfoDaoImpl implements BitmapInfoDao {

  private final RoomDatabase database;
  private final EntityInsertionAdapter<BitmapInfoEntity> insertionAdapter;
  private final EntityDeletionOrUpdateAdapter<BitmapInfoEntity> deletionAdapter;

  /**
   * One converter instance serves both the insert binding and loadAll, so the string form written
   * for the float array and the float list is the form that is read back.
   */
  private final BitmapInfoConverter converter = new BitmapInfoConverter();

  public BitmapInfoDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<BitmapInfoEntity>(database) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a row that hits a unique constraint of the table overwrite the existing
        // row instead of failing the insert.
        return "INSERT OR REPLACE INTO `bitmap_info` (`path`,`score`,`featureList`,`labelScoreList`,`lastScannedVersion`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BitmapInfoEntity value) {
        // Bind indexes are 1-based and follow the column order of the INSERT statement; null
        // values are bound as SQL NULL, never as a string.
        if (value.getPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPath());
        }
        stmt.bindDouble(2, value.getScore());

        // When the converter returns null, NULL is stored, and loadAll later passes that NULL back
        // to the converter as a null string.
        String featureList = converter.toJsonFloats(value.getFeatureList());
        if (featureList == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, featureList);
        }

        String labelScoreList = converter.toJsonFloatList(value.getLabelScoreList());
        if (labelScoreList == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, labelScoreList);
        }
        stmt.bindLong(5, value.getLastScannedVersion());
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<BitmapInfoEntity>(database) {
      @Override
      public String createQuery() {
        // Only path is bound, so every row whose path equals the entity's path is removed.
        return "DELETE FROM `bitmap_info` WHERE `path` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BitmapInfoEntity value) {
        if (value.getPath() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPath());
        }
      }
    };
  }

  @Override
  public void insertList(List<BitmapInfoEntity> infoList) {
    // Room rejects this blocking call while a suspending transaction is open; the begin,
    // setSuccessful and end sequence commits all inserts together, or rolls every one back if any
    // throws.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(infoList);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public int deleteList(List<BitmapInfoEntity> infoList) {
    int count = 0;
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handleMultiple returns the total number of rows deleted across the list; for example, two
      // entities whose paths each match one row give 2.
      count = deletionAdapter.handleMultiple(infoList);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
    return count;
  }

  @Override
  public BitmapInfoEntity[] loadAll() {
    final String sql = "SELECT * FROM bitmap_info";
    // The query object comes from a pool with zero bind arguments and goes back to the pool
    // through release in the finally block.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor cursor = DBUtil.query(database, query, false, null);
    try {
      // Looking up indexes by column name keeps the reads independent of the column order that
      // SELECT * returns; a missing column throws instead of returning -1.
      final int materialPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
      final int materialScore = CursorUtil.getColumnIndexOrThrow(cursor, "score");
      final int materialFeatureList = CursorUtil.getColumnIndexOrThrow(cursor, "featureList");
      final int labelScoreList = CursorUtil.getColumnIndexOrThrow(cursor, "labelScoreList");
      final int lastScannedVersion = CursorUtil.getColumnIndexOrThrow(cursor, "lastScannedVersion");

      // The array is sized from the row count up front, and each cursor row fills the next slot in
      // order.
      BitmapInfoEntity infoList[] = new BitmapInfoEntity[cursor.getCount()];
      int i = 0;
      while (cursor.moveToNext()) {
        String path;
        if (cursor.isNull(materialPath)) {
          path = null;
        } else {
          path = cursor.getString(materialPath);
        }

        // The score is written with bindDouble but read with getFloat, so the value is narrowed to
        // float precision on load.
        float score = cursor.getFloat(materialScore);

        String json_features;
        if (cursor.isNull(materialFeatureList)) {
          json_features = null;
        } else {
          json_features = cursor.getString(materialFeatureList);
        }
        float[] features = converter.fromJsonFloats(json_features);

        String json_score;
        if (cursor.isNull(labelScoreList)) {
          json_score = null;
        } else {
          json_score = cursor.getString(labelScoreList);
        }
        List<Float> scoreList = converter.fromJsonFloatList(json_score);

        int version = cursor.getInt(lastScannedVersion);
        infoList[i++] = new BitmapInfoEntity(path, score, features, scoreList, version);
      }
      return infoList;
    } finally {
      // The cursor is closed and release() is called whether or not reading a row throws.
      cursor.close();
      query.release();
    }
  }

  /**
   * The list is empty: no type converter classes are declared to Room, because this DAO calls its
   * converter directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
