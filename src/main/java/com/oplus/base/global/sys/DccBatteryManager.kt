/*
 * Reports battery state to ChargingListener objects through a lazily created singleton receiver
 * for ACTION_BATTERY_CHANGED. Each broadcast is handled on the base class's handler. The handler
 * reads the current sticky battery intent into a BatteryState, stores it as lastInfo, and tells
 * listeners when the charging flag changes.
 */
package com.oplus.base.global.sys

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseLog
import com.avast.android.sdk.antivirus.partner.obfuscated.BatteryState
import com.avast.android.sdk.antivirus.partner.obfuscated.ChargingListener
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 电池广播管理
 * [android.content.Intent.ACTION_BATTERY_CHANGED]
 */
@SuppressLint("StaticFieldLeak")
class DccBatteryManager : ReceiverManager() {

    companion object {

        val instance by LazyUtils.lazy {
            val receiver = DccBatteryManager()
            // The list is assigned before register because the sticky battery broadcast can arrive
            // right after registering, and handleAction would then fail on an uninitialized
            // listeners field.
            receiver.listeners = CopyOnWriteArrayList()
            receiver.register(Intent.ACTION_BATTERY_CHANGED)
            receiver
        }
    }

    fun addInfoListener(listener: ChargingListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeInfoListener(listener: ChargingListener) {
        listeners.remove(listener)
    }

    private lateinit var listeners: CopyOnWriteArrayList<ChargingListener>

    private var lastInfo: BatteryState? = null

    /**
     * Passing a null receiver only returns the latest sticky broadcast for the action, or null if
     * there is none, without registering anything.
     */
    private fun getStickyIntent(action: String): Intent? =
        context.registerReceiver(null, IntentFilter(action), Context.RECEIVER_NOT_EXPORTED)

    /**
     * Both CHARGING and FULL count as charging; a missing status reads as -1 and gives false.
     */
    private fun isCharging(intent: Intent?): Boolean = if (intent == null) false else when (intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)) {
        BatteryManager.BATTERY_STATUS_CHARGING,
        BatteryManager.BATTERY_STATUS_FULL -> true
        else -> false
    }

    private fun getBatteryPercent(intent: Intent?): Int {
        var result = 0
        if (intent != null) {
            val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
            val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
            // Level and scale must both be positive, or the result stays 0; for example level 45
            // of scale 50 gives 90, and 1 of 3 truncates 33.3 to 33.
            if (level > 0 && scale > 0) {
                result = (level / scale.toFloat() * 100).toInt()
            }
        }
        return result
    }

    private fun getTemperature(intent: Intent?): Float =
        if (intent == null) {
            0f
        } else {
            val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
            // The extra is in tenths of a degree Celsius, so 315 becomes 31.5; a missing extra
            // gives 0.
            temperature / 10f
        }

    private fun loadBatteryInfo(): BatteryState {
        val info = BatteryState()
        // The broadcast's own intent is not used; the sticky one is fetched again, and a null
        // result leaves a default BatteryState.
        val intent = getStickyIntent(Intent.ACTION_BATTERY_CHANGED)
        if (intent != null) {
            info.setCharging(isCharging(intent))
            info.setTemperature(getTemperature(intent))
            info.setPercent(getBatteryPercent(intent))
        }
        lastInfo = info
        BaseLog.debug(TAG) { "loadBatteryInfo: $info" }
        return info
    }

    /**
     * 在handler中调用
     */
    override fun handleAction(context: Context, intent: Intent) {
        val pre = lastInfo
        val cur = loadBatteryInfo()
        // pre is null only on the first handled broadcast, so listeners always get the first
        // reading; after that, level or temperature changes alone are not reported.
        if (pre == null || pre.isCharging() != cur.isCharging()) {
            listeners.forEach {
                it.onChargingChanged(cur)
            }
        }
    }

}
