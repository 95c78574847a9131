/*
 * Provides a static, Java-callable tracing facade built on a per-thread context slot. start or
 * startHead builds a UTraceContextV2 with a fresh node ID, stores it for the current thread and
 * returns it, while end emits a completion record and clears that slot. The tag, flag and error
 * calls run the caller's context through toV2Context and hand records to UTraceManager only when
 * the context is marked VALID and TraceUtil reports tracing enabled; start applies the same gate
 * and startHead only the second. Child spans copy the trace ID and make the caller's current node
 * their parent. Most bodies catch Throwable and log it rather than letting it reach the caller.
 */
package com.oplus.utrace.sdk

import android.text.TextUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLogger
import com.avast.android.sdk.antivirus.partner.obfuscated.RateLimiter
import com.avast.android.sdk.antivirus.partner.obfuscated.SdkConfigHolder
import com.oplus.utrace.lib.NodeID
import com.oplus.utrace.lib.SpanType
import com.oplus.utrace.lib.UTraceRecordV2
import com.oplus.utrace.sdk.internal.UTraceManager
import com.oplus.utrace.utils.TraceUtil
import java.util.concurrent.atomic.AtomicInteger

private const val TAG = "UTrace.Sdk"

object UTrace {
    /**
     * Shared by all threads; it supplies the sequence number of every NodeID, made non-negative in
     * createNodeId.
     */
    private val spanCounter = AtomicInteger(0)
    /**
     * Separate limiters throttle the info-level logs of start/startHead and of setFlag, which are
     * used only when debug logging is off.
     */
    private val startLogger = RateLimiter()
    private val flagLogger = RateLimiter()

    /**
     * Holds one context per thread: start and startHead overwrite it, while end and clearContext
     * remove it, so another thread sees nothing unless setContext is called there.
     */
    private val contextHolder = ThreadLocal<UTraceContext>()

    @JvmStatic
    fun getContext(): UTraceContext? = contextHolder.get()

    @JvmStatic
    fun setContext(myCtx: UTraceContext) {
        contextHolder.set(myCtx)
    }

    // Rejects contexts without a trace ID or with span IDs longer than 20 characters.
    private fun toV2Context(ctx: UTraceContext?): UTraceContextV2? {
        // Checks run in order, so the null, trace-ID and length tests happen before any
        // conversion; an existing UTraceContextV2 is returned as is, and any other context is
        // converted by fromLegacyObj.
        return when {
            ctx == null -> null
            TextUtils.isEmpty(ctx.traceID) -> null
            // Elvis binds tighter than >, so a missing parent counts as length 0 and passes this
            // check.
            ctx.parent?.getSpanID()?.length ?: 0 > 20 -> null
            ctx.current.getSpanID().length > 20 -> null
            ctx is UTraceContextV2 -> ctx
            else -> UTraceContextV2.fromLegacyObj(ctx)
        }
    }

    /**
     * Emits a SPAN_TAG record with zero cost and the current time as stamp; a context rejected by
     * toV2Context is dropped silently, while a context that is not VALID, or disabled tracing,
     * produces only the info log.
     */
    @JvmStatic
    fun addSpanTags(myCtx: UTraceContext, tags: Map<String, String>) {
        if (AppLogger.instance.isEnabled()) {
            AppLogger.instance.debug(TAG, "addSpanTags() myCtx=$myCtx tags=$tags")
        }
        try {
            val v2ctx = toV2Context(myCtx) ?: return
            ULog.i(TAG, "addSpanTags, tags: $tags")
            if (v2ctx.valid == UTraceContextV2.Valid.VALID.value && TraceUtil.isTraceEnabled()) {
                UTraceManager.getInstance().addTrace(
                    v2ctx = v2ctx,
                    costTime = 0,
                    stamp = System.currentTimeMillis(),
                    status = UTraceRecordV2.Status.START,
                    type = UTraceRecordV2.RecordType.SPAN_TAG,
                    tags = tags
                )
            }
        } catch (tr: Throwable) {
            AppLogger.instance.error(TAG, "addSpanTags failure ${tr.message}", tr)
        }
    }

