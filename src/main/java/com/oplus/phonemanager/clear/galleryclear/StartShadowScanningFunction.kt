package com.oplus.phonemanager.clear.galleryclear

import androidx.recyclerview.widget.RecyclerView

/**
 * The activity's method as a function of the row's view holder.
 */
class StartShadowScanningFunction(private val receiver: Any) :
    Function1<RecyclerView.ViewHolder, Unit> {

    override fun invoke(holder: RecyclerView.ViewHolder) {
        (this.receiver as GalleryClearActivity).startShadowScanning(holder)
    }
}
