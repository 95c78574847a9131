// Stands in for the maker's in-device IPC library's (Epona) call: the request that the SDK manager was asked to send.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.heytap.epona.Request;

public class RequestResult {
    private final Request request;

    public RequestResult(Request request) {
        this.request = request;
    }
}
