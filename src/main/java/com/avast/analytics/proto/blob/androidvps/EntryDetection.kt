/*
 * Defines a proto2 message with an optional int32 at tag 1, a repeated string at tag 2 and an
 * optional string at tag 3, plus its Wire builder and binary adapter. ADAPTER.decode gathers tags
 * into locals and then calls the constructor, and ADAPTER.encode writes what encodedSize must
 * count. newBuilder and Builder.build pass every field and the kept unknown-field bytes back and
 * forth, so a round trip keeps tags this class does not read.
 */
package com.avast.analytics.proto.blob.androidvps

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.checkElementsNotNull
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

class EntryDetection(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  val entry_detection_level: Int? = null,
  entry_detection_virus_name: List<String> = emptyList(),
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  val entry_detection_path: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<EntryDetection, EntryDetection.Builder>(ADAPTER, unknownFields) {
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED
  )
  /**
   * The constructor's list parameter is not a property. It goes through immutableCopyOf under the
   * field name, and equals, hashCode, encode and toString read the result.
   */
  val entry_detection_virus_name: List<String> =
      immutableCopyOf("entry_detection_virus_name", entry_detection_virus_name)

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.entry_detection_level = entry_detection_level
    builder.entry_detection_virus_name = entry_detection_virus_name
    builder.entry_detection_path = entry_detection_path
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is EntryDetection) return false
    // Unknown bytes are compared too, so messages with the same known fields but different kept
    // unknown bytes are unequal. The name lists compare element by element, in order.
    if (unknownFields != other.unknownFields) return false
    if (entry_detection_level != other.entry_detection_level) return false
    if (entry_detection_virus_name != other.entry_detection_virus_name) return false
    if (entry_detection_path != other.entry_detection_path) return false
    return true
  }

  /**
   * The result is cached in the inherited hashCode field. A computed value of 0 looks uncached, so
   * it is recomputed on each call. Each step is result * 37 plus the field hash, or plus 0 for a
   * null field, with Int wraparound.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (entry_detection_level?.hashCode() ?: 0)
      result = result * 37 + entry_detection_virus_name.hashCode()
      result = result * 37 + (entry_detection_path?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Null fields and an empty name list are left out, so a message with only level 3 prints
   * EntryDetection{entry_detection_level=3}. A message with nothing set prints EntryDetection{}.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (entry_detection_level != null) result +=
        """entry_detection_level=$entry_detection_level"""
    if (entry_detection_virus_name.isNotEmpty()) result +=
        """entry_detection_virus_name=${sanitize(entry_detection_virus_name)}"""
    if (entry_detection_path != null) result +=
        """entry_detection_path=${sanitize(entry_detection_path)}"""
    return result.joinToString(prefix = "EntryDetection{", separator = ", ", postfix = "}")
  }

  /**
   * Each argument defaults to the current value, so copy(entry_detection_path = null) clears only
   * the path.
   */
  fun copy(
    entry_detection_level: Int? = this.entry_detection_level,
    entry_detection_virus_name: List<String> = this.entry_detection_virus_name,
    entry_detection_path: String? = this.entry_detection_path,
    unknownFields: ByteString = this.unknownFields
  ): EntryDetection =
      EntryDetection(entry_detection_level, entry_detection_virus_name, entry_detection_path,
      unknownFields)

  class Builder : Message.Builder<EntryDetection, Builder>() {
    @JvmField
    var entry_detection_level: Int? = null

    @JvmField
    var entry_detection_virus_name: List<String> = emptyList()

    @JvmField
    var entry_detection_path: String? = null

    fun entry_detection_level(entry_detection_level: Int?) =
        apply { this.entry_detection_level = entry_detection_level }

    // Only this setter runs checkElementsNotNull. Assigning the @JvmField directly skips that
    // call.
    fun entry_detection_virus_name(entry_detection_virus_name: List<String>) =
        apply {
      checkElementsNotNull(entry_detection_virus_name)
      this.entry_detection_virus_name = entry_detection_virus_name
    }

    fun entry_detection_path(entry_detection_path: String?) =
        apply { this.entry_detection_path = entry_detection_path }

    override fun build(): EntryDetection = EntryDetection(
      entry_detection_level,
      entry_detection_virus_name,
      entry_detection_path,
      buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<EntryDetection> = object : ProtoAdapter<EntryDetection>(
      FieldEncoding.LENGTH_DELIMITED, 
      EntryDetection::class, 
      "type.googleapis.com/com.avast.vps.analytics.EntryDetection", 
      Syntax.PROTO_2, 
      null
    ) {
      // This must count exactly the bytes that encode writes, because a length-delimited parent
      // writes this size before the body.
      override fun encodedSize(value: EntryDetection): Int = 
        ProtoAdapter.INT32.encodedSizeWithTag(1,
        value.entry_detection_level) +
              ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2,
                  value.entry_detection_virus_name) +
              ProtoAdapter.STRING.encodedSizeWithTag(3, value.entry_detection_path) +
              value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: EntryDetection) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.entry_detection_level)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2,
            value.entry_detection_virus_name)
        ProtoAdapter.STRING.encodeWithTag(writer, 3, value.entry_detection_path)
        writer.writeBytes(value.unknownFields)
      }

      // Missing tags leave level and path null and the list empty. Repeated tag-2 entries are
      // appended in wire order. A repeated tag 1 or 3 overwrites the earlier value, so the last
      // one wins. Other tags are read by readUnknownField and returned by forEachTag.
      override fun decode(reader: ProtoReader): EntryDetection {
        var entry_detection_level: Int? = null
        val entry_detection_virus_name = mutableListOf<String>()
        var entry_detection_path: String? = null
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> entry_detection_level = ProtoAdapter.INT32.decode(reader)
            2 -> entry_detection_virus_name.add(ProtoAdapter.STRING.decode(reader))
            3 -> entry_detection_path = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return EntryDetection(
          entry_detection_level = entry_detection_level,
          entry_detection_virus_name = entry_detection_virus_name,
          entry_detection_path = entry_detection_path,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped, because no field is marked redacted.
      override fun redact(value: EntryDetection): EntryDetection = value.copy(
      unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
