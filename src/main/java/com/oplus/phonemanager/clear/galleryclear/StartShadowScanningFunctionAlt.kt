/*
 * Calls GalleryClearActivity.startShadowScanning for a view holder, and a receiver of any other
 * type fails the cast.
 */
package com.oplus.phonemanager.clear.galleryclear

import androidx.recyclerview.widget.RecyclerView

class StartShadowScanningFunctionAlt(private val receiver: Any) :
    Function1<RecyclerView.ViewHolder, Unit> {

    override fun invoke(holder: RecyclerView.ViewHolder) {
        (this.receiver as GalleryClearActivity).startShadowScanning(holder)
    }
}
