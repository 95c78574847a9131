/*
 * Lays out children like LinearLayoutManager, but catches and logs any Exception thrown during a
 * layout pass instead of letting it propagate. It can also run an optional callback after every
 * completed layout.
 */
package com.oplus.phonemanager.common.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

class SafeLinearLayoutManager : LinearLayoutManager {
    constructor(context: Context) : super(context)

    constructor(context: Context, callback: () -> Unit) : this(context) {
        this.layoutCallback = callback
    }

    private var layoutCallback: (() -> Unit)? = null

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            PhoneManagerLog.error("onLayoutChildren crash message:" + e.message)
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Runs after super, so the callback sees the finished layout; it is invoked on every
        // completed pass.
        layoutCallback?.invoke()
    }
}
