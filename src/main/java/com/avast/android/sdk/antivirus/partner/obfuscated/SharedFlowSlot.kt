package com.avast.android.sdk.antivirus.partner.obfuscated

import kotlinx.coroutines.flow.SharedFlowImpl

internal class SharedFlowSlot : FlowHandler<SharedFlowImpl<*>>() {
    var index = -1L // current "to-be-emitted" index, -1 means the slot is free now
    var cont: Continuation<Unit>? = null

    override fun allocate(flow: SharedFlowImpl<*>): Boolean {
        // An index of zero or more means the slot is taken, so allocation fails instead of
        // overwriting it.
        if (index >= 0) return false // not free
        index = flow.W() // allocate
        return true
    }

    override fun free(flow: SharedFlowImpl<*>): Array<Continuation<Unit>?> {
        // The index is read before the reset because -1 must not reach the flow.
        val oldIndex = index
        index = -1L
        cont = null // cleanup continuation reference
        return flow.V(oldIndex)
    }
}
