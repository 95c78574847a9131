/*
 * A checked exception whose public fields hold an error code, a detail text and a separate cause.
 * Instances come from the create factories, which leave the optional arguments null when they are
 * omitted. The overridden printing methods append the cause's own stack trace after this
 * exception's trace.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception carrying an error code, a detail text and an optional cause.
 */
public class ScanException extends Exception {

    /**
     * This default applies only to an instance made without create.
     */
    public UpdateErrorCode errorCode = UpdateErrorCode.ERROR_UNKNOWN_ERROR;
    public Throwable cause;
    public String detail;

    public static ScanException create(UpdateErrorCode errorCode) {
        return create(errorCode, null, null);
    }

    public static ScanException create(UpdateErrorCode errorCode, String detail) {
        return create(errorCode, detail, null);
    }

    public static ScanException create(UpdateErrorCode errorCode, String detail, Throwable cause) {

        ScanException e = new ScanException();
        e.errorCode = errorCode;
        e.detail = detail;
        e.cause = cause;

        return e;
    }

    @Override
    public String getMessage() {
        // Prefixes the code name, so the message starts with "ERROR_UNKNOWN_ERROR:" followed by
        // whatever the superclass returns.
        return errorCode.name() + ":" + super.getMessage();
    }


    @Override
    public void printStackTrace(PrintStream s) {
        // The field cause is separate from Throwable's own cause, so its trace is printed here
        // explicitly after this one.
        super.printStackTrace(s);
        if (cause != null) {
            cause.printStackTrace(s);
        }
    }

    @Override
    public void printStackTrace(PrintWriter s) {
        super.printStackTrace(s);
        if (cause != null) {
            cause.printStackTrace(s);
        }
    }
}
