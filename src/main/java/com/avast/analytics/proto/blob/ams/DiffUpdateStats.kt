/*
 * Holds six optional 32-bit counters about a differential update run as an immutable Wire proto2
 * message, and keeps any field numbers it does not recognize so they survive a decode and
 * re-encode. Values enter either through Builder, whose build() passes its fields and the
 * collected unknown bytes to the constructor, or through ADAPTER.decode, which reads tags 1 to 6
 * and passes every other tag to readUnknownField. newBuilder and copy go the other way, seeding a
 * new builder or instance from the current values. equals and hashCode both cover unknownFields as
 * well as the counters.
 */
package com.avast.analytics.proto.blob.ams

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField

import okio.ByteString

/**
 * No field is required: each counter is null when absent, and null is kept distinct from 0 all the
 * way through equals, hashCode, toString and encoding.
 */
class DiffUpdateStats(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  val total_downloaded_size: Int? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  val total_processed_files: Int? = null,
  @field:WireField(
    tag = 3,
    adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  val diff_updated_files: Int? = null,
  @field:WireField(
    tag = 4,
    adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  val full_updated_files: Int? = null,
  @field:WireField(
    tag = 5,
    adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  val up_to_date_files: Int? = null,
  @field:WireField(
    tag = 6,
    adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  val deleted_files: Int? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<DiffUpdateStats, DiffUpdateStats.Builder>(ADAPTER, unknownFields) {
  /**
   * Copies every counter and the unknown bytes, so calling build() on the result without changes
   * gives an instance equal to this one.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.total_downloaded_size = total_downloaded_size
    builder.total_processed_files = total_processed_files
    builder.diff_updated_files = diff_updated_files
    builder.full_updated_files = full_updated_files
    builder.up_to_date_files = up_to_date_files
    builder.deleted_files = deleted_files
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Each parameter defaults to the current value, so only the named arguments change;
   * unknownFields is kept unless passed explicitly, which is how redact drops it.
   */
  fun copy(
    total_downloaded_size: Int? = this.total_downloaded_size,
    total_processed_files: Int? = this.total_processed_files,
    diff_updated_files: Int? = this.diff_updated_files,
    full_updated_files: Int? = this.full_updated_files,
    up_to_date_files: Int? = this.up_to_date_files,
    deleted_files: Int? = this.deleted_files,
    unknownFields: ByteString = this.unknownFields
  ): DiffUpdateStats = DiffUpdateStats(total_downloaded_size, total_processed_files,
      diff_updated_files, full_updated_files, up_to_date_files, deleted_files, unknownFields)

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is DiffUpdateStats) return false
    // Two messages with identical counters but different unknown bytes are not equal.
    if (unknownFields != other.unknownFields) return false
    if (total_downloaded_size != other.total_downloaded_size) return false
    if (total_processed_files != other.total_processed_files) return false
    if (diff_updated_files != other.diff_updated_files) return false
    if (full_updated_files != other.full_updated_files) return false
    if (up_to_date_files != other.up_to_date_files) return false
    if (deleted_files != other.deleted_files) return false
    return true
  }

  override fun hashCode(): Int {
    // The cached hashCode field holds 0 until the first computation, so a message whose hash
    // really is 0 is recomputed on every call. Example: if unknownFields hashes to h,
    // total_downloaded_size is 5 and the rest are null, the result is h*37^6 + 5*37^5 (37^5 =
    // 69,343,957), wrapping silently on Int overflow.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (total_downloaded_size?.hashCode() ?: 0)
      result = result * 37 + (total_processed_files?.hashCode() ?: 0)
      result = result * 37 + (diff_updated_files?.hashCode() ?: 0)
      result = result * 37 + (full_updated_files?.hashCode() ?: 0)
      result = result * 37 + (up_to_date_files?.hashCode() ?: 0)
      result = result * 37 + (deleted_files?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    // Null counters and unknownFields are left out, so an empty message prints as
    // DiffUpdateStats{}.
    val result = mutableListOf<String>()
    if (total_downloaded_size != null) result += "total_downloaded_size=$total_downloaded_size"
    if (total_processed_files != null) result += "total_processed_files=$total_processed_files"
    if (diff_updated_files != null) result += "diff_updated_files=$diff_updated_files"
    if (full_updated_files != null) result += "full_updated_files=$full_updated_files"
    if (up_to_date_files != null) result += "up_to_date_files=$up_to_date_files"
    if (deleted_files != null) result += "deleted_files=$deleted_files"
    return result.joinToString(prefix = "DiffUpdateStats{", separator = ", ", postfix = "}")
  }

  class Builder : Message.Builder<DiffUpdateStats, Builder>() {
    @JvmField
    var total_downloaded_size: Int? = null

    @JvmField
    var total_processed_files: Int? = null

    @JvmField
    var diff_updated_files: Int? = null

    @JvmField
    var full_updated_files: Int? = null

    @JvmField
    var up_to_date_files: Int? = null

    @JvmField
    var deleted_files: Int? = null

    fun total_downloaded_size(total_downloaded_size: Int?): Builder {
      this.total_downloaded_size = total_downloaded_size
      return this
    }

    fun total_processed_files(total_processed_files: Int?): Builder {
      this.total_processed_files = total_processed_files
      return this
    }

    fun diff_updated_files(diff_updated_files: Int?): Builder {
      this.diff_updated_files = diff_updated_files
      return this
    }

    fun full_updated_files(full_updated_files: Int?): Builder {
      this.full_updated_files = full_updated_files
      return this
    }

    fun up_to_date_files(up_to_date_files: Int?): Builder {
      this.up_to_date_files = up_to_date_files
      return this
    }

    fun deleted_files(deleted_files: Int?): Builder {
      this.deleted_files = deleted_files
      return this
    }

    /**
     * No validation takes place: any counter left unset stays null in the built message.
     */
    override fun build(): DiffUpdateStats = DiffUpdateStats(
      total_downloaded_size,
      total_processed_files,
      diff_updated_files,
      full_updated_files,
      up_to_date_files,
      deleted_files,
      buildUnknownFields()
    )
  }

  companion object {
    /**
     * LENGTH_DELIMITED is the encoding used when this message is nested inside another, and the
     * type URL names it when packed into an Any.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<DiffUpdateStats> = object : ProtoAdapter<DiffUpdateStats>(
      FieldEncoding.LENGTH_DELIMITED,
      DiffUpdateStats::class,
      "type.googleapis.com/com.avast.analytics.proto.blob.ams.DiffUpdateStats", 
      Syntax.PROTO_2,
      null
    ) {
      override fun encodedSize(`value`: DiffUpdateStats): Int {
        // Must match the byte count encode writes. encodedSizeWithTag gives 0 for a null value, so
        // absent fields add nothing. Example: tag 1 with value 300 costs 3 bytes (1 key byte plus
        // a 2-byte varint), while any negative INT32 takes a 10-byte varint plus the key.
        var size = value.unknownFields.size
        size += ProtoAdapter.INT32.encodedSizeWithTag(1, value.total_downloaded_size)
        size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.total_processed_files)
        size += ProtoAdapter.INT32.encodedSizeWithTag(3, value.diff_updated_files)
        size += ProtoAdapter.INT32.encodedSizeWithTag(4, value.full_updated_files)
        size += ProtoAdapter.INT32.encodedSizeWithTag(5, value.up_to_date_files)
        size += ProtoAdapter.INT32.encodedSizeWithTag(6, value.deleted_files)
        return size
      }

      override fun encode(writer: ProtoWriter, `value`: DiffUpdateStats) {
        // Null counters are skipped, and fields go out in tag order with the unknown bytes
        // appended last. As a result, re-encoded bytes can differ in order from input in which
        // unknown tags were interleaved.
        ProtoAdapter.INT32.encodeWithTag(writer, 1, value.total_downloaded_size)
        ProtoAdapter.INT32.encodeWithTag(writer, 2, value.total_processed_files)
        ProtoAdapter.INT32.encodeWithTag(writer, 3, value.diff_updated_files)
        ProtoAdapter.INT32.encodeWithTag(writer, 4, value.full_updated_files)
        ProtoAdapter.INT32.encodeWithTag(writer, 5, value.up_to_date_files)
        ProtoAdapter.INT32.encodeWithTag(writer, 6, value.deleted_files)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): DiffUpdateStats {
        var total_downloaded_size: Int? = null
        var total_processed_files: Int? = null
        var diff_updated_files: Int? = null
        var full_updated_files: Int? = null
        var up_to_date_files: Int? = null
        var deleted_files: Int? = null
        // forEachTag runs to the end of the message and returns the bytes gathered by
        // readUnknownField. If a tag appears more than once, the later assignment overwrites the
        // earlier, so the last value wins.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> total_downloaded_size = ProtoAdapter.INT32.decode(reader)
            2 -> total_processed_files = ProtoAdapter.INT32.decode(reader)
            3 -> diff_updated_files = ProtoAdapter.INT32.decode(reader)
            4 -> full_updated_files = ProtoAdapter.INT32.decode(reader)
            5 -> up_to_date_files = ProtoAdapter.INT32.decode(reader)
            6 -> deleted_files = ProtoAdapter.INT32.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return DiffUpdateStats(
          total_downloaded_size = total_downloaded_size,
          total_processed_files = total_processed_files,
          diff_updated_files = diff_updated_files,
          full_updated_files = full_updated_files,
          up_to_date_files = up_to_date_files,
          deleted_files = deleted_files,
          unknownFields = unknownFields
        )
      }

      // Only the unknown bytes are stripped; all six counters are kept as they are.
      override fun redact(`value`: DiffUpdateStats): DiffUpdateStats =
          value.copy(unknownFields = ByteString.EMPTY)
    }

    private const val serialVersionUID: Long = 0L
  }
}
