package com.avast.android.sdk.antivirus.partner.update

/**
 * RESULT_ERROR is the code UpdateInfo always uses for errors; the others describe update state or
 * outcome.
 */
enum class UpdateResultCode {

    /**
     * Update was not started yet.
     */
    RESULT_NOT_STARTED,
    /**
     * Virus definitions are already up to date.
     */
    RESULT_UP_TO_DATE,
    /**
     * Update finished successfully and no error occurred.
     */
    RESULT_SUCCEEDED,
    /**
     * Update is in progress
     */
    RESULT_IN_PROGRESS,
    /**
     * Operation was aborted
     */
    RESULT_ABORTED,
    /**
     * A new update is available.
     */
    RESULT_NEW_UPDATE_AVAILABLE,

    /**
     * Update failed with an error.
     */
    RESULT_ERROR
}
