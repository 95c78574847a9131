/*
 * Builds a one-column MatrixCursor that carries a copy of a Bundle as its extras, so a Bundle can
 * be returned where a Cursor is expected; extrasOf reads it back.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;

public class ExtrasMatrixCursor extends MatrixCursor {

    public final static String[] COLUMNS = new String[] { "col" };

    public ExtrasMatrixCursor(String[] columnsNames, Bundle extras) {
        super(columnsNames);
        // Copies the incoming Bundle, so later changes to the caller's bundle do not alter this
        // cursor's extras.
        this.extras = new Bundle(extras);
    }

    public static ExtrasMatrixCursor withExtras(Bundle extras) {
        return new ExtrasMatrixCursor(COLUMNS, extras);

    }

    public static Bundle extrasOf(Cursor cursor) {
        // A null cursor yields null instead of throwing.
        if (cursor == null) {
            return null;
        } else {
            return cursor.getExtras();
        }
    }

    @Override
    public Bundle getExtras() {
        return extras;
    }


    private Bundle extras;

}
