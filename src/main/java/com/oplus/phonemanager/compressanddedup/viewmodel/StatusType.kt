/*
 * Status kinds; the dedup view model posts some of them through statusLive.
 */
package com.oplus.phonemanager.compressanddedup.viewmodel

enum class StatusType {
    INIT, INQUIRY, RESULT, SCANNING, COMPRESSING, COMPRESSED, EMPTY,
}
