/*
 * Holds one message of five optional fields and converts it to and from the proto2 binary format
 * through the companion ADAPTER. Instances are immutable: a change goes through newBuilder() and
 * build(), or through copy(). Decoding fills local variables tag by tag and then calls the
 * constructor. Encoding writes the same tags in ascending order, followed by any preserved unknown
 * bytes. Tag numbers that are not recognised are kept as raw bytes in unknownFields, so
 * re-encoding does not lose them, while redact() strips them.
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

/**
 * Every field defaults to null, meaning absent on the wire. The adapter strings in each WireField
 * name the codec used for that tag, and they must match the adapters called in ADAPTER below.
 */
class VirusDefinitionsUpdateSubmitBlob(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val avsdk_version: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val update_result_version: String? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.avast.analytics.proto.blob.ams.UpdateResultCode#ADAPTER"
  )
  @JvmField
  val update_result_code: com.avast.analytics.proto.blob.ams.UpdateResultCode? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.avast.analytics.proto.blob.ams.UpdateStatistics#ADAPTER"
  )
  @JvmField
  val update_statistics: com.avast.analytics.proto.blob.ams.UpdateStatistics? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.avast.analytics.proto.blob.ams.UpdateException#ADAPTER"
  )
  @JvmField
  val update_exception: com.avast.analytics.proto.blob.ams.UpdateException? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<VirusDefinitionsUpdateSubmitBlob, VirusDefinitionsUpdateSubmitBlob.Builder>(ADAPTER, unknownFields) {

  /**
   * Copies all five fields and the raw unknown bytes, so build() on an unchanged builder gives a
   * message equal to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.avsdk_version = avsdk_version
    builder.update_result_version = update_result_version
    builder.update_result_code = update_result_code
    builder.update_statistics = update_statistics
    builder.update_exception = update_exception
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Unknown bytes are compared before the fields, so two messages with the same fields but
   * different unrecognised tags are not equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is VirusDefinitionsUpdateSubmitBlob) return false
    if (unknownFields != other.unknownFields) return false
    if (avsdk_version != other.avsdk_version) return false
    if (update_result_version != other.update_result_version) return false
    if (update_result_code != other.update_result_code) return false
    if (update_statistics != other.update_statistics) return false
    if (update_exception != other.update_exception) return false
    return true
  }

  override fun hashCode(): Int {
    // Cached in the message; 0 means not yet computed
    var result = super.hashCode
    // Each step multiplies by 37 and then adds the next field's hash, with null adding 0, so the
    // field order here fixes the result. A message whose hash really works out to 0 is recomputed
    // on every call.
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (avsdk_version?.hashCode() ?: 0)
      result = result * 37 + (update_result_version?.hashCode() ?: 0)
      result = result * 37 + (update_result_code?.hashCode() ?: 0)
      result = result * 37 + (update_statistics?.hashCode() ?: 0)
      result = result * 37 + (update_exception?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  /**
   * Only non-null fields are listed, so a message with nothing set prints as
   * VirusDefinitionsUpdateSubmitBlob{}. String values go through sanitize, while the enum and
   * nested messages use their own toString.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (avsdk_version != null) result += """avsdk_version=${sanitize(avsdk_version)}"""
    if (update_result_version != null)
        result += """update_result_version=${sanitize(update_result_version)}"""
    if (update_result_code != null) result += """update_result_code=$update_result_code"""
    if (update_statistics != null) result += """update_statistics=$update_statistics"""
    if (update_exception != null) result += """update_exception=$update_exception"""
    return result.joinToString(prefix = "VirusDefinitionsUpdateSubmitBlob{", separator = ", ", postfix
        = "}")
  }

  /**
   * Each argument defaults to the current value, so only the named ones change. Nested messages
   * are passed as the same references.
   */
  fun copy(
    avsdk_version: String? = this.avsdk_version,
    update_result_version: String? = this.update_result_version,
    update_result_code: com.avast.analytics.proto.blob.ams.UpdateResultCode? = this.update_result_code,
    update_statistics: com.avast.analytics.proto.blob.ams.UpdateStatistics? = this.update_statistics,
    update_exception: com.avast.analytics.proto.blob.ams.UpdateException? = this.update_exception,
    unknownFields: ByteString = this.unknownFields
  ): VirusDefinitionsUpdateSubmitBlob = VirusDefinitionsUpdateSubmitBlob(avsdk_version,
      update_result_version, update_result_code, update_statistics, update_exception, unknownFields)

  /**
   * A mutable counterpart with public fields. Each setter returns the builder for chaining and
   * accepts null, which clears the field.
   */
  class Builder : Message.Builder<VirusDefinitionsUpdateSubmitBlob, Builder>() {
    @JvmField
    var avsdk_version: String? = null

    @JvmField
    var update_result_version: String? = null

    @JvmField
    var update_result_code: com.avast.analytics.proto.blob.ams.UpdateResultCode? = null

    @JvmField
    var update_statistics: com.avast.analytics.proto.blob.ams.UpdateStatistics? = null

    @JvmField
    var update_exception: com.avast.analytics.proto.blob.ams.UpdateException? = null

    fun avsdk_version(avsdk_version: String?): Builder {
      this.avsdk_version = avsdk_version
      return this
    }

    fun update_result_version(update_result_version: String?): Builder {
      this.update_result_version = update_result_version
      return this
    }

    fun update_result_code(update_result_code: com.avast.analytics.proto.blob.ams.UpdateResultCode?):
        Builder {
      this.update_result_code = update_result_code
      return this
    }

    fun update_statistics(update_statistics: com.avast.analytics.proto.blob.ams.UpdateStatistics?):
        Builder {
      this.update_statistics = update_statistics
      return this
    }

    fun update_exception(update_exception: com.avast.analytics.proto.blob.ams.UpdateException?):
        Builder {
      this.update_exception = update_exception
      return this
    }

    // No field is required, so build() never rejects an empty builder. The unknown bytes are
    // whatever was added through addUnknownFields, as newBuilder does.
    override fun build(): VirusDefinitionsUpdateSubmitBlob = VirusDefinitionsUpdateSubmitBlob(
      avsdk_version = avsdk_version,
      update_result_version = update_result_version,
      update_result_code = update_result_code,
      update_statistics = update_statistics,
      update_exception = update_exception,
      unknownFields = buildUnknownFields()
      )
  }

  companion object {
    /**
     * LENGTH_DELIMITED is the encoding used when this message is embedded as a field of another
     * message. The type URL identifies it when it is packed into an Any.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<VirusDefinitionsUpdateSubmitBlob> = object :
        ProtoAdapter<VirusDefinitionsUpdateSubmitBlob>(
        FieldEncoding.LENGTH_DELIMITED, 
        VirusDefinitionsUpdateSubmitBlob::class, 
        "type.googleapis.com/com.avast.analytics.proto.blob.ams.VirusDefinitionsUpdateSubmitBlob", 
        Syntax.PROTO_2, 
        null
      ) {
      // This sum must match what encode() writes byte for byte. Null fields are skipped by
      // encodedSizeWithTag and add 0, so a message with nothing set and no unknown bytes has size
      // 0.
      override fun encodedSize(value: VirusDefinitionsUpdateSubmitBlob): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.avsdk_version)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.update_result_version)
        size += com.avast.analytics.proto.blob.ams.UpdateResultCode.ADAPTER.encodedSizeWithTag(3,
            value.update_result_code)
        size += com.avast.analytics.proto.blob.ams.UpdateStatistics.ADAPTER.encodedSizeWithTag(4,
            value.update_statistics)
        size += com.avast.analytics.proto.blob.ams.UpdateException.ADAPTER.encodedSizeWithTag(5,
            value.update_exception)
        return size
        }

      // Known tags go out in order 1 to 5, and the unknown bytes come last. A decoded message that
      // is encoded again may therefore put its unrecognised tags after the known ones, in a
      // different place than in the input.
      override fun encode(writer: ProtoWriter, value: VirusDefinitionsUpdateSubmitBlob): Unit {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.avsdk_version)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.update_result_version)
        com.avast.analytics.proto.blob.ams.UpdateResultCode.ADAPTER.encodeWithTag(writer, 3,
            value.update_result_code)
        com.avast.analytics.proto.blob.ams.UpdateStatistics.ADAPTER.encodeWithTag(writer, 4,
            value.update_statistics)
        com.avast.analytics.proto.blob.ams.UpdateException.ADAPTER.encodeWithTag(writer, 5,
            value.update_exception)
        writer.writeBytes(value.unknownFields)
        }

      // Each local starts as null and stays null if its tag never appears. If a tag repeats, the
      // later value replaces the earlier one, and this includes the nested messages at tags 4 and
      // 5.
      override fun decode(reader: ProtoReader): VirusDefinitionsUpdateSubmitBlob {
        var avsdk_version: String? = null
        var update_result_version: String? = null
        var update_result_code: com.avast.analytics.proto.blob.ams.UpdateResultCode? = null
        var update_statistics: com.avast.analytics.proto.blob.ams.UpdateStatistics? = null
        var update_exception: com.avast.analytics.proto.blob.ams.UpdateException? = null
        // forEachTag runs the lambda once per field read and returns the bytes of everything
        // passed to readUnknownField or addUnknownField.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> avsdk_version = ProtoAdapter.STRING.decode(reader)
            2 -> update_result_version = ProtoAdapter.STRING.decode(reader)
            // When the number is not a known constant, update_result_code keeps its previous
            // value, which is null unless tag 3 appeared earlier. The raw number is then stored as
            // a varint under tag 3, so it survives a re-encode.
            3 -> try {
              update_result_code = com.avast.analytics.proto.blob.ams.UpdateResultCode.ADAPTER.decode(reader)
              } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                // Unknown enum values are kept as unknown fields
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
            4 -> update_statistics = com.avast.analytics.proto.blob.ams.UpdateStatistics.ADAPTER.decode(reader)
            5 -> update_exception = com.avast.analytics.proto.blob.ams.UpdateException.ADAPTER.decode(reader)
            else -> reader.readUnknownField(tag)
          }
          }
        return VirusDefinitionsUpdateSubmitBlob(
          avsdk_version = avsdk_version,
          update_result_version = update_result_version,
          update_result_code = update_result_code,
          update_statistics = update_statistics,
          update_exception = update_exception,
          unknownFields = unknownFields
          )
        }

      // Both strings and the enum are kept as they are. The two nested messages are passed through
      // their own adapters' redact, and null stays null. The unknown bytes are dropped, since
      // their content cannot be checked.
      override fun redact(value: VirusDefinitionsUpdateSubmitBlob):
          VirusDefinitionsUpdateSubmitBlob = value.copy(
        update_statistics = value.update_statistics?.let(com.avast.analytics.proto.blob.ams.UpdateStatistics.ADAPTER::redact),
        update_exception = value.update_exception?.let(com.avast.analytics.proto.blob.ams.UpdateException.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
        )
      }

    /**
     * Fixed value used by Java serialization to check class compatibility when an instance is
     * deserialized.
     */
    private const val serialVersionUID: Long = 0L
  }
}
