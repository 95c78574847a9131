package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * An app that the OS's storage service can compress: its label, package and when it was
 * last used, which the list sorts by.
 */
abstract class BaseCompressItem : CleanableItem() {
    abstract val summaryText: String
    abstract override val packageName: String
    var lastTimeStamp: Long = 0

    override fun getLabel(): String = summaryText

    override fun getSizeBytes(): Long = size

    override val time: Long
        get() = lastTimeStamp
}
