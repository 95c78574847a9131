/*
 * Values a scan listener receives when a scan stops, including initialization failure.
 */
package com.oplus.phonemanager.library.cleansdk_op.scan

enum class FinishReason {
    FINISH,
    CANCEL,
    INIT_ERROR,
    OTHER
}
