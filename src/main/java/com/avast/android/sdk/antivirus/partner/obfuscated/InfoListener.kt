/*
 * Single-method callback that is handed a BatteryStatus through onInfo.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * 信息监听回调
 */
interface InfoListener {

    fun onInfo(currentInfo: BatteryStatus)
}
