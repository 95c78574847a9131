/*
 * Walks a list of Interceptors for one Request. process hands the interceptor at index a copy of
 * this chain positioned one step further, so an interceptor continues the walk by calling process
 * on the chain it receives; past the end, the callback gets an error response.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.epona.Call;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import java.util.List;

class InterceptorChain implements Interceptor.Chain {
    private final List<Interceptor> interceptors;

    private final int index;

    private final Request request;

    private final Call.Callback callback;

    private final boolean asyncFlag;

    InterceptorChain(List<Interceptor> interceptors, int index, Request request, Call.Callback callback, boolean asyncFlag) {
        this.interceptors = interceptors;
        this.index = index;
        this.request = request;
        this.callback = callback;
        this.asyncFlag = asyncFlag;
    }

    private InterceptorChain copyAt(int newIndex) {
        return new InterceptorChain(interceptors, newIndex, request, callback, asyncFlag);
    }

    @Override
    public Call.Callback getCallback() {
        return callback;
    }

    @Override
    public void process() {
        // With two interceptors, index 0 runs the first with a chain at 1, index 1 runs the second
        // with a chain at 2, and index 2 reports the error.
        if (index < interceptors.size()) {
            InterceptorChain next = copyAt(index + 1);
            Interceptor current = interceptors.get(index);
            current.intercept(next);
        } else {
            String desc = request.getComponentName() + "#" + request.getActionName()
                    + " cannot be proceeded";
            callback.onReceive(Response.errorResponse(desc));
        }
    }

    @Override
    public boolean isIntercepted() {
        return asyncFlag;
    }

    @Override
    public Request getRequest() {
        return request;
    }
}
