/*
 * Base class for the broadcast singletons. register fills context and TAG, then registers this
 * receiver for the given actions. onReceive hands each broadcast to handleAction through
 * GlobalHandler.post on handler, so subclasses do their work inside that posted block.
 */
package com.oplus.base.global.sys

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import androidx.core.content.ContextCompat
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseLog
import com.oplus.base.global.GlobalHandler

abstract class ReceiverManager : BroadcastReceiver() {

    protected lateinit var context: Context

    protected lateinit var TAG: String

    protected val handler: Handler by lazy { GlobalHandler.createMainHandler() }

    protected fun register(vararg actions: String) {
        this.context = ContextInitializer.context

        this.TAG = context.packageName
        BaseLog.debug(TAG) { "register" }

        // toSet drops repeated actions before they are added to one IntentFilter.
        val filter = actions.toSet().fold(IntentFilter()) { filter, intent ->
            filter.addAction(intent)
            filter
        }
        context.registerReceiver(this, filter, ContextCompat.RECEIVER_EXPORTED)
    }

    /**
     * Needs an earlier register, since context and TAG are lateinit; it also removes any
     * handleAction posts still queued on handler.
     */
    open fun unregister() {
        context.unregisterReceiver(this)
        BaseLog.debug(TAG) { "unregister" }
        handler.removeCallbacksAndMessages(null)
    }

    override fun onReceive(context: Context, intent: Intent) {
        GlobalHandler.post(handler) {
            handleAction(context, intent)
        }
    }

    abstract fun handleAction(context: Context, intent: Intent)
}
