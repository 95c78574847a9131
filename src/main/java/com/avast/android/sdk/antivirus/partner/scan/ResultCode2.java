package com.avast.android.sdk.antivirus.partner.scan;

/**
 * Outcome of one local engine scan: clean, a detection, or the reason no verdict was reached.
 */
public enum ResultCode2 {
    RESULT_OK,
    RESULT_INFECTED,
    RESULT_SUSPICIOUS,
    RESULT_UNKNOWN_ERROR,
    RESULT_ERROR_INSUFFICIENT_SPACE,
    RESULT_ERROR_SKIP,
    RESULT_ERROR_SCAN_INVALID_CONTEXT,
    RESULT_ERROR_SCAN_INTERNAL_ERROR
}
