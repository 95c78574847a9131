/*
 * Holds two optional counts and one optional flag as an immutable proto2 message and converts it
 * to and from protobuf bytes with Wire. The companion ADAPTER does all wire work: decode collects
 * tags into locals and builds an instance, encode writes fields 1 to 3 and then the kept unknown
 * bytes, and encodedSize must add up exactly the same pieces. Builder is the mutable route:
 * newBuilder copies every field plus the unknown bytes, and build makes a fresh instance. A null
 * field means absent, so it is skipped when encoding and printing and counts as 0 in hashCode.
 */
package com.avast.analytics.proto.blob.burger

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import okio.ByteString

class AppState(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @JvmField
  val ignored_issues: Int? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  @JvmField
  val unresolved_issues: Int? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  @JvmField
  val widget: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<AppState, AppState.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.ignored_issues = ignored_issues
    builder.unresolved_issues = unresolved_issues
    builder.widget = widget
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is AppState) return false
    // Unknown bytes are part of equality, so two messages with the same known fields but different
    // unrecognized data are not equal.
    if (unknownFields != other.unknownFields) return false
    if (ignored_issues != other.ignored_issues) return false
    if (unresolved_issues != other.unresolved_issues) return false
    if (widget != other.widget) return false
    return true
  }

  override fun hashCode(): Int {
    // The hash is cached in super.hashCode, and 0 means not yet computed, so a message whose hash
    // really is 0 is recomputed on each call but gives the same answer.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each field folds in as result * 37 plus its hash, with null adding 0.
      result = result * 37 + (ignored_issues?.hashCode() ?: 0)
      result = result * 37 + (unresolved_issues?.hashCode() ?: 0)
      result = result * 37 + (widget?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Only non-null fields are listed, so a message with all fields null prints as AppState{}.
    if (ignored_issues != null) result += """ignored_issues=$ignored_issues"""
    if (unresolved_issues != null) result += """unresolved_issues=$unresolved_issues"""
    if (widget != null) result += """widget=$widget"""
    return result.joinToString(prefix = "AppState{", separator = ", ", postfix = "}")
  }

  /**
   * Every parameter defaults to the current value, so only named arguments change; redact depends
   * on this to replace nothing but unknownFields.
   */
  fun copy(
    ignored_issues: Int? = this.ignored_issues,
    unresolved_issues: Int? = this.unresolved_issues,
    widget: Boolean? = this.widget,
    unknownFields: ByteString = this.unknownFields
  ): AppState = AppState(ignored_issues, unresolved_issues, widget, unknownFields)

  class Builder : Message.Builder<AppState, Builder>() {
    @JvmField
    var ignored_issues: Int? = null

    @JvmField
    var unresolved_issues: Int? = null

    @JvmField
    var widget: Boolean? = null

    fun ignored_issues(ignored_issues: Int?): Builder {
      this.ignored_issues = ignored_issues
      return this
    }

    fun unresolved_issues(unresolved_issues: Int?): Builder {
      this.unresolved_issues = unresolved_issues
      return this
    }

    fun widget(widget: Boolean?): Builder {
      this.widget = widget
      return this
    }

    // buildUnknownFields returns what addUnknownFields gathered, so a trip through newBuilder and
    // build keeps tags this class does not know.
    override fun build(): AppState = AppState(
      ignored_issues = ignored_issues,
      unresolved_issues = unresolved_issues,
      widget = widget,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<AppState> = object : ProtoAdapter<AppState>(
      FieldEncoding.LENGTH_DELIMITED,
      AppState::class, 
      "type.googleapis.com/com.avast.analytics.proto.blob.burger.AppState", 
      Syntax.PROTO_2, 
      null
    ) {
      override fun encodedSize(`value`: AppState): Int {
        // Must stay in step with encode, which writes the unknown bytes verbatim after the known
        // fields.
        var size = value.unknownFields.size
        // A null value adds 0 bytes; ignored_issues = 5 adds 2 (tag byte plus one varint byte),
        // while -1 adds 11, because negative INT32 values take a 10-byte varint.
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.ignored_issues)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.unresolved_issues)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.widget)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: AppState) {
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.ignored_issues)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.unresolved_issues)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.widget)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): AppState {
        var ignored_issues: Int? = null
        var unresolved_issues: Int? = null
        var widget: Boolean? = null
        // forEachTag reads fields until input ends and returns the bytes kept by readUnknownField;
        // a repeated tag overwrites the earlier value, so the last one wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> ignored_issues = ProtoAdapter.INT32.decode(reader)
            2 -> unresolved_issues = ProtoAdapter.INT32.decode(reader)
            3 -> widget = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return AppState(
          ignored_issues = ignored_issues,
          unresolved_issues = unresolved_issues,
          widget = widget,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; the three known fields stay as they are.
      override fun redact(`value`: AppState): AppState = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
