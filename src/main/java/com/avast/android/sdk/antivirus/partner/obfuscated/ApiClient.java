/*
 * Encodes a PartnerMessage to bytes, Base64-encodes them without line wraps (flag 2 is NO_WRAP),
 * and sends the text with a caller-given string through UploadApi, returning the response from
 * execute(). One client is shared through the volatile instance field.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.Base64;

import com.avast.android.partner.proto.PartnerMessage;

import java.io.IOException;

public class ApiClient {
    public static volatile ApiClient instance;
    public final UploadApi api;

    public ApiClient(HttpClient2 httpClient2, String str) {
        this.api = new RetrofitConfig.Builder().baseUrl(str).client(httpClient2).addConverterFactory(ConverterFactory.create()).build().create(UploadApi.class);
    }

    /**
     * Double-checked locking means only the first call builds the client; later calls return that
     * client and ignore their arguments.
     */
    public static ApiClient getInstance(HttpClient2 httpClient2, String str) {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient(httpClient2, str);
                }
            }
        }
        return instance;
    }

    public ApiResponse sendRequest(PartnerMessage partnerMessage, String str) throws IOException {
        return this.api.send(str, Base64.encodeToString(partnerMessage.encode(), 2)).execute();
    }
}
