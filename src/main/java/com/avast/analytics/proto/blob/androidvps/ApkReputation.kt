/*
 * Models a proto2 reputation message for an APK. It holds an optional return code, four unsigned
 * 64-bit values, a repeated list of certificate reputations, an optional nested prevalence
 * message, and any wire bytes this code does not recognise. Instances are immutable; changes go
 * through copy, or through newBuilder, whose mutable Builder makes a fresh instance on build. The
 * companion ADAPTER converts between instances and protobuf bytes: encode writes tags 1 to 7 in
 * order and then the kept unknown bytes, decode gathers fields into locals before calling the
 * constructor, and redact strips nested data and unknown bytes.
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
import com.squareup.wire.internal.redactElements
import okio.ByteString

/**
 * return_code is a property straight from the constructor, while the other values are plain
 * parameters assigned to annotated properties in the body; the list parameter is passed through
 * immutableCopyOf under its field name before it is stored.
 */
class ApkReputation(
    @field:WireField(tag = 1, adapter = "com.avast.analytics.proto.blob.androidvps.ApkRepReturnCode#ADAPTER")
    val return_code: ApkRepReturnCode? = null,
    flags: Long? = null,
    prevalence: Long? = null,
    emergence: Long? = null,
    partner_flags: Long? = null,
    cert_reputations: List<ApkCertReputation> = emptyList(),
    file_prevalence: Prevalence? = null,
    unknownFields: ByteString = ByteString.EMPTY
    ) : Message<ApkReputation, ApkReputation.Builder>(ADAPTER, unknownFields) {

    /**
     * Tag 2 is read and written as an unsigned 64-bit varint held in a signed Long, so wire values
     * above Long.MAX_VALUE show up here as negative numbers; the same holds for tags 3 to 5.
     */
    @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#UINT64")
    val flags: Long? = flags

    @field:WireField(tag = 3, adapter = "com.squareup.wire.ProtoAdapter#UINT64")
    val prevalence: Long? = prevalence

    @field:WireField(tag = 4, adapter = "com.squareup.wire.ProtoAdapter#UINT64")
    val emergence: Long? = emergence

    @field:WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#UINT64")
    val partner_flags: Long? = partner_flags

    /**
     * This is declared before cert_reputations even though its tag, 7, is higher; declaration
     * order does not set wire order, because encode writes the fields by tag.
     */
    @field:WireField(
      tag = 7,
      adapter = "com.avast.analytics.proto.blob.androidvps.Prevalence#ADAPTER"
    )
    val file_prevalence: Prevalence? = file_prevalence

    @field:WireField(
      tag = 6,
      adapter = "com.avast.analytics.proto.blob.androidvps.ApkCertReputation#ADAPTER",
      label = WireField.Label.REPEATED
    )
    /**
     * An empty list stands for an absent repeated field: encode writes no entries for it and
     * toString leaves it out.
     */
    val cert_reputations: List<ApkCertReputation> = immutableCopyOf("cert_reputations", cert_reputations)

    /**
     * Carries every field and the unknown bytes into a new Builder, so calling build on an
     * unchanged builder gives a message equal to this one.
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.return_code = return_code
        builder.flags = flags
        builder.prevalence = prevalence
        builder.emergence = emergence
        builder.partner_flags = partner_flags
        builder.cert_reputations = cert_reputations
        builder.file_prevalence = file_prevalence
        builder.addUnknownFields(unknownFields)
        return builder
    }

    /**
     * Any argument left out keeps this instance's value, and the result is made by the
     * constructor, so the list is wrapped again; redact relies on this to replace only some
     * fields.
     */
    fun copy(
    return_code: ApkRepReturnCode? = this.return_code,
    flags: Long? = this.flags,
    prevalence: Long? = this.prevalence,
    emergence: Long? = this.emergence,
    partner_flags: Long? = this.partner_flags,
    cert_reputations: List<ApkCertReputation> = this.cert_reputations,
    file_prevalence: Prevalence? = this.file_prevalence,
        unknownFields: ByteString = this.unknownFields
    ): ApkReputation = ApkReputation(
        return_code = return_code,
        flags = flags,
        prevalence = prevalence,
        emergence = emergence,
        partner_flags = partner_flags,
        cert_reputations = cert_reputations,
        file_prevalence = file_prevalence,
        unknownFields = unknownFields
    )

    /**
     * Unknown bytes are compared first, so two messages with equal fields but different kept
     * unknown bytes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ApkReputation) return false
        if (unknownFields != other.unknownFields) return false
        if (return_code != other.return_code) return false
        if (flags != other.flags) return false
        if (prevalence != other.prevalence) return false
        if (emergence != other.emergence) return false
        if (partner_flags != other.partner_flags) return false
        if (cert_reputations != other.cert_reputations) return false
        if (file_prevalence != other.file_prevalence) return false
    return true
  }

  override fun hashCode(): Int {
    // The inherited hashCode field acts as a cache, with 0 meaning not yet computed; a message
    // whose hash truly works out to 0 is recomputed on each call but still gives the same value.
    var result = hashCode
    if (result == 0) {
            result = unknownFields.hashCode()
            // Each step multiplies by 37 and adds the next field's hash, with null counting as 0.
            // For example, if the unknown bytes hash to 1 and return_code is null, the result is
            // 1*37+0 = 37 before flags is mixed in.
            result = result * 37 + (return_code?.hashCode() ?: 0)
            result = result * 37 + (flags?.hashCode() ?: 0)
            result = result * 37 + (prevalence?.hashCode() ?: 0)
            result = result * 37 + (emergence?.hashCode() ?: 0)
            result = result * 37 + (partner_flags?.hashCode() ?: 0)
            result = result * 37 + cert_reputations.hashCode()
            result = result * 37 + (file_prevalence?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * Only fields that are set are printed, so a message with nothing set prints as
     * ApkReputation{}.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (return_code != null) result += """return_code=$return_code"""
        if (flags != null) result += """flags=$flags"""
        if (prevalence != null) result += """prevalence=$prevalence"""
        if (emergence != null) result += """emergence=$emergence"""
        if (partner_flags != null) result += """partner_flags=$partner_flags"""
        // An empty list counts as unset here, which matches how encode treats it.
        if (cert_reputations.isNotEmpty()) result += """cert_reputations=$cert_reputations"""
        if (file_prevalence != null) result += """file_prevalence=$file_prevalence"""
    return result.joinToString(prefix = "ApkReputation{", separator = ", ", postfix = "}")
  }

  companion object {
    /**
     * This single shared codec uses LENGTH_DELIMITED encoding, so when this message is nested
     * inside another it is written with a length prefix.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<ApkReputation> = object : ProtoAdapter<ApkReputation>(
      FieldEncoding.LENGTH_DELIMITED,
      ApkReputation::class,
      "type.googleapis.com/com.avast.vps.analytics.ApkReputation",
      Syntax.PROTO_2,
      null
    ) {
      // The result must equal the number of bytes encode writes, because a length prefix for this
      // message is sized from it; a null value adds nothing for its tag.
      override fun encodedSize(value: ApkReputation): Int {
        var size = value.unknownFields.size
        size += ApkRepReturnCode.ADAPTER.encodedSizeWithTag(1, value.return_code)
        size += ProtoAdapter.UINT64.encodedSizeWithTag(2, value.flags)
        size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.prevalence)
        size += ProtoAdapter.UINT64.encodedSizeWithTag(4, value.emergence)
        size += ProtoAdapter.UINT64.encodedSizeWithTag(5, value.partner_flags)
        size += ApkCertReputation.ADAPTER.asRepeated().encodedSizeWithTag(6, value.cert_reputations)
        size += Prevalence.ADAPTER.encodedSizeWithTag(7, value.file_prevalence)
        return size
      }

      // Fields are written in tag order, and the kept unknown bytes go last, so tags this code
      // does not handle survive a decode and re-encode; null fields are skipped.
      override fun encode(writer: ProtoWriter, value: ApkReputation) {
        ApkRepReturnCode.ADAPTER.encodeWithTag(writer, 1, value.return_code)
        ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.flags)
        ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.prevalence)
        ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.emergence)
        ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.partner_flags)
        ApkCertReputation.ADAPTER.asRepeated().encodeWithTag(writer, 6, value.cert_reputations)
        Prevalence.ADAPTER.encodeWithTag(writer, 7, value.file_prevalence)
        writer.writeBytes(value.unknownFields)
        }

      // Reads tags until the message ends. A repeated singular tag keeps its last value, every tag
      // 6 entry is appended to the list, and forEachTag returns the bytes of any tag not handled
      // here.
      override fun decode(reader: ProtoReader): ApkReputation {
            var return_code: ApkRepReturnCode? = null
            var flags: Long? = null
            var prevalence: Long? = null
            var emergence: Long? = null
            var partner_flags: Long? = null
            val cert_reputations = mutableListOf<ApkCertReputation>()
            var file_prevalence: Prevalence? = null
        val unknownFields = reader.forEachTag { tag ->
            when (tag) {
            // An enum number with no matching ApkRepReturnCode constant does not fail decoding.
            // The raw number is stored as an unknown varint under tag 1 and return_code keeps its
            // earlier value, so re-encoding still emits the number.
            1 -> try {
                return_code = ApkRepReturnCode.ADAPTER.decode(reader)
                } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
              }
              2 -> flags = ProtoAdapter.UINT64.decode(reader)
              3 -> prevalence = ProtoAdapter.UINT64.decode(reader)
              4 -> emergence = ProtoAdapter.UINT64.decode(reader)
              5 -> partner_flags = ProtoAdapter.UINT64.decode(reader)
              // Each tag 6 entry holds one certificate reputation, so the list is built in wire
              // order.
              6 -> cert_reputations.add(ApkCertReputation.ADAPTER.decode(reader))
              7 -> file_prevalence = Prevalence.ADAPTER.decode(reader)
              else -> reader.readUnknownField(tag)
            }
          }
          return ApkReputation(
            return_code = return_code,
            flags = flags,
            prevalence = prevalence,
            emergence = emergence,
            partner_flags = partner_flags,
            cert_reputations = cert_reputations,
            file_prevalence = file_prevalence,
            unknownFields = unknownFields
          )
        }

      // Passes the list and the prevalence message through their own adapters' redact and drops
      // the unknown bytes; return_code and the four numeric fields are kept unchanged.
      override fun redact(value: ApkReputation): ApkReputation = value.copy(
        cert_reputations = value.cert_reputations.redactElements(ApkCertReputation.ADAPTER),
        file_prevalence = value.file_prevalence?.let(Prevalence.ADAPTER::redact),
        unknownFields = ByteString.EMPTY
      )
    }
    private const val serialVersionUID: Long = 0L
  }

  /**
   * This mutable counterpart is filled by newBuilder or field by field. Its fields are public
   * JvmFields, and each setter returns the builder so calls can be chained.
   */
  class Builder : Message.Builder<ApkReputation, Builder>() {
    @JvmField
    var return_code: ApkRepReturnCode? = null

    @JvmField
    var flags: Long? = null

    @JvmField
    var prevalence: Long? = null

    @JvmField
    var emergence: Long? = null

    @JvmField
    var partner_flags: Long? = null

    @JvmField
    var cert_reputations: List<ApkCertReputation> = emptyList()

    @JvmField
    var file_prevalence: Prevalence? = null

    fun return_code(return_code: ApkRepReturnCode?): Builder {
            this.return_code = return_code
            return this
          }

    fun flags(flags: Long?): Builder {
            this.flags = flags
            return this
          }

    fun prevalence(prevalence: Long?): Builder {
            this.prevalence = prevalence
            return this
          }

    fun emergence(emergence: Long?): Builder {
            this.emergence = emergence
            return this
          }

    fun partner_flags(partner_flags: Long?): Builder {
            this.partner_flags = partner_flags
            return this
          }

    fun cert_reputations(cert_reputations: List<ApkCertReputation>): Builder {
      // checkElementsNotNull is run on the list before it is stored; assigning the public field
      // directly skips this check.
      checkElementsNotNull(cert_reputations)
            this.cert_reputations = cert_reputations
            return this
          }

    fun file_prevalence(file_prevalence: Prevalence?): Builder {
            this.file_prevalence = file_prevalence
            return this
          }

    /**
     * Each call makes a new immutable message; buildUnknownFields supplies any unknown bytes added
     * through addUnknownFields, such as those newBuilder copies in.
     */
    override fun build(): ApkReputation = ApkReputation(
      return_code = return_code,
      flags = flags,
      prevalence = prevalence,
      emergence = emergence,
      partner_flags = partner_flags,
      cert_reputations = cert_reputations,
      file_prevalence = file_prevalence,
      unknownFields = buildUnknownFields()
    )
  }
}
