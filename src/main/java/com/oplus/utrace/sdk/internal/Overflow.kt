/*
 * Decides whether a trace record counts as overflow, either because its trace is already marked or
 * because one of its flow keys has passed a configured per-period limit. checkIfOverflow2 first
 * looks the record's l() value up in an LRU of at most 100 marks. It then runs checkFlowPoint for
 * three keys: the span name, the error code, and a configured entry name found inside the error
 * info. Each key's FlowPoint counts records in fixed windows whose length and limit come from
 * SdkConfigHolder.entries. A failed check marks the l() value, so later records with it return
 * true without being counted.
 */
package com.oplus.utrace.sdk.internal

import android.util.LruCache
import com.avast.android.sdk.antivirus.partner.obfuscated.AppLogger
import com.avast.android.sdk.antivirus.partner.obfuscated.SdkConfigHolder
import com.oplus.utrace.lib.UTraceRecordV2

internal class Overflow {
  companion object {
    private const val INTER_CNT_OVERFLOW_TRACE = 100;
  }

  private val overflowTraces: LruCache<String, Boolean> = LruCache(INTER_CNT_OVERFLOW_TRACE)
  private val flowPoints = HashMap<String, FlowPoint>()

  /**
   * Non-null only when m() equals the value of RecordType.ERROR; the key is then j() as text.
   */
  private fun errorCodeOf(record: UTraceRecordV2): String? {
    return if (record.m() == UTraceRecordV2.RecordType.ERROR.value) record.j().toString() else null
  }

  private fun errorInfoOf(record: UTraceRecordV2): String? {
    return record.d()?.takeIf {
      record.m() == UTraceRecordV2.RecordType.ERROR.value
    }
  }

  /**
   * Keeps the text between the first '(' and the first ')' when '(' is not the first character,
   * e.g. "run(load)" gives "load", while "(load)" and "run" come back unchanged.
   */
  private fun spanNameOf(record: UTraceRecordV2): String {
    var spanName = record.f()
    val first = spanName.indexOf('(')
    val last = spanName.indexOf(')')
    if (first > 0 && first < spanName.length - 1
      && last > 0 && last < spanName.length
    ) {
      spanName = spanName.substring(first + 1, last)
    }
    return spanName
  }

  private enum class FlowKeyFrom {
    SPAN_NAME,
    ERROR_CODE,
    ERROR_INFO,
  }

  private fun checkFlowPoint(
    record: UTraceRecordV2,
    from: FlowKeyFrom,
  ): Boolean {

    // With no flow-control entries configured, nothing is counted and every check passes.
    if (SdkConfigHolder.entries.isEmpty()) return true

    val flowKey = when (from) {
      FlowKeyFrom.SPAN_NAME -> spanNameOf(record)
      FlowKeyFrom.ERROR_CODE -> errorCodeOf(record)
      // The key is a configured entry name that the error info contains, not the info itself, so
      // one entry covers many messages.
      FlowKeyFrom.ERROR_INFO -> {
        errorInfoOf(record)?.let { errInfo ->
          SdkConfigHolder.entries.keys.find { key ->
            errInfo.contains(key)
          }
        }
      }
    }

    val flowKeyIdx = from.ordinal

    (flowKey ?: return true).let { flowKeyNonNull ->
      val flowCtrl = SdkConfigHolder.entries[flowKeyNonNull] ?: return true

      // Only keys that were computed and have a configured entry reach this point; their FlowPoint
      // is created on first use.
      var currentFlow = flowPoints[flowKeyNonNull]
      if (currentFlow == null) {
        currentFlow = FlowPoint(0L, 0L, false, flowKeyIdx)
        flowPoints[flowKeyNonNull] = currentFlow
      }

      // Integer division turns the clock into a window number: with periodMillis 60000, times
      // 120000 through 179999 all give window 2.
      val now = System.currentTimeMillis() / flowCtrl.periodMillis
      AppLogger.instance.debug(
        "UTrace.Sdk.Overflow",
        "updateAndCheckFlowPt() from=$from flowKey=$flowKeyNonNull currentFlow=$currentFlow now=$now recordType=${record.m()} flowCtrl=$flowCtrl"
      )

      // A new window restarts the count at 1 for this record. Otherwise the count grows until it
      // exceeds limit: with limit 3, the fourth record in a window fails, and later ones fail
      // without further counting.
      if (now != currentFlow.window) {
        currentFlow.window = now
        currentFlow.flow = 1L
        currentFlow.overflow = false
      } else if (currentFlow.flow > flowCtrl.limit) {
        currentFlow.overflow = true
        return false
      } else {
        currentFlow.flow++
        val flow = currentFlow.flow
        if (flow > flowCtrl.limit) {
          currentFlow.overflow = true
          return false
        }
      }

    }
    return true
  }

  /**
   * Returns true for overflow. A record whose m() equals the TRACE_FLAG value is never counted,
   * and is reported only if its l() value is already marked.
   */
  fun checkIfOverflow2(record: UTraceRecordV2): Boolean {
    // 判断traceid是否overflow
    overflowTraces.get(record.l())?.let {
      AppLogger.instance.debug(
        "UTrace.Sdk.Overflow",
        "checkIfOverflow() traceId=${record.l()} is marked as overflow",
      )
      return true
    }

    if (record.m() == UTraceRecordV2.RecordType.TRACE_FLAG.value) {
      return false
    }
    /// 统计并判断这3种情况是否超出设定，只要有一个超出统计，则最终认为是超出运行应该
    val checkFlowPtSpanName: Boolean = checkFlowPoint(record, FlowKeyFrom.SPAN_NAME)
    val checkFlowPtErrorCode: Boolean = checkFlowPoint(record, FlowKeyFrom.ERROR_CODE)
    val checkFlowPtErrorInfo: Boolean = checkFlowPoint(record, FlowKeyFrom.ERROR_INFO)
    if (!(checkFlowPtSpanName && checkFlowPtErrorCode && checkFlowPtErrorInfo)) {
      val overflow =
        "overflow ( checkFlowPtSpanName=${checkFlowPtSpanName} checkFlowPtErrorCode=${checkFlowPtErrorCode} checkFlowPtErrorInfo=${checkFlowPtErrorInfo})"
      AppLogger.instance.debug(
        "UTrace.Sdk.Overflow",
        "checkIfOverflow() overflow: record=${record} ${overflow}",
      )
      // Once more than 100 values are marked, the LRU evicts the least recently used mark.
      overflowTraces.put(record.l(), true)
      return true
    }
    return false
  }

  /**
   * Per-key counter: window is the current period number and flow is the number of records counted
   * in that period.
   */
  private class FlowPoint(
    var window: Long,
    var flow: Long,
    var overflow: Boolean = false,
    val index: Int = 0,
  ) {

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is FlowPoint) return false

      if (window != other.window) return false
      if (flow != other.flow) return false
      if (overflow != other.overflow) return false
      if (index != other.index) return false

      return true
    }

    override fun hashCode(): Int {
      var result = window.hashCode()
      result = 31 * result + flow.hashCode()
      result = 31 * result + (if (overflow) 1 else 0)
      result = 31 * result + index.hashCode()
      return result
    }

    override fun toString(): String {
      return "FlowPt(window=$window, flow=$flow, isOverflow=$overflow, idx=$index)"
    }
  }
}
