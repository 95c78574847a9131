/*
 * Tracks connectivity through CONNECTIVITY_ACTION broadcasts and turns each one into a network
 * type code. It acts only when that code differs from the stored netType. A change to any
 * connected state first triggers a non-forced TrackNetworkFlush.flush, then every
 * NetworkTypeListener receives the new code.
 */
package com.oplus.base.global.sys

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseLog
import com.avast.android.sdk.antivirus.partner.obfuscated.NetworkTypeListener
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackNetworkFlush
import com.avast.android.sdk.antivirus.partner.obfuscated.NetworkChecks
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 网络监听管理
 * [android.net.ConnectivityManager.CONNECTIVITY_ACTION]
 */
class NetworkManager : ReceiverManager() {

    companion object {

        val instance by LazyUtils.lazy {
            val receiver = NetworkManager()
            receiver.listeners = CopyOnWriteArrayList()
            receiver.register(CONNECTIVITY_ACTION)
            receiver
        }

    }

    fun addListener(listener: NetworkTypeListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: NetworkTypeListener) {
        listeners.remove(listener)
    }

    private lateinit var listeners: CopyOnWriteArrayList<NetworkTypeListener>

    /**
     * Starts at 0, so a first broadcast that finds no connection notifies nobody.
     */
    private var netType: Int = 0

    // 0: 无网络, 1: 第二次检查通过, 2: 其他已连接情况
    private fun getNetType(): Int = if (!NetworkChecks.isConnected(context)) {
        0
    } else if (NetworkChecks.isValidated(context)) {
        1
    } else {
        // Reached when a connection exists but NetworkChecks.isValidated returns false.
        2
    }

    /**
     * 在handler中调用
     */
    override fun handleAction(context: Context, intent: Intent) {
        when (intent.action) {
            CONNECTIVITY_ACTION -> {
                val type = getNetType()
                // For example 0 to 2 to 1 gives two notifications and two flushes, while 1 to 0
                // notifies listeners without a flush.
                if (netType != type) {
                    BaseLog.debug(TAG) { "handleAction: netType=$type" }
                    netType = type
                    // 网络已连接
                    if (type != 0) {
                        TrackNetworkFlush.flush(force = false)
                    }
                    listeners.forEach {
                        it.onNetworkTypeChanged(type)
                    }
                }
            }
        }
    }

}
