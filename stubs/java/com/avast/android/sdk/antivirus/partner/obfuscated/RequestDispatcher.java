// Stands in for the maker's in-device IPC library's (Epona) call factory: each request becomes one call.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.heytap.epona.Request;

public class RequestDispatcher {
    public RequestResult dispatch(Request request) {
        return new RequestResult(request);
    }
}
