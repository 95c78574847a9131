package com.avast.android.sdk.antivirus.partner.obfuscated

import java.lang.ref.WeakReference

/**
 * The notice that a manual check item was carried out outside its row (the clear card added from
 * the examination): the optimised-result list that shows the rows hears it and drops the row of
 * that priority at once.
 */
class ManualItemDoneNotifier private constructor() {
    private var listener: WeakReference<OnPreferenceRemoveListener>? = null

    fun setRemoveListener(removeListener: OnPreferenceRemoveListener?) {
        listener = removeListener?.let { WeakReference(it) }
    }

    fun notifyDone(priority: Int) {
        listener?.get()?.onRemove(priority, true)
    }

    companion object {
        private val instance = ManualItemDoneNotifier()

        @JvmStatic
        fun getInstance(): ManualItemDoneNotifier = instance
    }
}
