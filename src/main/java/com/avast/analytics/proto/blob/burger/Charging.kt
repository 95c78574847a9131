/*
 * Carries three optional on/off flags as an immutable proto2 message and moves them to and from
 * protobuf bytes through Wire. The companion ADAPTER is the single wire path: decode fills three
 * nullable locals from tags 1 to 3 and keeps any other tag as unknown bytes, encode writes the
 * flags in tag order followed by those bytes, and encodedSize predicts that length. Builder offers
 * chainable setters; newBuilder seeds it from an existing message and build creates a new one, so
 * instances themselves are never changed. An absent flag stays null rather than false, which keeps
 * "not sent" apart from "sent as false".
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

class Charging(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  @JvmField
  val booster_state: Boolean? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  @JvmField
  val is_silent: Boolean? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#BOOL"
  )
  @JvmField
  val optimalization_state: Boolean? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<Charging, Charging.Builder>(ADAPTER, unknownFields) {
  /**
   * Unknown bytes are copied too, so editing a decoded message through the builder does not lose
   * fields from a newer schema.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.booster_state = booster_state
    builder.is_silent = is_silent
    builder.optimalization_state = optimalization_state
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Charging) return false
    // Comparing unknownFields first makes extra unrecognized data alone enough to make two
    // messages unequal.
    if (unknownFields != other.unknownFields) return false
    if (booster_state != other.booster_state) return false
    if (is_silent != other.is_silent) return false
    if (optimalization_state != other.optimalization_state) return false
    return true
  }

  override fun hashCode(): Int {
    // The computed hash is stored back in super.hashCode; a stored 0 is treated as missing and
    // causes recomputation.
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (booster_state?.hashCode() ?: 0)
      result = result * 37 + (is_silent?.hashCode() ?: 0)
      // Null, false and true each give a different contribution, so a missing flag and a false
      // flag usually hash apart.
      result = result * 37 + (optimalization_state?.hashCode() ?: 0)
      super.hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    // Null flags are left out instead of shown as false, so the text shows which flags were
    // actually present.
    if (booster_state != null) result += """booster_state=$booster_state"""
    if (is_silent != null) result += """is_silent=$is_silent"""
    if (optimalization_state != null) result += """optimalization_state=$optimalization_state"""
    return result.joinToString(prefix = "Charging{", separator = ", ", postfix = "}")
  }

  /**
   * Omitted arguments keep the current values, so copy(is_silent = true) changes only that flag.
   */
  fun copy(
    booster_state: Boolean? = this.booster_state,
    is_silent: Boolean? = this.is_silent,
    optimalization_state: Boolean? = this.optimalization_state,
    unknownFields: ByteString = this.unknownFields
  ): Charging = Charging(booster_state, is_silent, optimalization_state, unknownFields)

  class Builder : Message.Builder<Charging, Builder>() {
    @JvmField
    var booster_state: Boolean? = null

    @JvmField
    var is_silent: Boolean? = null

    @JvmField
    var optimalization_state: Boolean? = null

    fun booster_state(booster_state: Boolean?): Builder {
      this.booster_state = booster_state
      return this
    }

    fun is_silent(is_silent: Boolean?): Builder {
      this.is_silent = is_silent
      return this
    }

    // Like the other setters this returns the same builder, so calls can be chained before build.
    fun optimalization_state(optimalization_state: Boolean?): Builder {
      this.optimalization_state = optimalization_state
      return this
    }

    // buildUnknownFields supplies the bytes gathered by addUnknownFields, or empty bytes when none
    // were added.
    override fun build(): Charging = Charging(
      booster_state = booster_state,
      is_silent = is_silent,
      optimalization_state = optimalization_state,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<Charging> = object : ProtoAdapter<Charging>(
      FieldEncoding.LENGTH_DELIMITED,
      Charging::class, 
      "type.googleapis.com/com.avast.analytics.proto.blob.burger.Charging", 
      Syntax.PROTO_2, 
      null
    ) {
      override fun encodedSize(`value`: Charging): Int {
        var size = value.unknownFields.size
        // Each present BOOL costs 2 bytes, one tag byte plus one value byte, so all three set with
        // no unknown bytes give 6, and a null flag adds 0.
        size += ProtoAdapter.BOOL.encodedSizeWithTag(1, value.booster_state)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(2, value.is_silent)
        size += ProtoAdapter.BOOL.encodedSizeWithTag(3, value.optimalization_state)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: Charging) {
        ProtoAdapter.BOOL.encodeWithTag(writer, 1, value.booster_state)
        ProtoAdapter.BOOL.encodeWithTag(writer, 2, value.is_silent)
        ProtoAdapter.BOOL.encodeWithTag(writer, 3, value.optimalization_state)
        // Written last so that re-encoding a decoded message keeps the fields this class did not
        // recognize.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): Charging {
        var booster_state: Boolean? = null
        var is_silent: Boolean? = null
        var optimalization_state: Boolean? = null
        // Any tag other than 1 to 3 goes to readUnknownField and ends up in the returned bytes; if
        // a flag tag appears twice, the later value replaces the earlier.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> booster_state = ProtoAdapter.BOOL.decode(reader)
            2 -> is_silent = ProtoAdapter.BOOL.decode(reader)
            3 -> optimalization_state = ProtoAdapter.BOOL.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return Charging(
          booster_state = booster_state,
          is_silent = is_silent,
          optimalization_state = optimalization_state,
          unknownFields = unknownFields
        )
      }

      // Redaction clears only the unknown bytes and returns the three flags unchanged.
      override fun redact(`value`: Charging): Charging = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
