/*
 * Takes requests from an Intent, or from a Meta plus a request string, and hands them to subclass
 * hooks. Both handleRequest overloads read an event code. Code 1 parses the payload, which may be
 * read from a file and may be a JSON array, and passes the parsed list to a callback. Code 2 runs
 * the caller check, and any other code is logged and ignored. init must run first because it sets
 * the tag that every log call uses.
 */
package com.oplus.base.process

import android.content.Intent
import android.os.Process
import com.avast.android.sdk.antivirus.partner.obfuscated.ClientCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.Function1
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseLog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.base.utils.JsonFromArrayMessage
import com.oplus.base.utils.fromJsonOrNull

abstract class ProcessHandler {

    /**
     * This is lateinit, so reading it before init throws UninitializedPropertyAccessException, and
     * every handling path uses it in its first log call.
     */
    private lateinit var tag: String

    private var callback: ClientCallback? = null
    private var clientId: String? = null
    private var hasService: Boolean = false

    /**
     * Decides from the clientId whether a caller from another process is allowed.
     */
    private var watcher: Function1<String, Boolean>? = null

    private fun enforceCallerPolicy(callerPid: Int) {
        // checkAlive runs first, so onCheckAlive fires on every event 2, even when the caller is
        // this process.
        checkAlive()
        val myPid = Process.myPid()
        // The process is killed only when the caller pid differs from this one, isServiceAlive is
        // true, and the watcher is unset or returns false for the clientId (an empty string if
        // there is none).
        if (callerPid != myPid && isServiceAlive) {
            val isCallerEnable = watcher?.invoke(clientId.orEmpty()) ?: false
            if (!isCallerEnable) {
                killSelf()
            }
        }
    }

    private fun handleRequest(
        intent: Intent,
        callback: Function1<List<Request>, String?>,
    ): String? {
        BaseLog.debug(tag) { "handleRequest: ${intent.extras}" }

        // A missing event extra defaults to 0, which falls into the unsupported branch.
        return when (val event = intent.getIntExtra(ExtraConst.event, 0)) {
            // deliver requests
            1 -> {
                val isBatch = intent.getBooleanExtra(ExtraConst.isBatch, false)
                val isFile = intent.getBooleanExtra(ExtraConst.isFile, false)
                val requestStr = intent.getStringExtra(ExtraConst.request)
                val requests = parseRequests(isBatch, isFile, requestStr)
                // A null result from parsing, whether from no payload or bad JSON, skips the
                // callback and gives null.
                requests?.let { callback(it) }
            }

            // check the caller process
            2 -> {
                val pid = intent.getIntExtra(ExtraConst.pid, 0)
                enforceCallerPolicy(pid)
                null
            }

            else -> {
                BaseLog.info(tag) { "Not support event: $event" }
                null
            }
        }
    }

    private fun handleRequest(
        meta: Meta,
        request: String?,
        callback: Function1<List<Request>, String?>,
    ): String? {
        BaseLog.debug(tag) { "handleRequest: $meta, $request" }

        // Any Number type is accepted, so a Double 1.0 decoded from JSON still converts to event
        // 1.
        val event = meta[ExtraConst.event] as? Number
        return when (val resultEvent = event?.toInt() ?: 0) {
            // deliver requests
            1 -> {
                val isBatch = meta[ExtraConst.isBatch] as? Boolean ?: false
                val isFile = meta[ExtraConst.isFile] as? Boolean ?: false
                val requests = parseRequests(isBatch, isFile, request)
                requests?.let { callback(it) }
            }

            // check the caller process
            2 -> {
                // Only a boxed Int is read here; any other numeric type, or a missing pid, becomes
                // 0.
                val pid = meta[ExtraConst.pid] as? Int ?: 0
                enforceCallerPolicy(pid)
                null
            }

            else -> {
                BaseLog.info(tag) { "Not support event: $resultEvent" }
                null
            }
        }
    }

    private fun parseRequests(
        isBatch: Boolean,
        isFile: Boolean,
        request: String?
    ): List<Request>? {
        // With isFile set, the request string is passed to readFromFile, and the result of that
        // call is what gets parsed.
        val requestStr = if (request != null && isFile) {
            readFromFile(request)
        } else {
            request
        }
        if (requestStr == null) {
            return null
        }
        // A batch payload is parsed as a JSON array into List<Request>, and a parse error is
        // logged and returns null. A single payload becomes a one-element list, or null if
        // fromJsonOrNull fails.
        return if (isBatch) {
            try {
                Gson().fromJson<List<Request>>(requestStr, object : TypeToken<List<Request>>() {}.type)
            } catch (e: Throwable) {
                BaseLog.error("JsonUtils", JsonFromArrayMessage(Request::class.java, requestStr), e)
                null
            }
        } else {
            fromJsonOrNull(requestStr, Request::class.java)?.let { listOf(it) }
        }
    }

    /**
     * The default of false turns off the kill branch in enforceCallerPolicy until a subclass
     * overrides it.
     */
    protected open val isServiceAlive: Boolean
        get() {
            return false
        }

    /**
     * Receives the config passed to init, and its return value becomes the result of init.
     */
    protected open fun initConfig(config: String?): String? = null

    protected abstract fun onSingleRequest(request: Request)

    protected abstract fun onBatchRequest(requests: List<Request>)

    protected abstract fun onBlockRequest(request: Request): String?

    protected abstract fun onCheckAlive()

    fun handleIntent(intent: Intent) {
        handleRequest(intent) { requests ->
            when {
                // An empty list, such as one parsed from the JSON array "[]", reaches neither
                // hook.
                requests.size == 1 -> onSingleRequest(requests[0])
                requests.size > 1 -> onBatchRequest(requests)
                else -> {
                    // no-op
                }
            }
            // The callback returns null because handleIntent and call produce no result.
            null
        }
    }

    fun call(meta: Meta, request: String?) {
        handleRequest(meta, request) { requests ->
            when {
                requests.size == 1 -> onSingleRequest(requests[0])
                requests.size > 1 -> onBatchRequest(requests)
                else -> {
                    // no-op
                }
            }
            null
        }
    }

    fun callBlock(meta: Meta, request: String?): String? {
        // Only the first request is answered; further batch entries are ignored, and an empty list
        // returns null.
        return handleRequest(meta, request) { requests ->
            onBlockRequest(requests.firstOrNull() ?: return@handleRequest null)
        }
    }

    fun init(clientId: String, config: String?, hasService: Boolean, callback: ClientCallback?): String? {
        // The tag joins the concrete subclass name and clientId; for example, a subclass Foo with
        // id "a" logs as Foo_a.
        this.tag = "${this.javaClass.simpleName}_$clientId"
        BaseLog.debug(tag) {
            "init: clientId=$clientId, config=$config"
        }
        this.clientId = clientId
        this.hasService = hasService
        this.callback = callback

        return initConfig(config)
    }

    protected fun killSelf() {
        BaseLog.debug(tag) { "killSelf" }
        // Sends the kill to this process's own pid.
        Process.killProcess(Process.myPid())
    }

    fun checkAlive() {
        onCheckAlive()
    }

    /**
     * Replaces any earlier watcher; until one is set, callers from other processes fail the check
     * in enforceCallerPolicy.
     */
    fun setWatcher(watcher: Function1<String, Boolean>) {
        this.watcher = watcher
    }
}
