/*
 * Handles requests synchronously: dispatch computes handle's response on the calling thread and
 * passes it straight to the callback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.heytap.epona.Request;
import com.heytap.epona.Response;

public interface ComponentRequestHandler {
    default void dispatch(Request request, ResponseCallback2 callback) {
        callback.onResponse(handle(request));
    }

    Response handle(Request request);
}
