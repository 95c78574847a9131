/*
 * Lists the reasons a detection can be inconclusive, each tied to a scan error. Every constant
 * stores the code of the ScanError with the same name, so the two enums share the same numbers.
 */
package com.avast.android.sdk.antivirus.partner.detection

import com.avast.android.sdk.antivirus.partner.scan.ScanError

/**
 * error holds the matching ScanError code, and this enum defines no lookup from a code back to a
 * constant.
 */
enum class InconclusiveError(val error: Int) {
    ERROR_UNKNOWN(ScanError.ERROR_UNKNOWN.code),
    ERROR_INSUFFICIENT_SPACE(ScanError.ERROR_INSUFFICIENT_SPACE.code),
    ERROR_PRIVATE_FILE(ScanError.ERROR_PRIVATE_FILE.code),
    ERROR_SKIP(ScanError.ERROR_SKIP.code),
    ERROR_OUTDATED_APPLICATION(ScanError.ERROR_OUTDATED_APPLICATION.code),

    ERROR_INCOMPATIBLE_ENGINE(ScanError.ERROR_INCOMPATIBLE_ENGINE.code),

    ERROR_SCAN_INVALID_CONTEXT(ScanError.ERROR_SCAN_INVALID_CONTEXT.code),

    ERROR_UNNAMED_VIRUS(ScanError.ERROR_UNNAMED_VIRUS.code),

    ERROR_SCAN_INTERNAL_ERROR(ScanError.ERROR_SCAN_INTERNAL_ERROR.code),

    ERROR_GUID_NULL(ScanError.ERROR_GUID_NULL.code),

    ERROR_SCAN_NETWORK_ERROR(ScanError.ERROR_SCAN_NETWORK_ERROR.code);
}
