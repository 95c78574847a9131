/*
 * Wraps every response body in a CancellableSource that reports reads back to this interceptor,
 * which relays them to whichever callback was last set through setCallaback. For request paths
 * ending in .gz it also stacks a GzipSource on top. Callers then read decompressed bytes, while
 * the callback still sees the raw bytes coming from the server.
 */
package com.brarilia.mavapi.update;


import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.RealResponseBody;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

class DownloadInterceptor implements Interceptor, CancellableSource.Callbacks {
    /**
     * Replaced on each download; while null, read events are dropped.
     */
    CancellableSource.Callbacks callbacks = null;

    @Override
    public void afterRead(long bytesReadSoFar) throws IOException {
        if (callbacks != null)
            callbacks.afterRead(bytesReadSoFar);
    }

    @Override
    public void beforeRead(long bytesReadSoFar) throws IOException {
        if (callbacks != null)
            callbacks.beforeRead(bytesReadSoFar);
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.body() == null)
            return response;
        ResponseBody body = response.body();
        // An IOException thrown from a callback escapes from this source's read, which aborts
        // whatever is consuming the body.
        BufferedSource source = Okio.buffer(new CancellableSource(body.source(), this));
        Response cancellableResponse = response.newBuilder().body(new RealResponseBody(response.header("Content-Type"), response.body().contentLength(), source)).build();
        // encodedPath excludes the query, so a URL like R/idx/main.info.gz?req=id still matches;
        // promisesBody rules out responses such as HEAD or 204 that carry no body.
        if (request.url().encodedPath().toLowerCase().endsWith(".gz") && HttpHeaders.promisesBody(cancellableResponse)) {
            // if the subject has to be uncompressed, rewrite the response headers removing the associated with
            // the compression and attaching the uncompressed stream body
            GzipSource zipSource = new GzipSource(cancellableResponse.body().source());
            cancellableResponse = cancellableResponse.newBuilder()
                    .removeHeader("Content-Type")
                    .removeHeader("Content-Length")
                    .body(new RealResponseBody("text/plain", -1, Okio.buffer(zipSource)))
                    .build();
        }
        return cancellableResponse;
    }


    public void setCallaback(CancellableSource.Callbacks callaback) {
        this.callbacks = callaback;
    }
}
