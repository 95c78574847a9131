/*
 * Callback that receives a PushConfig along with a Context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

public interface ConfigCallback {
    void deliverResult(Context context, PushConfig pushConfig);
}
