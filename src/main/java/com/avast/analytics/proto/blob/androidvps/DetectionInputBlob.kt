/*
 * Models a proto2 message with two optional strings, a file SHA-256 and a detection user input,
 * along with wire bytes this code does not recognise, which are kept so they can be re-encoded.
 * Instances are immutable: copy and newBuilder followed by Builder.build create new ones, and
 * equals and hashCode cover both strings and the unknown bytes. The companion ADAPTER writes tag
 * 1, then tag 2, then the unknown bytes; decode reads tags in any order and keeps the last value
 * for each one.
 */
package com.avast.analytics.proto.blob.androidvps

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Both fields are declared directly as constructor properties; a null value means the field was
 * absent on the wire, and encode then writes nothing for it.
 */
class DetectionInputBlob(
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val file_sha256: String? = null,
    @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#STRING")
    val detection_user_input: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
    ) : Message<DetectionInputBlob, DetectionInputBlob.Builder>(ADAPTER, unknownFields) {

    /**
     * The builder receives both strings and the unknown bytes, so an unchanged builder rebuilds an
     * equal message.
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.file_sha256 = file_sha256
        builder.detection_user_input = detection_user_input
        builder.addUnknownFields(unknownFields)
        return builder
    }

    /**
     * Any argument left out keeps this instance's value; redact uses this to replace only the
     * unknown bytes.
     */
    fun copy(
    file_sha256: String? = this.file_sha256,
    detection_user_input: String? = this.detection_user_input,
        unknownFields: ByteString = this.unknownFields
    ): DetectionInputBlob = DetectionInputBlob(
        file_sha256 = file_sha256,
        detection_user_input = detection_user_input,
        unknownFields = unknownFields
    )

    /**
     * Unknown bytes count toward equality, so messages with the same two strings but different
     * kept unknown bytes differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is DetectionInputBlob) return false
        if (unknownFields != other.unknownFields) return false
        if (file_sha256 != other.file_sha256) return false
        if (detection_user_input != other.detection_user_input) return false
    return true
  }

  /**
   * The hash is cached in the inherited hashCode field, with 0 meaning not computed. For example,
   * with unknown bytes hashing to 0 and file_sha256 null, the result is 0*37+0 = 0 before
   * detection_user_input is added.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (file_sha256?.hashCode() ?: 0)
            result = result * 37 + (detection_user_input?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * Only non-null fields are printed, and each string goes through sanitize before it joins the
     * braced, comma-separated output; a message with nothing set prints as DetectionInputBlob{}.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (file_sha256 != null) result += """file_sha256=${sanitize(file_sha256)}"""
        if (detection_user_input != null) result +=
            """detection_user_input=${sanitize(detection_user_input)}"""
    return result.joinToString(prefix = "DetectionInputBlob{", separator = ", ", postfix = "}")
  }

  companion object {
    /**
     * This single shared codec is registered with LENGTH_DELIMITED encoding, so a nested copy of
     * this message is written with a length prefix.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<DetectionInputBlob> = object : ProtoAdapter<DetectionInputBlob>(
      FieldEncoding.LENGTH_DELIMITED,
      DetectionInputBlob::class,
      "type.googleapis.com/com.avast.vps.analytics.DetectionInputBlob",
      Syntax.PROTO_2,
      null
    ) {
      // The total must match what encode writes; a null string adds no bytes for its tag.
      override fun encodedSize(value: DetectionInputBlob): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.file_sha256)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.detection_user_input)
        return size
      }

      // The unknown bytes are written after the two known tags, so fields this code does not
      // handle are carried through.
      override fun encode(writer: ProtoWriter, value: DetectionInputBlob) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.file_sha256)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.detection_user_input)
        writer.writeBytes(value.unknownFields)
        }

      // Any tag other than 1 or 2 is read as an unknown field, and forEachTag returns those bytes
      // so the constructor can keep them.
      override fun decode(reader: ProtoReader): DetectionInputBlob {
            var file_sha256: String? = null
            var detection_user_input: String? = null
        val unknownFields = reader.forEachTag { tag ->
            when (tag) {
            1 -> file_sha256 = ProtoAdapter.STRING.decode(reader)
              2 -> detection_user_input = ProtoAdapter.STRING.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return DetectionInputBlob(
            file_sha256 = file_sha256,
            detection_user_input = detection_user_input,
            unknownFields = unknownFields
          )
        }

      // Only the unknown bytes are dropped; both strings, including the user input, stay in the
      // redacted copy.
      override fun redact(value: DetectionInputBlob): DetectionInputBlob = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }
    private const val serialVersionUID: Long = 0L
  }

  /**
   * This mutable counterpart is filled by newBuilder or by its chainable setters, and nothing is
   * checked before build.
   */
  class Builder : Message.Builder<DetectionInputBlob, Builder>() {
    @JvmField
    var file_sha256: String? = null

    @JvmField
    var detection_user_input: String? = null

    fun file_sha256(file_sha256: String?): Builder {
            this.file_sha256 = file_sha256
            return this
          }

    fun detection_user_input(detection_user_input: String?): Builder {
            this.detection_user_input = detection_user_input
            return this
          }

    /**
     * Each call returns a new message; buildUnknownFields supplies any unknown bytes added to the
     * builder, such as those copied in by newBuilder.
     */
    override fun build(): DetectionInputBlob = DetectionInputBlob(
      file_sha256 = file_sha256,
      detection_user_input = detection_user_input,
      unknownFields = buildUnknownFields()
    )
  }
}
