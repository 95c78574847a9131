/*
 * Defines an immutable protobuf message, built on the Wire library, carrying a resolution type and
 * four optional fields: two byte strings at tags 2 and 3 and two int64 values at tags 4 and 5. The
 * nested adapter decodes a wire stream into a Builder and encodes a message back, writing only
 * non-null fields and then the unknown-field bytes unchanged. The builder collects values and
 * builds the message, and newBuilder goes the other way. Equality, the cached hash and toString
 * all cover the same five fields plus unknown fields.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class PlainDataResolution extends Message {
    /**
     * The single adapter shared by every instance; it is passed to the Message base class, which
     * uses it to serialize.
     */
    public static final ProtoAdapter ADAPTER;
    /**
     * These defaults are published for callers only; decode and build never substitute them, so an
     * absent field stays null.
     */
    public static final Long DEFAULT_REQUESTED_LENGTH;
    public static final ByteString DEFAULT_SERVER;
    public static final Long DEFAULT_START_FROM;
    public static final ByteString DEFAULT_TICKET;
    public static final ResolutionType DEFAULT_TYPE;
    public final ResolutionType type;
    public final ByteString ticket;
    public final ByteString server;
    public final Long startFrom;
    public final Long requestedLength;

    public static final class PlainDataResolutionAdapter extends ProtoAdapter {
        public PlainDataResolutionAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, PlainDataResolution.class);
        }

        @Override
        public PlainDataResolution decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            int nextTag;
            while ((nextTag = reader.nextTag()) != -1) {
                switch (nextTag) {
                    case 1:
                        try {
                            // A number outside REMOVE, LATER and SEND leaves type null, and the
                            // raw number is kept in the unknown fields.
                            builder.setType((ResolutionType) ResolutionType.ADAPTER.decode(reader));
                            break;
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            // Unknown enum values are preserved as raw varints.
                            builder.addUnknownField(nextTag, FieldEncoding.VARINT, (long) e.value);
                            break;
                        }
                    case 2:
                        builder.setTicket(ProtoAdapter.BYTES.decode(reader));
                        break;
                    case 3:
                        builder.setServer(ProtoAdapter.BYTES.decode(reader));
                        break;
                    case 4:
                        builder.setStartFrom(ProtoAdapter.INT64.decode(reader));
                        break;
                    case 5:
                        builder.setRequestedLength(ProtoAdapter.INT64.decode(reader));
                        break;
                    default:
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(nextTag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                        break;
                }
            }
            // The token from beginMessage must be passed back here to close this message's scope
            // in the reader.
            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Null fields are skipped entirely, while a field set to its default value is still
         * written. Fields go out in tag order 1 to 5, followed by the raw unknown-field bytes.
         */
        public void encode(ProtoWriter protoWriter, PlainDataResolution plainDataResolution) throws IOException {
            if (plainDataResolution.type != null) {
                ResolutionType.ADAPTER.encodeWithTag(protoWriter, 1, plainDataResolution.type);
            }
            if (plainDataResolution.ticket != null) {
                ProtoAdapter.BYTES.encodeWithTag(protoWriter, 2, plainDataResolution.ticket);
            }
            if (plainDataResolution.server != null) {
                ProtoAdapter.BYTES.encodeWithTag(protoWriter, 3, plainDataResolution.server);
            }
            if (plainDataResolution.startFrom != null) {
                ProtoAdapter.INT64.encodeWithTag(protoWriter, 4, plainDataResolution.startFrom);
            }
            if (plainDataResolution.requestedLength != null) {
                ProtoAdapter.INT64.encodeWithTag(protoWriter, 5, plainDataResolution.requestedLength);
            }
            protoWriter.writeBytes(plainDataResolution.unknownFields());
        }

        /**
         * The total must match the number of bytes encode writes. For example, with only a
         * three-byte server value and no unknown fields, the result is 1 tag byte + 1 length byte
         * + 3 bytes = 5.
         */
        public int encodedSize(PlainDataResolution plainDataResolution) {
            int i = 0;
            int encodedSizeWithTag = plainDataResolution.type != null ? ResolutionType.ADAPTER.encodedSizeWithTag(1, plainDataResolution.type) : 0;
            if (plainDataResolution.ticket != null) {
                // Plain assignment is enough because i is still 0 here; the type's size is added
                // on the next line.
                i = ProtoAdapter.BYTES.encodedSizeWithTag(2, plainDataResolution.ticket);
            }
            i += encodedSizeWithTag;
            if (plainDataResolution.server != null) {
                i += ProtoAdapter.BYTES.encodedSizeWithTag(3, plainDataResolution.server);
            }
            if (plainDataResolution.startFrom != null) {
                encodedSizeWithTag = i + ProtoAdapter.INT64.encodedSizeWithTag(4, plainDataResolution.startFrom);
            } else {
                encodedSizeWithTag = i;
            }
            if (plainDataResolution.requestedLength != null) {
                encodedSizeWithTag += ProtoAdapter.INT64.encodedSizeWithTag(5, plainDataResolution.requestedLength);
            }
            // Unknown fields are counted by their raw byte length, just as encode writes them.
            return encodedSizeWithTag + plainDataResolution.unknownFields().size();
        }

        /**
         * Every declared field is copied unchanged, and only the unknown fields are dropped.
         */
        public PlainDataResolution redact(PlainDataResolution plainDataResolution) {
            Builder newBuilder = plainDataResolution.newBuilder();
            newBuilder.clearUnknownFields();
            return newBuilder.build();
        }

        /**
         * These Object overloads cast and delegate to the typed versions; an argument of any other
         * type raises ClassCastException.
         */
        @Override
        public Object redact(Object o) {
            return redact((PlainDataResolution) o);
        }

        @Override
        public void encode(ProtoWriter writer, Object o) throws IOException {
            encode(writer, (PlainDataResolution) o);
        }

        @Override
        public int encodedSize(Object o) {
            return encodedSize((PlainDataResolution) o);
        }
    }

    /**
     * build performs no checks, so any field may be left null and will be omitted when encoded.
     */
    public static final class Builder extends com.squareup.wire.Message.Builder {
        public ResolutionType type;
        public ByteString ticket;
        public ByteString server;
        public Long startFrom;
        public Long requestedLength;

        public Builder setType(ResolutionType resolutionType) {
            this.type = resolutionType;
            return this;
        }

        public Builder setTicket(ByteString byteString) {
            this.ticket = byteString;
            return this;
        }

        public Builder setServer(ByteString byteString) {
            this.server = byteString;
            return this;
        }

        public Builder setStartFrom(Long l) {
            this.startFrom = l;
            return this;
        }

        public Builder setRequestedLength(Long l) {
            this.requestedLength = l;
            return this;
        }

        @Override
        public PlainDataResolution build() {
            // buildUnknownFields gathers the fields added with addUnknownField or
            // addUnknownFields, which lets unknown data survive decoding and newBuilder.
            return new PlainDataResolution(this.type, this.ticket, this.server, this.startFrom, this.requestedLength, super.buildUnknownFields());
        }
    }

    /**
     * The numbers 0, 1 and 2 are the values written on the wire, and getValue reports them.
     */
    public enum ResolutionType implements WireEnum {
        REMOVE(0), LATER(1), SEND(2);
        public static final ProtoAdapter ADAPTER;
        public final int value;

        static {
            ADAPTER = ProtoAdapter.newEnumAdapter(ResolutionType.class);
        }

        private ResolutionType(int value) {
            this.value = value;
        }

        /**
         * A new array is returned on each call, so callers cannot alter a shared one.
         */
        public static ResolutionType[] allValues() {
            return new ResolutionType[]{REMOVE, LATER, SEND};
        }

        /**
         * The constant of a wire value, or null for an unknown one; Wire's enum adapter decodes
         * through it.
         */
        public static ResolutionType fromValue(int value) {
            // A linear search; for example, 2 returns SEND and 5 returns null.
            for (ResolutionType type : allValues()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public int getValue() {
            return this.value;
        }
    }

    static {
        ADAPTER = new PlainDataResolutionAdapter();
        DEFAULT_TYPE = ResolutionType.REMOVE;
        DEFAULT_TICKET = ByteString.EMPTY;
        // The server default and the requested-length default reuse the same objects as the ticket
        // default and the start default.
        DEFAULT_SERVER = DEFAULT_TICKET;
        DEFAULT_START_FROM = Long.valueOf(0);
        DEFAULT_REQUESTED_LENGTH = DEFAULT_START_FROM;
    }

    public PlainDataResolution(ResolutionType resolutionType, ByteString ticket, ByteString server, Long startFrom, Long requestedLength, ByteString unknownFields) {
        // The values are stored exactly as given, with no copying or null checks.
        super(ADAPTER, unknownFields);
        this.type = resolutionType;
        this.ticket = ticket;
        this.server = server;
        this.startFrom = startFrom;
        this.requestedLength = requestedLength;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PlainDataResolution)) {
            return false;
        }
        PlainDataResolution plainDataResolution = (PlainDataResolution) obj;
        // Internal.equals treats two nulls as equal, so unset fields compare equal to each other
        // but not to a field set to its default.
        if (unknownFields().equals(plainDataResolution.unknownFields()) && Internal.equals(this.type, plainDataResolution.type) && Internal.equals(this.ticket, plainDataResolution.ticket) && Internal.equals(this.server, plainDataResolution.server) && Internal.equals(this.startFrom, plainDataResolution.startFrom) && Internal.equals(this.requestedLength, plainDataResolution.requestedLength)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int i = 0;
        // A value of 0 marks the hash as not yet computed, so a hash that happens to equal 0 is
        // recomputed on every call.
        int i2 = this.hashCode;
        // The hash is computed lazily and cached in the inherited field.
        if (i2 == 0) {
            int i3;
            int i4;
            // Each field in turn is folded in with a multiplier of 37, starting from the unknown
            // fields' hash, and a null field contributes 0.
            int i5 = ((unknownFields().hashCode() * 37) + (this.type != null ? this.type.hashCode() : 0)) * 37;
            if (this.ticket != null) {
                i3 = this.ticket.hashCode();
            } else {
                i3 = 0;
            }
            i3 = (i5 + i3) * 37;
            if (this.server != null) {
                i4 = this.server.hashCode();
            } else {
                i4 = 0;
            }
            i3 = (i3 + i4) * 37;
            if (this.startFrom != null) {
                i4 = this.startFrom.hashCode();
            } else {
                i4 = 0;
            }
            i4 = (i3 + i4) * 37;
            if (this.requestedLength != null) {
                i = this.requestedLength.hashCode();
            }
            i2 = i4 + i;
            // The value is cached in the inherited field; this is only correct because every field
            // is final.
            this.hashCode = i2;
        }
        return i2;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.type != null) {
            stringBuilder.append(", type=").append(this.type);
        }
        if (this.ticket != null) {
            stringBuilder.append(", ticket=").append(this.ticket);
        }
        if (this.server != null) {
            stringBuilder.append(", server=").append(this.server);
        }
        if (this.startFrom != null) {
            stringBuilder.append(", start_from=").append(this.startFrom);
        }
        if (this.requestedLength != null) {
            stringBuilder.append(", requested_length=").append(this.requestedLength);
        }
        // Every present field adds a leading ", ", and replace swaps the first of these for the
        // class prefix. With type=SEND alone the result is "SbPlainDataResolution{type=SEND}".
        // With no fields set, replace on the empty builder still gives "SbPlainDataResolution{}".
        return stringBuilder.replace(0, 2, "SbPlainDataResolution{").append('}').toString();
    }

    @Override
    public Builder newBuilder() {
        // Fields and unknown fields are carried over, so building without changes gives an equal
        // message.
        Builder builder = new Builder();
        builder.type = this.type;
        builder.ticket = this.ticket;
        builder.server = this.server;
        builder.startFrom = this.startFrom;
        builder.requestedLength = this.requestedLength;
        builder.addUnknownFields(unknownFields());
        return builder;
    }
}
