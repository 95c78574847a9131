/*
 * Exposes an HttpURLConnection as an AssetHandle. The name is the response content type, the
 * stream is the response body, and close disconnects. isReady reports whether the status is 2xx,
 * and getPath returns null on success or, on failure, a message with the URL, the status code and
 * the server's error body. Reading the status makes the connection perform its request if it has
 * not done so yet.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class HttpUrlResponse implements AssetHandle {
    private final HttpURLConnection connection;

    public HttpUrlResponse(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override public String getName() {
        return connection.getContentType();
    }

    @Override public InputStream openStream() throws IOException {
        return connection.getInputStream();
    }

    @Override public void close() {
        connection.disconnect();
    }

    @Override public boolean isReady() {
        try {
            // Integer division keeps the hundreds digit, so 204 gives 2 and 304 gives 3.
            return connection.getResponseCode() / 100 == 2; // 2xx == successful request.
        } catch (IOException e) {
            return false;
        }
    }

    @Override public String getPath() {
        String failedPrefix;
        try {
            // On failure the response code is read a second time for the message, e.g. "Unable to
            // fetch <url>. Failed with 404" followed by a newline and the error body.
            failedPrefix = isReady() ? null : "Unable to fetch " + connection.getURL() + ". Failed with "
                    + connection.getResponseCode() + "\n" + readErrorBody(connection);
            return failedPrefix;
        } catch (IOException e) {
            ErrorLogger3.error("get error failed ", e);
            // An I/O failure while building the message yields the exception's message instead,
            // which may be null.
            return  e.getMessage();
        }
    }

    private String readErrorBody(HttpURLConnection connection) throws IOException {
        InputStream errorStream = connection.getErrorStream();
        // With no error body, the message ends with an empty suffix after the newline.
        if (errorStream == null) {
            return "";
        }
        BufferedReader reader = new BufferedReader(new InputStreamReader(errorStream));
        StringBuilder result = new StringBuilder();
        try {
            String temp;
            while ((temp = reader.readLine()) != null) {
                // Every line, including the last, ends with '\n'. The reader uses the platform
                // default charset.
                result.append(temp).append('\n');
            }
        } finally {
            // Close failures are swallowed so they do not hide the body already read or an earlier
            // exception.
            try {reader.close();} catch (Exception ignored) {}
        }
        return result.toString();
    }
}
