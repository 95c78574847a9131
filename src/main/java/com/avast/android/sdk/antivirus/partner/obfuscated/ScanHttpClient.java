/*
 * send opens a connection to url, applies the connect and read timeouts held by the ScanQuery
 * given at construction, and posts payload with each header from properties. It returns the status
 * code and the whole body in a ResultHolder. IOExceptions from connecting, writing or reading
 * reach the caller.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts one cloud query's body with the query's timeouts and answers the status code and body.
 */
public class ScanHttpClient {
    private final ScanQuery query;

    public ScanHttpClient(ScanQuery query) {
        this.query = query;
    }

    public ResultHolder send(byte[] payload, URL url, String tag, Map<String, String> properties) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(query.connectTimeout);
            connection.setReadTimeout(query.readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            for (Map.Entry<String, String> property : properties.entrySet()) {
                connection.setRequestProperty(property.getKey(), property.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(payload);
            }
            int code = connection.getResponseCode();
            // A status of 400 or above is read from the error stream. That stream may be null,
            // which leaves the body empty; for example, a 404 gives that code with an empty or
            // error body.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies the body in 8 KB chunks until the stream reports its end.
                    while ((n = stream.read(buffer)) > 0) {
                        body.write(buffer, 0, n);
                    }
                }
            }
            return new ResultHolder(code, body.toByteArray());
        } finally {
            // Runs even when writing or reading throws, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }
}
