// Stand-in for the maker's in-device IPC library (Epona): the answer to a request, a bundle or an error.
package com.heytap.epona;

import android.os.Bundle;

public final class Response {
    private final boolean mSuccessful;
    private final Bundle mBundle;
    private final String mMessage;
    private final Throwable mThrowable;

    private Response(boolean successful, Bundle bundle, String message, Throwable throwable) {
        mSuccessful = successful;
        mBundle = bundle;
        mMessage = message;
        mThrowable = throwable;
    }

    public static Response newResponse(Bundle bundle) {
        return new Response(true, bundle, null, null);
    }

    public static Response errorResponse(Throwable throwable) {
        return new Response(false, null, String.valueOf(throwable), throwable);
    }

    /** The answer when no one handled the request. */
    public static Response defaultErrorResponse() {
        return new Response(false, null, "no handler for the request", null);
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public String getMessage() {
        return mMessage;
    }

    /** Rethrows the error this response carries when it is a type. */
    public <T extends Throwable> void checkThrowable(Class<T> type) throws T {
        if (type.isInstance(mThrowable)) {
            throw type.cast(mThrowable);
        }
    }

    @Override
    public String toString() {
        return mSuccessful ? "Response(" + mBundle + ")" : "Response(error: " + mMessage + ")";
    }
}
