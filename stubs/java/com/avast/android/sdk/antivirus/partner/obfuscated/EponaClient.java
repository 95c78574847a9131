// Stands in for the maker's in-device IPC library's entry point (Epona): holds the providers that the SDK adapter registers at start; a request to an OS component becomes a call, and as no OS component answers here, each call's response is a failure naming it.
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.epona.Call;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

public final class EponaClient {
    private static DefaultProvider defaultProvider;
    private static ContextProvider contextProvider;
    private static ExtraProvider extraProvider;

    private EponaClient() {
    }

    public static void setDefaultProvider(DefaultProvider provider) {
        defaultProvider = provider;
    }

    public static void setContextProvider(ContextProvider provider) {
        contextProvider = provider;
    }

    public static void setExtraProvider(ExtraProvider provider) {
        extraProvider = provider;
    }

    /** The context of the registered context provider, or null before one is registered. */
    public static Context getContext() {
        return contextProvider == null ? null : ContextProvider.Companion.getContext(contextProvider);
    }

    public static Call newCall(Request request) {
        return () -> Response.errorResponse("no provider for " + request.getComponentName() + "#" + request.getActionName());
    }

    public static Call execute(Request request) {
        return newCall(request);
    }
}
