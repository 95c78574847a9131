/*
 * Models a proto2 message pairing a detection record with a reason, plus the Wire adapter that
 * turns it into wire bytes and back. Instances are immutable, so changes go through copy, or
 * through newBuilder and build. The adapter writes field 1, then field 2, then any retained
 * unknown bytes. Decoding keeps unrecognised tags and reason numbers in unknownFields, so a round
 * trip preserves them, and redaction strips those bytes.
 */
package com.avast.analytics.proto.blob.androidvps

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

class SuppressedDetectionInfoBlob(
    @field:WireField(
        tag = 1,
        adapter = "com.avast.analytics.proto.blob.androidvps.DetectionInfoBlob#ADAPTER"
    )
    val detection: DetectionInfoBlob? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.avast.analytics.proto.blob.androidvps.Reason#ADAPTER"
    )
    val reason: Reason? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<SuppressedDetectionInfoBlob, SuppressedDetectionInfoBlob.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.detection = detection
    builder.reason = reason
    // Carrying the unknown bytes into the builder lets build return a message that re-encodes them
    // unchanged.
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is SuppressedDetectionInfoBlob) return false
    // Unknown bytes take part in equality, so messages with equal fields but different
    // unrecognised content compare unequal.
    if (unknownFields != other.unknownFields) return false
    if (detection != other.detection) return false
    if (reason != other.reason) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a
    // result that happens to be 0 is recomputed on each call.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Worked example: if unknownFields hashes to 1, detection to 2 and reason is null, the
      // result is (1*37+2)*37+0 = 1443.
      result = result * 37 + (detection?.hashCode() ?: 0)
      result = result * 37 + (reason?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (detection != null) result += """detection=$detection"""
    if (reason != null) result += """reason=$reason"""
    return result.joinToString(prefix = "SuppressedDetectionInfoBlob{", separator = ", ", postfix = "}")
  }

  fun copy(
    detection: DetectionInfoBlob? = this.detection,
    reason: Reason? = this.reason,
    unknownFields: ByteString = this.unknownFields
  ): SuppressedDetectionInfoBlob = SuppressedDetectionInfoBlob(detection, reason, unknownFields)

  class Builder : Message.Builder<SuppressedDetectionInfoBlob, Builder>() {
    @JvmField
    var detection: DetectionInfoBlob? = null

    @JvmField
    var reason: Reason? = null

    fun detection(detection: DetectionInfoBlob?): Builder {
      this.detection = detection
      return this
    }

    fun reason(reason: Reason?): Builder {
      this.reason = reason
      return this
    }

    override fun build(): SuppressedDetectionInfoBlob = SuppressedDetectionInfoBlob(
      detection = detection,
      reason = reason,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    private const val serialVersionUID: Long = 0L

    @JvmField
    val ADAPTER: ProtoAdapter<SuppressedDetectionInfoBlob> = object : ProtoAdapter<SuppressedDetectionInfoBlob>(
      FieldEncoding.LENGTH_DELIMITED, 
      SuppressedDetectionInfoBlob::class, 
      "type.googleapis.com/com.avast.vps.analytics.SuppressedDetectionInfoBlob", 
      Syntax.PROTO_2, 
      null
    ) {
      // Must equal the byte count that encode writes; a null field adds 0.
      override fun encodedSize(value: SuppressedDetectionInfoBlob): Int {
        var size = value.unknownFields.size
        size += DetectionInfoBlob.ADAPTER.encodedSizeWithTag(1, value.detection)
        size += Reason.ADAPTER.encodedSizeWithTag(2, value.reason)
        return size
      }

      // Null fields emit nothing, and the retained unknown bytes are appended last, exactly as
      // kept.
      override fun encode(writer: ProtoWriter, value: SuppressedDetectionInfoBlob) {
        DetectionInfoBlob.ADAPTER.encodeWithTag(writer, 1, value.detection)
        Reason.ADAPTER.encodeWithTag(writer, 2, value.reason)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): SuppressedDetectionInfoBlob {
        var detection: DetectionInfoBlob? = null
        var reason: Reason? = null
        // forEachTag consumes the whole message and returns the bytes of the fields passed to
        // readUnknownField or addUnknownField; when a tag repeats, the later occurrence overwrites
        // the earlier value.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> detection = DetectionInfoBlob.ADAPTER.decode(reader)
            2 ->             try {
              reason = Reason.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException)             {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            else -> reader.readUnknownField(tag)
          }
        }
        return SuppressedDetectionInfoBlob(
          detection = detection,
          reason = reason,
          unknownFields = unknownFields
        )
      }

      // The nested detection is redacted and the unknown bytes are dropped, while reason is kept
      // unchanged.
      override fun redact(value: SuppressedDetectionInfoBlob): SuppressedDetectionInfoBlob = value.copy(
        detection = value.detection?.let(DetectionInfoBlob.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
  }
}
