// Stands in for the maker's in-device IPC library's (Epona) callback that hears the answer to a request.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.heytap.epona.Response;

public interface ResponseCallback2 {
    void onResponse(Response response);
}
