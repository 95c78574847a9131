/*
 * Holds the outcome of one update run as an immutable proto2 message built on the Wire runtime:
 * three version strings, a flag, an integer time and two nested result messages, all optional. The
 * companion ADAPTER turns it into wire bytes and back, and redacts it. equals, hashCode, toString,
 * copy and Builder give value semantics and a mutable path to new instances. Fields whose tags the
 * decoder does not know are kept as raw bytes in unknownFields. Those bytes are compared in equals
 * and written back out after the known fields on encode, so a decode-then-encode round trip keeps
 * them.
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
 * Each property is nullable with a null default; null means the field was absent on the wire, and
 * encoding skips it. The tag numbers in WireField must match the ones used in ADAPTER's
 * encodedSize, encode and decode.
 */
class UpdateResultBlob(
     @field:WireField(
          tag = 1,
          adapter = "com.squareup.wire.ProtoAdapter#STRING"
     )
     val base_vps_version: String? = null,
     @field:WireField(
          tag = 2,
          adapter = "com.squareup.wire.ProtoAdapter#STRING"
     )
     val target_vps_version: String? = null,
     @field:WireField(
          tag = 3,
          adapter = "com.squareup.wire.ProtoAdapter#STRING"
     )
     val result_vps_version: String? = null,
     @field:WireField(
          tag = 4,
          adapter = "com.squareup.wire.ProtoAdapter#BOOL"
     )
     val diff_updates_enabled: Boolean? = null,
     @field:WireField(
          tag = 5,
          adapter = "com.squareup.wire.ProtoAdapter#INT32"
     )
     val total_update_time: Int? = null,
     @field:WireField(
          tag = 6,
          adapter =
               "com.avast.analytics.proto.blob.ams.FullUpdateResultInfo#ADAPTER"
     )
     val full_update_result: FullUpdateResultInfo? = null,
     @field:WireField(
          tag = 7,
          adapter =
               "com.avast.analytics.proto.blob.ams.DiffUpdateResultInfo#ADAPTER"
     )
     val diff_update_result: DiffUpdateResultInfo? = null,
     unknownFields: ByteString = ByteString.EMPTY,
) : Message<UpdateResultBlob, UpdateResultBlob.Builder>(ADAPTER, unknownFields) {
     /**
      * Compares unknownFields as well as every declared field, so two blobs with equal known
      * values but different unread bytes are not equal; nested messages compare through their own
      * equals.
      */
     override fun equals(other: Any?): Boolean {
          if (other === this) return true
          if (other !is UpdateResultBlob) return false
          return unknownFields == other.unknownFields &&
                  base_vps_version == other.base_vps_version &&
                  target_vps_version == other.target_vps_version &&
                  result_vps_version == other.result_vps_version &&
                  diff_updates_enabled == other.diff_updates_enabled &&
                  total_update_time == other.total_update_time &&
                  full_update_result == other.full_update_result &&
                  diff_update_result == other.diff_update_result
     }

     /**
      * Caches the result in the inherited hashCode field, where 0 means not yet computed; a hash
      * that happens to come out as 0 is simply recomputed on each call.
      */
     override fun hashCode(): Int {
          var result = hashCode
          if (result == 0) {
               result = unknownFields.hashCode()
               // Each step multiplies by 37 and adds the next field's hash, with null counting as
               // 0. For example, a running value of 1 and a field hash of 2 give 1*37+2 = 39, so
               // field order affects the result.
               result = result * 37 + (base_vps_version?.hashCode() ?: 0)
               result = result * 37 + (target_vps_version?.hashCode() ?: 0)
               result = result * 37 + (result_vps_version?.hashCode() ?: 0)
               result = result * 37 + (diff_updates_enabled?.hashCode() ?: 0)
               result = result * 37 + (total_update_time?.hashCode() ?: 0)
               result = result * 37 + (full_update_result?.hashCode() ?: 0)
               result = result * 37 + (diff_update_result?.hashCode() ?: 0)
               hashCode = result
          }
          return result
     }

     /**
      * Lists only non-null fields, in tag order, and leaves out unknownFields. With only
      * total_update_time = 5 set it returns UpdateResultBlob{total_update_time=5}, and with
      * nothing set it returns UpdateResultBlob{}.
      */
     override fun toString(): String {
          val result = mutableListOf<String>()
          if (base_vps_version != null)
               // String values pass through Wire's sanitize before being joined, while booleans,
               // ints and nested messages are printed as they are.
               result += """base_vps_version=${sanitize(base_vps_version)}"""
          if (target_vps_version != null)
               result += """target_vps_version=${sanitize(target_vps_version)}"""
          if (result_vps_version != null)
               result += """result_vps_version=${sanitize(result_vps_version)}"""
          if (diff_updates_enabled != null)
               result += """diff_updates_enabled=$diff_updates_enabled"""
          if (total_update_time != null)
               result += """total_update_time=$total_update_time"""
          if (full_update_result != null)
               result += """full_update_result=$full_update_result"""
          if (diff_update_result != null)
               result += """diff_update_result=$diff_update_result"""
          return result.joinToString(prefix = "UpdateResultBlob{", separator = ", ", postfix = "}")
     }

     /**
      * Builds a new instance, taking any argument left out from this one; nested messages are
      * passed by reference to the new instance, not deep-copied.
      */
     fun copy(
          base_vps_version: String? = this.base_vps_version,
          target_vps_version: String? = this.target_vps_version,
          result_vps_version: String? = this.result_vps_version,
          diff_updates_enabled: Boolean? = this.diff_updates_enabled,
          total_update_time: Int? = this.total_update_time,
          full_update_result: FullUpdateResultInfo? = this.full_update_result,
          diff_update_result: DiffUpdateResultInfo? = this.diff_update_result,
          unknownFields: ByteString = this.unknownFields,
     ): UpdateResultBlob = UpdateResultBlob(base_vps_version,
             target_vps_version,
             result_vps_version,
             diff_updates_enabled,
             total_update_time,
             full_update_result,
             diff_update_result,
             unknownFields)

     /**
      * Seeds a fresh Builder with every field and the unknown bytes of this message, so build() on
      * an unchanged builder gives an equal message.
      */
     override fun newBuilder(): Builder {
          val builder = Builder()
          builder.base_vps_version = base_vps_version
          builder.target_vps_version = target_vps_version
          builder.result_vps_version = result_vps_version
          builder.diff_updates_enabled = diff_updates_enabled
          builder.total_update_time = total_update_time
          builder.full_update_result = full_update_result
          builder.diff_update_result = diff_update_result
          builder.addUnknownFields(unknownFields)
          return builder
     }

     /**
      * Mutable counterpart for assembling a message step by step; each setter stores its argument,
      * null included, and returns the same builder for chaining.
      */
     class Builder : Message.Builder<UpdateResultBlob, Builder>() {
          var base_vps_version: String? = null
          var target_vps_version: String? = null
          var result_vps_version: String? = null
          var diff_updates_enabled: Boolean? = null
          var total_update_time: Int? = null
          var full_update_result: FullUpdateResultInfo? = null
          var diff_update_result: DiffUpdateResultInfo? = null
          fun base_vps_version(base_vps_version: String?): Builder {
               this.base_vps_version = base_vps_version
               return this
          }

          fun target_vps_version(target_vps_version: String?): Builder {
               this.target_vps_version = target_vps_version
               return this
          }

          fun result_vps_version(result_vps_version: String?): Builder {
               this.result_vps_version = result_vps_version
               return this
          }

          fun diff_updates_enabled(diff_updates_enabled: Boolean?): Builder {
               this.diff_updates_enabled = diff_updates_enabled
               return this
          }

          fun total_update_time(total_update_time: Int?): Builder {
               this.total_update_time = total_update_time
               return this
          }

          fun full_update_result(full_update_result: FullUpdateResultInfo?): Builder {
               this.full_update_result = full_update_result
               return this
          }

          fun diff_update_result(diff_update_result: DiffUpdateResultInfo?): Builder {
               this.diff_update_result = diff_update_result
               return this
          }

          /**
           * Snapshots the current field values into a new immutable message; buildUnknownFields
           * supplies any bytes added through addUnknownFields, as newBuilder does.
           */
          override fun build(): UpdateResultBlob = UpdateResultBlob(base_vps_version,
                  target_vps_version,
                  result_vps_version,
                  diff_updates_enabled,
                  total_update_time,
                  full_update_result,
                  diff_update_result,
                  buildUnknownFields())
     }

     companion object {
          /**
           * Single codec for this type, declared LENGTH_DELIMITED because a message nests as a
           * length-prefixed byte run, with its type URL and proto2 syntax. Nested fields are
           * delegated to the ADAPTER of FullUpdateResultInfo and DiffUpdateResultInfo.
           */
          @JvmField
          val ADAPTER: ProtoAdapter<UpdateResultBlob> = object :
                  ProtoAdapter<UpdateResultBlob>(
                          FieldEncoding.LENGTH_DELIMITED,
                          UpdateResultBlob::class,
                          "type.googleapis.com/com.avast.analytics.proto.blob.ams.UpdateResultBlob",
                          Syntax.PROTO_2,
                          null
                  ) {
               // Must return exactly the number of bytes encode writes. Each encodedSizeWithTag
               // adds tag plus payload for a present field and nothing for null, and the unknown
               // bytes count at their raw length.
               override fun encodedSize(value: UpdateResultBlob): Int {
                    var size = value.unknownFields.size + ProtoAdapter.STRING.encodedSizeWithTag(1, value.base_vps_version)
                    size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.target_vps_version)
                    size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.result_vps_version)
                    size += ProtoAdapter.BOOL.encodedSizeWithTag(4, value.diff_updates_enabled)
                    size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.total_update_time)
                    size += FullUpdateResultInfo.ADAPTER.encodedSizeWithTag(6, value.full_update_result)
                    size += DiffUpdateResultInfo.ADAPTER.encodedSizeWithTag(7, value.diff_update_result)
                    return size
               }

               // Writes present fields in tag order 1 to 7, with null ones skipped by
               // encodeWithTag, then appends the preserved unknown bytes unchanged.
               override fun encode(writer: ProtoWriter, value: UpdateResultBlob) {
                    ProtoAdapter.STRING.encodeWithTag(writer, 1, value.base_vps_version)
                    ProtoAdapter.STRING.encodeWithTag(writer, 2, value.target_vps_version)
                    ProtoAdapter.STRING.encodeWithTag(writer, 3, value.result_vps_version)
                    ProtoAdapter.BOOL.encodeWithTag(writer, 4, value.diff_updates_enabled)
                    ProtoAdapter.INT32.encodeWithTag(writer, 5, value.total_update_time)
                    FullUpdateResultInfo.ADAPTER.encodeWithTag(writer, 6, value.full_update_result)
                    DiffUpdateResultInfo.ADAPTER.encodeWithTag(writer, 7, value.diff_update_result)
                    writer.writeBytes(value.unknownFields)
               }

               // Starts every field at null, so any tag absent from the input stays null rather
               // than taking a default.
               override fun decode(reader: ProtoReader): UpdateResultBlob {
                    var base_vps_version: String? = null
                    var target_vps_version: String? = null
                    var result_vps_version: String? = null
                    var diff_updates_enabled: Boolean? = null
                    var total_update_time: Int? = null
                    var full_update_result: FullUpdateResultInfo? = null
                    var diff_update_result: DiffUpdateResultInfo? = null
                    // forEachTag runs the block once per field in input order. It returns the
                    // bytes of every field routed to readUnknownField, which is any tag other than
                    // 1 to 7. If a tag appears twice, the later value replaces the earlier one,
                    // nested messages included.
                    val unknownFields = reader.forEachTag { tag ->
                         when (tag) {
                              1 ->  base_vps_version = ProtoAdapter.STRING.decode(reader)
                              2 ->  target_vps_version = ProtoAdapter.STRING.decode(reader)
                              3 ->  result_vps_version = ProtoAdapter.STRING.decode(reader)
                              4 ->  diff_updates_enabled = ProtoAdapter.BOOL.decode(reader)
                              5 ->  total_update_time = ProtoAdapter.INT32.decode(reader)
                              6 ->  full_update_result = FullUpdateResultInfo.ADAPTER.decode(reader)
                              7 ->  diff_update_result = DiffUpdateResultInfo.ADAPTER.decode(reader)
                              else -> reader.readUnknownField(tag)
                         }
                    }
                    // Passes arguments by name, so the field mapping does not hinge on constructor
                    // parameter order.
                    return UpdateResultBlob(base_vps_version = base_vps_version,
                            target_vps_version = target_vps_version,
                            result_vps_version = result_vps_version,
                            diff_updates_enabled = diff_updates_enabled,
                            total_update_time = total_update_time,
                            full_update_result = full_update_result,
                            diff_update_result = diff_update_result,
                            unknownFields = unknownFields)
               }

               // Returns a copy with both nested results redacted by their own adapters (null
               // stays null) and unknownFields emptied; the three strings, the flag and the time
               // are kept as they are.
               override fun redact(value: UpdateResultBlob): UpdateResultBlob = value.copy(full_update_result = value.full_update_result?.let(FullUpdateResultInfo.ADAPTER::redact),
                       diff_update_result = value.diff_update_result?.let(DiffUpdateResultInfo.ADAPTER::redact),
                       unknownFields = ByteString.EMPTY)
          }

          /**
           * Version id for Java serialization of the message class.
           */
          private const val serialVersionUID: Long = 0L
     }
}
