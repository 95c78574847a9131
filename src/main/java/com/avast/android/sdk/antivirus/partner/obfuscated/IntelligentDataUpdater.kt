package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import java.lang.ref.WeakReference

/**
 * Pushes a card's state to the card host (the storage card's, through the seedling SDK).
 */
interface IntelligentDataUpdater {
    fun update(weakContext: WeakReference<Context>)
}
