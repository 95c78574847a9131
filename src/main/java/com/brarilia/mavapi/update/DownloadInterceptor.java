package com.brarilia.mavapi.update;

import com.avast.android.sdk.antivirus.partner.obfuscated.BodyCheck;
import com.avast.android.sdk.antivirus.partner.obfuscated.HttpInterceptor;
import com.avast.android.sdk.antivirus.partner.obfuscated.StreamResponseBody;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

class DownloadInterceptor implements HttpInterceptor, CancellableSource.Callbacks {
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
    public Response intercept(HttpInterceptor.RequestChain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (response.body() == null)
            return response;
        ResponseBody body = response.body();
        BufferedSource source = Okio.buffer(new CancellableSource(body.source(), this));
        Response cancellableResponse = response.newBuilder().body(new StreamResponseBody(response.header("Content-Type"), response.body().contentLength(), source)).build();
        if (request.url().d().toLowerCase().endsWith(".gz") && BodyCheck.hasBody(cancellableResponse)) {
            // if the subject has to be uncompressed, rewrite the response headers removing the associated with
            // the compression and attaching the uncompressed stream body
            GzipSource zipSource = new GzipSource(cancellableResponse.body().source());
            cancellableResponse = cancellableResponse.newBuilder()
                    .removeHeader("Content-Type")
                    .removeHeader("Content-Length")
                    .body(new StreamResponseBody("text/plain", -1, Okio.buffer(zipSource)))
                    .build();
        }
        return cancellableResponse;
    }


    public void setCallaback(CancellableSource.Callbacks callaback) {
        this.callbacks = callaback;
    }
}
