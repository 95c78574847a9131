/*
 * Lists fourteen update error constants, and allValues returns every one of them in declaration
 * order.
 */
package com.avast.android.sdk.antivirus.partner.scan;

/**
 * Enumeration of various possible errors.
 */
public enum UpdateErrorCode {
    ERROR_INCOMPATIBLE,
    ERROR_CONNECTION_PROBLEMS ,
    ERROR_INVALID_DOWNLOADS,
    ERROR_UNKNOWN_ERROR,
    ERROR_VERIFICATION_ERROR,
    ERROR_XML_FAIL,
    ERROR_DATA_DECOMPRESSION_FAIL,
    ERROR_PATCH_APPLY_FAIL,
    ERROR_STORE_DATA_FAIL,
    ERROR_HTTP_NOT_MODIFIED,
    ERROR_ABORTED,
    ERROR_INITIALIZATION_FAILED,
    ERROR_MAX_RETRY ,
    ERROR_NOT_INITIALIZED;

    /**
     * Returns all possible errors.
     *
     * @return all possible errors
     */
    public static UpdateErrorCode[] allValues()
    {
        // A new array is built on each call, so a caller that changes it affects no other caller,
        // and the order matches the declaration order.
        return new UpdateErrorCode[]{ERROR_INCOMPATIBLE, ERROR_CONNECTION_PROBLEMS, ERROR_INVALID_DOWNLOADS,
                                 ERROR_UNKNOWN_ERROR, ERROR_VERIFICATION_ERROR, ERROR_XML_FAIL, ERROR_DATA_DECOMPRESSION_FAIL,
                                 ERROR_PATCH_APPLY_FAIL, ERROR_STORE_DATA_FAIL, ERROR_HTTP_NOT_MODIFIED, ERROR_ABORTED,
                                 ERROR_INITIALIZATION_FAILED, ERROR_MAX_RETRY, ERROR_NOT_INITIALIZED};
    }
}
