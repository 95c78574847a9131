/*
 * Defines Event, an immutable proto2 message with six fields, and the Wire adapter that converts
 * it to and from protobuf bytes. Callers either construct Event directly or fill an Event.Builder
 * and call build(). newBuilder() and copy() both start from an existing event's values. ADAPTER's
 * encode, encodedSize and decode all use the same tag and codec for each field, so bytes written
 * by one are read back by the other. Fields whose tags are not known here are kept as raw bytes in
 * unknownFields and written back after the known fields.
 */
package com.avast.analytics.sender.proto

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
 * time and time_zone use zigzag codecs, so negative values stay short on the wire; for example, -1
 * encodes as 1 instead of a ten-byte varint.
 */
class Event(
    type: List<Int> = emptyList(),
    @field:JvmField
    @field:WireField(tag = 2, adapter = "com.squareup.wire.ProtoAdapter#SINT64")
    val time: Long? = null,
    @field:JvmField
    @field:WireField(tag = 5, adapter = "com.squareup.wire.ProtoAdapter#SINT32")
    val time_zone: Int? = null,
    @field:JvmField
    @field:WireField(tag = 11, adapter = "com.squareup.wire.ProtoAdapter#BYTES")
    val blob: ByteString? = null,
    @field:JvmField
    @field:WireField(tag = 12, adapter = "com.squareup.wire.ProtoAdapter#INT32")
    val blob_type: Int? = null,
    params: List<CustomParam> = emptyList(),
    unknownFields: ByteString = ByteString.EMPTY
) : Message<Event, Event.Builder>(ADAPTER, unknownFields) {
    /**
     * Written as one packed length-delimited record under tag 1, not one record per element.
     */
    @field:JvmField
    @field:WireField(tag = 1, adapter = "com.squareup.wire.ProtoAdapter#INT32", label = WireField.Label.PACKED)
    val type: List<Int> = immutableCopyOf("type", type)

    @field:JvmField
    @field:WireField(
        tag = 3,
        adapter = "com.avast.analytics.sender.proto.CustomParam#ADAPTER",
        label = WireField.Label.REPEATED
    )
    val params: List<CustomParam> = immutableCopyOf("params", params)

    /**
     * The builder gets the same list references and the same unknown bytes, so build() on an
     * unchanged builder returns an event equal to this one.
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.type = type
        builder.time = time
        builder.time_zone = time_zone
        builder.blob = blob
        builder.blob_type = blob_type
        builder.params = params
        builder.addUnknownFields(unknownFields)
        return builder
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Event) return false
        // Two events with identical known fields but different unrecognised bytes are not equal.
        if (unknownFields != other.unknownFields) return false
        return type == other.type
                && time == other.time
                && time_zone == other.time_zone
                && blob == other.blob
                && blob_type == other.blob_type
                && params == other.params
    }

    override fun hashCode(): Int {
        // The cached value 0 means the hash has not been computed yet; an event whose hash really
        // is 0 is rehashed on every call. Each step multiplies by 37, and a null field adds 0.
        var result = super.hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + type.hashCode()
            result = result * 37 + (time?.hashCode() ?: 0)
            result = result * 37 + (time_zone?.hashCode() ?: 0)
            result = result * 37 + (blob?.hashCode() ?: 0)
            result = result * 37 + (blob_type?.hashCode() ?: 0)
            result = result * 37 + params.hashCode()
            super.hashCode = result
        }
        return result
    }

    override fun toString(): String {
        val result = mutableListOf<String>()
        // Empty lists and null fields are left out, and unknownFields is never shown; an event
        // with only time=5 prints "Event{time=5}".
        if (type.isNotEmpty()) result += """type=$type"""
        if (time != null) result += """time=$time"""
        if (time_zone != null) result += """time_zone=$time_zone"""
        if (blob != null) result += """blob=$blob"""
        if (blob_type != null) result += """blob_type=$blob_type"""
        if (params.isNotEmpty()) result += """params=$params"""
        return result.joinToString(prefix = "Event{", separator = ", ", postfix = "}")
    }

    /**
     * Fields that are not passed keep this event's values, and the call always returns a new
     * Event.
     */
    fun copy(
        type: List<Int> = this.type,
        time: Long? = this.time,
        time_zone: Int? = this.time_zone,
        blob: ByteString? = this.blob,
        blob_type: Int? = this.blob_type,
        params: List<CustomParam> = this.params,
        unknownFields: ByteString = this.unknownFields
    ): Event = Event(type, time, time_zone, blob, blob_type, params, unknownFields)

    /**
     * Mutable counterpart of Event; its fields start empty or null, and setters can be chained.
     */
    class Builder : Message.Builder<Event, Builder>() {
        @JvmField
        var type: List<Int> = emptyList()

        @JvmField
        var time: Long? = null

        @JvmField
        var time_zone: Int? = null

        @JvmField
        var blob: ByteString? = null

        @JvmField
        var blob_type: Int? = null

        @JvmField
        var params: List<CustomParam> = emptyList()

        /**
         * Sets the value of [Event.type].
         */
        fun type(type: List<Int>): Builder {
            // Rejects lists that contain null elements, which Java callers can pass despite the
            // Kotlin type.
            checkElementsNotNull(type)
            this.type = type
            return this
        }

        /**
         * Sets the value of [Event.time].
         */
        fun time(time: Long?): Builder {
            this.time = time
            return this
        }

        /**
         * Sets the value of [Event.time_zone].
         */
        fun time_zone(time_zone: Int?): Builder {
            this.time_zone = time_zone
            return this
        }

        /**
         * Sets the value of [Event.blob].
         */
        fun blob(blob: ByteString?): Builder {
            this.blob = blob
            return this
        }

        /**
         * Sets the value of [Event.blob_type].
         */
        fun blob_type(blob_type: Int?): Builder {
            this.blob_type = blob_type
            return this
        }

        /**
         * Sets the value of [Event.params].
         */
        fun params(params: List<CustomParam>): Builder {
            checkElementsNotNull(params)
            this.params = params
            return this
        }

        // Any unknown fields collected through addUnknownFields, for example from newBuilder(),
        // are attached to the new event.
        override fun build(): Event = Event(
            time = time,
            time_zone = time_zone,
            blob = blob,
            blob_type = blob_type,
            type = type,
            params = params,
            unknownFields = buildUnknownFields()
        )
    }

    companion object {
        /**
         * PROTO_2 and the type URL identify the message, for example when it is packed into an
         * Any.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<Event> = object : ProtoAdapter<Event>(
            FieldEncoding.LENGTH_DELIMITED,
            Event::class,
            "type.googleapis.com/com.avast.analytics.sender.proto.Event",
            Syntax.PROTO_2,
            null
        ) {
            // Must agree byte for byte with encode; a null field or an empty list adds 0.
            override fun encodedSize(value: Event): Int {
                var size = value.unknownFields.size
                size += INT32.asPacked().encodedSizeWithTag(1, value.type)
                size += SINT64.encodedSizeWithTag(2, value.time)
                size += SINT32.encodedSizeWithTag(5, value.time_zone)
                size += BYTES.encodedSizeWithTag(11, value.blob)
                size += INT32.encodedSizeWithTag(12, value.blob_type)
                size += CustomParam.ADAPTER.asRepeated().encodedSizeWithTag(3, value.params)
                return size
            }

            // Fields are written in the order 1, 2, 5, 11, 12, 3 rather than tag order; readers
            // accept any order, and unknown bytes are always appended last.
            override fun encode(writer: ProtoWriter, value: Event) {
                INT32.asPacked().encodeWithTag(writer, 1, value.type)
                SINT64.encodeWithTag(writer, 2, value.time)
                SINT32.encodeWithTag(writer, 5, value.time_zone)
                BYTES.encodeWithTag(writer, 11, value.blob)
                INT32.encodeWithTag(writer, 12, value.blob_type)
                CustomParam.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.params)
                writer.writeBytes(value.unknownFields)
            }

            override fun decode(reader: ProtoReader): Event {
                // Never reassigned; only add mutates it.
                var type: MutableList<Int> = mutableListOf()
                var time: Long? = null
                var time_zone: Int? = null
                var blob: ByteString? = null
                var blob_type: Int? = null
                val params = mutableListOf<CustomParam>()
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        // Each call decodes one value, and the reader reports tag 1 once per
                        // element, so both packed and unpacked input build the same list.
                        1 -> type.add(INT32.decode(reader))
                        // If a single-value tag appears more than once, the last occurrence wins.
                        2 -> time = SINT64.decode(reader)
                        5 -> time_zone = SINT32.decode(reader)
                        11 -> blob = BYTES.decode(reader)
                        12 -> blob_type = INT32.decode(reader)
                        // Each tag-3 record adds one CustomParam, keeping the order from the wire.
                        3 -> params.add(CustomParam.ADAPTER.decode(reader))
                        else -> reader.readUnknownField(tag)
                    }
                }
                // Fields missing from the input stay null or empty; no field is required.
                return Event(
                    time = time,
                    time_zone = time_zone,
                    blob = blob,
                    blob_type = blob_type,
                    type = type,
                    params = params,
                    unknownFields = unknownFields
                )
            }

            // Only params and unknownFields change: each CustomParam is redacted by its own
            // adapter, and the unknown bytes are dropped.
            override fun redact(value: Event): Event = value.copy(
                params = value.params.redactElements(CustomParam.ADAPTER),
                unknownFields = ByteString.EMPTY
            )
        }

        /**
         * Fixed at 0 for Java serialization of the message.
         */
        private const val serialVersionUID: Long = 0L
    }
}
