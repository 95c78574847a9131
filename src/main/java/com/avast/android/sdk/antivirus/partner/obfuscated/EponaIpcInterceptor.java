/*
 * Sends a request across processes when a binder is registered with EponaClient for its component,
 * wrapping it as RemoteTransfer and handing the Response to the chain's callback. Without a binder
 * the request continues down the chain unchanged. isIntercepted selects an asynchronous call whose
 * reply is forwarded from a RemoteCallback; otherwise the call blocks and delivers its result
 * directly.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.RemoteException;

import com.oplus.epona.Call;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

public class EponaIpcInterceptor implements Interceptor {
    @Override
    public void intercept(Interceptor.Chain chain) {
        Request request = chain.getRequest();
        RemoteTransfer transfer = RemoteTransfer.Stub.asInterface(EponaClient.getInstance().getBinder(request.getComponentName()));
        if (transfer == null) {
            chain.process();
            return;
        }
        Call.Callback callback = chain.getCallback();
        try {
            if (chain.isIntercepted()) {
                transfer.asyncCall(request, new RemoteCallback.Stub() {
                    @Override
                    public void onReceive(Response response) throws RemoteException {
                        callback.onReceive(response);
                    }
                });
            } else {
                callback.onReceive(transfer.call(request));
            }
        } catch (RemoteException e) {
            EponaLogger.log("Epona->IPCInterceptor", "fail to call %s#%s and exception is %s", request.getComponentName(), request.getActionName(), e.toString());
            // Either call path that throws RemoteException still completes the callback, here with
            // the default error response.
            callback.onReceive(Response.defaultErrorResponse());
        }
    }
}
