/*
 * Defines an immutable proto2 message that pairs an optional 64-bit timestamp with an optional URL
 * string, plus its Wire builder and binary codec. The companion ADAPTER reads and writes tags 1
 * and 2 and carries over any field it does not recognise as raw unknown bytes.
 * UrlHistoryBlob.ADAPTER uses this adapter for each of its history entries, both when sizing and
 * writing and when reading.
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

class UrlHistoryItem(
  @field:WireField(
    tag = 1,
    adapter = "com.squareup.wire.ProtoAdapter#INT64"
  )
  val url_timestamp: Long? = null,
  @field:WireField(
    tag = 2,
    adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  val url: String? = null,
  unknownFields: ByteString = ByteString.EMPTY
) : Message<UrlHistoryItem, UrlHistoryItem.Builder>(ADAPTER, unknownFields) {
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.url_timestamp = url_timestamp
    builder.url = url
    builder.addUnknownFields(unknownFields)
    return builder
  }

  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is UrlHistoryItem) return false
    // Unknown fields are compared first, so preserved extra bytes affect equality even when both
    // known fields match.
    if (unknownFields != other.unknownFields) return false
    if (url_timestamp != other.url_timestamp) return false
    if (url != other.url) return false
    return true
  }

  override fun hashCode(): Int {
    // The value is cached in Message's hashCode field, where 0 also means not computed, so it is
    // rebuilt on each call whenever the real hash is 0.
    var result = hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      result = result * 37 + (url_timestamp?.hashCode() ?: 0)
      result = result * 37 + (url?.hashCode() ?: 0)
      hashCode = result
    }
    return result
  }

  override fun toString(): String {
    val result = mutableListOf<String>()
    if (url_timestamp != null) result += """url_timestamp=$url_timestamp"""
    // The url passes through Wire's sanitize before it is embedded in the text, while the
    // timestamp is printed as a plain number.
    if (url != null) result += """url=${sanitize(url)}"""
    return result.joinToString(prefix = "UrlHistoryItem{", separator = ", ", postfix = "}")
  }

  fun copy(
    url_timestamp: Long? = this.url_timestamp,
    url: String? = this.url,
    unknownFields: ByteString = this.unknownFields
  ): UrlHistoryItem = UrlHistoryItem(url_timestamp, url, unknownFields)

  class Builder : Message.Builder<UrlHistoryItem, Builder>() {
    @JvmField
    var url_timestamp: Long? = null

    @JvmField
    var url: String? = null

    fun url_timestamp(url_timestamp: Long?): Builder {
      this.url_timestamp = url_timestamp
      return this
    }

    fun url(url: String?): Builder {
      this.url = url
      return this
    }

    override fun build(): UrlHistoryItem {
      return UrlHistoryItem(
        url_timestamp = url_timestamp,
        url = url,
        unknownFields = buildUnknownFields()
      )
    }
  }

  companion object {
    @JvmField
    val ADAPTER: ProtoAdapter<UrlHistoryItem> = object : ProtoAdapter<UrlHistoryItem>(
      FieldEncoding.LENGTH_DELIMITED, 
      UrlHistoryItem::class, 
      "type.googleapis.com/com.avast.analytics.proto.blob.ams.UrlHistoryItem", 
      Syntax.PROTO_2, 
      null
    ) {
      override fun encodedSize(value: UrlHistoryItem): Int {
        var size = value.unknownFields.size
        // INT64 writes a varint, so a negative timestamp always takes ten bytes. For url_timestamp
        // 1 and url "ab", tag 1 costs one key byte plus one value byte, and tag 2 costs one key
        // byte, one length byte and two characters, giving 6 plus any unknown bytes.
        size += ProtoAdapter.INT64.encodedSizeWithTag(1, value.url_timestamp)
        size += ProtoAdapter.STRING.encodedSizeWithTag(2, value.url)
        return size
      }

      override fun encode(writer: ProtoWriter, value: UrlHistoryItem) {
        ProtoAdapter.INT64.encodeWithTag(writer, 1, value.url_timestamp)
        ProtoAdapter.STRING.encodeWithTag(writer, 2, value.url)
        writer.writeBytes(value.unknownFields)
      }

      override fun decode(reader: ProtoReader): UrlHistoryItem {
        var url_timestamp: Long? = null
        var url: String? = null
        // A repeated tag 1 or 2 overwrites the earlier value, so the last occurrence wins. All
        // other tags are kept as unknown bytes, which forEachTag returns.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            1 -> url_timestamp = ProtoAdapter.INT64.decode(reader)
            2 -> url = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        return UrlHistoryItem(
          url_timestamp = url_timestamp,
          url = url,
          unknownFields = unknownFields
        )
      }

      // Both fields are cleared along with the unknown bytes, so every redacted item is empty and
      // encodes to zero bytes.
      override fun redact(value: UrlHistoryItem): UrlHistoryItem = value.copy(
        url_timestamp = null,
        url = null,
        unknownFields = ByteString.EMPTY
      )
    }

    private const val serialVersionUID: Long = 0L
  }
}
