/*
 * Wire protobuf message with one optional bytes field, the message id, under tag 1, plus preserved
 * unknown fields. Builder creates instances, and Adapter encodes and decodes them as
 * length-delimited data. Decoding keeps unknown tags so that re-encoding writes them back, while
 * redact drops them and keeps the message id.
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

public final class SbMetadata extends Message {
    public static final ProtoAdapter ADAPTER = new SbMetadata.Adapter();
    /**
     * Assigned in the static block; the constructor does not fall back to it, so a null messageId
     * stays null.
     */
    public static final ByteString DEFAULT_MESSAGE_ID;
    public final ByteString messageId;

    public SbMetadata(ByteString messageId, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.messageId = messageId;
    }

    @Override
    public SbMetadata.Builder newBuilder() {
        SbMetadata.Builder builder = new SbMetadata.Builder();
        builder.messageId = this.messageId;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof SbMetadata)) {
            return false;
        } else {
            SbMetadata o = (SbMetadata) other;
            // Equal only when the unknown fields match and the message ids match, with null ids
            // compared safely by Internal.equals.
            return !this.unknownFields().equals(o.unknownFields()) ? false : Internal.equals(this.messageId, o.messageId);
        }
    }

    @Override
    public int hashCode() {
        // The cached value of 0 means not yet computed, so a hash that is really 0 is recomputed
        // on each call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.messageId != null ? this.messageId.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.messageId != null) {
            builder.append(", message_id=");
            builder.append(this.messageId);
        }
        // replace swaps the leading ", " for the class prefix; with no message id the builder is
        // empty and the result is "SbMetadata{}".
        return builder.replace(0, 2, "SbMetadata{").append('}').toString();
    }

    static {
        DEFAULT_MESSAGE_ID = ByteString.EMPTY;
    }

    public static final class Builder extends Message.Builder {
        public ByteString messageId;

        public SbMetadata.Builder setMessageId(ByteString messageId) {
            this.messageId = messageId;
            return this;
        }

        @Override
        public SbMetadata build() {
            return new SbMetadata(this.messageId, super.buildUnknownFields());
        }
    }

    public static final class Adapter extends ProtoAdapter<SbMetadata> {
        public Adapter() {
            super(FieldEncoding.LENGTH_DELIMITED, SbMetadata.class);
        }

        @Override
        public int encodedSize(SbMetadata value) {
            // Size is field 1 with its tag, when present, plus the raw bytes of the unknown
            // fields.
            return (value.messageId != null ? ProtoAdapter.BYTES.encodedSizeWithTag(1, value.messageId) : 0) + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, SbMetadata value) throws IOException {
            if (value.messageId != null) {
                ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.messageId);
            }

            // Unknown fields are written after field 1, just as they were collected.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public SbMetadata decode(ProtoReader reader) throws IOException {
            SbMetadata.Builder builder = new SbMetadata.Builder();
            long token = reader.beginMessage();

            while (true) {
                int tag = reader.nextTag();
                switch (tag) {
                    // A tag of -1 marks the end of this message.
                    case -1:
                        reader.endMessage(token);
                        return builder.build();

                    case 1:
                        builder.setMessageId(ProtoAdapter.BYTES.decode(reader));
                        break;

                    default:
                        // Unrecognized tags are decoded with their wire encoding's raw adapter and
                        // kept on the builder.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }
        }

        @Override
        public SbMetadata redact(SbMetadata value) {
            // The copy keeps messageId and clears only the unknown fields.
            SbMetadata.Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
