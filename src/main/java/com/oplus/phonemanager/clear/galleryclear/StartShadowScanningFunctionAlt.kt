package com.oplus.phonemanager.clear.galleryclear

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * This is identical in behaviour to StartShadowScanningFunction.
 */
class StartShadowScanningFunctionAlt(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        GalleryClearActivity::class.java,
        "startShadowScanning",
        "startShadowScanning(Landroidx/recyclerview/widget/RecyclerView\$ViewHolder;)V",
        0
    ),
    Function1<RecyclerView.ViewHolder, Unit> {

    override fun invoke(p1: RecyclerView.ViewHolder) {
        (this.receiver as GalleryClearActivity).startShadowScanning(p1)
    }
}
