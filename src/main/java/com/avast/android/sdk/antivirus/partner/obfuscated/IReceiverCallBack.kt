package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.Intent

/**
 * A registered checker that IdleTimeChangeReceiver hands each boot and date broadcast to.
 */
interface IReceiverCallBack {
    fun onReceive(context: Context?, intent: Intent?)
}
