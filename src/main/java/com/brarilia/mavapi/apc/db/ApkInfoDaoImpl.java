/*
 * Maps ApcPackageEntry objects to and from installed_apk_info rows with raw SQL. getAll reads all
 * seven columns by position, insert and update both write each entry with INSERT OR REPLACE inside
 * one transaction, and delete removes rows by package name.
 */
package com.brarilia.mavapi.apc.db;

import android.database.Cursor;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;

/** ApkInfoDao over the database's installed_apk_info table. */
public class ApkInfoDaoImpl implements ApkInfoDao {
    private final APCDatabase db;

    public ApkInfoDaoImpl(APCDatabase db) {
        this.db = db;
    }

    private SupportSQLiteDatabase writable() {
        return db.getOpenHelper().getWritableDatabase();
    }

    @Override
    public List<ApcPackageEntry> getAll() {
        List<ApcPackageEntry> list = new ArrayList<>();
        // The column order here fixes the indices read below: 0 is package_name and 6 is
        // apc_category. Try-with-resources closes the cursor even when a read throws.
        try (Cursor c = db.query(new SimpleSQLiteQuery("SELECT package_name, version_code, install_date, last_update_date, sha256, apc_detection, apc_category FROM installed_apk_info"))) {
            while (c.moveToNext()) {
                ApcPackageEntry e = new ApcPackageEntry();
                e.packageName = c.getString(0);
                e.versionCode = c.isNull(1) ? null : c.getInt(1);
                // A NULL time column becomes -1, the same value a fresh ApcPackageEntry holds.
                e.firstInstallTime = c.isNull(2) ? -1L : c.getLong(2);
                e.lastUpdateTime = c.isNull(3) ? -1L : c.getLong(3);
                e.hash = c.getString(4);
                e.detection = c.getString(5);
                e.status = c.isNull(6) ? null : c.getInt(6);
                list.add(e);
            }
        }
        return list;
    }

    /**
     * verb goes into the SQL text itself, and the seven values must stay in the column list's
     * order. If any execSQL throws, setTransactionSuccessful is skipped and endTransaction rolls
     * back the whole batch. An empty list writes nothing.
     */
    private void write(String verb, List<ApcPackageEntry> entries) {
        SupportSQLiteDatabase w = writable();
        db.beginTransaction();
        try {
            for (ApcPackageEntry e : entries) {
                w.execSQL(verb + " INTO installed_apk_info (package_name, version_code, install_date, last_update_date, sha256, apc_detection, apc_category) VALUES (?, ?, ?, ?, ?, ?, ?)",
                        new Object[]{e.packageName, e.versionCode, e.firstInstallTime, e.lastUpdateTime, e.hash, e.detection, e.status});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void insert(List<ApcPackageEntry> entries) {
        // Same statement as update. An entry that conflicts with an existing row on a unique key
        // replaces that row, and any other entry is added.
        write("INSERT OR REPLACE", entries);
    }

    @Override
    public void update(List<ApcPackageEntry> entries) {
        write("INSERT OR REPLACE", entries);
    }

    @Override
    public void delete(ApcPackageEntry... entries) {
        SupportSQLiteDatabase w = writable();
        // Each delete runs as its own statement, not in a transaction. Only packageName is
        // matched, so the entry's other fields play no part.
        for (ApcPackageEntry e : entries) {
            w.execSQL("DELETE FROM installed_apk_info WHERE package_name = ?", new Object[]{e.packageName});
        }
    }

    @Override
    public Cursor query(SupportSQLiteQuery query) {
        // The cursor is moved to its first row before it is returned, and the caller must close
        // it.
        Cursor c = db.query(query);
        c.moveToFirst();
        return c;
    }
}
