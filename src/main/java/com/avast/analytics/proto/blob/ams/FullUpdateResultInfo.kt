/*
 * Holds one optional full-update outcome as a Wire proto2 message and converts it to and from the
 * wire format. Values come in through the constructor, the Builder or ADAPTER.decode, and go out
 * through ADAPTER.encode. The nested FullUpdateResult enum maps codes 0 to 9 to constants and
 * supplies the adapter for field 1. Bytes of fields this class does not know are kept in
 * unknownFields and written back after the known field, so a decode-then-encode round trip keeps
 * them. Instances are read-only, and changes go through copy or newBuilder.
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
import okio.ByteString

/**
 * Information about full update result
 */
public class FullUpdateResultInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.avast.analytics.proto.blob.ams.FullUpdateResultInfo${'$'}FullUpdateResult#ADAPTER"
  )
  @JvmField
  public val update_result: FullUpdateResult? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<FullUpdateResultInfo, FullUpdateResultInfo.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies the field and the kept unknown bytes, so building the returned Builder unchanged gives
   * a message equal to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.update_result = update_result
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is FullUpdateResultInfo) return false
    // Unknown bytes count toward equality: two messages with the same update_result but different
    // unknown fields are not equal.
    if (unknownFields != other.unknownFields) return false
    if (update_result != other.update_result) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
    // message whose hash really is 0 is recomputed on every call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (update_result?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only a set field is listed, so an empty message prints "FullUpdateResultInfo{}" and one
    // holding RESULT_UPDATED prints "FullUpdateResultInfo{update_result=RESULT_UPDATED}".
    if (update_result != null) result += """update_result=$update_result"""
    return result.joinToString(prefix = "FullUpdateResultInfo{", separator = ", ", postfix = "}")
  }

  public fun copy(update_result: FullUpdateResult? = this.update_result, unknownFields: ByteString =
      this.unknownFields): FullUpdateResultInfo = FullUpdateResultInfo(update_result, unknownFields)

  /**
   * Possible values from full update processing
   */
  public enum class FullUpdateResult(
    override val `value`: Int
  ) : WireEnum {
    RESULT_UP_TO_DATE(0),
    RESULT_UPDATED(1),
    RESULT_OLD_APPLICATION_VERSION(2),
    RESULT_CONNECTION_PROBLEMS(3),
    RESULT_NOT_ENOUGH_INTERNAL_SPACE_TO_UPDATE(4),
    RESULT_INVALID_VPS(5),
    RESULT_UNKNOWN_ERROR(6),
    RESULT_UPDATE_CANCELLED(7),
    RESULT_UPDATE_ONGOING(8),
    RESULT_VPS_VERIFICATION_ERROR(9);

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<FullUpdateResult> = object : EnumAdapter<FullUpdateResult>(
        FullUpdateResult::class,
        Syntax.PROTO_2,
        RESULT_UP_TO_DATE
      ) {
        // Returning null here for an unlisted number makes the enum adapter fail with
        // EnumConstantNotFoundException, which decode below catches for field 1.
        override fun fromValue(`value`: Int): FullUpdateResult? = FullUpdateResult.fromValue(value)
      }

      @JvmStatic
      public fun fromValue(`value`: Int): FullUpdateResult? = when (value) {
        0 -> RESULT_UP_TO_DATE
        1 -> RESULT_UPDATED
        2 -> RESULT_OLD_APPLICATION_VERSION
        3 -> RESULT_CONNECTION_PROBLEMS
        4 -> RESULT_NOT_ENOUGH_INTERNAL_SPACE_TO_UPDATE
        5 -> RESULT_INVALID_VPS
        6 -> RESULT_UNKNOWN_ERROR
        7 -> RESULT_UPDATE_CANCELLED
        8 -> RESULT_UPDATE_ONGOING
        9 -> RESULT_VPS_VERIFICATION_ERROR
        else -> null
      }
    }
  }

  public class Builder : Message.Builder<FullUpdateResultInfo, Builder>() {
    @JvmField
    public var update_result: FullUpdateResult? = null

    public fun update_result(update_result: FullUpdateResult?): Builder {
      this.update_result = update_result
      return this
    }

    override fun build(): FullUpdateResultInfo = FullUpdateResultInfo(update_result,
        buildUnknownFields())
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<FullUpdateResultInfo> = object :
        ProtoAdapter<FullUpdateResultInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      FullUpdateResultInfo::class, 
      "type.googleapis.com/com.avast.analytics.proto.blob.ams.FullUpdateResultInfo", 
      Syntax.PROTO_2, 
      null
    ) {
      // Must agree byte for byte with encode, because this size is what a containing message
      // writes as the length of this one.
      override fun encodedSize(value: FullUpdateResultInfo): Int = 
        FullUpdateResult.ADAPTER.encodedSizeWithTag(1, value.update_result) + value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: FullUpdateResultInfo) {
        FullUpdateResult.ADAPTER.encodeWithTag(writer, 1, value.update_result)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): FullUpdateResultInfo {
        var update_result: FullUpdateResult? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // If field 1 carries a number with no constant, say 12, it is not lost. It is added to
            // unknownFields as a varint under tag 1, and update_result keeps any earlier value, so
            // encode writes the 12 back. When field 1 appears more than once, the last known value
            // wins.
            1 -> try {
              update_result = FullUpdateResult.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return FullUpdateResultInfo(
          update_result = update_result,
          unknownFields = unknownFields
        )
      }

      // No field is marked redacted, so only unknownFields is dropped and update_result is kept as
      // it is.
      override fun redact(value: FullUpdateResultInfo): FullUpdateResultInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
