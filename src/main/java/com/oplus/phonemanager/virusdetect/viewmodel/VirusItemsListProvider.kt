/*
 * Creates an empty copy-on-write list of result items. Each write copies the array, so an
 * iteration in progress never sees concurrent changes.
 */
package com.oplus.phonemanager.virusdetect.viewmodel

import com.oplus.phonemanager.virusdetect.adapter.VirusItemAdapter
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Provider for VirusItems list.
 */
internal object VirusItemsListProvider :
    () -> CopyOnWriteArrayList<VirusItemAdapter.ResultItem> {
    override operator fun invoke(): CopyOnWriteArrayList<VirusItemAdapter.ResultItem> = CopyOnWriteArrayList()
}
