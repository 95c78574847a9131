/*
 * Holds one protobuf message made of four optional strings and an optional AppMode enum, following
 * the same immutable-value, builder and adapter pattern as Record. The nested AppMode enum maps
 * wire numbers 1 and 2 to its constants and has its own adapter, which SkyringIdentity's adapter
 * uses for tag 5. Decoding keeps any tag it does not know, and also any tag-5 number that AppMode
 * does not know, as unknown bytes so they survive re-encoding. Redacting blanks every field, so a
 * redacted value carries none of its identifiers.
 */
package com.avast.analytics.sender.proto

import com.squareup.wire.EnumAdapter
import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireEnum
import com.squareup.wire.WireField
import com.squareup.wire.internal.sanitize
import okio.ByteString

/**
 * Various identifiers for Skyring
 */
class SkyringIdentity(
    @field:WireField(
        tag = 1,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val group_id: String? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val logical_device_id: String? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val user_id: String? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val folder_id: String? = null,
    @field:WireField(
        tag = 5,
        adapter = "com.avast.analytics.sender.proto.SkyringIdentity${'$'}AppMode#ADAPTER"
    )
    val app_mode: AppMode? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<SkyringIdentity, SkyringIdentity.Builder>(ADAPTER, unknownFields) {
    /**
     * Arguments left out keep their current values, including unknownFields. Passing null clears a
     * field, which encode then omits.
     */
    fun copy(
        group_id: String? = this.group_id,
        logical_device_id: String? = this.logical_device_id,
        user_id: String? = this.user_id,
        folder_id: String? = this.folder_id,
        app_mode: AppMode? = this.app_mode,
        unknownFields: ByteString = this.unknownFields
    ): SkyringIdentity = SkyringIdentity(group_id, logical_device_id, user_id, folder_id, app_mode,
            unknownFields)

    /**
     * unknownFields take part in the comparison, so an unrecognized app_mode number kept there
     * makes two otherwise equal values differ. app_mode is compared by enum identity.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is SkyringIdentity) return false
        if (unknownFields != other.unknownFields) return false
        if (group_id != other.group_id) return false
        if (logical_device_id != other.logical_device_id) return false
        if (user_id != other.user_id) return false
        if (folder_id != other.folder_id) return false
        if (app_mode != other.app_mode) return false
        return true
    }

    /**
     * Cached like Record's hash: 0 in the inherited field means not computed, so a true hash of 0
     * is recalculated on each call. A null field adds 0 before the next multiply by 37. The enum's
     * hashCode is identity-based, so the result can differ between JVM runs and should not be
     * persisted.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (group_id?.hashCode() ?: 0)
            result = result * 37 + (logical_device_id?.hashCode() ?: 0)
            result = result * 37 + (user_id?.hashCode() ?: 0)
            result = result * 37 + (folder_id?.hashCode() ?: 0)
            result = result * 37 + (app_mode?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * Strings pass through sanitize, which escapes commas, brackets, braces and backslashes with a
     * backslash. A group_id of a,b therefore prints as group_id=a\,b and cannot be mistaken for a
     * separator. app_mode prints its constant name, as in app_mode=CHILD.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (group_id != null) result += """group_id=${sanitize(group_id)}"""
        if (logical_device_id != null) result +=
                """logical_device_id=${sanitize(logical_device_id)}"""
        if (user_id != null) result += """user_id=${sanitize(user_id)}"""
        if (folder_id != null) result += """folder_id=${sanitize(folder_id)}"""
        if (app_mode != null) result += """app_mode=$app_mode"""
        return result.joinToString(prefix = "SkyringIdentity{", separator = ", ", postfix = "}")
    }

    /**
     * Preloads all five fields and the unknown bytes, so an unrecognized tag-5 number held there
     * is written again after build().
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.group_id = group_id
        builder.logical_device_id = logical_device_id
        builder.user_id = user_id
        builder.folder_id = folder_id
        builder.app_mode = app_mode
        builder.addUnknownFields(unknownFields)
        return builder
    }

    /**
     * Setters accept null to clear a field. build() pairs the current values with the collected
     * unknown bytes.
     */
    class Builder : Message.Builder<SkyringIdentity, Builder>() {
        var group_id: String? = null

        var logical_device_id: String? = null

        var user_id: String? = null

        var folder_id: String? = null

        var app_mode: AppMode? = null

        fun group_id(group_id: String?) = apply {
            this.group_id = group_id
        }

        fun logical_device_id(logical_device_id: String?) = apply {
            this.logical_device_id = logical_device_id
        }

        fun user_id(user_id: String?) = apply {
            this.user_id = user_id
        }

        fun folder_id(folder_id: String?) = apply {
            this.folder_id = folder_id
        }

        fun app_mode(app_mode: AppMode?) = apply {
            this.app_mode = app_mode
        }

        override fun build(): SkyringIdentity {
            return SkyringIdentity(
                group_id,
                logical_device_id,
                user_id,
                folder_id,
                app_mode,
                buildUnknownFields()
            )
        }
    }

    /**
     * Wire numbers are fixed per constant: ADMIN is 1 and CHILD is 2. There is no constant for 0,
     * so an unset app_mode is represented by null rather than by a default constant.
     */
    enum class AppMode(
        override val value: Int
    ) : WireEnum {
        ADMIN(1),
        CHILD(2);

        companion object {
            /**
             * EnumAdapter turns a varint into a constant through fromValue. When fromValue returns
             * null, the adapter throws EnumConstantNotFoundException carrying the raw number,
             * which SkyringIdentity's decode catches.
             */
            @JvmField
            val ADAPTER: ProtoAdapter<AppMode> = object : EnumAdapter<AppMode>(
                AppMode::class,
                Syntax.PROTO_2,
                null
            ) {
                override fun fromValue(value: Int): AppMode? = AppMode.fromValue(value)
            }

            /**
             * Any number other than 1 or 2, including 0 or a negative, yields null instead of
             * throwing.
             */
            @JvmStatic
            fun fromValue(value: Int): AppMode? = when (value) {
                1 -> ADMIN
                2 -> CHILD
                else -> null
            }
        }
    }

    companion object {
        /**
         * Length-delimited and proto2, like Record's adapter. Every field here is optional, so
         * null means the field is absent on the wire.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<SkyringIdentity> = object : ProtoAdapter<SkyringIdentity>(
            FieldEncoding.LENGTH_DELIMITED,
            SkyringIdentity::class,
            "type.googleapis.com/com.avast.analytics.sender.proto.SkyringIdentity",
            Syntax.PROTO_2,
            null
        ) {
            // Sums the same five fields that encode writes, plus the unknown bytes. A null field
            // costs 0 bytes, so a value with nothing set has size 0. This must stay in step with
            // encode, because a parent message uses it as the length prefix.
            override fun encodedSize(value: SkyringIdentity): Int =
                    ProtoAdapter.STRING.encodedSizeWithTag(1, value.group_id) +
                    ProtoAdapter.STRING.encodedSizeWithTag(2, value.logical_device_id) +
                    ProtoAdapter.STRING.encodedSizeWithTag(3, value.user_id) +
                    ProtoAdapter.STRING.encodedSizeWithTag(4, value.folder_id) +
                    AppMode.ADAPTER.encodedSizeWithTag(5, value.app_mode) + value.unknownFields.size

            // Writes tags 1 to 5 in order, skipping nulls, then the saved unknown bytes. An
            // unrecognized app_mode number kept there comes out after the known fields, still
            // under tag 5.
            override fun encode(writer: ProtoWriter, value: SkyringIdentity) {
                ProtoAdapter.STRING.encodeWithTag(writer, 1, value.group_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 2, value.logical_device_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.user_id)
                ProtoAdapter.STRING.encodeWithTag(writer, 4, value.folder_id)
                AppMode.ADAPTER.encodeWithTag(writer, 5, value.app_mode)
                writer.writeBytes(value.unknownFields)
            }

            // When a single-valued tag appears more than once, each occurrence overwrites the
            // earlier value, so the last one wins.
            override fun decode(reader: ProtoReader): SkyringIdentity {
                var group_id: String? = null
                var logical_device_id: String? = null
                var user_id: String? = null
                var folder_id: String? = null
                var app_mode: AppMode? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> group_id = ProtoAdapter.STRING.decode(reader)
                        2 -> logical_device_id = ProtoAdapter.STRING.decode(reader)
                        3 -> user_id = ProtoAdapter.STRING.decode(reader)
                        4 -> folder_id = ProtoAdapter.STRING.decode(reader)
                        // If tag 5 holds a number that AppMode lacks, say 7, the exception is
                        // caught and 7 is stored as a varint under tag 5 in the unknown bytes.
                        // app_mode keeps its earlier value, or null if there was none, and
                        // decoding continues instead of failing.
                        5 -> try {
                            app_mode = AppMode.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        else -> reader.readUnknownField(tag)
                    }
                }
                return SkyringIdentity(
                    group_id = group_id,
                    logical_device_id = logical_device_id,
                    user_id = user_id,
                    folder_id = folder_id,
                    app_mode = app_mode,
                    unknownFields = unknownFields
                )
            }

            // Sets all five fields to null and drops unknownFields, so the result encodes to zero
            // bytes and prints as SkyringIdentity{}.
            override fun redact(value: SkyringIdentity): SkyringIdentity = value.copy(
                group_id = null,
                logical_device_id = null,
                user_id = null,
                folder_id = null,
                app_mode = null,
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Fixed version number for Java serialization of the message.
         */
        private const val serialVersionUID: Long = 0L
    }
}
