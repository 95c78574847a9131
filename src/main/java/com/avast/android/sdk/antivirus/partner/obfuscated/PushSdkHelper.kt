/*
 * Registers the app for push by binding RegisterService and keeps the last success time in
 * preferences. init, register and unregister each return early when FeatureOption.isUsCaRegion()
 * is true. register also needs the statement accepted, a day or more since the stored time and the
 * registered flag unset, which it sets under a lock; once bound, registerPush runs through
 * TaskExecutor and the service is unbound via boundContext. unregister acts only on a nonzero
 * stored time, then resets it to 0 and clears the flag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.heytap.msp.push.HeytapPushManager
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.push.service.RegisterService

object PushSdkHelper : PushHelper {
    private const val TAG = "PushSDKHelper"

    private const val KEY_LAST_REGISTER_SUCCESS_TIME = "last_push_register_success_time"

    /**
     * 86,400,000 ms; register skips when less than this has passed since the stored success time.
     */
    private const val INTERVAL_ONE_DAY = 24 * 60 * 60 * 1000L

    private var registered = false

    /**
     * Written before bindService and read in the TaskExecutor task, which unbinds through it and
     * then clears it.
     */
    @Volatile
    private var boundContext: Context? = null

    /**
     * Passing 0 makes unregister return early and lets the next register pass the one-day check,
     * since the interval becomes the full current epoch time.
     */
    @JvmStatic
    fun setLastRegisterSuccessTime(
        context: Context,
        time: Long = System.currentTimeMillis()
    ) {
        SharedPreferencesUtil.putLong(
            context,
            KEY_LAST_REGISTER_SUCCESS_TIME,
            time,
            true
        )
    }

    private fun isPushSupported(): Boolean =
        !FeatureOption.isUsCaRegion()

    override fun register(context: Context) {
        PhoneManagerLog.debug(TAG, "register")
        if (!isPushSupported()) {
            PhoneManagerLog.debug(TAG, "register not support push")
            return
        }
        if (!AppSettings.isStatementAccepted(context)) {
            PhoneManagerLog.warn(TAG, "register is not advance function state!")
            return
        }
        val lastSuccessTime = SharedPreferencesUtil.getLong(
            context,
            KEY_LAST_REGISTER_SUCCESS_TIME,
            0L
        )
        val currentTime = System.currentTimeMillis()
        // Example: a success stored 8 hours ago is under one day, so this returns; a clock now
        // earlier than the stored time gives a negative interval and returns too.
        val interval = currentTime - lastSuccessTime!!
        if (interval < INTERVAL_ONE_DAY) {
            PhoneManagerLog.debug(TAG, "register last register success: $lastSuccessTime")
            return
        }

        // Checking and setting the flag under one lock keeps two concurrent callers from both
        // binding the service.
        synchronized(this) {
            if (registered) {
                PhoneManagerLog.debug(TAG, "register called, not call again")
                return
            }
            registered = true
        }

        boundContext = context
        context.bindService(
            Intent(context, RegisterService::class.java),
            RegisterConnection(),
            Context.BIND_AUTO_CREATE
        )
    }

    override fun unregister(context: Context) {
        if (!isPushSupported()) {
            PhoneManagerLog.debug(TAG, "init not support push")
            return
        }
        val lastSuccessTime = SharedPreferencesUtil.getLong(
            context,
            KEY_LAST_REGISTER_SUCCESS_TIME,
            0L
        )
        // Skips the SDK call when the stored time is 0, the default and the value written below; a
        // null result falls through and unregisters.
        if (lastSuccessTime != null) {
            if (lastSuccessTime == 0L) {
                return
            }
        }
        PhoneManagerLog.debug(TAG, "unregister push")
        HeytapPushManager.unRegister()
        setLastRegisterSuccessTime(context, 0L)
        registered = false
    }

    override fun init(context: Context) {
        if (!isPushSupported()) {
            PhoneManagerLog.debug(TAG, "init not support push")
            return
        }
        HeytapPushManager.init(context, PhoneManagerLog.isDebugEnabled())
    }

    private class RegisterConnection : ServiceConnection {

        override fun onServiceDisconnected(componentName: ComponentName?) = kotlin.Unit

        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
            try {
                // The finally block unbinds and clears boundContext whether registerPush succeeds
                // or throws.
                TaskExecutor.execute {
                    try {
                        val registerService = IRegisterService.Stub.asInterface(iBinder)
                        registerService?.registerPush()
                        PhoneManagerLog.debug(TAG, "register push finish")
                    } catch (e: RemoteException) {
                        PhoneManagerLog.error(TAG, "register() exception: $e")
                    } finally {
                        boundContext?.unbindService(this@RegisterConnection)
                        boundContext = null
                    }
                }

            } catch (e: RemoteException) {
                PhoneManagerLog.error(TAG, "register() exception: $e")
            }

        }
    }

}
