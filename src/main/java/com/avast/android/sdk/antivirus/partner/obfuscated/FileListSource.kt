/*
 * Contract for holding VideoCacheInfo items: set, remove by file path, read and clear.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface FileListSource {
    fun setItems(itemList: List<VideoCacheInfo>)
    fun removeFiles(filePathList: List<String>)
    fun getItems(): MutableList<VideoCacheInfo>?
    fun clear()
}
