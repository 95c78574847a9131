/*
 * Carries a trigger's type, an identifier string and a repeated list of detection strings as a
 * Wire proto2 message, with encoding and decoding in the companion ADAPTER. Data comes in through
 * the constructor, the Builder or decode, and goes out through encode. Encode writes tags 1, 2 and
 * 3 in that order, followed by any kept unknown bytes. The nested TriggerType enum covers values 1
 * to 3 and has no 0 constant. Fields are read-only, and changes are made through copy or
 * newBuilder.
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
import com.squareup.wire.internal.checkElementsNotNull
import com.squareup.wire.internal.immutableCopyOf
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Information about trigger
 */
public class TriggerInfo(
  @field:WireField(
    tag = 1,
    adapter = "com.avast.analytics.proto.blob.ams.TriggerInfo${'$'}TriggerType#ADAPTER"
  )
  @JvmField
  public val trigger_type: TriggerType? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  public val identifier: String? = null,
  detection: List<String> = emptyList(),
  unknownFields: ByteString = ByteString.EMPTY
) : Message<TriggerInfo, TriggerInfo.Builder>(ADAPTER, unknownFields) {
  /**
   * This is a repeated string field: each element is written as its own tag-3 record, and the
   * list's order is kept on the wire.
   */
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#STRING",
    label = WireField.Label.REPEATED
  )
  @JvmField
  public val detection: List<String> = immutableCopyOf("detection", detection)

  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.trigger_type = trigger_type
    builder.identifier = identifier
    // The builder shares this message's read-only list; Builder.detection replaces the list rather
    // than editing it.
    builder.detection = detection
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is TriggerInfo) return false
    if (unknownFields != other.unknownFields) return false
    if (trigger_type != other.trigger_type) return false
    if (identifier != other.identifier) return false
    // Lists compare element by element in order, so ["a", "b"] and ["b", "a"] make the messages
    // unequal.
    if (detection != other.detection) return false
    return true
  }

  override fun hashCode(): Int {
    // The same caching scheme as other messages applies: each field is folded in declaration order
    // with factor 37, and 0 means not yet computed.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (trigger_type?.hashCode() ?: 0)
      result = result * 37 + (identifier?.hashCode() ?: 0)
      result = result * 37 + detection.hashCode()
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (trigger_type != null) result += """trigger_type=$trigger_type"""
    // Strings pass through sanitize before printing, and the detection entry appears only when the
    // list is non-empty.
    if (identifier != null) result += """identifier=${sanitize(identifier)}"""
    if (detection.isNotEmpty()) result += """detection=${sanitize(detection)}"""
    return result.joinToString(prefix = "TriggerInfo{", separator = ", ", postfix = "}")
  }

  public fun copy(
    trigger_type: TriggerType? = this.trigger_type,
    identifier: String? = this.identifier,
    detection: List<String> = this.detection,
    unknownFields: ByteString = this.unknownFields
  ): TriggerInfo = TriggerInfo(trigger_type, identifier, detection, unknownFields)

  /**
   * Possible values from trigger type
   */
  public enum class TriggerType(
    override val `value`: Int
  ) : WireEnum {
    FILE_SCAN(1),
    URL_SCAN(2),
    INSTALL_SCAN(3);

    public companion object {
      @JvmField
      public val ADAPTER: ProtoAdapter<TriggerType> = object : EnumAdapter<TriggerType>(
        TriggerType::class,
        Syntax.PROTO_2,
        null
      ) {
        override fun fromValue(`value`: Int): TriggerType? = TriggerType.fromValue(value)
      }

      @JvmStatic
      public fun fromValue(`value`: Int): TriggerType? = when (value) {
        1 -> FILE_SCAN
        2 -> URL_SCAN
        3 -> INSTALL_SCAN
        else -> null
      }
    }
  }

  public class Builder : Message.Builder<TriggerInfo, Builder>() {
    @JvmField
    public var trigger_type: TriggerType? = null

    @JvmField
    public var identifier: String? = null

    @JvmField
    public var detection: List<String> = emptyList()

    public fun trigger_type(trigger_type: TriggerType?): Builder {
      this.trigger_type = trigger_type
      return this
    }

    public fun identifier(identifier: String?): Builder {
      this.identifier = identifier
      return this
    }

    public fun detection(detection: List<String>): Builder {
      // Rejects a list holding null elements before storing it; build then copies it through the
      // constructor.
      checkElementsNotNull(detection)
      this.detection = detection
      return this
    }

    override fun build(): TriggerInfo = TriggerInfo(
      trigger_type = trigger_type,
      identifier = identifier,
      detection = detection,
      unknownFields = buildUnknownFields()
    )
  }

  public companion object {
    @JvmField
    public val ADAPTER: ProtoAdapter<TriggerInfo> = object : ProtoAdapter<TriggerInfo>(
      FieldEncoding.LENGTH_DELIMITED, 
      TriggerInfo::class, 
      "type.googleapis.com/com.avast.analytics.proto.blob.ams.TriggerInfo", 
      Syntax.PROTO_2, 
      null
    ) {
      // Each known field contributes its tagged size, and the sum must match what encode writes so
      // that a containing message records the right length.
      override fun encodedSize(value: TriggerInfo): Int = 
        TriggerType.ADAPTER.encodedSizeWithTag(1, value.trigger_type) + 
        ProtoAdapter.STRING.encodedSizeWithTag(2, value.identifier) + 
        ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(3, value.detection) +
            value.unknownFields.size

      override fun encode(writer: ProtoWriter, value: TriggerInfo) {
        TriggerType.ADAPTER.encodeWithTag(writer, 1, value.trigger_type)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.identifier)
        ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 3, value.detection)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): TriggerInfo {
        var trigger_type: TriggerType? = null
        var identifier: String? = null
        val detection = mutableListOf<String>()
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            // An unknown TriggerType number, for instance 0 or 4, is stored in unknownFields as a
            // varint under tag 1 instead of failing the whole decode. trigger_type stays null
            // unless an earlier record set it.
            1 -> try {
              trigger_type = TriggerType.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            // A repeated tag 2 overwrites, so the last identifier read wins.
            2 -> identifier = ProtoAdapter.STRING.decode(reader)
            // Each tag-3 record appends one string, so a record "x" followed by a record "y"
            // decodes to detection = ["x", "y"].
            3 -> detection.add(ProtoAdapter.STRING.decode(reader))
            else -> reader.readUnknownField(tag)
          }
        }
        return TriggerInfo(
          trigger_type = trigger_type,
          identifier = identifier,
          detection = detection,
          unknownFields = unknownFields
        )
      }

      // Keeps trigger_type, identifier and detection and drops only the unknown bytes, since no
      // field is marked redacted.
      override fun redact(value: TriggerInfo): TriggerInfo = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
