/*
 * Defines an immutable proto2 message with one optional string and four optional 64-bit integer
 * fields, and the adapter that converts it to and from the protobuf wire format. Instances come
 * from the constructor, `copy`, `Builder.build` or `ADAPTER.decode`. `ADAPTER.encode` writes tags
 * 1 to 5 in order and then the retained unknown bytes. `encodedSize` must count exactly the same
 * bytes that `encode` writes. Tags the decoder does not recognise are kept in `unknownFields`, so
 * an encode after a decode does not lose them.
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
 * A null field means the field is absent, and the adapter writes nothing for it.
 */
class ApkCertReputation(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  @JvmField
  val sha1: String? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  @JvmField
  val flags: Long? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  @JvmField
  val apk_prevalence: Long? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  @JvmField
  val user_prevalence: Long? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#UINT64"
  )
  @JvmField
  val emergence: Long? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<ApkCertReputation, ApkCertReputation.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies every field and the unknown bytes, so `newBuilder().build()` equals the original.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.sha1 = sha1
    builder.flags = flags
    builder.apk_prevalence = apk_prevalence
    builder.user_prevalence = user_prevalence
    builder.emergence = emergence
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Unknown bytes take part in equality, so two messages with the same known fields but different
   * retained unknown tags are unequal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is ApkCertReputation) return false
    if (unknownFields != other.unknownFields) return false
    if (sha1 != other.sha1) return false
    if (flags != other.flags) return false
    if (apk_prevalence != other.apk_prevalence) return false
    if (user_prevalence != other.user_prevalence) return false
    if (emergence != other.emergence) return false
    return true
  }

  /**
   * The hash is cached in the inherited `hashCode` field, with 0 meaning "not yet computed", so a
   * message whose hash really is 0 is rehashed on every call. Each field folds in as `result * 37
   * + fieldHash`, and a null field adds 0.
   */
  override fun hashCode(): Int {
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (sha1?.hashCode() ?: 0)
      result = result * 37 + (flags?.hashCode() ?: 0)
      result = result * 37 + (apk_prevalence?.hashCode() ?: 0)
      result = result * 37 + (user_prevalence?.hashCode() ?: 0)
      result = result * 37 + (emergence?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  /**
   * Only non-null fields are listed, and only `sha1` goes through `sanitize`. A message with every
   * field null prints as `ApkCertReputation{}`.
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (sha1 != null) result += """sha1=${sanitize(sha1)}"""
    if (flags != null) result += """flags=$flags"""
    if (apk_prevalence != null) result += """apk_prevalence=$apk_prevalence"""
    if (user_prevalence != null) result += """user_prevalence=$user_prevalence"""
    if (emergence != null) result += """emergence=$emergence"""
    return result.joinToString(prefix = "ApkCertReputation{", separator = ", ", postfix = "}")
  }

  /**
   * Each argument defaults to the current value, so passing an explicit null clears that field in
   * the new instance.
   */
  fun copy(
    sha1: String? = this.sha1,
    flags: Long? = this.flags,
    apk_prevalence: Long? = this.apk_prevalence,
    user_prevalence: Long? = this.user_prevalence,
    emergence: Long? = this.emergence,
    unknownFields: ByteString = this.unknownFields
  ): ApkCertReputation = ApkCertReputation(sha1, flags, apk_prevalence, user_prevalence, emergence,
      unknownFields)

  /**
   * Mutable counterpart of the message; each setter returns the same builder so calls can be
   * chained.
   */
  class Builder : Message.Builder<ApkCertReputation, Builder>() {
    @JvmField
    var sha1: String? = null

    @JvmField
    var flags: Long? = null

    @JvmField
    var apk_prevalence: Long? = null

    @JvmField
    var user_prevalence: Long? = null

    @JvmField
    var emergence: Long? = null

    fun sha1(sha1: String?): Builder {
      this.sha1 = sha1
      return this
    }

    fun flags(flags: Long?): Builder {
      this.flags = flags
      return this
    }

    fun apk_prevalence(apk_prevalence: Long?): Builder {
      this.apk_prevalence = apk_prevalence
      return this
    }

    fun user_prevalence(user_prevalence: Long?): Builder {
      this.user_prevalence = user_prevalence
      return this
    }

    fun emergence(emergence: Long?): Builder {
      this.emergence = emergence
      return this
    }

    // `buildUnknownFields` attaches any bytes added through `addUnknownFields`, such as those
    // carried over by `newBuilder`.
    override fun build(): ApkCertReputation = ApkCertReputation(
      sha1 = sha1,
      flags = flags,
      apk_prevalence = apk_prevalence,
      user_prevalence = user_prevalence,
      emergence = emergence,
      unknownFields = buildUnknownFields()
    )
  }

  companion object {
    /**
     * The type URL and `Syntax.PROTO_2` identify the message.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<ApkCertReputation> = object : ProtoAdapter<ApkCertReputation>(
      FieldEncoding.LENGTH_DELIMITED, 
      ApkCertReputation::class, 
      "type.googleapis.com/com.avast.vps.analytics.ApkCertReputation", 
      Syntax.PROTO_2, 
      null
    ) {
      // Null fields add 0, which mirrors `encode` skipping them.
      override fun encodedSize(value: ApkCertReputation): Int {
        var size = value.unknownFields.size
        size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.sha1)
        // `INT64` and `UINT64` both write a varint; a negative Long takes ten bytes under either.
        size += ProtoAdapter.INT64.encodedSizeWithTag(2, value.flags)
        size += ProtoAdapter.UINT64.encodedSizeWithTag(3, value.apk_prevalence)
        size += ProtoAdapter.UINT64.encodedSizeWithTag(4, value.user_prevalence)
        size += ProtoAdapter.UINT64.encodedSizeWithTag(5, value.emergence)
        return size
      }

      override fun encode(writer: ProtoWriter, value: ApkCertReputation) {
        ProtoAdapter.STRING.encodeWithTag(writer, 1, value.sha1)
        ProtoAdapter.INT64.encodeWithTag(writer, 2, value.flags)
        ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.apk_prevalence)
        ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.user_prevalence)
        ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.emergence)
        // Unknown bytes always come after the known tags, so their position can differ from the
        // one they had in the input.
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): ApkCertReputation {
        var sha1: String? = null
        var flags: Long? = null
        var apk_prevalence: Long? = null
        var user_prevalence: Long? = null
        var emergence: Long? = null
        // Reads until the end of the message. If a tag appears twice, the later value overwrites
        // the earlier one. `readUnknownField` stores unrecognised tags, and `forEachTag` returns
        // them as bytes.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> sha1 = ProtoAdapter.STRING.decode(reader)
            2 -> flags = ProtoAdapter.INT64.decode(reader)
            3 -> apk_prevalence = ProtoAdapter.UINT64.decode(reader)
            4 -> user_prevalence = ProtoAdapter.UINT64.decode(reader)
            5 -> emergence = ProtoAdapter.UINT64.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return ApkCertReputation(
          sha1 = sha1,
          flags = flags,
          apk_prevalence = apk_prevalence,
          user_prevalence = user_prevalence,
          emergence = emergence,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are dropped; every known field, `sha1` included, is kept.
      override fun redact(value: ApkCertReputation): ApkCertReputation = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * Fixed serialization version for Java serialization of this message class.
     */
    private const val serialVersionUID: Long = 0L
  }
}
