/*
 * Fetches update index text and module files over a certificate-pinned OkHttp client, with
 * per-download size caps and, for files, checksum, size and signature checks before the file is
 * moved into place. initialize must run first: it builds the interceptor and client that both
 * download methods use. Each download installs a byte-counting callback on the shared interceptor,
 * enqueues the call, and blocks the calling thread on a semaphore polled every 100 ms. The OkHttp
 * callback thread stores the first error or the body in one-element arrays that the caller
 * inspects after the release. attemptStop, called from another thread, sets the stopped flag and
 * cancels in-flight calls.
 */
package com.brarilia.mavapi.update;

import android.net.Uri;
import android.util.Log;

import com.brarilia.mavapi.MavapiConfig;
import com.brarilia.mavapi.update.model.FileEntry;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.HashingSource;
import okio.Okio;

public class Downloader {
    /**
     * Divisors for converting byte counts to kilobytes or megabytes as floats.
     */
    public final static float KB = 1024.0f;
    public final static float MB = 1024.0f * 1024.0f;

    public class DownloaderException extends Exception {
        /**
         * HTTP status code when built from a non-success response, otherwise -1.
         */
        public int errorCode;

        DownloaderException(String message) {
            super(message);
            errorCode = -1;
        }

        DownloaderException(String message, int errorCode) {
            super(message);
            this.errorCode = errorCode;
        }
    }

    public static class UserAbortException extends Exception {
        public UserAbortException(String message) {
            super(message);
        }
    }

    static final String TAG = "Downloader";
    /**
     * Cap for downloadContent: 102400 bytes of raw response body per call.
     */
    static final long defaultMaxFileSizeDownload = 100 * 1024; // 100K
    /**
     * Generated once per Downloader and sent as the req query parameter on every URL; initialize
     * does not regenerate it.
     */
    private String requestId = UUID.randomUUID().toString();

    private OkHttpClient httpClient = null;
    private DownloadInterceptor interceptor = null;
    private HashMap<String,String> additionalHeaders = new HashMap<>();
    /**
     * Read by the waiting loops on the download thread after attemptStop sets it from another
     * thread.
     */
    private boolean stopped = false;
    /**
     * Running sum of raw bytes counted by the size callbacks across all downloads since
     * initialize.
     */
    private long totalDownloadSize = 0;

    public void attemptStop() {
        stopped = true;
        if (httpClient != null) {
            // Cancelling makes pending calls fail, so onFailure releases the semaphore a waiting
            // download is blocked on; evictAll drops idle pooled connections.
            httpClient.dispatcher().cancelAll();
            httpClient.connectionPool().evictAll();
        }
    }

    public void initialize(MavapiConfig config) {
        // A new interceptor and client mean callbacks set by earlier downloads are discarded.
        stopped = false;
        interceptor = new DownloadInterceptor();
        httpClient = getHttpClient(config, interceptor);
        additionalHeaders.clear();
        totalDownloadSize = 0;
    }

    protected OkHttpClient getHttpClient(MavapiConfig config, DownloadInterceptor interceptor) {
        // Add pinning details from config
        CertificatePinner.Builder builder = new CertificatePinner.Builder();
        for (MavapiConfig.UpdateServer server : config.getUpdateServers()) {
            List<String> pins = server.getSslPins();
            // Servers without pins add nothing, so their hosts are not pinned.
            if (pins == null || pins.isEmpty()) {
                continue;
            }
            String domain = Uri.parse(server.getAddress()).getHost();
            // An address without a scheme parses with no host, so the whole address string becomes
            // the pin pattern.
            if (domain == null) {
                domain = server.getAddress();
            }
            for (String pin : pins) {
                builder.add(domain, pin);
            }
        }

        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        // Timeouts are in seconds; the pool keeps at most one idle connection for 10 seconds, and
        // cache(null) sends every request to the network.
        clientBuilder = clientBuilder.connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                .cache(null)
                .certificatePinner(builder.build())
                .connectionPool(new ConnectionPool(1, 10L, TimeUnit.SECONDS))
                .addInterceptor(interceptor);
        // The proxy is set only when a non-empty host is configured; the port is used as given.
        if (config.getProxyHost() != null && !config.getProxyHost().isEmpty()) {
            clientBuilder.proxy(new Proxy(Proxy.Type.HTTP,new InetSocketAddress(config.getProxyHost(), config.getProxyPort())));
        }
        return clientBuilder.build();
    }

    public void setAdditionalHeader(String header, String value)
    {
        // Applied to every later request until initialize clears the map; a repeated name replaces
        // the earlier value.
        additionalHeaders.put(header, value);
    }

