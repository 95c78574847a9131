/*
 * Finds the registered client proxy whose name equals the provider class's canonical name and has
 * it pull and run its commands, either on the calling thread or later on the main thread.
 */
package com.oplus.cardwidgethelper

import android.os.Handler
import android.os.Looper
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.channel.client.ClientChannel
import com.oplus.channel.client.ClientProxy

object CardWidgetHelper {
    fun refreshCommands(clazz: Class<out AppCardWidgetProvider>, delayTime: Long = 5000) {
        val runnable = Runnable {
            val clientProxy: ClientProxy? = synchronized(ClientChannel.clientList) {
                ClientChannel.clientList.find { it.clientName == clazz.canonicalName }
            }
            clientProxy?.pullAndRunCommand()
        }
        // The default of 5000 ms posts to the main looper. Zero or a negative delay runs the
        // lookup synchronously on the current thread.
        if (delayTime > 0) {
            Handler(Looper.getMainLooper()).postDelayed(runnable, delayTime)
        } else {
            runnable.run()
        }
    }
}
