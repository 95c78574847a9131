/*
 * Tracks screen on and off broadcasts for ScreenOnListener objects through a lazily created
 * singleton receiver. Each event runs on the base class's handler. It stamps the wall-clock time
 * for the new state, zeroes the time of the other state, and passes true or false to every
 * listener.
 */
package com.oplus.base.global.sys

import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.ScreenOnListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * [android.content.Intent.ACTION_SCREEN_ON]
 * [android.content.Intent.ACTION_SCREEN_OFF]
 */
class ScreenManager : ReceiverManager() {

    companion object {

        val instance by LazyUtils.lazy {
            val receiver = ScreenManager()
            receiver.listeners = CopyOnWriteArrayList()
            receiver.register(Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF)
            receiver
        }

    }

    fun addListener(listener: ScreenOnListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeInfoListener(listener: ScreenOnListener) {
        listeners.remove(listener)
    }

    private lateinit var listeners: CopyOnWriteArrayList<ScreenOnListener>

    private var screenOn = false

    /**
     * 打开屏幕的时间，关闭后重置为0
     */
    var screenOnTime = 0L

    /**
     * 关闭屏幕的时间，打开后重置为0
     */
    var screenOffTime = 0L

    // 监听屏幕开关: android.intent.action.SCREEN_OFF  android.intent.action.SCREEN_ON
    override fun handleAction(context: Context, intent: Intent) {
        // Both public times read 0 until the first screen broadcast, so a zero means either the
        // state is not yet known or the screen is in the other state.
        when (intent.action) {
            Intent.ACTION_SCREEN_ON -> {
                screenOn = true
                screenOffTime = 0
                // For example, turning on at time T leaves screenOnTime at T and screenOffTime at
                // 0 until the next SCREEN_OFF.
                screenOnTime = System.currentTimeMillis()
                listeners.forEach {
                    it.onScreenChanged(true)
                }
            }
            Intent.ACTION_SCREEN_OFF -> {
                screenOn = false
                screenOnTime = 0
                screenOffTime = System.currentTimeMillis()
                listeners.forEach {
                    it.onScreenChanged(false)
                }
            }
        }

    }

}
