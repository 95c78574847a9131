/*
 * Marks an item-removal animation as started in the flag it shares with the end action. Only when
 * the view model reports the footer as removable does it put the footer layout manager into
 * removing mode and lay the list out again.
 */
package com.oplus.phonemanager.virusdetect

import androidx.recyclerview.widget.COUIRecyclerView
import com.oplus.phonemanager.virusdetect.view.FooterLayoutManager
import kotlin.jvm.internal.Ref.BooleanRef

class RemoveAnimationStartAction(
    private val removeAnimationStarted: BooleanRef,
    private val fragment: ScanResultFragment,
    private val recyclerView: COUIRecyclerView
) : () -> Unit {
    override fun invoke() {
        removeAnimationStarted.element = true
        // A null LiveData value counts as not removable.
        if (ScanResultFragment.getScanViewModel(fragment).footerRemovable.value == true) {
            recyclerView.layoutManager.let { it as? FooterLayoutManager }?.setRemoving(true)
            ScanResultFragment.requestListLayoutWith(fragment)
        }
    }
}
