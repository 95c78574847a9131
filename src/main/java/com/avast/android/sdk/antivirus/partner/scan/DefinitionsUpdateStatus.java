/*
 * Lists the seven states a definitions update can report, and all() returns them in declaration
 * order.
 */
package com.avast.android.sdk.antivirus.partner.scan;

public enum DefinitionsUpdateStatus {
    RESULT_NOT_STARTED,
    RESULT_UP_TO_DATE,
    RESULT_SUCCEEDED,
    RESULT_IN_PROGRESS,
    RESULT_ABORTED,
    RESULT_NEW_UPDATE_AVAILABLE,
    RESULT_ERROR;

    /**
     * Builds a new array on each call, so a caller can change it without affecting other callers.
     */
    public static DefinitionsUpdateStatus[] all() {
        return new DefinitionsUpdateStatus[]{
            RESULT_NOT_STARTED,
            RESULT_UP_TO_DATE,
            RESULT_SUCCEEDED,
            RESULT_IN_PROGRESS,
            RESULT_ABORTED,
            RESULT_NEW_UPDATE_AVAILABLE,
            RESULT_ERROR
        };
    }
}
