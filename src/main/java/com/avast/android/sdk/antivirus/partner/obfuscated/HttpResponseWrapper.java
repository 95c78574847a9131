/*
 * Exposes an HttpURLConnection as an HttpResponse3. Any 2xx status counts as success. The body
 * stream and content type come straight from the connection, and close disconnects it. For a
 * failure, getErrorMessage builds text from the URL, the status code and the full error body.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class HttpResponseWrapper implements HttpResponse3 {

	private final HttpURLConnection connection;

	public HttpResponseWrapper(HttpURLConnection connection) {
		this.connection = connection;
	}

	@Override
	public boolean isSuccessful() {
		try {
			// Integer division groups status codes by hundreds, e.g. 204 / 100 is 2 (success) but
			// 304 / 100 is 3; an IOException while reading the status counts as failure.
			return connection.getResponseCode() / 100 == 2;
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public String getErrorMessage() {
		try {
			// Gives null on success, otherwise "Unable to fetch <url>. Failed with <code>"
			// followed by the error body on a new line.
			return isSuccessful()
					? null
					: "Unable to fetch " + connection.getURL() + ". Failed with " + connection.getResponseCode() + '\n' + readErrorBody(connection);
		} catch (IOException e) {
			ErrorLogger2.log("get error failed ", e);
			// Falls back to the exception's own message, which Throwable allows to be null.
			return e.getMessage();
		}
	}

	@Override
	public InputStream openInputStream() throws IOException {
		return connection.getInputStream();
	}

	@Override
	public String getContentType() {
		return connection.getContentType();
	}

	@Override
	public void close() {
		connection.disconnect();
	}

	private String readErrorBody(HttpURLConnection connection) throws IOException {
		InputStream errorStream = connection.getErrorStream();
		// getErrorStream returns null when there is no error body to read, so the message then
		// ends with an empty body.
		if (errorStream == null) {
			return "";
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(errorStream));
		StringBuilder sb = new StringBuilder();
		try {
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
				// readLine strips line terminators, so a newline is put back after each line.
				sb.append('\n');
			}
		} finally {
			// A failure while closing is swallowed, so it can't replace the text already read or
			// an exception thrown while reading.
			try {
				br.close();
			} catch (Exception ignore) {
			}
		}

		return sb.toString();
	}

}
