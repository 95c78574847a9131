/*
 * Names a handler that maps a Request to a Response; the default dispatch calls process
 * synchronously and passes the result to the callback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.epona.Call;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

public interface RequestHandler {
    default void dispatch(Request request, Call.Callback callback) {
        callback.onReceive(process(request));
    }

    String getName();

    Response process(Request request);
}
