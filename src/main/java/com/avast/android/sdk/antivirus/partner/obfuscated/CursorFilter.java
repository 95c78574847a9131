/*
 * Adapts Android's Filter to cursor-backed data by handing querying, string conversion and cursor
 * swapping to a Callbacks client. performFiltering runs the client's query on the filter's worker
 * thread and wraps the cursor with its row count. publishResults then runs on the UI thread and
 * gives the new cursor to the client.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.database.Cursor;
import android.widget.Filter;

class CursorFilter extends Filter {
    Callbacks mClient;

    interface Callbacks {
        void changeCursor(Cursor cursor);

        CharSequence convertToString(Cursor cursor);

        Cursor runQuery(CharSequence charSequence);

        Cursor getCursor();
    }

    CursorFilter(Callbacks client) {
        this.mClient = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return this.mClient.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = this.mClient.runQuery(constraint);
        FilterResults results = new FilterResults();
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = this.mClient.getCursor();
        // Skips the swap when the query returned null or the very cursor the client already holds,
        // so the current data stays in place.
        if (results.values != null && results.values != oldCursor) {
            this.mClient.changeCursor((Cursor) results.values);
        }
    }
}
