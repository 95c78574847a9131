// Stands in for the maker's IPC library's com.oplus.epona.Response: a call's result Bundle, or its failure message.
package com.oplus.epona;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Failures carry an empty Bundle and successes an empty message; the parcel is written as success,
 * message, bundle, and createFromParcel must read that same order.
 */
public final class Response implements Parcelable {
    private final boolean successful;
    private final String message;
    private final Bundle bundle;

    private Response(boolean successful, String message, Bundle bundle) {
        this.successful = successful;
        this.message = message;
        this.bundle = bundle;
    }

    public static Response newResponse(Bundle bundle) {
        return new Response(true, "", bundle);
    }

    public static Response errorResponse(String message) {
        return new Response(false, message, new Bundle());
    }

    public static Response errorResponse(Throwable error) {
        return errorResponse(String.valueOf(error));
    }

    public static Response defaultErrorResponse() {
        return errorResponse("something wrong");
    }

    public boolean isSuccessful() {
        return successful;
    }

    public String getMessage() {
        return message;
    }

    public Bundle getBundle() {
        return bundle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(successful ? 1 : 0);
        dest.writeString(message);
        dest.writeBundle(bundle);
    }

    public static final Creator<Response> CREATOR = new Creator<Response>() {
        @Override
        public Response createFromParcel(Parcel in) {
            return new Response(in.readInt() != 0, in.readString(), in.readBundle(Response.class.getClassLoader()));
        }

        @Override
        public Response[] newArray(int size) {
            return new Response[size];
        }
    };
}
