package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import kotlin.Unit

/**
 * The virus result list's item animator: tells setOnRemoveFinished's callback when a row's remove animation ends
 * and setOnAllFinished's when all running animations have ended.
 */
class VirusListItemAnimator : DefaultItemAnimator() {
    private var onRemoveFinished: (() -> Unit)? = null
    private var onAllFinished: (() -> Unit)? = null

    fun setOnRemoveFinished(callback: (() -> Unit)?) {
        onRemoveFinished = callback
    }

    fun setOnAllFinished(callback: (() -> Unit)?) {
        onAllFinished = callback
    }

    override fun onRemoveFinished(item: RecyclerView.ViewHolder) {
        super.onRemoveFinished(item)
        onRemoveFinished?.invoke()
    }

    override fun onAnimationFinished(viewHolder: RecyclerView.ViewHolder) {
        super.onAnimationFinished(viewHolder)
        if (!isRunning) {
            onAllFinished?.invoke()
        }
    }
}