    /**
     * Follows the same flow as addSpanTags, but the record type is TRACE_TAG.
     */
    @JvmStatic
    fun addTraceTags(myCtx: UTraceContext, tags: Map<String, String>) {
        if (AppLogger.instance.isEnabled()) {
            AppLogger.instance.debug(TAG, "addTraceTags() myCtx=$myCtx tags=$tags")
        }
        try {
            val v2ctx = toV2Context(myCtx) ?: return
            ULog.i(TAG, "addTraceTags, tags: $tags")
            if (v2ctx.valid == UTraceContextV2.Valid.VALID.value && TraceUtil.isTraceEnabled()) {
                UTraceManager.getInstance().addTrace(
                    v2ctx = v2ctx,
                    costTime = 0,
                    stamp = System.currentTimeMillis(),
                    status = UTraceRecordV2.Status.START,
                    type = UTraceRecordV2.RecordType.TRACE_TAG,
                    tags = tags
                )
            }
        } catch (tr: Throwable) {
            AppLogger.instance.error(TAG, "addTraceTags failure ${tr.message}", tr)
        }
    }

    /**
     * Shared by both error overloads; it logs at error level before the gate, so the message
     * appears even when no record is written, and sends the info trimmed to 500 characters with
     * StatusError.ERROR.
     */
    private fun recordError(v2ctx: UTraceContextV2, errorCode: Int, errorInfo: String) {
        ULog.e(TAG, "error, errorCode: $errorCode, errorInfo: $errorInfo")
        if (v2ctx.valid != UTraceContextV2.Valid.VALID.value || !TraceUtil.isTraceEnabled()) return
        UTraceManager.getInstance().addTrace(
            v2ctx = v2ctx,
            costTime = 0,
            stamp = System.currentTimeMillis(),
            status = UTraceRecordV2.Status.START,
            type = UTraceRecordV2.RecordType.ERROR,
            code = errorCode,
            info = truncateErrorInfo(errorInfo),
            statusError = UTraceRecordV2.StatusError.ERROR.value
        )
    }

    private fun truncateErrorInfo(errorInfo: String): String {
        // A 750-character string keeps its first 500 characters; strings of 500 characters or
        // fewer pass unchanged.
        return if (errorInfo.length <= 500) errorInfo else errorInfo.substring(0, 500)
    }

    private fun truncateSpanId(spanId: String): String {
        return if (spanId.length <= 20) spanId else spanId.substring(0, 20)
    }

    /**
     * A null spanId gets a generated ID, while a given one is cut to 20 characters and then
     * prefixed.
     */
    private fun createNodeId(spanId: String?): NodeID {
        // The counter wraps past Int.MAX_VALUE to negative values; and-ing with Int.MAX_VALUE
        // clears the sign bit, so -2147483648 becomes 0 and -2147483647 becomes 1.
        return NodeID(
            if (spanId == null) TraceUtil.createSpanId() else TraceUtil.prefixSpanId(
                truncateSpanId(spanId)
            ), spanCounter.getAndIncrement() and Int.MAX_VALUE
        )
    }

