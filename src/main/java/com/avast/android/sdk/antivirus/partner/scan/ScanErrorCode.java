/*
 * Error codes of a scan, each code equal to its declaration position, from 0 to 8.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum  ScanErrorCode {

    ERROR_UNKNOWN(0),

    ERROR_PRIVATE_FILE(1),

    ERROR_OUTDATED_APPLICATION(2),

    ERROR_INCOMPATIBLE_VPS(3),

    ERROR_SCAN_INVALID_CONTEXT(4),

    ERROR_SCAN_INTERNAL_ERROR(5),

    ERROR_GUID_NULL(6),

    ERROR_SCAN_NETWORK_ERROR(7),

    ERROR_CLOUD_RESPONSE_ERROR(8);

    public final int code;

    ScanErrorCode(int code) {
        this.code = code;
    }

    /**
     * Builds a fresh array on each call listing every constant in code order, so index k holds the
     * constant whose code is k.
     */
    public static ScanErrorCode[] all() {
        return new ScanErrorCode[] {
          ERROR_UNKNOWN, ERROR_PRIVATE_FILE, ERROR_OUTDATED_APPLICATION, ERROR_INCOMPATIBLE_VPS,
          ERROR_SCAN_INVALID_CONTEXT, ERROR_SCAN_INTERNAL_ERROR, ERROR_GUID_NULL,
          ERROR_SCAN_NETWORK_ERROR, ERROR_CLOUD_RESPONSE_ERROR
        };
    }
}
