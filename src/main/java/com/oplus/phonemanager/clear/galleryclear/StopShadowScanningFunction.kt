package com.oplus.phonemanager.clear.galleryclear

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The name and signature strings must match the target method on GalleryClearActivity.
 */
class StopShadowScanningFunction(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        GalleryClearActivity::class.java,
        "stopShadowScanning",
        "stopShadowScanning(Landroidx/recyclerview/widget/RecyclerView\$ViewHolder;)V",
        0
    ),
    Function1<RecyclerView.ViewHolder, Unit> {

    override fun invoke(p1: RecyclerView.ViewHolder) {
        (this.receiver as GalleryClearActivity).stopShadowScanning(p1)
    }
}
