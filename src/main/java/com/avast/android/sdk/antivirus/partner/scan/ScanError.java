package com.avast.android.sdk.antivirus.partner.scan;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * Integer codes for scan errors, looked up through CODE_MAP. Codes must stay unique, or a later
 * constant replaces an earlier one in the map.
 */
public enum ScanError {

    // The error is not known.
    ERROR_UNKNOWN(0),

    // There is not enough storage space on the device
    ERROR_INSUFFICIENT_SPACE(1),

    // This file can not be accessed because it's read protected.
    ERROR_PRIVATE_FILE(2),

    // This file type can not be processed, it should be skipped.
    ERROR_SKIP(3),

    // This version of application is too old, updated version is needed
    ERROR_OUTDATED_APPLICATION(4),

    // This version of AV engine is incompatible.
    ERROR_INCOMPATIBLE_ENGINE(5),

    ERROR_SCAN_INVALID_CONTEXT(6),

    ERROR_UNNAMED_VIRUS(7),

    ERROR_SCAN_INTERNAL_ERROR(8),

    ERROR_GUID_NULL(9),

    ERROR_SCAN_NETWORK_ERROR(10);

    public final int code;

    ScanError(int code) {
        this.code = code;
    }

    public final int getCode() {
        return this.code;
    }

    /**
     * Filled once in the static block; a code with no constant maps to null.
     */
    public static final Map<Integer, ScanError> CODE_MAP = new HashMap<>();

    static {
        for (ScanError status : EnumSet.allOf(ScanError.class)) {
            CODE_MAP.put(status.getCode(), status);
        }
    }

}
