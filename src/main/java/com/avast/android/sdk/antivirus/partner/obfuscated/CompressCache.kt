package com.avast.android.sdk.antivirus.partner.obfuscated

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The apps that app compression lists, kept across the pages that show them; null until the first
 * list is read from the OS's storage service.
 */
object CompressCache {
    private var items: CopyOnWriteArrayList<AppCompressItem>? = null

    fun getItems(): CopyOnWriteArrayList<AppCompressItem>? = items

    fun setItems(list: CopyOnWriteArrayList<AppCompressItem>) {
        items = list
    }

    fun getCount(): Int = items.orEmpty().size

    /** The space saved by the apps compressed so far. */
    fun getCompressedSize(): Long = items.orEmpty().filter { it.isCompressed }.sumOf { it.size }

    /** The space that compressing every listed app saves. */
    fun getSavedSize(): Long = items.orEmpty().sumOf { it.size }
}
