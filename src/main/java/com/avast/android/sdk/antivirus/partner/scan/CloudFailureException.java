/*
 * Carries a cloud-scan failure as a checked exception that pairs a required FailureReason with an
 * optional message and cause. toString joins the three, separated by colons, as reason, message
 * and cause.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CloudFailureException extends Exception {
    public final FailureReason error;
    public final String message;
    public final Throwable cause;

    @Override
    public final Throwable getCause() {
        return this.cause;
    }

    @Override
    public final String getMessage() {
        return this.message;
    }

    @Override
    public final String toString() {
        return this.error + ": " + getMessage() + ": " + getCause();
    }

    /**
     * Intrinsics throws if error is null. Message and cause go both to Exception and to the fields
     * that the getters return.
     */
    public CloudFailureException(FailureReason error, String message, Throwable cause) {
        super(message, cause);
        Intrinsics.checkNotNullParameter(error, "error");
        this.error = error;
        this.message = message;
        this.cause = cause;
    }

    /**
     * Bit 2 of defaults drops message and bit 4 drops cause, turning them into null; marker is
     * not read.
     */
    public CloudFailureException(FailureReason error, String message, Throwable cause, int defaults, DefaultConstructorMarker marker) {
        this(error, (defaults & 2) != 0 ? null : message, (defaults & 4) != 0 ? null : cause);
    }
}
