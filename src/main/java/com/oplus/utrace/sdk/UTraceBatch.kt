/*
 * Fans each tracing call out over a list of contexts that pairs a code span with an intent-trace
 * span. startHead opens one head of each kind, and start, end, error and the tag methods act on
 * every context in a list they are given. For each context, the code-span or intent argument is
 * chosen by reading its span type from the V2 form. Any span type other than IntentTrace counts as
 * a code span.
 */
package com.oplus.utrace.sdk

import com.oplus.utrace.lib.SpanType

object UTraceBatch {
    fun startHead(
            codeSpanName: String? = null,
            intentSpanName: String? = null
    ): List<UTraceContext> =
            listOf(
                    UTrace.startHead(spanName = codeSpanName),
                    UTrace.startHead(spanName = intentSpanName, spanType = SpanType.IntentTrace),
            )

    /**
     * Makes one child per parent, in the parent list's order, so each child keeps its parent's
     * kind and gets the matching name.
     */
    fun start(
            parentCtx: List<UTraceContext>,
            codeSpanName: String? = null,
            intentSpanName: String? = null
    ): List<UTraceContext> =
            parentCtx.map { ctx ->
                UTrace.start(
                        parentCtx = ctx,
                        spanName = if (ctx.toContextV2().spanType != SpanType.IntentTrace.value) codeSpanName else intentSpanName
                )
            }

    fun end(
            myCtx: List<UTraceContext>,
            codeCompletionType: CompletionType = CompletionType.GOAHEAD,
            intentCompletionType: CompletionType = CompletionType.GOAHEAD,
    ) {
        myCtx.forEach { ctx ->
            UTrace.end(
                    ctx,
                    if (ctx.toContextV2().spanType != SpanType.IntentTrace.value) codeCompletionType else intentCompletionType,
            )
        }
    }

    fun error(
            myCtx: List<UTraceContext>,
            all: Pair<Int, String?>? = null,
            codeSpans: Pair<Int, String?>? = null,
            intentTrace: Pair<Int, String?>? = null
    ) {
        // Code and message are resolved separately: a non-null part of all wins, and each null
        // part falls back to the pair for this span's kind. For example, all = (5, null) with
        // codeSpans = (7, "x") gives a code span error 5 with message "x".
        myCtx.forEach { ctx ->
            val isCodeSpan = ctx.toContextV2().spanType != SpanType.IntentTrace.value
            var errCode = all?.first
            var errMsg = all?.second

            if (errCode == null) {
                errCode = if (isCodeSpan) codeSpans?.first else intentTrace?.first
            }
            if (errMsg == null) {
                errMsg = if (isCodeSpan) codeSpans?.second else intentTrace?.second
            }
            // No error is recorded unless some code was found, and a missing message becomes an
            // empty string.
            if (errCode != null) UTrace.error(ctx, errCode, errMsg ?: "")
        }
    }

    fun addSpanTags(
            myCtx: List<UTraceContext>,
            all: Map<String, String>? = null,
            codeSpans: Map<String, String>? = null,
            intentTrace: Map<String, String>? = null
    ) {
        myCtx.forEach { ctx ->
            val v = ctx.toContextV2()
            // A non-null all map replaces the per-kind map rather than merging with it.
            val t = all ?: (if (v.spanType != SpanType.IntentTrace.value) codeSpans else intentTrace)
            if (t != null) UTrace.addSpanTags(ctx, t)
        }
    }

    fun addTraceTags(
            myCtx: List<UTraceContext>,
            all: Map<String, String>? = null,
            codeSpans: Map<String, String>? = null,
            intentTrace: Map<String, String>? = null
    ) {
        myCtx.forEach { ctx ->
            val v = ctx.toContextV2()
            val t = all ?: (if (v.spanType != SpanType.IntentTrace.value) codeSpans else intentTrace)
            if (t != null) UTrace.addTraceTags(ctx, t)
        }
    }

    fun setFlag(myCtx: List<UTraceContext>, flag: Int, value: Long) {
        myCtx.forEach { ctx ->
            UTrace.setFlag(ctx, flag, value)
        }
    }

    /**
     * V2 contexts are used as they are, and any other context is converted with fromLegacyObj.
     */
    private fun UTraceContext.toContextV2(): UTraceContextV2 =
            if (this is UTraceContextV2) this else UTraceContextV2.fromLegacyObj(this)
}