    /**
     * Opens a child span that inherits the trace ID, span type, validity and tag from the
     * converted context, whose current node becomes the parent. A null or rejected context yields
     * a new trace marked INVALID with CodeSpans, so no START record is written for it. The new
     * context is installed for this thread before any recording and is returned even if recording
     * throws.
     */
    @JvmStatic
    @JvmOverloads
    fun start(myCtx: UTraceContext?, spanId: String? = null, spanName: String? = null): UTraceContext {
        val currentCtx = toV2Context(myCtx)
        val newContext = UTraceContextV2(
            traceID = currentCtx?.traceID ?: TraceUtil.createTraceId(),
            current = createNodeId(spanId),
            parent = currentCtx?.current,
            spanType = currentCtx?.spanType ?: SpanType.CodeSpans.value,
            valid = currentCtx?.valid ?: UTraceContextV2.Valid.INVALID.value,
            tag = currentCtx?.tag
        )
        setContext(newContext)
        ULog.i(TAG, "start, spanName: $spanName")
        try {
            val ret: Boolean = TraceUtil.isTraceEnabled()
            val logMsg = "start() parentCtx=${newContext.parent} myCtx=$newContext UTraceApp.mEnabled=${UTraceApp.mEnabled} switchOn=$ret SdkConfig.isEnabled=${SdkConfigHolder.isEnabled()} SdkConfig.coreAvailable=${SdkConfigHolder.isCoreState()}"
            // Logs in full at debug level when that is enabled; otherwise the info line is
            // throttled by startLogger, which startHead shares.
            if (AppLogger.instance.isEnabled()) {
                AppLogger.instance.debug(TAG, logMsg)
            } else {
                startLogger.runIfAllowed {
                    AppLogger.instance.info(TAG, logMsg)
                }
            }
            if (newContext.valid == UTraceContextV2.Valid.VALID.value && ret) {
                UTraceManager.getInstance().addTrace(
                    v2ctx = newContext,
                    costTime = System.currentTimeMillis(),
                    stamp = 0,
                    status = UTraceRecordV2.Status.START,
                    type = UTraceRecordV2.RecordType.START,
                    spanName = spanName
                )
            }
        } catch (ee: Throwable) {
            AppLogger.instance.error(TAG, ee.message, ee)
        }
        return newContext
    }

    /**
     * Opens a root span with a fresh trace ID and no parent; validity is left to the constructor,
     * and the START record depends only on tracing being enabled.
     */
    @JvmStatic
    @JvmOverloads
    fun startHead(
        spanId: String? = null,
        spanName: String? = null,
        spanType: SpanType = SpanType.CodeSpans
    ): UTraceContext {
        val newContext = UTraceContextV2(
            traceID = TraceUtil.createTraceId(),
            current = createNodeId(spanId),
            parent = null,
            spanType = spanType.value
        )
        setContext(newContext)
        ULog.i(TAG, "startHead, spanName: $spanName")
        try {
            val ret: Boolean = TraceUtil.isTraceEnabled()
            val logMsg = "startHead() myCtx=$newContext UTraceApp.mEnabled=${UTraceApp.mEnabled} switchOn=$ret"
            if (AppLogger.instance.isEnabled()) {
                AppLogger.instance.debug(TAG, logMsg)
            } else {
                // Here the SdkConfig state is appended only to the throttled info line, whereas
                // start includes it in both log paths.
                startLogger.runIfAllowed {
                    AppLogger.instance.info(
                        TAG,
                        "$logMsg SdkConfig.isEnabled=${SdkConfigHolder.isEnabled()} SdkConfig.coreAvailable=${SdkConfigHolder.isCoreState()}"
                    )
                }
            }
            if (ret) {
                UTraceManager.getInstance().addTrace(
                    v2ctx = newContext,
                    costTime = System.currentTimeMillis(),
                    stamp = 0,
                    status = UTraceRecordV2.Status.START,
                    type = UTraceRecordV2.RecordType.START,
                    spanName = spanName
                )
            }
        } catch (ee: Throwable) {
            AppLogger.instance.error(TAG, ee.message, ee)
        }
        return newContext
    }

    /**
     * Maps COMPLETE and RETURN to their own end statuses and any other CompletionType to
     * END_GO_AHEAD, then writes an END record stamped with the current time.
     */
    @JvmStatic
    @JvmOverloads
    fun end(
        myCtx: UTraceContext,
        completionType: CompletionType = CompletionType.GOAHEAD,
        crossDevice: Boolean = false
    ) {
        ULog.i(TAG, "end, completionType: $completionType")
        try {
            val v2ctx = toV2Context(myCtx) ?: return
            if (v2ctx.valid == UTraceContextV2.Valid.VALID.value && TraceUtil.isTraceEnabled()) {
                val statusCompletion: UTraceRecordV2.Status = run {
                    when (completionType) {
                        CompletionType.COMPLETE -> UTraceRecordV2.Status.END_COMPLETE
                        CompletionType.RETURN -> UTraceRecordV2.Status.END_RETURN
                        else -> UTraceRecordV2.Status.END_GO_AHEAD
                    }
                }
                UTraceManager.getInstance().addTrace(
                    v2ctx = v2ctx,
                    costTime = 0,
                    stamp = System.currentTimeMillis(),
                    status = statusCompletion,
                    type = UTraceRecordV2.RecordType.END
                )
            }
            // Clears this thread's slot whatever context was passed, even when nothing was
            // recorded; a context rejected by toV2Context returns early and leaves the slot in
            // place.
            clearContext()
        } catch (tr: Throwable) {
            AppLogger.instance.error(TAG, "UTrace.end failure ${tr.message}", tr)
        }
    }

