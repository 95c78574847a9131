/*
 * Lets other components read and write long values in the private SharedPreferences file
 * "multi_shared_prefs" through ContentProvider.call, so they share one store held by the
 * provider's process. The row-based entry points carry no data; call dispatches on the method
 * string and answers with a Bundle whose "success" flag reports the outcome.
 */
package com.oplus.phonemanager.common.multiprefs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;

public class PrefsProvider extends ContentProvider {
    private static final String PREFS_NAME = "multi_shared_prefs";
    private static final String TAG = "PrefsProvider";

    public PrefsProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Row operations are not served: delete and update answer -1, while insert, query and
        // getType answer null.
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return -1;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Bundle bundle = new Bundle();
        // A null method or null extras throws inside the try, so the caller gets success=false
        // instead of an exception.
        try {
            switch (method) {
                case "putLong":
                    String key = extras.getString("key");
                    long value = extras.getLong("value");
                    // apply() updates memory at once and writes to disk in the background, so
                    // success=true does not mean the file is already written.
                    sharedPreferences.edit().putLong(key, value).apply();
                    bundle.putBoolean("success", true);
                    break;
                case "getLong":
                    String getKey = extras.getString("key");
                    // Bundle.getLong yields 0 when defaultValue is absent, so an unset key then
                    // reads back as 0.
                    long defaultValue = extras.getLong("defaultValue");
                    long longValue = sharedPreferences.getLong(getKey, defaultValue);
                    bundle.putLong("resultValue", longValue);
                    bundle.putBoolean("success", true);
                    break;
                default:
                    bundle.putBoolean("success", false);
                    break;
            }
        } catch (Exception e) {
            PhoneManagerLog.warn(TAG, "call -> fail to exception:" + e.getMessage());
            bundle.putBoolean("success", false);
        }
        return bundle;
    }
}
