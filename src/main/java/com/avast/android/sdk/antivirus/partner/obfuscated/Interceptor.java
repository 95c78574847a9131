/*
 * Hooks into request handling: intercept receives a Chain that gives the request, its callback, an
 * intercepted flag and a process step.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.epona.Call;
import com.oplus.epona.Request;

public interface Interceptor {
    interface Chain {
        boolean isIntercepted();

        Request getRequest();

        Call.Callback getCallback();

        void process();
    }

    /**
     * Intercept target request
     */
    void intercept(Chain chain);
}
