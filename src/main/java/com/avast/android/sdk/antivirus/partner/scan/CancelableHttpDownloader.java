/*
 * Downloads a URL body over HTTP on a worker thread so the download can be cancelled.
 * downloadIfModified starts an HttpWorker, waits for it up to 10 minutes, then interrupts it and
 * returns the result it stored, or null on failure, timeout or interruption. The download methods
 * are synchronized, so one runs at a time per instance, while cancel reaches the running worker
 * through the volatile worker field.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import static com.avast.android.sdk.antivirus.partner.obfuscated.SdkLogger.generalLog;

import com.avast.android.sdk.antivirus.partner.obfuscated.StreamUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CancelableHttpDownloader {

    /**
     * Status code, message and full body; for status 400 and above the body is the error stream
     * content.
     */
    public static class DownloadResult {
        public byte[] body;
        public int responseCode;
        public String responseMessage;

        public DownloadResult(int responseCode, String responseMessage, byte[] body) {
            this.responseCode = responseCode;
            this.responseMessage = responseMessage;
            this.body = body;
        }

        public byte[] getBody() {
            return body;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }

    /**
     * Performs one GET and leaves the outcome in result for the thread that joins it.
     */
    public static class HttpWorker extends Thread {

        public final String url;
        /**
         * Millisecond timestamp sent as If-Modified-Since; zero or less sends no such header.
         */
        public final long ifModifiedSince;
        public DownloadResult result;

        public HttpWorker(String url, long ifModifiedSince) {
            this.url = url;
            this.ifModifiedSince = ifModifiedSince;
            super.setName("HttpWorker");
        }


        /**
         * Connect and read timeouts are 600000 ms, i.e. 10 minutes each. For status 400 or higher
         * the error stream is read, or an empty stream if there is none, so error bodies are
         * returned too. The interrupt flag is checked between 1024-byte reads and an interrupted
         * read returns null; streams are closed in finally either way.
         */
        public DownloadResult fetch() throws IOException {
            URL requestUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout(600000);
            connection.setReadTimeout(600000);
            connection.setRequestMethod("GET");

            if (ifModifiedSince > 0) {
                connection.setIfModifiedSince(ifModifiedSince);
            }

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            ByteArrayOutputStream bos = null;
            InputStream in = null;
            try {
                if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                    InputStream errorStream = connection.getErrorStream();
                    in = new BufferedInputStream(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]));
                } else {
                    in = new BufferedInputStream(connection.getInputStream());
                }

                bos = new ByteArrayOutputStream(1024);
                byte[] buff = new byte[1024];
                while (!isInterrupted()) {
                    int len = in.read(buff);
                    if (len < 0) {
                        break;
                    }
                    bos.write(buff, 0, len);
                }

                if (isInterrupted()) {
                    generalLog.debug("HttpWorker: download interrupted");
                    return null;
                }

                final byte[] body = bos.toByteArray();
                generalLog.debug("HttpWorker: got response: %d : %s", responseCode, responseMessage);

                return new DownloadResult(responseCode, responseMessage, body);
            } finally {
                StreamUtils.closeQuietly(in, bos);

            }
        }

        public DownloadResult getResult() {
            return result;
        }

        /**
         * An IOException is logged and becomes a null result instead of ending the thread with an
         * exception.
         */
        @Override public void run() {
            super.run();
            try {
                result = fetch();
            } catch (IOException e) {
                generalLog.warn("HttpWorker failed to download the content from %s", url);
                result = null;
            }
        }
    }

    /**
     * Volatile so cancel, which is not synchronized, sees the worker while a download holds the
     * lock.
     */
    public volatile HttpWorker worker;

    public synchronized DownloadResult download(String url) {
        return downloadIfModified(url, 0);
    }

    /**
     * After a join of at most 600000 ms, the finally interrupt stops a worker that is still
     * reading, so its result stays null. If the caller is interrupted while waiting, the worker is
     * interrupted as well.
     */
    public synchronized DownloadResult downloadIfModified(String url, long ifModifiedSince) {
        if (worker != null) {
            worker.interrupt();
        }
        worker = new HttpWorker(url, ifModifiedSince);
        try {
            worker.start();
            worker.join(600000L);
        } catch (InterruptedException e) {
            generalLog.debugWithCause(e, "CancelableHttpDownloader: download interrupted during download.");
        } finally {
            worker.interrupt();
        }
        final DownloadResult result = worker.getResult();
        if (result == null) {
            generalLog.debug("CancelableHttpDownloader: download failed");
        }
        // Cleared so a later cancel does not interrupt a finished worker.
        worker = null;
        return result;
    }

    /**
     * The worker's read loop stops at its next interrupt check and returns null.
     */
    public void cancel() {
        final HttpWorker current = worker;
        if (current != null) {
            current.interrupt();
        }
    }
}
