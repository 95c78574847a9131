/*
 * Hosts per-client handlers in a service and routes remote calls to them by the clientId found in
 * a JSON meta. A client must first go through init, which builds a context and a handler and
 * registers the handler under its clientId. Only after that will call and callBlock find the
 * handler. A start intent can also create and init a missing handler on a worker thread before
 * passing the intent to it. The handler map is shared by binder threads and the thread pool, so
 * every access to it locks on the map. A watcher callback removes a handler when its client goes
 * away.
 */
package com.oplus.base.process

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.os.Process
import com.avast.android.sdk.antivirus.partner.obfuscated.ClientCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.ContextFactory
import com.avast.android.sdk.antivirus.partner.obfuscated.HandlerContext
import com.avast.android.sdk.antivirus.partner.obfuscated.IProcessCallbackAidl
import com.avast.android.sdk.antivirus.partner.obfuscated.IProcessService
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.base.global.GlobalThreadPool
import com.oplus.base.utils.fromJson

abstract class ProcessService : Service() {

    /**
     * Uses the runtime class name, so the logs name the concrete subclass.
     */
    protected val TAG = javaClass.simpleName

    /**
     * Maps a clientId to its handler. It is guarded by synchronized(handlers) on every read and
     * write.
     */
    private val handlers = mutableMapOf<String, ProcessHandler>()

    /**
     * Built on the first onBind, after which the same instance is returned to every bind.
     */
    private val binder by lazy {
        object : IProcessService.Stub() {
            override fun getVersion(): Int {
                return Process.myPid()
            }

            /**
             * Returns the handler's result. It returns null when the meta is missing or cannot be
             * parsed, or when no handler is registered for the client.
             */
            override fun callBlock(meta: String?, request: String?): String? {
                val metaInfo = fromJson(meta, Meta::class.java)
                if (metaInfo == null) {
                    PhoneManagerLog.errorLazy(TAG) { "callBlock error: not set meta" }
                    return null
                }

                // A clientId that is not a String becomes null here, and getHandler then logs the
                // failure and returns null.
                val clientId = metaInfo[ExtraConst.clientId] as? String
                val handler = getHandler(clientId)
                return handler?.callBlock(metaInfo, request)
            }

            /**
             * Uses the same lookup as callBlock but returns nothing, so a missing handler is only
             * logged.
             */
            override fun call(meta: String?, request: String?) {
                val metaInfo = fromJson(meta, Meta::class.java)
                if (metaInfo == null) {
                    PhoneManagerLog.errorLazy(TAG) { "callBlock error: not set meta" }
                    return
                }

                val clientId = metaInfo[ExtraConst.clientId] as? String
                val handler = getHandler(clientId)
                handler?.call(metaInfo, request)
            }

            /**
             * Checks the meta, then clientId, then handler class name, then context. It stops with
             * null at the first missing piece, and each failure logs its own message.
             */
            override fun init(
                meta: String?,
                config: String?,
                callback: IProcessCallbackAidl?,

                ): String? {
                val metaInfo = fromJson(meta, Meta::class.java)
                if (metaInfo == null) {
                    PhoneManagerLog.errorLazy(TAG) { "init error: not set meta" }
                    return null
                }

                val clientId = metaInfo[ExtraConst.clientId] as? String
                if (clientId == null) {
                    PhoneManagerLog.errorLazy(TAG) { "init error: not set clientId" }
                    return null
                }

                val handlerClass = metaInfo[ExtraConst.handler] as? String
                if (handlerClass == null) {
                    PhoneManagerLog.errorLazy(TAG) { "init error: not set handler" }
                    return null
                }

                val contextClass = metaInfo[ExtraConst.context] as? String
                // A missing context class name and a null result from ContextFactory both end in
                // the same error.
                val context = contextClass?.let {
                    ContextFactory.create(application, it)
                }
                if (context == null) {
                    PhoneManagerLog.errorLazy(TAG) { "init error: not set context" }
                    return null
                }

                val handler = newHandler(clientId, handlerClass, context)
                if (handler == null) {
                    PhoneManagerLog.errorLazy(TAG) { "init error: create handler fail" }
                    return null
                }

                // The wrapper is created even when callback is null, so the handler always
                // receives a non-null ClientCallback.
                return handler.init(clientId, config, true, ClientCallbackWrapper(callback))
            }

        }
    }

