package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ResultHolder;

/** Exception carrying an error code and an optional cause */
public class CloudScanException extends IllegalStateException {
    /** Cause, may be null */
    public final ResultHolder cause;

    /** Error code */
    public final ScanErrorCode errorCode;


    /**
     * The cause defaults to null.
     */
    public CloudScanException(String s, ScanErrorCode errorCode2) {
        this(s, errorCode2, null);
    }


    public CloudScanException(String s, ScanErrorCode errorCode2, ResultHolder inputCause) {
        super(s);
        this.errorCode = errorCode2;
        // This field is separate from Throwable's cause. getCause() stays null.
        this.cause = inputCause;
    }
}
