// Stand-in for the OS's startup record provider (com.oplus.startup.provider), where the OS writes each app start or jump that it blocked: kept in an in-memory SQLite database.
package com.oplus.startup;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Two tables: malicious_record, the blocks of a called app by its caller and component, counted per
 * day ({@code count} on the day {@code date}); malicious_detail_record, one row per block with its
 * {@code time} and the day it counts under. Times are milliseconds.
 */
public class StartupRecordProvider extends ContentProvider {
    public static final String AUTHORITY = "com.oplus.startup.provider";
    public static final Uri RECORD_URI = Uri.parse("content://" + AUTHORITY + "/malicious_record");
    public static final Uri DETAIL_URI = Uri.parse("content://" + AUTHORITY + "/malicious_detail_record");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE malicious_record (called_pkg TEXT, caller_pkg TEXT, cpn TEXT, count INTEGER, date INTEGER)");
        db.execSQL("CREATE TABLE malicious_detail_record (called_pkg TEXT, caller_pkg TEXT, cpn TEXT, date INTEGER, time INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!"malicious_record".equals(table) && !"malicious_detail_record".equals(table)) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