    @JvmStatic
    fun clearContext() {
        contextHolder.remove()
    }

    /**
     * Encodes the flag as a one-entry tag map, so flag 3 with value 100 gives {"3" to "100"}, and
     * sends it as a TRACE_FLAG record. Logging happens before validation and is throttled by
     * flagLogger unless debug logging is on.
     */
    @JvmStatic
    fun setFlag(myCtx: UTraceContext, flag: Int, value: Long) {
        val logMessage =
            "setFlags() myCtx=$myCtx flag=$flag value=$value"
        if (AppLogger.instance.isEnabled()) {
            AppLogger.instance.debug(TAG, logMessage)
        } else {
            flagLogger.runIfAllowed {
                AppLogger.instance.info(TAG, logMessage)
            }
        }
        try {
            val v2ctx = toV2Context(myCtx) ?: return
            val tags = mapOf(flag.toString() to value.toString())
            if (v2ctx.valid == UTraceContextV2.Valid.VALID.value && TraceUtil.isTraceEnabled()) {
                UTraceManager.getInstance().addTrace(
                    v2ctx = v2ctx,
                    costTime = 0,
                    stamp = System.currentTimeMillis(),
                    status = UTraceRecordV2.Status.START,
                    type = UTraceRecordV2.RecordType.TRACE_FLAG,
                    tags = tags
                )
            }
        } catch (tr: Throwable) {
            AppLogger.instance.error(TAG, "setFlag failure ${tr.message}", tr)
        }
    }

    /**
     * This overload takes no code; on the debug path it also logs a warning, carrying an exception
     * for the stack trace, that points callers to the overload taking an Int code.
     */
    @JvmStatic
    fun error(myCtx: UTraceContext, errorInfo: String) {
        if (AppLogger.instance.isEnabled()) {
            AppLogger.instance.debug(TAG, "error() myCtx=$myCtx errorInfo=$errorInfo")
            AppLogger.instance.warn(
                TAG,
                "error(UTraceContext, String) 方法已废弃，请调用 error(UTraceContext, Int, String) 方法。",
                IllegalAccessException("本方法已废弃")
            )
        }
        try {
            val v2ctx = toV2Context(myCtx) ?: return
            // Derives the code from the text: blank info such as "  " gives -1, and any other text
            // gives -3.
            val errorCode = if (errorInfo.isBlank()) -1 else -3
            recordError(v2ctx, errorCode, errorInfo)
        } catch (tr: Throwable) {
            AppLogger.instance.error(TAG, "error() failure ${tr.message}", tr)
        }
    }

    /**
     * Passes the caller's code unchanged to recordError; a context failing toV2Context is dropped
     * before any error log or record.
     */
    @JvmStatic
    fun error(myCtx: UTraceContext, errorCode: Int, errorInfo: String) {
        if (AppLogger.instance.isEnabled()) {
            AppLogger.instance.debug(
                TAG,
                "error() myCtx=$myCtx errorCode=$errorCode errorInfo=$errorInfo"
            )
        }
        try {
            val v2ctx = toV2Context(myCtx) ?: return
            recordError(v2ctx, errorCode, errorInfo)
        } catch (tr: Throwable) {
            AppLogger.instance.error(TAG, "UTrace.error failure ${tr.message}", tr)
        }
    }
}
