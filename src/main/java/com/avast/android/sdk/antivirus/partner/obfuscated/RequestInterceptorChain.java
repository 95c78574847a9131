package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.heytap.epona.Request;
import com.heytap.epona.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Each step is an immutable chain whose index points at the next interceptor to run.
 */
class RequestInterceptorChain implements Interceptor.Chain {
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final boolean cancellable;
    private final ResponseCallback callback;
    private final int index;
    private final Request request;

    RequestInterceptorChain(List<Interceptor> interceptors, int index, Request request, ResponseCallback callback, boolean cancellable) {
        // Copies the list, so later changes to the caller's list do not reach this chain.
        this.interceptors.addAll(interceptors);
        this.index = index;
        this.request = request;
        this.callback = callback;
        this.cancellable = cancellable;
    }

    private RequestInterceptorChain withIndex(int index) {
        // Keeps the request, callback and cancellable flag, and changes only the position.
        return new RequestInterceptorChain(this.interceptors, index, this.request, this.callback, this.cancellable);
    }

    @Override
    public ResponseCallback getCallback() {
        return callback;
    }

    @Override
    public void proceed() {
        // If there's another interceptor in the chain
        if (index < interceptors.size()) {
            // Create the next Chain
            RequestInterceptorChain next = withIndex(index + 1);
            // Find out what interceptor we are currently pointing to and get it
            Interceptor interceptor = interceptors.get(index);

            // Try to intercept
            interceptor.intercept(next);
        }
        // If there isn't any more interceptor, return the default error response
        else {
            callback.onResponse(Response.defaultErrorResponse());
        }
    }

    @Override
    public boolean isCancellable() {
        return cancellable;
    }

    @Override
    public Request request() {
        return request;
    }
}
