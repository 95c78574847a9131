/*
 * Callback tied to one item position; only the call whose position matches the shared end position
 * refreshes every item.
 */
package com.oplus.phonemanager.grayproduct.allow

import kotlin.jvm.internal.Ref

internal class AllowedAppActivityStartCheckBoxAnimation(private val curPos: Int, private val endPos: Ref.IntRef, private val activity: AllowedAppActivity) : Function0<Unit> {
    override fun invoke(): Unit {
        updateAdapterIfAtEnd()
        return Unit
    }

    fun updateAdapterIfAtEnd() {
        // The end position is read from the Ref at call time, not when the callback is created.
        if (this.curPos == this.endPos.element) {
            val adapter = this.activity.allowedDataAdapter
            adapter.notifyItemRangeChanged(0, adapter.itemCount, "edit")
        }
    }
}
