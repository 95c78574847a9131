package com.avast.android.sdk.antivirus.partner.obfuscated

import android.view.View
import android.view.ViewGroup
import com.oplus.phonemanager.appmanager.battery.UsageCardViewState

/**
 * One card of the app manager's usage list (data usage, battery): it makes its view, loads its
 * figures and reports its state (loading, shown, unavailable) to the list's listener.
 */
interface UsageCard<T : StatusRecord> {
    /** 1 the data usage card, 2 the battery card. */
    val cardType: Int

    fun createView(): View

    fun getView(): View

    fun updateViews()

    /**
     * Reads the card's figures: the last combined result when [isUseLastData], else the quick
     * snapshot when [isFastDisplay], else the full figures.
     */
    fun loadData(isUseLastData: Boolean = false, isFastDisplay: Boolean = false)

    fun setListener(listener: (Int, UsageCardViewState) -> kotlin.Unit)

    fun reportExposure()

    fun release()

    /** Takes the card's view out of the list item that held it, so that a new item can take it. */
    fun detach() {
        val view = runCatching { getView() }.getOrNull() ?: return
        (view.parent as? ViewGroup)?.removeView(view)
    }

    /** Stops reporting states to the listener of an earlier list until a new one is set. */
    fun reset() {
        setListener { _, _ -> }
    }
}
