/*
 * Data holder for a tag name plus sizes, a flag, a time and two strings; numbers default to zero.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

data class StorageCardDataEntity(
    val tagName: String,
    var clearSize: Long = 0,
    var animationShowFlag: Int = 0,
    var clearFinishSize: Long = 0,
    val lastClearTime: Long = 0,
    var data1: String = "",
    val data2: String = ""
)
