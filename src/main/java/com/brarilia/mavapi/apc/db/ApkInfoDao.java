package com.brarilia.mavapi.apc.db;

import android.database.Cursor;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

/** The APC cache's queries over installed_apk_info. */
public interface ApkInfoDao {
    /** The cache holds only answers that can be fetched again: it starts empty in the new layout. */
    Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase db) {
            db.execSQL("DELETE FROM `installed_apk_info`");
        }
    };

    List<ApcPackageEntry> getAll();

    void insert(List<ApcPackageEntry> entries);

    void update(List<ApcPackageEntry> entries);

    void delete(ApcPackageEntry... entries);

    Cursor query(SupportSQLiteQuery query);
}
