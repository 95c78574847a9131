/*
 * Holds the optional outcome of a diff update as a proto2 message: a result code, nested
 * statistics and a failure reason. Instances are immutable, so changes go through newBuilder or
 * copy, which produce new messages. The companion ADAPTER writes tags 1 to 3 in order and then the
 * unknown bytes. On decode it rebuilds the message, keeping unrecognised tags and unrecognised
 * result numbers as unknown fields. Redaction keeps the result and reason, redacts the statistics
 * and drops the unknown bytes.
 */
package com.avast.analytics.proto.blob.ams

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize

import okio.ByteString

class DiffUpdateResultInfo(
  diff_update_result: DiffUpdateResult? = null,
  diff_statistics: DiffUpdateStats? = null,
  fail_reason: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<DiffUpdateResultInfo, DiffUpdateResultInfo.Builder>(ADAPTER, unknownFields) {
  /**
   * The ${'$'} template puts a literal dollar sign into the string, naming the nested enum by its
   * binary class name.
   */
  @field:WireField(
    tag = 1,
    adapter = "com.avast.analytics.proto.blob.ams.DiffUpdateResultInfo${'$'}DiffUpdateResult#ADAPTER"
  )
  val diff_update_result: DiffUpdateResult? = diff_update_result

  @field:WireField(
    tag = 2,
    adapter = "com.avast.analytics.proto.blob.ams.DiffUpdateStats#ADAPTER"
  )
  val diff_statistics: DiffUpdateStats? = diff_statistics

  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )

  val fail_reason: String? = fail_reason

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.diff_update_result = diff_update_result
    builder.diff_statistics = diff_statistics
    builder.fail_reason = fail_reason
    // Copying unknownFields into the builder means that newBuilder().build() keeps data from tags
    // this class does not recognise.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DiffUpdateResultInfo) return false
    // Unknown bytes count toward equality, so two messages with the same three fields still differ
    // if their unrecognised data differs.
    if (unknownFields != other.unknownFields) return false
    if (diff_update_result != other.diff_update_result) return false
    if (diff_statistics != other.diff_statistics) return false
    if (fail_reason != other.fail_reason) return false
    return true
  }

  override fun hashCode(): Int {
    // The base class caches the hash, and 0 means it has not been computed yet. A message whose
    // real hash is 0 is therefore recomputed on every call.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 before adding the next field, and an absent field adds 0, so
      // field order affects the result.
      result = result * 37 + (diff_update_result?.hashCode() ?: 0)
      result = result * 37 + (diff_statistics?.hashCode() ?: 0)
      result = result * 37 + (fail_reason?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (diff_update_result != null) result += """diff_update_result=$diff_update_result"""
    if (diff_statistics != null) result += """diff_statistics=$diff_statistics"""
    // Only the string field goes through sanitize; the enum and the nested message print through
    // their own toString.
    if (fail_reason != null) result += """fail_reason=${sanitize(fail_reason)}"""
    return result.joinToString(prefix = "DiffUpdateResultInfo{", separator = ", ", postfix = "}")
  }

  /**
   * Each parameter defaults to the current value, so copy(fail_reason = null) changes only that
   * field.
   */
  fun copy(
    diff_update_result: DiffUpdateResult? = this.diff_update_result,
    diff_statistics: DiffUpdateStats? = this.diff_statistics,
    fail_reason: String? = this.fail_reason,
    unknownFields: ByteString = this.unknownFields
  ): DiffUpdateResultInfo = DiffUpdateResultInfo(diff_update_result, diff_statistics, fail_reason,
      unknownFields)

  /**
   * Each constant's value is the number written on the wire. Numbers 3 to 11 are failure codes.
   */
  enum class DiffUpdateResult(override val value: Int) : WireEnum {
    RESULT_UPDATED(0),

    RESULT_UPDATE_CANCELED(1),

    RESULT_UP_TO_DATE(2),

    RESULT_UNKNOWN_FAIL(3),

    RESULT_INITIALIZATION_FAIL(4),

    RESULT_XML_FAIL(5),

    RESULT_VPS_VERSION_MISMATCH_FAIL(6),

    RESULT_DOWNLOAD_FAIL(7),

    RESULT_DATA_VERIFICATION_FAIL(8),

    RESULT_DATA_DECOMPRESSION_FAIL(9),

    RESULT_PATCH_APPLY_FAIL(10),

    RESULT_STORE_DATA_FAIL(11);

    companion object {
      @JvmField
      val ADAPTER: ProtoAdapter<DiffUpdateResult> = object :
          EnumAdapter<DiffUpdateResult>(DiffUpdateResult::class, Syntax.PROTO_2,
          RESULT_UPDATED) {
        override fun fromValue(value: Int): DiffUpdateResult? = DiffUpdateResult.fromValue(value)
      }

      @JvmStatic
      fun fromValue(value: Int): DiffUpdateResult? = when (value) {
        0 -> RESULT_UPDATED
        1 -> RESULT_UPDATE_CANCELED
        2 -> RESULT_UP_TO_DATE
        3 -> RESULT_UNKNOWN_FAIL
        4 -> RESULT_INITIALIZATION_FAIL
        5 -> RESULT_XML_FAIL
        6 -> RESULT_VPS_VERSION_MISMATCH_FAIL
        7 -> RESULT_DOWNLOAD_FAIL
        8 -> RESULT_DATA_VERIFICATION_FAIL
        9 -> RESULT_DATA_DECOMPRESSION_FAIL
        10 -> RESULT_PATCH_APPLY_FAIL
        11 -> RESULT_STORE_DATA_FAIL
        else -> null
      }
    }
  }

  /**
   * The builder is mutable and its fields are public for Java callers. Each setter returns this so
   * calls can be chained.
   */
  class Builder : Message.Builder<DiffUpdateResultInfo, Builder>() {
    @JvmField
    var diff_update_result: DiffUpdateResult? = null

    @JvmField
    var diff_statistics: DiffUpdateStats? = null

    @JvmField
    var fail_reason: String? = null

    fun diff_update_result(diff_update_result: DiffUpdateResult?): Builder {
      this.diff_update_result = diff_update_result
      return this
    }

    fun diff_statistics(diff_statistics: DiffUpdateStats?): Builder {
      this.diff_statistics = diff_statistics
      return this
    }

    fun fail_reason(fail_reason: String?): Builder {
      this.fail_reason = fail_reason
      return this
    }

    /**
     * build passes along the unknown fields gathered by addUnknownFields, for example those added
     * in newBuilder.
     */
    override fun build(): DiffUpdateResultInfo = DiffUpdateResultInfo(
      diff_update_result,
      diff_statistics,
      fail_reason,
      buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<DiffUpdateResultInfo> = object : ProtoAdapter<DiffUpdateResultInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      DiffUpdateResultInfo::class, 
      "type.googleapis.com/com.avast.analytics.proto.blob.ams.DiffUpdateResultInfo", 
      Syntax.PROTO_2, 
      null
    ) {
      override fun encodedSize(value: DiffUpdateResultInfo): Int {
        // This sum must match the bytes that encode writes. An absent field adds nothing, because
        // encodedSizeWithTag counts null as zero bytes.
        var size = value.unknownFields.size
        size += DiffUpdateResult.ADAPTER.encodedSizeWithTag(1, value.diff_update_result)
        size += DiffUpdateStats.ADAPTER.encodedSizeWithTag(2, value.diff_statistics)
        size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.fail_reason)
        return size
      }

      override fun encode(writer: ProtoWriter, value: DiffUpdateResultInfo) {
        DiffUpdateResult.ADAPTER.encodeWithTag(writer, 1, value.diff_update_result)
        DiffUpdateStats.ADAPTER.encodeWithTag(writer, 2, value.diff_statistics)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.fail_reason)
        // Unknown fields are appended after the known tags, so data this class does not recognise
        // survives re-encoding.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): DiffUpdateResultInfo {
        var diff_update_result: DiffUpdateResult? = null
        var diff_statistics: DiffUpdateStats? = null
        var fail_reason: String? = null
        // forEachTag returns the bytes collected by readUnknownField and addUnknownField during
        // the loop.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If tag 1 carries 12, the catch stores it as an unknown varint under tag 1, and
            // diff_update_result keeps its previous value, which is null unless an earlier tag 1
            // set it.
            1 -> try {
              diff_update_result = DiffUpdateResult.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              // Unknown enum values are kept as unknown varint fields
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // A repeated tag 2 or 3 overwrites the earlier value, so the last occurrence wins and
            // nested messages are not merged.
            2 -> diff_statistics = DiffUpdateStats.ADAPTER.decode(reader)
            3 -> fail_reason = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return DiffUpdateResultInfo(
          diff_update_result = diff_update_result,
          diff_statistics = diff_statistics,
          fail_reason = fail_reason,
          unknownFields = unknownFields
        )
      }

      // The result code and fail_reason are copied as they are. The statistics are passed through
      // their own redact, and all unknown bytes are discarded.
      override fun redact(value: DiffUpdateResultInfo): DiffUpdateResultInfo = value.copy(
        diff_statistics = value.diff_statistics?.let(DiffUpdateStats.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
