/*
 * Per-item states shown in the compress list while items are processed.
 */
package com.oplus.phonemanager.compressanddedup.model

enum class ItemStatus {
    ENABLE, DISABLE,
    LOADING,
    DONE
}
