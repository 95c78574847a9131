/*
 * Immutable Wire protobuf message carrying optional metadata (field tag 1), a plain data
 * resolution (tag 2) and a raw byte payload (tag 3), plus any unknown fields read from the wire.
 * SbResponseAdapter encodes and decodes it and hands the two nested messages to their own ADAPTER
 * instances. The Builder collects fields during decode and when newBuilder copies an instance.
 * redact builds on newBuilder, and the untyped adapter overloads cast their argument and forward
 * to the typed ones.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;

import okio.ByteString;

public final class SbResponse extends Message {
    public static final ProtoAdapter ADAPTER;
    /**
     * Shared empty byte string, assigned in the static block after ADAPTER.
     */
    public static final ByteString EMPTY_PAYLOAD;
    public final SbMetadata metadata;
    public final PlainDataResolution plainDataResolution;
    public final ByteString payload;

    public SbResponse(SbMetadata metadata, PlainDataResolution plainDataResolution, ByteString payload, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.metadata = metadata;
        this.plainDataResolution = plainDataResolution;
        this.payload = payload;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof SbResponse)) {
            return false;
        } else {
            SbResponse o = (SbResponse) other;
            // All three fields and the unknown fields must match. Internal.equals counts two nulls
            // as equal, and ByteString payloads compare by content.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.metadata, o.metadata) && Internal.equals(this.plainDataResolution, o.plainDataResolution) && Internal.equals(this.payload, o.payload);
        }
    }

    public int hashCode() {
        // Cached in the inherited hashCode field, where 0 means not computed. Fields are mixed in
        // a fixed order with multiplier 37, and each null field contributes 0.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.metadata != null ? this.metadata.hashCode() : 0);
            result = result * 37 + (this.plainDataResolution != null ? this.plainDataResolution.hashCode() : 0);
            result = result * 37 + (this.payload != null ? this.payload.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.metadata != null) {
            builder.append(", metadata=").append(this.metadata);
        }

        if (this.plainDataResolution != null) {
            builder.append(", plain_data_resolution=").append(this.plainDataResolution);
        }

        if (this.payload != null) {
            builder.append(", payload=").append(this.payload);
        }

        // Replaces the leading ", " of the first present field with the prefix. With only metadata
        // set the text is "SbResponse{metadata=...}", and with no fields set it is "SbResponse{}".
        return builder.replace(0, 2, "SbResponse{").append('}').toString();
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.metadata = this.metadata;
        builder.plainDataResolution = this.plainDataResolution;
        builder.payload = this.payload;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    static {
        ADAPTER = new SbResponse.SbResponseAdapter();
        EMPTY_PAYLOAD = ByteString.EMPTY;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder {
        public SbMetadata metadata;
        public PlainDataResolution plainDataResolution;
        public ByteString payload;

        public Builder() {
        }

        public Builder setMetadata(SbMetadata metadata) {
            this.metadata = metadata;
            return this;
        }

        public Builder setPayload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        public SbResponse build() {
            return new SbResponse(this.metadata, this.plainDataResolution, this.payload, super.buildUnknownFields());
        }

        public Builder setPlainDataResolution(PlainDataResolution plainDataResolution2) {
            this.plainDataResolution = plainDataResolution2;
            return this;
        }
    }

    public static final class SbResponseAdapter extends ProtoAdapter {
        public SbResponseAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SbResponse.class);
        }

        public int encodedSize(SbResponse value) {
            // Sums the tagged size of each present field plus the retained unknown bytes. It must
            // agree with what encode writes, because Wire uses it for the length prefix when this
            // message is nested in another.
            return (value.metadata != null ? SbMetadata.ADAPTER.encodedSizeWithTag(1, value.metadata) : 0) + (value.plainDataResolution != null ? PlainDataResolution.ADAPTER.encodedSizeWithTag(2, value.plainDataResolution) : 0) + (value.payload != null ? ProtoAdapter.BYTES.encodedSizeWithTag(3, value.payload) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, SbResponse value) throws IOException {
            if (value.metadata != null) {
                SbMetadata.ADAPTER.encodeWithTag(writer, 1, value.metadata);
            }

            if (value.plainDataResolution != null) {
                PlainDataResolution.ADAPTER.encodeWithTag(writer, 2, value.plainDataResolution);
            }

            if (value.payload != null) {
                ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.payload);
            }

            // Unknown fields go last, after the known ones, so a decoded message re-encodes with
            // all the content it was read with.
            writer.writeBytes(value.unknownFields());
        }

        public SbResponse decode(ProtoReader reader) throws IOException {
            SbResponse.Builder builder = new SbResponse.Builder();

            long token = reader.beginMessage();

            // Reads tags until nextTag returns -1 at the end of this message; a repeated tag
            // overwrites the earlier value.
            for(int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.setMetadata((SbMetadata) SbMetadata.ADAPTER.decode(reader));
                        break;
                    case 2:
                        builder.setPlainDataResolution((PlainDataResolution) PlainDataResolution.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.setPayload(ProtoAdapter.BYTES.decode(reader));
                        break;
                    default:
                        // Tags other than 1 to 3 are decoded according to their raw wire encoding
                        // and kept as unknown fields of the result.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }

            // Restores the reader state saved by beginMessage, closing this message's bounds.
            reader.endMessage(token);
            return builder.build();
        }

        public SbResponse redact(SbResponse value) {
            // Nested messages are replaced by their own redacted forms and unknown fields are
            // dropped, while the payload bytes are kept unchanged.
            Builder builder = value.newBuilder();
            if (builder.metadata != null) {
                builder.metadata = (SbMetadata)SbMetadata.ADAPTER.redact(builder.metadata);
            }

            if (builder.plainDataResolution != null) {
                builder.plainDataResolution = (PlainDataResolution)PlainDataResolution.ADAPTER.redact(builder.plainDataResolution);
            }

            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public void encode(ProtoWriter writer, Object value) throws IOException {
            // Any value that is not an SbResponse fails the cast here, as in the other untyped
            // overloads.
            encode(writer, (SbResponse) value);
        }

        @Override
        public int encodedSize(Object value) {
            return encodedSize((SbResponse) value);
        }

        @Override
        public Object redact(Object value) {
            return redact((SbResponse) value);
        }

    }
}