    String downloadContent(final String address)
            throws InterruptedException, UserAbortException, DownloaderException, IOException
    {
        // One-element array so the anonymous callback can update the running count.
        final int[] crtFileSize = { 0 };
        interceptor.setCallaback(new CancellableSource.Callbacks() {
            @Override
            public void beforeRead(long bytesReadSoFar) throws IOException {
            }

            @Override
            public void afterRead(long bytesReadSoFar) throws IOException {
                // The value passed is added to the count only after the check. Example: count
                // 100000 plus 3000 gives 103000 > 102400, so the read throws and the body read in
                // onResponse fails with that IOException.
                if (defaultMaxFileSizeDownload < crtFileSize[0] + bytesReadSoFar) {
                    Log.e(TAG, "Default max file size (" + defaultMaxFileSizeDownload + " bytes) exceeded");
                    throw new IOException("Expected file size exceeded");
                }
                crtFileSize[0] += bytesReadSoFar;
                totalDownloadSize += bytesReadSoFar;
            }
        });

        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String,String> entry : additionalHeaders.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder()
                .url(address)
                .headers(builder.build())
                .build();

        // Shared between the OkHttp callback thread and this thread; the semaphore release makes
        // these writes visible to the reads after the acquire.
        final Exception[] exception = {null};
        final String[] res = {null};
        final Semaphore finished = new Semaphore(0);
        final Call call = httpClient.newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call httpCall, IOException e) {
                exception[0] = e;
                finished.release();
            }

