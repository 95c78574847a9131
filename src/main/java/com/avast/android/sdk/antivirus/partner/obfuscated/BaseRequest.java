package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * An HTTP request's target: the host, the method (the URL it posts to) and its timeouts in ms.
 */
public class BaseRequest {
    public final String host;
    public String method;
    public int connectTimeout;
    public int readTimeout;
    public int writeTimeout;

    public BaseRequest(String host) {
        this.host = host;
    }
}
