/*
 * Models a proto2 message describing one app feature by an on/off state, an integer value and a
 * text label, with a Wire adapter for encoding and decoding. Instances are immutable: newBuilder
 * and copy produce modified versions, and hashCode is computed once and cached. The adapter writes
 * fields 1 to 3 in order, followed by retained unknown bytes. Decoding keeps unrecognised tags and
 * unrecognised state numbers as unknown fields so they survive a round trip. Redaction only clears
 * those unknown bytes.
 */
package com.avast.analytics.proto.blob.burger

import com.squareup.wire.FieldEncoding
import com.squareup.wire.Message
import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoReader
import com.squareup.wire.ProtoWriter
import com.squareup.wire.Syntax
import com.squareup.wire.WireField
import com.squareup.wire.`internal`.sanitize
import okio.ByteString

/**
 * Represents an app related setting or feature state or value.
 */
class AppFeature(
    @field:WireField(
        tag = 1,
        adapter = "com.avast.analytics.proto.blob.burger.AppFeatureState#ADAPTER"
    )
    val state: AppFeatureState? = null,
    @field:WireField(
        tag = 2,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    val value: Int? = null,
    @field:WireField(
        tag = 3,
        adapter = "com.squareup.wire.ProtoAdapter#STRING"
    )
    val label: String? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<AppFeature, AppFeature.Builder>(ADAPTER, unknownFields) {
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.state = state
        builder.value = value
        builder.label = label
        builder.addUnknownFields(unknownFields)
        return builder
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is AppFeature) return false
        // Unknown bytes count toward equality, so messages that differ only in unrecognised
        // content compare unequal.
        if (unknownFields != other.unknownFields) return false
        if (state != other.state) return false
        if (this.value != other.value) return false
        if (label != other.label) return false
        return true
    }

    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (state?.hashCode() ?: 0)
            // Worked example: with unknownFields hashing to 1, state null and value 5, result
            // after this line is (1*37+0)*37+5 = 1374, since an Int hashes to itself.
            result = result * 37 + (value?.hashCode() ?: 0)
            result = result * 37 + (label?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        if (state != null) result += """state=$state"""
        if (value != null) result += """value=$value"""
        if (label != null) result += """label=${sanitize(label)}"""
        return result.joinToString(prefix = "AppFeature{", separator = ", ", postfix = "}")
    }

    fun copy(
        state: AppFeatureState? = this.state,
        value: Int? = this.value,
        label: String? = this.label,
        unknownFields: ByteString = this.unknownFields
    ): AppFeature = AppFeature(state, value, label, unknownFields)

    class Builder : Message.Builder<AppFeature, Builder>() {
        @JvmField
        var state: AppFeatureState? = null

        @JvmField
        var value: Int? = null

        @JvmField
        var label: String? = null

        fun state(state: AppFeatureState?): Builder {
            this.state = state
            return this
        }

        fun value(value: Int?): Builder {
            this.value = value
            return this
        }

        fun label(label: String?): Builder {
            this.label = label
            return this
        }

        // build applies no checks, so any field of the result may be null.
        override fun build(): AppFeature = AppFeature(
            state = state,
            value = value,
            label = label,
            unknownFields = buildUnknownFields()
        )
    }

    companion object {
        private const val serialVersionUID: Long = 0L

        @JvmField
        val ADAPTER: ProtoAdapter<AppFeature> = object : ProtoAdapter<AppFeature>(
            FieldEncoding.LENGTH_DELIMITED,
            AppFeature::class,
            "type.googleapis.com/com.avast.analytics.proto.blob.burger.AppFeature",
            Syntax.PROTO_2,
            null
        ) {
            // The sum must match the bytes encode writes. For value 5 the tagged INT32 costs 2
            // bytes: key byte (2<<3)|0 = 16 plus one varint byte. A negative value costs 11 bytes,
            // because int32 negatives are written as ten-byte varints.
            override fun encodedSize(value: AppFeature): Int {
                var size = value.unknownFields.size
                size += AppFeatureState.ADAPTER.encodedSizeWithTag(1, value.state)
                size += ProtoAdapter.INT32.encodedSizeWithTag(2, value.value)
                size += ProtoAdapter.STRING.encodedSizeWithTag(3, value.label)
                return size
            }

            // Null fields emit nothing, and the unknown bytes come last, appended exactly as
            // retained.
            override fun encode(writer: ProtoWriter, value: AppFeature) {
                AppFeatureState.ADAPTER.encodeWithTag(writer, 1, value.state)
                ProtoAdapter.INT32.encodeWithTag(writer, 2, value.value)
                ProtoAdapter.STRING.encodeWithTag(writer, 3, value.label)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): AppFeature {
                var state: AppFeatureState? = null
                var value: Int? = null
                var label: String? = null
                // forEachTag reads every field of the message and returns the bytes captured by
                // readUnknownField and addUnknownField; a repeated tag overwrites the earlier
                // value.
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        1 -> try {
                            state = AppFeatureState.ADAPTER.decode(reader)
                        } catch (e: ProtoAdapter.EnumConstantNotFoundException) {
                            reader.addUnknownField(tag, FieldEncoding.VARINT, e.value.toLong())
                        }
                        2 -> value = ProtoAdapter.INT32.decode(reader)
                        3 -> label = ProtoAdapter.STRING.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return AppFeature(
                    state = state,
                    value = value,
                    label = label,
                    unknownFields = unknownFields
                )
            }

            // State, value and label pass through unchanged; only the unknown bytes are cleared.
            override fun redact(value: AppFeature): AppFeature = value.copy(
                unknownFields = ByteString.EMPTY
            )
        }
    }
}
