/*
 * Wraps an IBinder in a one-column cursor with no rows, so the binder travels in the cursor's
 * extras Bundle under the key "IBinder"; getInstance lazily builds one shared instance using
 * double-checked locking.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;

public class BinderCursor extends MatrixCursor {
    private Bundle extras;
    public static final String[] DEFAULT_COLUMNS = new String[]{"col"};
    private static volatile BinderCursor sInstance = null;

    public BinderCursor(String[] columnNames, IBinder customBinder) {
        super(columnNames);
        this.extras = new Bundle();
        this.extras.putBinder("IBinder", customBinder);
    }

    /**
     * Only the first call's binder is stored, and later calls return that same cursor whatever
     * binder they pass.
     */
    public static BinderCursor getInstance(IBinder binder) {
        if (sInstance == null) {
            synchronized (BinderCursor.class) {
                if (sInstance == null) {
                    sInstance = new BinderCursor(DEFAULT_COLUMNS, binder);
                }
            }
        }

        return sInstance;
    }

    @Override
    public Bundle getExtras() {
        return this.extras;
    }
}
