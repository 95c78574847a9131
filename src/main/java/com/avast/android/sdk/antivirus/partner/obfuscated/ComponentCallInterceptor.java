/*
 * Answers a request itself when SdkManager returns a handler for the request's component, and
 * otherwise passes the request down the chain. For an async chain the response arrives through
 * dispatch's callback; for a sync chain it comes from a direct handle call. Both paths log the
 * component, action and response before giving the response to the chain's callback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.heytap.epona.Request;
import com.heytap.epona.Response;

public class ComponentCallInterceptor implements Interceptor {
    private static void sendResponse(Request request, ResponseCallback2 responseCallback, Response response) {
        Logger.d("CallComponentInterceptor", "Component(%s).Action(%s) response : %s", request.getComponentName(), request.getActionName(), response);
        responseCallback.onResponse(response);
    }

    @Override // com.avast.android.sdk.antivirus.partner.obfuscated.Interceptor
    public void intercept(Interceptor.Chain chain) {
        final Request request = chain.getRequest();
        ComponentRequestHandler requestHandler = SdkManager.getRemoteConfig(request.getComponentName());
        if (requestHandler != null) {
            final ResponseCallback2 callback = chain.getCallback();
            if (chain.isAsync()) {
                requestHandler.dispatch(request, response -> sendResponse(request, callback, response));
                return;
            }
            Response response = requestHandler.handle(request);
            Logger.d("CallComponentInterceptor", "Component(%s).Action(%s) response : %s", request.getComponentName(), request.getActionName(), response);
            callback.onResponse(response);
            return;
        }
        // Reached only when no handler was returned, so the next interceptor gets the request.
        chain.proceed();
    }
}
