package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.heytap.msp.push.HeytapPushManager
import com.oplus.phonemanager.push.service.RegisterService

/**
 * The app's push component. Registration runs in the push process: the app binds its
 * RegisterService, whose binder registers at the push service; the outcome is kept here as the
 * push state (1 registered, 0 not).
 */
object ck4 : hs2 {
    private const val TAG = "PushComponent"
    private const val PREFS = "push_preferences"
    private const val KEY_PUSH_STATE = "push_state"

    override fun init(context: Context) {
        HeytapPushManager.init(context, false)
    }

    override fun a(context: Context) {
        val appContext = context.applicationContext ?: context
        val connection = object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                runCatching { IRegisterService.Stub.asInterface(service)?.registerPush() }
                    .onFailure { Logger9.error(TAG, "registerPush: ${it.message}") }
                runCatching { appContext.unbindService(this) }
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }
        val bound = appContext.bindService(Intent(appContext, RegisterService::class.java), connection, Context.BIND_AUTO_CREATE)
        Logger9.debug(TAG, "bind RegisterService: $bound")
    }

    override fun b(context: Context) {
        HeytapPushManager.unRegister()
    }

    /** Keeps the push state (0 once unregistered). */
    @JvmStatic
    fun d(context: Context, state: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_PUSH_STATE, state).apply()
    }

    /** The app was registered at the push service. */
    @JvmStatic
    fun e(context: Context) = d(context, 1)
}