            @Override
            public void onResponse(Call httpCall, Response response) {
                if (!response.isSuccessful()) {
                    // Only the first error is kept here, whereas onFailure overwrites
                    // unconditionally.
                    if (exception[0] == null) {
                        // Keeps the status code in errorCode; this exception is rethrown as is
                        // below.
                        exception[0] = new DownloaderException(String.format("Call failed with code=%d from %s", response.code(), address)
                                , response.code());
                    }

                } else if (response.body() == null) {
                    if (exception[0] == null) {
                        exception[0] = new IOException("Call failed, received null body from " + address);
                    }
                } else {
                    try {
                        // Reading the body goes through the interceptor's wrapped source, so the
                        // size callback above runs here; for .gz paths the text is already
                        // decompressed.
                        res[0] = response.body().string();
                    }
                    catch (Exception e) {
                        if (exception[0] == null) {
                            exception[0] = e;
                        }
                        // Closes and releases here because the return skips the shared close and
                        // release at the end.
                        response.close();
                        finished.release();
                        return;
                    }

                    // An empty body is treated as a failure as well.
                    if (res[0] == null || res[0].length() == 0) {
                        if (exception[0] == null) {
                            exception[0] = new IOException("Call failed, received empty body from " + address);
                        }
                    }
                }
                response.close();
                finished.release();
            }
        });

        // wait for the call to finish
        while (!finished.tryAcquire(100, TimeUnit.MILLISECONDS)) {
        }
        // A stop takes precedence over any stored result or error.
        if (stopped) {
            call.cancel();
            throw new UserAbortException("Force stop call");
        }

        if (exception[0] != null) {
            if (exception[0] instanceof DownloaderException) {
                throw (DownloaderException)exception[0];
            }
            // Other exceptions are wrapped keeping only the message, so errorCode becomes -1.
            throw new DownloaderException(exception[0].getMessage());
        }
        if (res[0] == null) {
            throw new IOException("Unexpected null data");
        }
        return res[0];
    }

    public String downloadInfo(String indexName, String root) throws InterruptedException, UserAbortException, DownloaderException, IOException {
        // Example: root R and index main give R/idx/main.info.gz?req= followed by requestId.
        String url = String.format("%s/idx/%s.info.gz?req=%s", root, indexName, requestId);
        return downloadContent(url);
    }

    public void downloadFile(FileEntry fileEntry, String installPath, String root) throws Exception {
        // Only the last path segment names the local file: a/b/c.dat is saved as c.dat in
        // installPath, while the URL keeps the full a/b/c.dat.
        String fileName = fileEntry.name.substring(fileEntry.name.lastIndexOf("/") + 1);
        String path = new File(installPath, fileName).getAbsolutePath();
        String url = String.format("%s/%s.gz?req=%s", root, fileEntry.name, requestId);
        downloadFileEx(url, path, fileEntry);
    }

    void downloadFileEx(final String address, final String destinationPath, final FileEntry fileEntry)
            throws DownloaderException, InterruptedException, UserAbortException, IOException
    {
        final int[] crtFileSize = { 0 };
        interceptor.setCallaback(new CancellableSource.Callbacks() {
            @Override
            public void beforeRead(long bytesReadSoFar) throws IOException {
            }

            @Override
            public void afterRead(long bytesReadSoFar) throws IOException {
                // Counts raw bytes before gunzip, so the cap is zipSize; exceeding it aborts the
                // copy below with an IOException.
                if (fileEntry.zipSize < crtFileSize[0] + bytesReadSoFar) {
                    Log.e(TAG, "File " + fileEntry.name + " exceeds the expected size (" + fileEntry.zipSize  + "B)");
                    throw new IOException("Expected file size exceeded");
                }
                crtFileSize[0] += bytesReadSoFar;
                totalDownloadSize += bytesReadSoFar;
            }
        });

        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String,String> entry : additionalHeaders.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder()
                .url(address)
                .headers(builder.build())
                .build();

        final Exception[] exception = {null};
        final Semaphore finished = new Semaphore(0);
        final Call call = httpClient.newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call httpCall, IOException e) {
                exception[0] = e;
                finished.release();
            }

            @Override
            public void onResponse(Call httpCall, Response response) {
                if (!response.isSuccessful()) {
                    if (exception[0] == null) {
                        exception[0] = new IOException(String.format("Call failed with code=%d from %s", response.code(), address));
                    }
                } else if (response.body() == null){
                    if (exception[0] == null) {
                        exception[0] = new IOException("Call failed, received null body from " + address);
                    }
                }
                else {
                    HashingSource hashingSource;
                    // Written to a .tmp sibling first; the final name appears only after all
                    // checks pass and the waiting thread renames it.
                    File file = new File(destinationPath + ".tmp");
                    BufferedSink sink = null;
                    try {
                        sink = Okio.buffer(Okio.sink(file));
                        BufferedSource source = response.body().source();
                        // SHA-256 is preferred when present, MD5 otherwise; an entry with neither
                        // fails before any byte is written. The hash covers the decompressed
                        // stream as it is written.
                        if (!fileEntry.fileSha256.isEmpty()){
                            hashingSource = HashingSource.sha256(source);
                        } else
                        if (!fileEntry.fileMd5.isEmpty()){
                            hashingSource = HashingSource.md5(source);
                        }
                        else {
                            throw new FailedValidationException(fileEntry.name + " has no validation checksum");
                        }
                        sink.writeAll(hashingSource);
                        // Closed before the length check so buffered bytes are on disk.
                        sink.close();
                    }
                    catch (Exception e) {
                        if (exception[0] == null) {
                            exception[0] = e;
                        }
                        if (sink != null) {
                            try { sink.close(); } catch (IOException ignored) { }
                        }
                        response.close();
                        finished.release();
                        return;
                    }
                    final String fileHash = hashingSource.hash().hex();
                    // The file must match both its checksum, as case-insensitive hex, and
                    // fileSize, which is compared against the decompressed length on disk.
                    if ((!fileEntry.fileSha256.isEmpty() && !fileHash.equalsIgnoreCase(fileEntry.fileSha256)) || (fileEntry.fileSha256.isEmpty() && !fileHash.equalsIgnoreCase(fileEntry.fileMd5))
                            || file.length() != fileEntry.fileSize)
                    {
                        if (exception[0] == null) {
                            exception[0] = new FailedValidationException(file.getName() + " failed hash or size validation");
                        }
                    }
                    else {
                        try {
                            // The signature check runs on the .tmp file only after hash and size
                            // pass.
                            if (!SecurityCheck.checkIntegrity(destinationPath + ".tmp")) {
                                if (exception[0] == null) {
                                    exception[0] = new FailedValidationException(file.getName() + " failed signature check");
                                }
                                response.close();
                                finished.release();
                                return;
                            }
                        }
                        catch (UnsatisfiedLinkError e) {
                            Log.e(TAG, e.getMessage());
                            exception[0] = new FailedValidationException("Internal error while checking signature for " + file.getName());
                            response.close();
                            finished.release();
                            return;
                        }
                        Log.d(TAG, String.format("Downloaded successfully %.2fKB", (float)file.length() / KB));
                    }
                }
                response.close();
                finished.release();
            }
        });

        for (;;) {
            // Unlike downloadContent, this loop also exits on stop without waiting for the
            // callback.
            if (finished.tryAcquire(100, TimeUnit.MILLISECONDS) || stopped) {
                if (stopped) {
                    call.cancel();
                    throw new UserAbortException("Force stop call");
                }

                if (exception[0] != null) {
                    // Every stored error, validation failures included, is wrapped keeping only
                    // its message.
                    throw new DownloaderException(exception[0].getMessage());
                } else {
                    File tmp = new File(destinationPath + ".tmp");
                    // The rename runs on the calling thread after the callback thread has closed
                    // the sink.
                    if (!tmp.renameTo(new File(destinationPath))) {
                        throw new IOException("Failed to rename file '" + destinationPath + ".tmp' to '" + destinationPath + "'");
                    }
                    break;
                }
            }
        }
    }

    public long getTotalDownloadSize() {
        return totalDownloadSize;
    }
}
