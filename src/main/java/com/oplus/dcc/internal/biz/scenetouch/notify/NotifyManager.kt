/*
 * Relays an incoming scene intent as a package-local intent for this app's own notification
 * handling. handle checks the from extra, reads the scene fields and reports receipt through
 * SceneTrackHelper. It then rebuilds the message header from the trace id, app id and scene id.
 * Finally it delivers the new intent by starting a service, binding one briefly, or calling
 * NotifyReceiver.onReceive reflectively. The extras it writes use the keys NotifyReceiver reads,
 * and NotifyReceiver acts only when from equals 1.
 */
package com.oplus.dcc.internal.biz.scenetouch.notify

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import com.avast.android.sdk.antivirus.partner.obfuscated.SceneExtras
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseLog
import com.avast.android.sdk.antivirus.partner.obfuscated.DccLogger
import com.oplus.base.utils.fromJsonOrNull
import com.oplus.base.utils.toJsonOrNull
import com.oplus.dcc.NotifyReceiver
import com.oplus.dcc.internal.biz.scenetouch.push.utils.SceneTrackHelper

object NotifyManager {

    private const val TAG = "NotifyManager"
    private const val SCENE_TOUCH_ACTION = "com.oplus.dcc.action.SCENE_SERVICE"
    private const val KEY_FROM_DCC = "from_dcc"
    private const val KEY_DCC_MESSAGE = "dcc_message"
    private const val KEY_DCC_MESSAGE_HEADER = "dcc_message_header"

    // Binds to the service and unbinds it again after 100 ms.
    private fun bindServiceBriefly(context: Context, serviceIntent: Intent) {
        // A fresh connection per call, so the unbind below releases only this binding.
        val connection = NotifyServiceConnection()
        // A failed bind is only logged; the sleep and the unbind still run.
        if (!context.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE or Context.BIND_IMPORTANT)) {
            DccLogger.error(TAG, "Bind service fail: ${context.packageName}/${serviceIntent.action}")
        }
        try {
            // Blocks the calling thread for 100 ms. Any error from unbinding, such as after a
            // failed bind, is swallowed.
            Thread.sleep(100)
            context.unbindService(connection)
        } catch (ignore: Throwable) {
            //ignore
        }
    }

    private fun invokeReceiverReflectively(context: Context, serviceIntent: Intent) {
        // Looks up onReceive by name and parameter types, so renaming it or changing its signature
        // breaks this path at runtime with NoSuchMethodException.
        val onReceive = NotifyReceiver::class.java.getDeclaredMethod(
            "onReceive",
            Context::class.java,
            Intent::class.java
        )
        onReceive.isAccessible = true
        // newInstance needs NotifyReceiver's no-argument constructor. Exceptions from onReceive
        // arrive wrapped in InvocationTargetException and are not caught here.
        onReceive.invoke(NotifyReceiver::class.java.newInstance(), context, serviceIntent)
    }

    private fun startServiceDirectly(context: Context, serviceIntent: Intent) {
        val componentName = context.startService(serviceIntent)
        // startService returns null when no matching service is found, and that case is only
        // logged.
        if (componentName == null) {
            DccLogger.error(TAG, "Can't find service: ${context.packageName}/${serviceIntent.action}")
        }
    }

    fun handle(appContext: Application, intent: Intent) {
        val from = intent.getIntExtra("from", 0)
        // A missing from extra reads as 0 and aborts before anything is reported.
        if (from == 0) {
            DccLogger.error(TAG, "Not set from")
            throw IllegalArgumentException("Not set from")
        }

        val appId = SceneExtras.valueOrNull(intent.getStringExtra("appId"))
        val sceneId = SceneExtras.valueOrNull(intent.getStringExtra("sceneId"))
        val sceneType = SceneExtras.valueOrNull(intent.getStringExtra("sceneType"))
        // source is the only field not passed through SceneExtras.valueOrNull.
        val source = intent.getStringExtra("source")
        val method = SceneExtras.valueOrNull(intent.getStringExtra("method"))
        val serviceAction =
            SceneExtras.valueOrNull(intent.getStringExtra("service_action")) ?: SCENE_TOUCH_ACTION
        val messageHeader = SceneExtras.valueOrNull(intent.getStringExtra("messageHeader"))
        val message = SceneExtras.valueOrNull(intent.getStringExtra("message"))

        DccLogger.debug(
            TAG, "handle: $from, $method, $serviceAction, " +
                    "$messageHeader, $message"
        )

        // A missing or unparsable header gives an empty traceId rather than null.
        val traceId = fromJsonOrNull(messageHeader, MessageHeader::class.java)?.traceId ?: ""
        SceneTrackHelper.reportReceive(
            sceneID = sceneId,
            sceneType = sceneType,
            targetId = appId,
            source = source,
            traceId = traceId
        )

        val dccMessageHeader =
            toJsonOrNull(DccMessageHeader(traceId = traceId, appId = appId, awarenessId = sceneId))
        BaseLog.debug(TAG) { "dcc_message_header=$dccMessageHeader" }

        val serviceIntent = Intent(serviceAction).apply {
            // Setting the package keeps the intent inside this app.
            setPackage(appContext.packageName)
            putExtra(KEY_FROM_DCC, from)
            putExtra(KEY_DCC_MESSAGE, message)
            putExtra(KEY_DCC_MESSAGE_HEADER, dccMessageHeader)
        }

        when (method) {
            "startService" -> {
                startServiceDirectly(appContext, serviceIntent)
            }
            "bindService" -> {
                bindServiceBriefly(appContext, serviceIntent)
            }
            "reflect" -> {
                invokeReceiverReflectively(appContext, serviceIntent)
            }
            else -> {
                invokeReceiverReflectively(appContext, serviceIntent)
            }
        }
    }

    /**
     * Only logs connection events; the received binder is never used.
     */
    class NotifyServiceConnection : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            DccLogger.debug(TAG, "onServiceConnected")
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }

        override fun onNullBinding(name: ComponentName?) {
            DccLogger.debug(TAG, "onNullBinding")
        }
    }
}
