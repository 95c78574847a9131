/*
 * Extends UTraceContext with a span type, a validity flag and an optional tag, and converts it to
 * and from a JSON string and the base UTraceContext. fromJSONString reads the keys toJsonString
 * writes. If spanType or valid is absent, it falls back to CodeSpans and VALID. fromLegacyObj and
 * toLegacyObj carry only traceID, current and parent, so the extra fields reset to defaults on the
 * way in and are dropped on the way out. equals and hashCode use all six fields, so contexts that
 * differ only in tag are unequal.
 */
package com.oplus.utrace.sdk

import com.avast.android.sdk.antivirus.partner.obfuscated.AppLogger
import com.oplus.utrace.lib.NodeID
import com.oplus.utrace.lib.SpanType
import org.json.JSONException
import org.json.JSONObject

class UTraceContextV2 : UTraceContext {
  var tag: String? = null
  internal var spanType: Int = SpanType.CodeSpans.value
  internal var valid: Int = Valid.VALID.value

  companion object {
    private const val KEY_TRACE_ID = "traceID"
    private const val KEY_CURRENT = "current"
    private const val KEY_PARENT = "parent"
    private const val KEY_SPAN_TYPE = "spanType"
    private const val KEY_VALID = "valid"
    private const val KEY_TAG = "tag"

    /**
     * Any Throwable, whether from JSON parsing or from building a NodeID, is logged and turned
     * into a null result instead of being thrown. A missing traceID or current is read as an empty
     * string.
     */
    fun fromJSONString(jsonString: String): UTraceContextV2? {
      return try {
        val json = JSONObject(jsonString)
        val traceID = json.optString(KEY_TRACE_ID, "")
        val currentStr = json.optString(KEY_CURRENT, "")
        val current = NodeID(currentStr)
        // A present parent key always yields a NodeID, while an absent key restores a null parent,
        // matching toJsonString.
        val parent = if (json.has(KEY_PARENT)) {
          json.optString(KEY_PARENT, "").let { NodeID(it) }
        } else {
          null
        }
        val spanType = json.optInt(KEY_SPAN_TYPE, SpanType.CodeSpans.value)
        val valid = json.optInt(KEY_VALID, Valid.VALID.value)
        val tag = json.optString(KEY_TAG, null)
        UTraceContextV2(traceID, current, parent, spanType, valid, tag)
      } catch (ex: Throwable) {
        AppLogger.instance.error(
          "UTraceContext", "jsonString parse to json error: $ex",
          ex,
        )
        return null
      }
    }

    internal fun fromLegacyObj(legacy: UTraceContext): UTraceContextV2 {
      return UTraceContextV2(
        legacy.traceID,
        legacy.current,
        legacy.parent,
      )
    }
  }

  constructor() : super()

  constructor(
    traceID: String,
    current: NodeID,
    parent: NodeID? = null,
    spanType: Int = SpanType.CodeSpans.value,
    valid: Int = Valid.VALID.value,
    tag: String? = null,
  ) : this() {
    this.traceID = traceID
    this.current = current
    this.parent = parent
    this.spanType = spanType
    this.valid = valid
    this.tag = tag
  }

  /**
   * Only another UTraceContextV2 can be equal, so a base UTraceContext with the same trace fields
   * never matches.
   */
  override fun equals(other: Any?): Boolean {
    other ?: return false
    if (this === other) return true
    if (other !is UTraceContextV2) return false
    return traceID == other.traceID
      && current == other.current
      && parent == other.parent
      && spanType == other.spanType
      && valid == other.valid
      && tag == other.tag
  }

  /**
   * Mixes the same six fields as equals with the multiply-by-31 scheme, counting null parts as 0,
   * so equal contexts hash alike.
   */
  override fun hashCode(): Int {
    var result = traceID.hashCode()
    result = 31 * result + current.hashCode()
    result = 31 * result + (parent?.hashCode() ?: 0)
    result = 31 * result + (spanType.hashCode())
    result = 31 * result + (valid.hashCode())
    result = 31 * result + (tag?.hashCode() ?: 0)
    return result
  }

  /**
   * Nests current and parent as their own JSON strings under the keys fromJSONString reads, and
   * logs the object at debug level before returning its text.
   */
  @Throws(JSONException::class)
  fun toJsonString(): String {
    val json = JSONObject().apply {
      put(KEY_TRACE_ID, traceID)
      put(KEY_CURRENT, current.toJsonString())
      // On Android, JSONObject.put with a null value removes the mapping, so a null parent writes
      // no key at all.
      put(KEY_PARENT, parent?.toJsonString())
      put(KEY_SPAN_TYPE, spanType)
      put(KEY_VALID, valid)
      put(KEY_TAG, tag)
    }
    AppLogger.instance.debug("UTraceContext", "toJsonString, $json")
    return json.toString()
  }

  fun toLegacyObj(): UTraceContext {
    return UTraceContext(
      traceID,
      current,
      parent,
    )
  }

  /**
   * Integer codes held in the valid field and written to JSON: 1 for VALID, 0 for INVALID.
   */
  enum class Valid(var value: Int) {
    VALID(1),
    INVALID(0),
  }

  override fun toString(): String {
    return "UTraceContext(traceID='$traceID', current=$current, parent=$parent, spanType=$spanType, valid=$valid, tag=$tag)"
  }
}
