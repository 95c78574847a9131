/*
 * Wraps an error code and an optional message text as a Wire proto2 message, with conversion to
 * and from bytes in the companion ADAPTER. The error_code field uses ErrorCode's adapter at tag 1,
 * and message is a plain string at tag 2. Decoding keeps any field it cannot interpret in
 * unknownFields. Encoding writes the two known fields before those bytes, so unknown data survives
 * a round trip.
 */
package com.avast.analytics.proto.blob.ams

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

public class UpdateException(
  @field:WireField(
    tag = 1,
    adapter = "com.avast.analytics.proto.blob.ams.ErrorCode#ADAPTER"
  )
  @JvmField
  public val error_code: ErrorCode? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  public val message: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<UpdateException, UpdateException.Builder>(ADAPTER, unknownFields) {
  /**
   * The builder starts from this message's values, including its unknown bytes, so build() without
   * changes gives an equal message.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.error_code = error_code
    builder.message = message
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UpdateException) return false
    // Unknown bytes are compared first, so messages that differ only in unknown fields are
    // unequal.
    if (unknownFields != other.unknownFields) return false
    if (error_code != other.error_code) return false
    if (message != other.message) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field; 0 means not yet computed, and a true
    // hash of 0 is recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (error_code?.hashCode() ?: 0)
      result = result * 37 + (message?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (error_code != null) result += """error_code=$error_code"""
    // The text is printed through sanitize, and unset fields are left out, so UpdateException()
    // prints "UpdateException{}".
    if (message != null) result += """message=${sanitize(message)}"""
    return result.joinToString(prefix = "UpdateException{", separator = ", ", postfix = "}")
  }

  /**
   * Arguments left out keep their current values, so copy(message = null) keeps error_code and the
   * unknown bytes and clears only the text.
   */
  public fun copy(
    error_code: ErrorCode? = this.error_code,
    message: String? = this.message,
    unknownFields: ByteString = this.unknownFields
  ): UpdateException = UpdateException(error_code, message, unknownFields)

  public class Builder : Message.Builder<UpdateException, Builder>() {
    @JvmField
    public var error_code: ErrorCode? = null

    @JvmField
    public var message: String? = null

    public fun error_code(error_code: ErrorCode?): Builder {
      this.error_code = error_code
      return this
    }

    public fun message(message: String?): Builder {
      this.message = message
      return this
    }

    override fun build(): UpdateException = UpdateException(
      error_code = error_code,
      message = message,
      unknownFields = buildUnknownFields()
    )
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<UpdateException> = object : ProtoAdapter<UpdateException>(
      FieldEncoding.LENGTH_DELIMITED, 
      UpdateException::class, 
      "type.googleapis.com/com.avast.analytics.proto.blob.ams.UpdateException", 
      Syntax.PROTO_2, 
      null
    ) {
      // The sum of tagged field sizes plus unknown bytes must match encode exactly, because a
      // containing message uses it as this message's length.
      override fun encodedSize(value: UpdateException): Int = 
        ErrorCode.ADAPTER.encodedSizeWithTag(1, value.error_code) + 
        ProtoAdapter.STRING.encodedSizeWithTag(2, value.message) + value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: UpdateException) {
        ErrorCode.ADAPTER.encodeWithTag(writer, 1, value.error_code)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.message)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UpdateException {
        var error_code: ErrorCode? = null
        var message: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // A number that ErrorCode's adapter rejects with EnumConstantNotFoundException is kept
            // in unknownFields as a varint under tag 1. error_code then stays null or keeps an
            // earlier value, and encode writes the number back.
            1 -> try {
              error_code = ErrorCode.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // A repeated tag 2 overwrites, so the last message string read wins.
            2 -> message = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UpdateException(
          error_code = error_code,
          message = message,
          unknownFields = unknownFields
        )
      }

      // No field is marked redacted, so error_code and message are kept and only the unknown bytes
      // are cleared.
      override fun redact(value: UpdateException): UpdateException = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
