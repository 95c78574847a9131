package com.avast.android.sdk.antivirus.partner.update

/**
 * Error code of a failed update operation.
 */
enum class ErrorCode {

    /**
     * Application is incompatible with the update database.
     */
    ERROR_INCOMPATIBLE,
    /**
     * Update failed due to connection problems (no internet connection, DNS, etc.)
     */
    ERROR_CONNECTION_PROBLEMS,
    /**
     * Update failed, downloaded data is invalid.
     */
    ERROR_INVALID_DOWNLOADS,
    /**
     * Unknown error
     */
    ERROR_UNKNOWN_ERROR,
    /**
     * Update failed because of a local verification error.
     */
    ERROR_VERIFICATION_ERROR,
    /**
     * Update failed because of a XML fail.
     */
    ERROR_XML_FAIL,
    /**
     * Update failed because data decompression has failed.
     */
    ERROR_DATA_DECOMPRESSION_FAIL,
    /**
     * Update failed because of a patch apply fail.
     */
    ERROR_PATCH_APPLY_FAIL,
    /**
     * Update failed because storing the updated data failed.
     */
    ERROR_STORE_DATA_FAIL,
    /**
     * Update failed due to 304 HTTP error code.
     */
    ERROR_HTTP_NOT_MODIFIED,

    /**
     * Update failed because it was aborted.
     */
    ERROR_ABORTED,

    /**
     * Update failed due to failed initialization
     */
    ERROR_INITIALIZATION_FAILED
}
