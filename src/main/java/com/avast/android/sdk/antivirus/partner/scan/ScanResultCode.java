package com.avast.android.sdk.antivirus.partner.scan;

/**
 * Outcome of one local engine scan: clean, a detection, or the reason no verdict was reached.
 * Severity orders them: detections above RESULT_OK, the errors below it.
 */
public enum ScanResultCode {
    RESULT_OK(0, 0),
    RESULT_INFECTED(1, 2),
    RESULT_SUSPICIOUS(2, 1),
    RESULT_UNKNOWN_ERROR(3, -1),
    RESULT_ERROR_INSUFFICIENT_SPACE(4, -1),
    RESULT_ERROR_SKIP(5, -1),
    RESULT_ERROR_SCAN_INVALID_CONTEXT(6, -1),
    RESULT_ERROR_SCAN_INTERNAL_ERROR(7, -1);

    public final int code;
    private final int severity;

    ScanResultCode(int code, int severity) {
        this.code = code;
        this.severity = severity;
    }

    public int getSeverity() {
        return severity;
    }

    /**
     * The result of that code, or null.
     */
    public static ScanResultCode fromCode(int code) {
        for (ScanResultCode result : values()) {
            if (result.code == code) {
                return result;
            }
        }
        return null;
    }
}
