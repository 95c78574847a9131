/*
 * Process callbacks whose default completion methods chain from onCompleteWithRefresh to
 * onCompleteWithSize to onComplete, each dropping its extra arguments unless overridden.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public interface ProcessListener {
    void onStart();

    String getTag();

    void onComplete(Context context);

    default void onCompleteWithRefresh(Context context, long freedSize, boolean lastUsedTimeRefresh) {
        onCompleteWithSize(context, freedSize);
    }

    default void onCompleteWithSize(Context context, long freedSize) {
        onComplete(context);
    }
}
