/*
 * Holds one failure report as an immutable proto2 message: a SHA-256 string, a repeated list of
 * certificate SHA-1 strings, several optional strings and two nested enums. A message can be made
 * with the constructor, through Builder (filled by hand or from newBuilder) and build(), or with
 * copy. The companion ADAPTER turns a message into wire bytes and reads them back. Tags it does
 * not know, and enum numbers outside the known constants, are kept in unknownFields so re-encoding
 * writes them out again. equals and hashCode cover every field plus unknownFields, and hashCode
 * caches its result in the inherited hashCode field.
 */
package com.avast.analytics.proto.blob.androidvps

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
import java.io.IOException

/**
 * Every scalar field is nullable, and null means the field is absent. The adapter writes nothing
 * for a null field, and decode leaves a field null when its tag never appears.
 */
class ApkRepFailBlob(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @JvmField
    val sha256: String? = null,
    cert_sha1: List<String> = emptyList(),
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @JvmField
    val exception_message: String? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.avast.analytics.proto.blob.androidvps.ApkRepFailBlob${'$'}FailType#ADAPTER"
    )
    @JvmField
    val fail_type: FailType? = null,
    @field:WireField(
        tag = 5,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @JvmField
    val device_type: String? = null,
    @field:WireField(
        tag = 6,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @JvmField
    val sdk_key: String? = null,
    @field:WireField(
        tag = 7,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @JvmField
    val exception_type: String? = null,
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @JvmField
    val service_root_url: String? = null,
    @field:WireField(
        tag = 9,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @JvmField
    val scan_id: String? = null,
    @field:WireField(
        tag = 10,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @JvmField
    val sdk_version: String? = null,
    @field:WireField(
        tag = 11,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    @JvmField
    val http_status_code: String? = null,
    @field:WireField(
        tag = 12,
        adapter = "com.avast.analytics.proto.blob.androidvps.ApkRepFailBlob${'$'}FailReason#ADAPTER"
    )
    @JvmField
    val reason: FailReason? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<ApkRepFailBlob, ApkRepFailBlob.Builder>(ADAPTER, unknownFields) {
    // The annotation sits on this body property rather than the constructor parameter because the
    // value stored is the immutable copy made in init. Tag 2 is repeated, so each element travels
    // as its own tag-2 record.
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING",
        label = WireField.Label.REPEATED
    )
    @JvmField
    val cert_sha1: List<String>

    // The builder gets the same list reference. That list is the unmodifiable copy made in init,
    // so later edits through the builder cannot change this message.
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.sha256 = sha256
        builder.cert_sha1 = cert_sha1
        builder.exception_message = exception_message
        builder.fail_type = fail_type
        builder.device_type = device_type
        builder.sdk_key = sdk_key
        builder.exception_type = exception_type
        builder.service_root_url = service_root_url
        builder.scan_id = scan_id
        builder.sdk_version = sdk_version
        builder.http_status_code = http_status_code
        builder.reason = reason
        builder.addUnknownFields(unknownFields)
        return builder
    }

    // Each parameter defaults to the current value, so only the named ones change. A list passed
    // here goes through init again and is copied.
    fun copy(
        sha256: String? = this.sha256,
        cert_sha1: List<String> = this.cert_sha1,
        exception_message: String? = this.exception_message,
        fail_type: FailType? = this.fail_type,
        device_type: String? = this.device_type,
        sdk_key: String? = this.sdk_key,
        exception_type: String? = this.exception_type,
        service_root_url: String? = this.service_root_url,
        scan_id: String? = this.scan_id,
        sdk_version: String? = this.sdk_version,
        http_status_code: String? = this.http_status_code,
        reason: FailReason? = this.reason,
        unknownFields: ByteString = this.unknownFields
    ): ApkRepFailBlob = ApkRepFailBlob(
        sha256,
        cert_sha1,
        exception_message,
        fail_type,
        device_type,
        sdk_key,
        exception_type,
        service_root_url,
        scan_id,
        sdk_version,
        http_status_code,
        reason,
        unknownFields
    )

    // unknownFields is compared first. Two messages with equal known fields but different retained
    // unknown bytes are therefore not equal. Enum fields compare by constant identity.
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ApkRepFailBlob) return false
        if (unknownFields != other.unknownFields) return false
        if (sha256 != other.sha256) return false
        if (cert_sha1 != other.cert_sha1) return false
        if (exception_message != other.exception_message) return false
        if (fail_type != other.fail_type) return false
        if (device_type != other.device_type) return false
        if (sdk_key != other.sdk_key) return false
        if (exception_type != other.exception_type) return false
        if (service_root_url != other.service_root_url) return false
        if (scan_id != other.scan_id) return false
        if (sdk_version != other.sdk_version) return false
        if (http_status_code != other.http_status_code) return false
        if (reason != other.reason) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (sha256?.hashCode() ?: 0)
            result = result * 37 + cert_sha1.hashCode()
            result = result * 37 + (exception_message?.hashCode() ?: 0)
            result = result * 37 + (fail_type?.hashCode() ?: 0)
            result = result * 37 + (device_type?.hashCode() ?: 0)
            result = result * 37 + (sdk_key?.hashCode() ?: 0)
            result = result * 37 + (exception_type?.hashCode() ?: 0)
            result = result * 37 + (service_root_url?.hashCode() ?: 0)
            result = result * 37 + (scan_id?.hashCode() ?: 0)
            result = result * 37 + (sdk_version?.hashCode() ?: 0)
            result = result * 37 + (http_status_code?.hashCode() ?: 0)
            result = result * 37 + (reason?.hashCode() ?: 0)
            // Concurrent callers all compute the same value, so an unsynchronized write of the
            // cache only risks repeated work.
            hashCode = result
        }
        return result
    }

    // Only fields that are set appear, and an empty cert_sha1 list is left out. String values pass
    // through sanitize, while enums print by constant name. A message with only sha256 set prints
    // as ApkRepFailBlob{sha256=…}.
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (sha256 != null) result += """sha256=${sanitize(sha256)}"""
        if (cert_sha1.isNotEmpty()) result += """cert_sha1=${sanitize(cert_sha1)}"""
        if (exception_message != null) result += """exception_message=${sanitize(
            exception_message
        )}"""
        if (fail_type != null) result += """fail_type=$fail_type"""
        if (device_type != null) result += """device_type=${sanitize(device_type)}"""
        if (sdk_key != null) result += """sdk_key=${sanitize(sdk_key)}"""
        if (exception_type != null) result += """exception_type=${sanitize(
            exception_type
        )}"""
        if (service_root_url != null) result += """service_root_url=${sanitize(
            service_root_url
        )}"""
        if (scan_id != null) result += """scan_id=${sanitize(scan_id)}"""
        if (sdk_version != null) result += """sdk_version=${sanitize(sdk_version)}"""
        if (http_status_code != null) result += """http_status_code=${sanitize(
            http_status_code
        )}"""
        if (reason != null) result += """reason=$reason"""
        return result.joinToString(prefix = "ApkRepFailBlob{", separator = ", ", postfix = "}")
    }

    // Mutable staging area for a message. Fields can be set directly or through the chaining
    // setters, and build() produces the immutable message.
    class Builder : Message.Builder<ApkRepFailBlob, Builder>() {
        @JvmField
        var sha256: String? = null

        /**
         * Assigning this field directly skips the null-element check that the cert_sha1() setter
         * performs.
         */
        @JvmField
        var cert_sha1: List<String> = emptyList()

        @JvmField
        var exception_message: String? = null

        @JvmField
        var fail_type: FailType? = null

        @JvmField
        var device_type: String? = null

        @JvmField
        var sdk_key: String? = null

        @JvmField
        var exception_type: String? = null

        @JvmField
        var service_root_url: String? = null

        @JvmField
        var scan_id: String? = null

        @JvmField
        var sdk_version: String? = null

        @JvmField
        var http_status_code: String? = null

        @JvmField
        var reason: FailReason? = null
        fun sha256(sha256: String?) = apply { this.sha256 = sha256 }

        /**
         * Entries that are null (possible from Java callers) are rejected before the list is
         * stored. The list is kept by reference until build() copies it in init.
         */
        fun cert_sha1(cert_sha1: List<String>) = apply {
            checkElementsNotNull(cert_sha1)
            this.cert_sha1 = cert_sha1
        }

        fun exception_message(exception_message: String?) =
            apply { this.exception_message = exception_message }

        fun fail_type(fail_type: FailType?) = apply { this.fail_type = fail_type }

        fun device_type(device_type: String?) = apply { this.device_type = device_type }

        fun sdk_key(sdk_key: String?) = apply { this.sdk_key = sdk_key }

        fun exception_type(exception_type: String?) =
            apply { this.exception_type = exception_type }

        fun service_root_url(service_root_url: String?) =
            apply { this.service_root_url = service_root_url }

        fun scan_id(scan_id: String?) = apply { this.scan_id = scan_id }

        fun sdk_version(sdk_version: String?) = apply { this.sdk_version = sdk_version }

        fun http_status_code(http_status_code: String?) =
            apply { this.http_status_code = http_status_code }

        fun reason(reason: FailReason?) = apply { this.reason = reason }
        /**
         * buildUnknownFields() returns the bytes added through addUnknownFields, for example those
         * copied in by newBuilder. With none added, the new message has none either.
         */
        override fun build() = ApkRepFailBlob(
            sha256,
            cert_sha1,
            exception_message,
            fail_type,
            device_type,
            sdk_key,
            exception_type,
            service_root_url,
            scan_id,
            sdk_version,
            http_status_code,
            reason,
            buildUnknownFields()
        )
    }

    // Wire numbers 0–2 for the fail_type field. ERR_NULL_RESPONSE is handed to EnumAdapter as its
    // identity constant.
    enum class FailType(
        override val value: Int
    ) : WireEnum {
        ERR_NULL_RESPONSE(0),
        ERR_NOT_FOUND(1),
        ERR_NO_CONNECTION(2);

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<FailType> = object : EnumAdapter<FailType>(
                FailType::class,
                Syntax.PROTO_2,
                ERR_NULL_RESPONSE
            ) {
                override fun fromValue(value: Int): FailType? = FailType.fromValue(value)
            }

            /**
             * Numbers 0, 1 and 2 map to constants; any other number gives null. During decode the
             * adapter raises EnumConstantNotFoundException for such a number, and the decode
             * method below catches it.
             */
            @JvmStatic
            fun fromValue(value: Int): FailType? = when (value) {
                0 -> ERR_NULL_RESPONSE
                1 -> ERR_NOT_FOUND
                2 -> ERR_NO_CONNECTION
                else -> null
            }
        }
    }

    // Same structure as FailType, numbered 0–2, with FAIL_REASON_UNKNOWN as the identity constant
    // given to the adapter.
    enum class FailReason(
        override val value: Int
    ) : WireEnum {
        FAIL_REASON_UNKNOWN(0),
        FAIL_REASON_INVALID_ARGUMENT(1),
        FAIL_REASON_TIMED_OUT(2);

        companion object {
            @JvmField
            val ADAPTER: ProtoAdapter<FailReason> = object : EnumAdapter<FailReason>(
                FailReason::class,
                Syntax.PROTO_2,
                FAIL_REASON_UNKNOWN
            ) {
                override fun fromValue(value: Int): FailReason? = FailReason.fromValue(value)
            }

            @JvmStatic
            fun fromValue(value: Int): FailReason? = when (value) {
                0 -> FAIL_REASON_UNKNOWN
                1 -> FAIL_REASON_INVALID_ARGUMENT
                2 -> FAIL_REASON_TIMED_OUT
                else -> null
            }
        }
    }

    companion object {
        private const val serialVersionUID = 0L

        /**
         * LENGTH_DELIMITED is the encoding a message takes when embedded in another. The string is
         * the type URL under which the message can be packed into an Any, and the trailing null
         * leaves the source file unset.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<ApkRepFailBlob> = object : ProtoAdapter<ApkRepFailBlob>(
            FieldEncoding.LENGTH_DELIMITED,
            ApkRepFailBlob::class,
            "type.googleapis.com/com.avast.vps.analytics.ApkRepFailBlob",
            Syntax.PROTO_2,
            null
        ) {
            // The result must equal the exact byte count encode produces, because callers use it
            // as the length prefix. Null fields and an empty list add 0. For example, sha256 =
            // "abc" adds 1 tag byte, 1 length byte and 3 data bytes, 5 in total.
            override fun encodedSize(value: ApkRepFailBlob): Int {
                var size = value.unknownFields.size
                size += ProtoAdapter.STRING.encodedSizeWithTag(1, value.sha256)
                size += ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(2, value.cert_sha1)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.exception_message)
                size += FailType.ADAPTER.encodedSizeWithTag(4, value.fail_type)
                size += ProtoAdapter.STRING.encodedSizeWithTag(5, value.device_type)
                size += ProtoAdapter.STRING.encodedSizeWithTag(6, value.sdk_key)
                size += ProtoAdapter.STRING.encodedSizeWithTag(7, value.exception_type)
                size += ProtoAdapter.STRING.encodedSizeWithTag(8, value.service_root_url)
                size += ProtoAdapter.STRING.encodedSizeWithTag(9, value.scan_id)
                size += ProtoAdapter.STRING.encodedSizeWithTag(10, value.sdk_version)
                size += ProtoAdapter.STRING.encodedSizeWithTag(11, value.http_status_code)
                size += FailReason.ADAPTER.encodedSizeWithTag(12, value.reason)
                return size
            }

            // Fields are written in tag order 1–12, and the retained unknown bytes go last.
            // Changing this order changes the output bytes, but parsers still read them the same
            // way.
            @Throws(IOException::class)
            override fun encode(writer: ProtoWriter, value: ApkRepFailBlob) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.sha256)
                ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 2, value.cert_sha1)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.exception_message)
                FailType.ADAPTER.encodeWithTag(writer, 4, value.fail_type)
                ProtoAdapter.STRING.encodeWithTag(writer, 5, value.device_type)
                ProtoAdapter.STRING.encodeWithTag(writer, 6, value.sdk_key)
                ProtoAdapter.STRING.encodeWithTag(writer, 7, value.exception_type)
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.service_root_url)
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.scan_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 10, value.sdk_version)
                ProtoAdapter.STRING.encodeWithTag(writer, 11, value.http_status_code)
                FailReason.ADAPTER.encodeWithTag(writer, 12, value.reason)
                writer.writeBytes(value.unknownFields)
            }

            @Throws(IOException::class)
            override fun decode(reader: ProtoReader): ApkRepFailBlob {
                // Each field starts absent. For a non-repeated tag seen more than once, the last
                // value read wins.
                var sha256: String? = null
                val cert_sha1 = mutableListOf<String>()
                var exception_message: String? = null
                var fail_type: FailType? = null
                var device_type: String? = null
                var sdk_key: String? = null
                var exception_type: String? = null
                var service_root_url: String? = null
                var scan_id: String? = null
                var sdk_version: String? = null
                var http_status_code: String? = null
                var reason: FailReason? = null
                // The lambda runs once per tag until the message ends. The returned ByteString
                // collects everything passed to readUnknownField or addUnknownField.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> sha256 = ProtoAdapter.STRING.decode(reader)
                        // Each tag-2 record appends one element, so the list keeps wire order.
                        2 -> cert_sha1.add(ProtoAdapter.STRING.decode(reader))
                        3 -> exception_message = ProtoAdapter.STRING.decode(reader)
                        // An unrecognized number, for example 7 under tag 4, is kept as a varint
                        // unknown field so that re-encoding writes it again. fail_type keeps
                        // whatever value it had before that record.
                        4 -> try {
                            fail_type = FailType.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(
                                tag,
                                FieldEncoding.VARINT,
                                e.value.toLong()
                            )
                        }
                        5 -> device_type = ProtoAdapter.STRING.decode(reader)
                        6 -> sdk_key = ProtoAdapter.STRING.decode(reader)
                        7 -> exception_type = ProtoAdapter.STRING.decode(reader)
                        8 -> service_root_url = ProtoAdapter.STRING.decode(reader)
                        9 -> scan_id = ProtoAdapter.STRING.decode(reader)
                        10 -> sdk_version = ProtoAdapter.STRING.decode(reader)
                        11 -> http_status_code = ProtoAdapter.STRING.decode(reader)
                        // Same handling as tag 4, applied to reason.
                        12 -> try {
                            reason = FailReason.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(
                                tag,
                                FieldEncoding.VARINT,
                                e.value.toLong()
                            )
                        }
                        else -> reader.readUnknownField(tag)
                    }
                }
                // The mutable list built above goes through init, which replaces it with an
                // unmodifiable copy.
                return ApkRepFailBlob(
                    sha256 = sha256,
                    cert_sha1 = cert_sha1,
                    exception_message = exception_message,
                    fail_type = fail_type,
                    device_type = device_type,
                    sdk_key = sdk_key,
                    exception_type = exception_type,
                    service_root_url = service_root_url,
                    scan_id = scan_id,
                    sdk_version = sdk_version,
                    http_status_code = http_status_code,
                    reason = reason,
                    unknownFields = unknownFields
                )
            }

            // Only the retained unknown bytes are dropped. No known field is marked for redaction,
            // so all known values stay.
            override fun redact(value: ApkRepFailBlob) = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }
    }

    // The copy isolates the message from later changes to the caller's list or to decode's mutable
    // list. The name string identifies the field for reporting.
    init {
        this.cert_sha1 = immutableCopyOf("cert_sha1", cert_sha1)
    }
}
