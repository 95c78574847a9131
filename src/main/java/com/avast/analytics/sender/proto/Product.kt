/*
 * Product is an immutable proto2 message with eleven optional fields, built on the Wire runtime.
 * Builder collects field values and build() turns them into a Product. The companion ADAPTER
 * writes a Product to the wire and reads it back by tag number. Tags it does not recognise are
 * kept as unknownFields, so they survive a decode and re-encode. newBuilder and copy derive
 * changed instances. equals and hashCode cover every field plus unknownFields, and the hash is
 * cached in the Message base class.
 */
package com.avast.analytics.sender.proto

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import java.io.IOException
import okio.ByteString

/**
 * Every field defaults to null, which means absent on the wire. Wire's encodedSizeWithTag and
 * encodeWithTag write nothing for a null value, so an all-null Product with empty unknownFields
 * encodes to zero bytes.
 */
class Product(
    code: Int? = null,
    version: ByteString? = null,
    internal_version: Int? = null,
    variant: Int? = null,
    build_variant: Int? = null,
    partner_id: String? = null,
    backend_environment: String? = null,
    burger_client_version: String? = null,
    product_language: String? = null,
    platform: Platform? = null,
    platform_version: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<Product, Product.Builder>(ADAPTER, unknownFields) {
  /**
   * Tag numbers do not follow declaration order, and they are the field's identity in encoded
   * data. Changing one makes previously encoded bytes decode into a different field or into
   * unknownFields.
   */
  @field:WireField(
      tag = 7,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  val code: Int? = code

  @field:WireField(
      tag = 2,
      adapter = "com.squareup.wire.ProtoAdapter#BYTES"
  )
  /**
   * version is raw bytes rather than text, so toString prints the ByteString's own form instead of
   * passing it through sanitize like the string fields.
   */
  val version: ByteString? = version

  @field:WireField(
      tag = 9,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  val internal_version: Int? = internal_version

  @field:WireField(
      tag = 8,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  val variant: Int? = variant

  @field:WireField(
      tag = 6,
      adapter = "com.squareup.wire.ProtoAdapter#INT32"
  )
  val build_variant: Int? = build_variant

  @field:WireField(
      tag = 10,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  val partner_id: String? = partner_id

  @field:WireField(
      tag = 11,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  val backend_environment: String? = backend_environment

  @field:WireField(
      tag = 12,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  val burger_client_version: String? = burger_client_version

  @field:WireField(
      tag = 13,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  val product_language: String? = product_language

  /** Platform the product runs on */
  @field:WireField(
      tag = 3,
      adapter = "com.avast.analytics.sender.proto.Platform#ADAPTER"
  )
  /**
   * Numbers outside the Platform enum never reach this property. During decode they are diverted
   * into unknownFields and this stays null.
   */
  val platform: Platform? = platform

  @field:WireField(
      tag = 4,
      adapter = "com.squareup.wire.ProtoAdapter#STRING"
  )
  val platform_version: String? = platform_version

  /**
   * Each field and the unknown-field bytes are carried over, so build() on an untouched builder
   * yields an equal Product. A new field must be added here and in copy, equals, hashCode,
   * toString, Builder, encodedSize, encode and decode.
   */
  override fun newBuilder(): Builder {
    val builder = Builder()
    builder.code = code
    builder.version = version
    builder.internal_version = internal_version
    builder.variant = variant
    builder.build_variant = build_variant
    builder.partner_id = partner_id
    builder.backend_environment = backend_environment
    builder.burger_client_version = burger_client_version
    builder.product_language = product_language
    builder.platform = platform
    builder.platform_version = platform_version
    builder.addUnknownFields(unknownFields)
    return builder
  }

  /**
   * Arguments that are left out keep this instance's values. Passing null explicitly clears that
   * field in the new instance.
   */
  fun copy(
    code: Int? = this.code,
    version: ByteString? = this.version,
    internal_version: Int? = this.internal_version,
    variant: Int? = this.variant,
    build_variant: Int? = this.build_variant,
    partner_id: String? = this.partner_id,
    backend_environment: String? = this.backend_environment,
    burger_client_version: String? = this.burger_client_version,
    product_language: String? = this.product_language,
    platform: Platform? = this.platform,
    platform_version: String? = this.platform_version,
    unknownFields: ByteString = this.unknownFields
  ): Product = Product(code, version, internal_version, variant, build_variant, partner_id, backend_environment,
      burger_client_version, product_language, platform, platform_version, unknownFields)

  /**
   * unknownFields is compared too, so two messages that differ only in unrecognised tags are not
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other === this) return true
    if (other !is Product) return false
    if (unknownFields != other.unknownFields) return false
    if (code != other.code) return false
    if (version != other.version) return false
    if (internal_version != other.internal_version) return false
    if (variant != other.variant) return false
    if (build_variant != other.build_variant) return false
    if (partner_id != other.partner_id) return false
    if (backend_environment != other.backend_environment) return false
    if (burger_client_version != other.burger_client_version) return false
    if (product_language != other.product_language) return false
    if (platform != other.platform) return false
    if (platform_version != other.platform_version) return false
    return true
  }

  /**
   * The result is cached in the base class's hashCode slot, where 0 means not yet computed. A
   * message whose hash really is 0 is recomputed on every call.
   */
  override fun hashCode(): Int {
    var result = super.hashCode
    if (result == 0) {
      result = unknownFields.hashCode()
      // Each step multiplies by 37 and adds the field's hash, with a null field adding 0. With all
      // fields null the result is the unknownFields hash times 37 to the eleventh power, with Int
      // overflow wrapping.
      result = result * 37 + (code?.hashCode() ?: 0)
      result = result * 37 + (version?.hashCode() ?: 0)
      result = result * 37 + (internal_version?.hashCode() ?: 0)
      result = result * 37 + (variant?.hashCode() ?: 0)
      result = result * 37 + (build_variant?.hashCode() ?: 0)
      result = result * 37 + (partner_id?.hashCode() ?: 0)
      result = result * 37 + (backend_environment?.hashCode() ?: 0)
      result = result * 37 + (burger_client_version?.hashCode() ?: 0)
      result = result * 37 + (product_language?.hashCode() ?: 0)
      result = result * 37 + (platform?.hashCode() ?: 0)
      result = result * 37 + (platform_version?.hashCode() ?: 0)
      // All properties are vals, so the cached value stays correct for the object's lifetime.
      super.hashCode = result
    }
    return result
  }

  /**
   * Only non-null fields appear, in declaration order. For example, code=5 with platform=LINUX
   * gives "Product{code=5, platform=LINUX}", and an empty message gives "Product{}".
   */
  override fun toString(): String {
    val result = mutableListOf<String>()
    if (code != null) result += """code=$code"""
    if (version != null) result += """version=$version"""
    if (internal_version != null) result += """internal_version=$internal_version"""
    if (variant != null) result += """variant=$variant"""
    if (build_variant != null) result += """build_variant=$build_variant"""
    if (partner_id != null) result += """partner_id=${sanitize(partner_id)}"""
    if (backend_environment != null) result += """backend_environment=${sanitize(backend_environment)}"""
    if (burger_client_version != null) result += """burger_client_version=${sanitize(burger_client_version)}"""
    if (product_language != null) result += """product_language=${sanitize(product_language)}"""
    if (platform != null) result += """platform=$platform"""
    if (platform_version != null) result += """platform_version=${sanitize(platform_version)}"""
    return result.joinToString(prefix = "Product{", separator = ", ", postfix = "}")
  }

  class Builder : Message.Builder<Product, Builder>() {
    @JvmField
    var code: Int? = null

    @JvmField
    var version: ByteString? = null

    @JvmField
    var internal_version: Int? = null

    @JvmField
    var variant: Int? = null

    @JvmField
    var build_variant: Int? = null

    @JvmField
    var partner_id: String? = null

    @JvmField
    var backend_environment: String? = null

    @JvmField
    var burger_client_version: String? = null

    @JvmField
    var product_language: String? = null

    @JvmField
    var platform: Platform? = null

    @JvmField
    var platform_version: String? = null

    fun code(code: Int?): Builder {
      this.code = code
      return this
    }

    fun version(version: ByteString?): Builder {
      this.version = version
      return this
    }

    fun internal_version(internal_version: Int?): Builder {
      this.internal_version = internal_version
      return this
    }

    fun variant(variant: Int?): Builder {
      this.variant = variant
      return this
    }

    fun build_variant(build_variant: Int?): Builder {
      this.build_variant = build_variant
      return this
    }

    fun partner_id(partner_id: String?): Builder {
      this.partner_id = partner_id
      return this
    }

    fun backend_environment(backend_environment: String?): Builder {
      this.backend_environment = backend_environment
      return this
    }

    fun burger_client_version(burger_client_version: String?): Builder {
      this.burger_client_version = burger_client_version
      return this
    }

    fun product_language(product_language: String?): Builder {
      this.product_language = product_language
      return this
    }

    /** Platform the product runs on */
    fun platform(platform: Platform?): Builder {
      this.platform = platform
      return this
    }

    fun platform_version(platform_version: String?): Builder {
      this.platform_version = platform_version
      return this
    }

    /**
     * buildUnknownFields() supplies whatever bytes were added to the builder, such as those copied
     * in by newBuilder.
     */
    override fun build(): Product = Product(
      code, version, internal_version, variant, build_variant, partner_id, backend_environment,
      burger_client_version, product_language, platform, platform_version, buildUnknownFields()
    )
  }

  companion object {
    /**
     * The adapter is length-delimited because a Product nested in another message is written as a
     * byte block. The type URL and Syntax.PROTO_2 describe it to Wire.
     */
    @JvmField
    val ADAPTER: ProtoAdapter<Product> = object : ProtoAdapter<Product>(
      FieldEncoding.LENGTH_DELIMITED, 
      Product::class, 
      "type.googleapis.com/com.avast.analytics.sender.proto.Product",
      Syntax.PROTO_2, 
      null
    ) {
      // This must equal the number of bytes encode produces: each field's key plus value, plus the
      // raw unknownFields length. For example, code=5 alone costs 2 bytes: key (7 shl 3) or 0 = 56
      // fits one varint byte, and the value 5 fits another.
      override fun encodedSize(value: Product): Int = value.unknownFields.size +
        ProtoAdapter.INT32.encodedSizeWithTag(7, value.code) +
        ProtoAdapter.BYTES.encodedSizeWithTag(2, value.version) +
        ProtoAdapter.INT32.encodedSizeWithTag(9, value.internal_version) +
        ProtoAdapter.INT32.encodedSizeWithTag(8, value.variant) +
        ProtoAdapter.INT32.encodedSizeWithTag(6, value.build_variant) +
        ProtoAdapter.STRING.encodedSizeWithTag(10, value.partner_id) +
        ProtoAdapter.STRING.encodedSizeWithTag(11, value.backend_environment) +
        ProtoAdapter.STRING.encodedSizeWithTag(12, value.burger_client_version) +
        ProtoAdapter.STRING.encodedSizeWithTag(13, value.product_language) +
        Platform.ADAPTER.encodedSizeWithTag(3, value.platform) +
        ProtoAdapter.STRING.encodedSizeWithTag(4, value.platform_version)

      @Throws(IOException::class)
      override fun encode(writer: ProtoWriter, value: Product) {
        // Fields are written in declaration order, not tag order, and protobuf readers accept any
        // order. The stored unknown bytes are appended last, exactly as they were read.
        ProtoAdapter.INT32.encodeWithTag(writer, 7, value.code)
        ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.version)
        ProtoAdapter.INT32.encodeWithTag(writer, 9, value.internal_version)
        ProtoAdapter.INT32.encodeWithTag(writer, 8, value.variant)
        ProtoAdapter.INT32.encodeWithTag(writer, 6, value.build_variant)
        ProtoAdapter.STRING.encodeWithTag(writer, 10, value.partner_id)
        ProtoAdapter.STRING.encodeWithTag(writer, 11, value.backend_environment)
        ProtoAdapter.STRING.encodeWithTag(writer, 12, value.burger_client_version)
        ProtoAdapter.STRING.encodeWithTag(writer, 13, value.product_language)
        Platform.ADAPTER.encodeWithTag(writer, 3, value.platform)
        ProtoAdapter.STRING.encodeWithTag(writer, 4, value.platform_version)
        writer.writeBytes(value.unknownFields)
      }

      @Throws(IOException::class)
      override fun decode(reader: ProtoReader): Product {
        // Locals start null, so a tag missing from the input leaves its field absent. If a tag
        // repeats, the later assignment overwrites the earlier one.
        var code: Int? = null
        var version: ByteString? = null
        var internal_version: Int? = null
        var variant: Int? = null
        var build_variant: Int? = null
        var partner_id: String? = null
        var backend_environment: String? = null
        var burger_client_version: String? = null
        var product_language: String? = null
        var platform: Platform? = null
        var platform_version: String? = null
        // forEachTag reads each field key in turn and hands its tag to this block. It returns the
        // bytes recorded by readUnknownField or addUnknownField, which become the new message's
        // unknownFields.
        val unknownFields = reader.forEachTag { tag ->
          when (tag) {
            7 -> code = ProtoAdapter.INT32.decode(reader)
            2 -> version = ProtoAdapter.BYTES.decode(reader)
            9 -> internal_version = ProtoAdapter.INT32.decode(reader)
            8 -> variant = ProtoAdapter.INT32.decode(reader)
            6 -> build_variant = ProtoAdapter.INT32.decode(reader)
            10 -> partner_id = ProtoAdapter.STRING.decode(reader)
            11 -> backend_environment = ProtoAdapter.STRING.decode(reader)
            12 -> burger_client_version = ProtoAdapter.STRING.decode(reader)
            13 -> product_language = ProtoAdapter.STRING.decode(reader)
            // A number with no Platform constant is not dropped. It is recorded as an unknown
            // varint under tag 3, so re-encoding writes the same number back. For example, value 9
            // leaves platform null and keeps 9 in unknownFields.
            3 -> try {
              platform = Platform.ADAPTER.decode(reader)
            } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
              reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
            }
            4 -> platform_version = ProtoAdapter.STRING.decode(reader)
            else -> reader.readUnknownField(tag)
          }
        }
        // Named arguments map each decoded local onto the constructor, so the differing tag order
        // cannot mix up fields.
        return Product(
          code = code,
          version = version,
          internal_version = internal_version,
          variant = variant,
          build_variant = build_variant,
          partner_id = partner_id,
          backend_environment = backend_environment,
          burger_client_version = burger_client_version,
          product_language = product_language,
          platform = platform,
          platform_version = platform_version,
          unknownFields = unknownFields
        )
      }

      // Only unknownFields is cleared. No known field is stripped, so every decoded value survives
      // redaction.
      override fun redact(value: Product): Product = value.copy(
        unknownFields = ByteString.EMPTY
      )
    }

    /**
     * serialVersionUID is fixed at 0 for Java serialization of the message.
     */
    private const val serialVersionUID: Long = 0L
  }
}
