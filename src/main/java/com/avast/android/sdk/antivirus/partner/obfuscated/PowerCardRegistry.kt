package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.cardwidget.domain.action.CardWidgetAction
import com.oplus.phonemanager.idleoptimize.battery.PowerDataPacker
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.launch

/**
 * The power cards that are shown: the card provider adds a card when it shows ([add]) and drops it
 * when it is unsubscribed ([remove]); [updateAll] packs the battery data anew into each shown card.
 */
object PowerCardRegistry {

    private val widgetCodes = CopyOnWriteArraySet<String>()

    @JvmStatic
    fun add(widgetCode: String) {
        widgetCodes.add(widgetCode)
    }

    @JvmStatic
    fun remove(widgetCode: String) {
        widgetCodes.remove(widgetCode)
    }

    /** Packing waits on the battery service, so it runs off the caller's thread. */
    @JvmStatic
    fun updateAll(context: Context) {
        AppScope.launch(DispatcherProvider.background()) {
            for (widgetCode in widgetCodes) {
                CardWidgetAction.postUpdateCommand(context, PowerDataPacker(context), widgetCode)
            }
        }
    }
}
