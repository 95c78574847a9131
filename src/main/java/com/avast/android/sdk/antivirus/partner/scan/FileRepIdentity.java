/*
 * Holds two optional strings, hwid and guid, as an immutable Wire protobuf message and converts it
 * to and from the wire format. Instances come from the constructors or from the Builder, whose
 * build call attaches any unknown fields it collected. IdentityAdapter writes hwid under field tag
 * 8 and guid under tag 9, and reads them back the same way. newBuilder copies an instance into a
 * Builder, and redact uses that copy to produce an instance without unknown fields.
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

public final class FileRepIdentity extends Message {
    public static final ProtoAdapter<FileRepIdentity> ADAPTER;

    public final String hwid;
    public final String guid;

    public FileRepIdentity(String hwid, String guid) {
        // Starts with no unknown fields, so nothing extra is added to the encoded size.
        this(hwid, guid, ByteString.EMPTY);
    }

    public FileRepIdentity(String hwid, String guid, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.hwid = hwid;
        this.guid = guid;
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof FileRepIdentity)) {
            return false;
        } else {
            FileRepIdentity o = (FileRepIdentity) other;
            // Unknown fields take part in equality, so two identities with equal hwid and guid but
            // different retained extra fields are not equal. Internal.equals treats two nulls as
            // equal.
            return this.unknownFields().equals(o.unknownFields()) && Internal.equals(this.hwid, o.hwid) && Internal.equals(this.guid, o.guid);
        }
    }

    public int hashCode() {
        // The result is cached in the inherited hashCode field, where 0 means not yet computed, so
        // a hash that really comes out as 0 is recomputed on each call.
        int result = this.hashCode;
        if (result == 0) {
            result = this.unknownFields().hashCode();
            result = result * 37 + (this.hwid != null ? this.hwid.hashCode() : 0);
            result = result * 37 + (this.guid != null ? this.guid.hashCode() : 0);
            this.hashCode = result;
        }

        return result;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.hwid != null) {
            builder.append(", hwid=").append(this.hwid);
        }

        if (this.guid != null) {
            builder.append(", guid=").append(this.guid);
        }

        // Each present field was appended with a leading comma and space, and replacing the first
        // two characters swaps that separator for the prefix. For example, hwid "a" and no guid
        // gives ", hwid=a" and then "Identity{hwid=a}", and with both fields null the empty
        // builder becomes "Identity{}".
        return builder.replace(0, 2, "Identity{").append('}').toString();
    }

    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.guid = this.guid;
        builder.hwid = this.hwid;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    static {
        ADAPTER = new FileRepIdentity.IdentityAdapter();
    }

    public static final class Builder extends com.squareup.wire.Message.Builder {
        public String hwid;
        public String guid;

        public Builder() {
        }

        public FileRepIdentity.Builder setGuid(String guid) {
            this.guid = guid;
            return this;
        }

        public FileRepIdentity.Builder setHwid(String hwid) {
            this.hwid = hwid;
            return this;
        }

        public FileRepIdentity build() {
            return new FileRepIdentity(this.hwid, this.guid, super.buildUnknownFields());
        }
    }

    public static final class IdentityAdapter extends ProtoAdapter {
        public IdentityAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, FileRepIdentity.class);
        }

        public int encodedSize(FileRepIdentity value) {
            // Absent fields cost nothing. The total must match exactly what encode writes,
            // including tags, lengths and retained unknown bytes.
            return (value.hwid != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.hwid) : 0) + (value.guid != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.guid) : 0) + value.unknownFields().size();
        }

        public void encode(ProtoWriter writer, FileRepIdentity value) throws IOException {
            if (value.hwid != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 8, value.hwid);
            }

            if (value.guid != null) {
                ProtoAdapter.STRING.encodeWithTag(writer, 9, value.guid);
            }

            writer.writeBytes(value.unknownFields());
        }

        public FileRepIdentity decode(ProtoReader reader) throws IOException {
            FileRepIdentity.Builder builder = new FileRepIdentity.Builder();

            long token = reader.beginMessage();

            // nextTag returns -1 at the end of this message. If a tag repeats, the later value
            // overwrites the earlier one through the setter.
            for(int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 8:
                        builder.setHwid(ProtoAdapter.STRING.decode(reader));
                        break;
                    case 9:
                        builder.setGuid(ProtoAdapter.STRING.decode(reader));
                        break;
                    default:
                        // Unrecognised tags are decoded raw according to their wire encoding and
                        // kept, so re-encoding writes them back out.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                }
            }

            reader.endMessage(token);
            return builder.build();
        }

        /**
         * Only unknown fields are dropped; hwid and guid stay as they are.
         */
        public FileRepIdentity redact(FileRepIdentity value) {
            Builder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        /**
         * These untyped overloads forward to the typed methods. Any value that is not an FileRepIdentity
         * fails the cast.
         */
        @Override
        public void encode(ProtoWriter writer, Object value) throws IOException {
            encode(writer, (FileRepIdentity) value);
        }

        @Override
        public int encodedSize(Object value) {
            return encodedSize((FileRepIdentity) value);
        }

        @Override
        public Object redact(Object value) {
            return redact((FileRepIdentity) value);
        }
    }
}
