/*
 * Seven failure categories; allReasons builds a new array of all of them in declaration order on
 * each call, so a caller may change its copy freely.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum FailureReason {
    FILE_NOT_FOUND,
    PROBLEMATIC_CONNECTIVITY,
    FILE_NOT_ACCESSIBLE,
    SIZE_LIMIT_EXCEEDED,
    NETWORK_TYPE_NOT_PERMITTED,
    CONNECTION_TIMEOUT,
    UNKNOWN;

    private FailureReason() {
    }

    public static final FailureReason[] allReasons() {
        return new FailureReason[]{FILE_NOT_FOUND, PROBLEMATIC_CONNECTIVITY, FILE_NOT_ACCESSIBLE, SIZE_LIMIT_EXCEEDED, NETWORK_TYPE_NOT_PERMITTED, CONNECTION_TIMEOUT, UNKNOWN};
    }

}
