/*
 * Ends an item-removal animation on the scan result list. It clears the started flag it shares
 * with the start action, turns off the footer layout manager's removing mode, tells the view
 * model, and lays the list out again.
 */
package com.oplus.phonemanager.virusdetect

import androidx.recyclerview.widget.COUIRecyclerView
import com.oplus.phonemanager.virusdetect.view.FooterLayoutManager
import kotlin.jvm.internal.Ref.BooleanRef

class RemoveAnimationEndAction(
    private val removeAnimationStarted: BooleanRef,
    private val recyclerView: COUIRecyclerView,
    private val fragment: ScanResultFragment
) : () -> Unit {
    override fun invoke() {
        // This block runs only after a matching start, so a repeated end callback does nothing.
        if (removeAnimationStarted.element) {
            removeAnimationStarted.element = false
            recyclerView.layoutManager.let { it as? FooterLayoutManager }?.setRemoving(false)
            ScanResultFragment.getScanViewModel(fragment).onRemoveAnimationEnd()
            ScanResultFragment.requestListLayoutWith(fragment)
        }
    }
}