    /**
     * Only looks up an existing handler and never creates one. A null or unknown clientId gives
     * null after logging.
     */
    private fun getHandler(clientId: String?): ProcessHandler? {
        if (clientId == null) {
            PhoneManagerLog.errorLazy(TAG) { "getHandler fail: unknown clientId" }
            return null
        }

        val handler = synchronized(handlers) {
            handlers[clientId]
        }
        if (handler != null)
            return handler

        PhoneManagerLog.errorLazy(TAG) { "getHandler fail: can't find ${clientId}'s handler" }
        return null
    }

    /**
     * Open so subclasses can change how handlers are made. It registers the handler before
     * returning it, and a null from createHandler means nothing is registered.
     */
    protected open fun newHandler(
        clientId: String,
        handlerClass: String,
        context: HandlerContext
    ): ProcessHandler? {
        val handler = createHandler(handlerClass, context)
        handler?.let {
            // put replaces any handler already registered under the same clientId.
            synchronized(handlers) {
                handlers.put(clientId, handler)
            }
            // Drops the client's handler and tells whether any handlers remain.
            it.setWatcher { clientId ->
                synchronized(handlers) {
                    handlers.remove(clientId)
                    handlers.isNotEmpty()
                }
            }
        }
        return handler
    }

    /**
     * Every bind gets the same binder, so every client shares one handler map.
     */
    override fun onBind(intent: Intent?): IBinder {
        PhoneManagerLog.debugLazy(TAG) { "onBind" }
        return binder
    }

    override fun onCreate() {
        super.onCreate()
        PhoneManagerLog.debugLazy(TAG) { "onCreate" }
    }

    override fun onDestroy() {
        PhoneManagerLog.debugLazy(TAG) { "onDestroy" }
        super.onDestroy()
    }

    /**
     * Work runs on GlobalThreadPool, off the main thread. START_NOT_STICKY means the system will
     * not restart the service just to redeliver a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PhoneManagerLog.debugLazy(TAG) { "onStartCommand" }
        if (intent != null) {
            GlobalThreadPool.execute {
                val clientId = intent.getStringExtra(ExtraConst.clientId)
                if (clientId == null) {
                    PhoneManagerLog.errorLazy(TAG) { "getHandler fail: unknown clientId" }
                    return@execute
                }

                var handler = synchronized(handlers) {
                    handlers[clientId]
                }
                if (handler == null) {
                    val handlerClass = intent.getStringExtra(ExtraConst.handler)
                    val contextClass = intent.getStringExtra(ExtraConst.context)
                    val context = contextClass?.let {
                        ContextFactory.create(application, it)
                    }
                    // The handler class and the context both come from the intent's extras, unlike
                    // init, which reads them from the meta.
                    if (handlerClass == null || context == null) {
                        PhoneManagerLog.errorLazy(TAG) { "init error: not set handler or context" }
                        return@execute
                    }

                    val createHandle = newHandler(clientId, handlerClass, context)
                    // Init runs with no config and no callback. A null result counts as failure,
                    // and the intent is then dropped.
                    if (createHandle?.init(clientId, null, true, null) == null) {
                        PhoneManagerLog.errorLazy(TAG) { "init error: create handler fail" }
                        return@execute
                    }
                    handler = createHandle
                }
                // handler is non-null at this point, because each path that leaves it null has
                // already returned.
                handler?.handleIntent(intent)
            }
        }
        return START_NOT_STICKY
    }

    /**
     * Keeps the default result of Service.onUnbind, which is false, so onRebind is not requested.
     */
    override fun onUnbind(intent: Intent?): Boolean {
        PhoneManagerLog.debugLazy(TAG) { "onUnbind" }
        return super.onUnbind(intent)
    }
}

/** Holds the client's remote callback for its handler. */
class ClientCallbackWrapper internal constructor(
    internal val callback: IProcessCallbackAidl?
) : ClientCallback
