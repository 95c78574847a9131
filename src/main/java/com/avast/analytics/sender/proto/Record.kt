/*
 * Holds one protobuf message that bundles a version number, a list of Event messages and optional
 * Identity, Product and Connection parts, and converts it to and from the wire format through the
 * Wire library. Values are immutable: changes go through newBuilder or copy, which produce a new
 * Record. The companion ADAPTER does the byte work. encodedSize and encode cover the same fields,
 * decode rebuilds a Record tag by tag, and redact walks each nested part with that part's own
 * adapter. Bytes for tags this class does not know are kept in unknownFields and written back out,
 * so a decode followed by an encode keeps them.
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
 * Main data structure for packing all things together.
 */
class Record(
    @field:WireField(
        tag = 8,
        adapter = "com.squareup.wire.ProtoAdapter#INT32"
    )
    val proto_version: Int? = null,
    event: List<Event> = emptyList(),
    @field:WireField(
        tag = 1,
        adapter = "com.avast.analytics.sender.proto.Identity#ADAPTER"
    )
    val identity: Identity? = null,
    @field:WireField(
        tag = 4,
        adapter = "com.avast.analytics.sender.proto.Product#ADAPTER"
    )
    val product: Product? = null,
    @field:WireField(
        tag = 10,
        adapter = "com.avast.analytics.sender.proto.Connection#ADAPTER"
    )
    val connection: Connection? = null,
    unknownFields: ByteString = ByteString.EMPTY
) : Message<Record, Record.Builder>(ADAPTER, unknownFields) {
    /**
     * Declared in the body rather than the constructor so the stored list can be the read-only
     * copy made by immutableCopyOf. The mutable list that decode builds, or any list a caller
     * passes, can then change without affecting this Record.
     */
    @field:WireField(
        tag = 2,
        adapter = "com.avast.analytics.sender.proto.Event#ADAPTER",
        label = WireField.Label.REPEATED
    )
    val event: List<Event> = immutableCopyOf("event", event)

    /**
     * Any argument left out keeps this Record's value. For example, copy(event = emptyList())
     * yields the same message without its events, still carrying the old unknownFields.
     */
    fun copy(
        proto_version: Int? = this.proto_version,
        event: List<Event> = this.event,
        identity: Identity? = this.identity,
        product: Product? = this.product,
        connection: Connection? = this.connection,
        unknownFields: ByteString = this.unknownFields
    ): Record = Record(proto_version, event, identity, product, connection, unknownFields)

    /**
     * unknownFields take part in the comparison, so two Records with the same known fields but
     * different unrecognized bytes are not equal. The event lists are compared element by element
     * with each Event's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is Record) return false
        if (unknownFields != other.unknownFields) return false
        if (proto_version != other.proto_version) return false
        if (event != other.event) return false
        if (identity != other.identity) return false
        if (product != other.product) return false
        if (connection != other.connection) return false
        return true
    }

    /**
     * The result is cached in the inherited hashCode field, where 0 means not yet computed, so a
     * message whose hash happens to be 0 is recomputed on every call. Each absent field adds 0
     * before the next multiply by 37, and the sum wraps on Int overflow.
     */
    override fun hashCode(): Int {
        var result = hashCode
        if (result == 0) {
            result = unknownFields.hashCode()
            result = result * 37 + (proto_version?.hashCode() ?: 0)
            result = result * 37 + event.hashCode()
            result = result * 37 + (identity?.hashCode() ?: 0)
            result = result * 37 + (product?.hashCode() ?: 0)
            result = result * 37 + (connection?.hashCode() ?: 0)
            hashCode = result
        }
        return result
    }

    /**
     * Lists only fields that are set. A Record with proto_version 3 and nothing else prints
     * Record{proto_version=3}, and an empty one prints Record{}. unknownFields are never printed.
     */
    override fun toString(): String {
        val result = mutableListOf<String>()
        if (proto_version != null) result += """proto_version=$proto_version"""
        if (event.isNotEmpty()) result += """event=$event"""
        if (identity != null) result += """identity=$identity"""
        if (product != null) result += """product=$product"""
        if (connection != null) result += """connection=$connection"""
        return result.joinToString(prefix = "Record{", separator = ", ", postfix = "}")
    }

    /**
     * Returns a Builder preloaded with every field and the unknown bytes, so calling build() with
     * no changes gives an equal Record.
     */
    override fun newBuilder(): Builder {
        val builder = Builder()
        builder.proto_version = proto_version
        builder.event = event
        builder.identity = identity
        builder.product = product
        builder.connection = connection
        builder.addUnknownFields(unknownFields)
        return builder
    }

    /**
     * Mutable counterpart whose fields are plain vars. build() passes them to the constructor,
     * where the event list is turned into a read-only copy again.
     */
    class Builder : Message.Builder<Record, Builder>() {
        var proto_version: Int? = null

        var event: List<Event> = emptyList()

        var identity: Identity? = null

        var product: Product? = null

        var connection: Connection? = null

        fun proto_version(proto_version: Int?) = apply {
            this.proto_version = proto_version
        }

        /**
         * Rejects a list that contains a null element at call time. Assigning the event property
         * directly skips this check.
         */
        fun event(event: List<Event>) = apply {
            checkElementsNotNull(event)
            this.event = event
        }

        fun identity(identity: Identity?) = apply {
            this.identity = identity
        }

        fun product(product: Product?) = apply {
            this.product = product
        }

        fun connection(connection: Connection?) = apply {
            this.connection = connection
        }

        /**
         * buildUnknownFields gathers the bytes added through addUnknownFields, such as those
         * carried over by newBuilder.
         */
        override fun build(): Record {
            return Record(
                proto_version,
                event,
                identity,
                product,
                connection,
                buildUnknownFields()
            )
        }
    }

    companion object {
        /**
         * Uses LENGTH_DELIMITED because a Record nested inside another message is written as a
         * length-prefixed block of bytes.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<Record> = object : ProtoAdapter<Record>(
            FieldEncoding.LENGTH_DELIMITED,
            Record::class,
            "type.googleapis.com/com.avast.analytics.sender.proto.Record",
            Syntax.PROTO_2,
            null
        ) {
            // Must count exactly the fields that encode writes, because a parent message writes
            // this number as the length prefix before the bytes. Null optionals and an empty event
            // list add 0.
            override fun encodedSize(value: Record): Int = ProtoAdapter.INT32.encodedSizeWithTag(8,
                    value.proto_version) + Event.ADAPTER.asRepeated().encodedSizeWithTag(2,
                    value.event) + Identity.ADAPTER.encodedSizeWithTag(1, value.identity) +
                    Product.ADAPTER.encodedSizeWithTag(4, value.product) +
                    Connection.ADAPTER.encodedSizeWithTag(10, value.connection) +
                    value.unknownFields.size

            // Writes fields in declaration order (8, 2, 1, 4, 10) rather than tag order. Each
            // event becomes its own tag-2 entry, and null fields are skipped.
            override fun encode(writer: ProtoWriter, value: Record) {
                ProtoAdapter.INT32.encodeWithTag(writer, 8, value.proto_version)
                Event.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.event)
                Identity.ADAPTER.encodeWithTag(writer, 1, value.identity)
                Product.ADAPTER.encodeWithTag(writer, 4, value.product)
                Connection.ADAPTER.encodeWithTag(writer, 10, value.connection)
                writer.writeBytes(value.unknownFields)
            }

            // Reads tags until the end of this message. A repeated tag 2 appends, so events keep
            // their wire order, while for the single-valued tags the last occurrence wins. Any
            // other tag is skipped, and its raw bytes are collected into the ByteString that
            // forEachTag returns.
            override fun decode(reader: ProtoReader): Record {
                var proto_version: Int? = null
                val event = mutableListOf<Event>()
                var identity: Identity? = null
                var product: Product? = null
                var connection: Connection? = null
                val unknownFields = reader.forEachTag { tag ->
                    when (tag) {
                        8 -> proto_version = ProtoAdapter.INT32.decode(reader)
                        2 -> event.add(Event.ADAPTER.decode(reader))
                        1 -> identity = Identity.ADAPTER.decode(reader)
                        4 -> product = Product.ADAPTER.decode(reader)
                        10 -> connection = Connection.ADAPTER.decode(reader)
                        else -> reader.readUnknownField(tag)
                    }
                }
                return Record(
                        proto_version = proto_version,
                        event = event,
                        identity = identity,
                        product = product,
                        connection = connection,
                        unknownFields = unknownFields
                )
            }

            // Redacts every event and each present nested part through that part's adapter.
            // proto_version is kept as is, and unknownFields are dropped entirely.
            override fun redact(value: Record): Record = value.copy(
                    event = value.event.redactElements(Event.ADAPTER), identity =
                    value.identity?.let(Identity.ADAPTER::redact), product =
                    value.product?.let(Product.ADAPTER::redact), connection =
                    value.connection?.let(Connection.ADAPTER::redact), unknownFields =
                    ByteString.EMPTY)
        }

        /**
         * Fixed version number for Java serialization of the message.
         */
        private const val serialVersionUID: Long = 0L
    }
}
