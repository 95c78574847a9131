/*
 * A LinearLayoutManager that logs and swallows exceptions thrown while laying out children, and
 * runs an optional callback after every completed layout pass.
 */
package com.oplus.phonemanager.grayproduct.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog

class FooterLayoutManager : LinearLayoutManager {
    // 布局完成后的回调
    private var layoutCallback: (() -> Unit)? = null

    constructor(context: Context) : super(context)

    /**
     * The single-argument constructor leaves the callback null, so completed layouts then trigger
     * nothing.
     */
    constructor(context: Context, method1: () -> Unit) : this(context) {
        this.layoutCallback = method1
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (ex: Exception) {
            // Only the message is logged and nothing is rethrown, so that layout pass stops
            // partway without crashing.
            PhoneManagerLog.error("onLayoutChildren crash message:" + ex.message)
        }
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Invoked after the superclass call, so the callback sees the finished layout.
        layoutCallback?.invoke()
    }
}
