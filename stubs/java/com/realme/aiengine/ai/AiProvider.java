// Stand-in for the OS's AI performance engine provider (com.realme.aiengine.ai.aiprovider), where the engine records its status and the apps it optimized with their results: kept in an in-memory SQLite database.
package com.realme.aiengine.ai;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two tables: aistatus, the engine's status (one row: the {@code date} it was taken, whether the
 * engine is still monitoring {@code monitoryStatus}, its switch {@code openStatus} and the days it
 * predicts until it has results {@code predictDays}); uiOptPkgs, one row per app it optimized, with
 * the shares of junk cleared {@code junkRate}, of use {@code useRate} and of power {@code powerRate},
 * the days optimized {@code optDays} and the last optimization {@code optLaunchTime}. A query of
 * aistatus answers as the engine does: one row whose {@code json} column holds the status with the
 * apps under {@code uiOptPkgs}; no row while no status is recorded.
 */
public class AiProvider extends ContentProvider {
    public static final String AUTHORITY = "com.realme.aiengine.ai.aiprovider";
    public static final Uri STATUS_URI = Uri.parse("content://" + AUTHORITY + "/aistatus");
    public static final Uri APPS_URI = Uri.parse("content://" + AUTHORITY + "/uiOptPkgs");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE aistatus (date TEXT, monitoryStatus INTEGER, openStatus INTEGER, predictDays INTEGER)");
        db.execSQL("CREATE TABLE uiOptPkgs (pkgName TEXT, junkRate REAL, useRate REAL, powerRate REAL, optDays INTEGER,"
                + " optLaunchTime INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        String table = uri.getLastPathSegment();
        if (!"aistatus".equals(table) && !"uiOptPkgs".equals(table)) {
            throw new IllegalArgumentException("unknown uri " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!"aistatus".equals(table(uri))) {
            return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"json"});
        try (Cursor status = db.query("aistatus", null, null, null, null, null, null);
             Cursor apps = db.query("uiOptPkgs", null, null, null, null, null, null)) {
            if (!status.moveToLast()) {
                return cursor;
            }
            JSONObject json = row(status);
            JSONArray list = new JSONArray();
            while (apps.moveToNext()) {
                list.put(row(apps));
            }
            cursor.addRow(new Object[]{json.put("uiOptPkgs", list).toString()});
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return cursor;
    }

    private static JSONObject row(Cursor cursor) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    json.put(cursor.getColumnName(i), cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    json.put(cursor.getColumnName(i), cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    json.put(cursor.getColumnName(i), cursor.getString(i));
                    break;
                default:
                    break;
            }
        }
        return json;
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
