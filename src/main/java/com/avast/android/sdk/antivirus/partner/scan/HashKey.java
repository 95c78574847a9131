/*
 * Defines a Wire protobuf message holding two optional byte-string hashes, sha256 in field 1 and
 * quickHash in field 2, plus any unknown fields. HashKeyAdapter encodes and decodes the wire form.
 * HashKeyBuilder collects fields during decode or copy, and newBuilder turns an instance back into
 * a builder. Values are immutable once built, and hashCode caches its result in the inherited
 * hashCode field.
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

public final class HashKey extends Message<HashKey, HashKey.HashKeyBuilder> {
    public static final ProtoAdapter<HashKey> ADAPTER = new HashKeyAdapter();
    /**
     * The constructor and builder do not read these defaults, so an absent field is held as null
     * rather than as this value.
     */
    public static final ByteString DEFAULT_HASH = ByteString.EMPTY;
    public static final ByteString DEFAULT_QUICK_HASH = DEFAULT_HASH;
    public final ByteString sha256;
    public final ByteString quickHash;

    public HashKey(ByteString sha256, ByteString quickHash, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.sha256 = sha256;
        this.quickHash = quickHash;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof HashKey)) {
            return false;
        }
        HashKey o = (HashKey) other;
        // Unknown fields count toward equality, so two keys with the same hashes but different
        // unknown data are not equal.
        return unknownFields().equals(o.unknownFields())
                && Internal.equals(this.sha256, o.sha256)
                && Internal.equals(this.quickHash, o.quickHash);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a result that is truly 0 is recomputed on every call.
        // Example: with both hashes null and an unknown-fields hash of u, the value is
        // (u*37+0)*37+0 = u*1369.
        int result = this.hashCode;
        if (result == 0) {
            int i = 0;
            result = ((unknownFields().hashCode() * 37) + ((this.sha256 != null) ? this.sha256.hashCode() : 0)) * 37;
            if (this.quickHash != null) {
                i = this.quickHash.hashCode();
            }
            result = result + i;
            this.hashCode = result;
        }
        return result;
    }

    @Override
    public HashKeyBuilder newBuilder() {
        HashKeyBuilder builder = new HashKeyBuilder();
        builder.sha256 = this.sha256;
        builder.quickHash = this.quickHash;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (this.sha256 != null) {
            builder.append(", sha256=");
            builder.append(this.sha256);
        }
        if (this.quickHash != null) {
            builder.append(", quick_hash=");
            builder.append(this.quickHash);
        }
        // Each present field is written with a leading ", ", and replacing the first two
        // characters turns that first separator into "Key{". With no fields set, the replace works
        // on an empty builder and yields "Key{}".
        return builder.replace(0, 2, "Key{").append('}').toString();
    }

    public static final class HashKeyAdapter extends ProtoAdapter<HashKey> {
        public HashKeyAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, HashKey.class);
        }

        @Override
        public int encodedSize(HashKey value) {
            int size;
            int i = 0;
            if (value.sha256 != null) {
                size = ProtoAdapter.BYTES.encodedSizeWithTag(1, value.sha256);
            } else {
                size = 0;
            }
            if (value.quickHash != null) {
                i = ProtoAdapter.BYTES.encodedSizeWithTag(2, value.quickHash);
            }
            // The size is the tagged length of each non-null field plus the raw unknown bytes,
            // which matches what encode writes.
            return size + i + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, HashKey value) throws IOException {
            if (value.sha256 != null) {
                ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.sha256);
            }
            if (value.quickHash != null) {
                ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.quickHash);
            }
            // Unknown fields are written back unchanged after the known ones, so they survive a
            // decode and re-encode.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public HashKey decode(ProtoReader reader) throws IOException {
            HashKeyBuilder builder = new HashKeyBuilder();
            // beginMessage and endMessage bracket the loop, and nextTag returns -1 at the end of
            // this message. Tags other than 1 and 2 are kept as unknown fields, decoded with their
            // peeked encoding.
            long token = reader.beginMessage();
            while (true) {
                int nextTag = reader.nextTag();
                if (nextTag == -1) {
                    break;
                } else if (nextTag == 1) {
                    builder.setSha256(ProtoAdapter.BYTES.decode(reader));
                } else if (nextTag != 2) {
                    FieldEncoding peekFieldEncoding = reader.peekFieldEncoding();
                    builder.addUnknownField(nextTag, peekFieldEncoding, peekFieldEncoding.rawProtoAdapter().decode(reader));
                } else {
                    builder.setQuickHash(ProtoAdapter.BYTES.decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public HashKey redact(HashKey value) {
            HashKeyBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    public static final class HashKeyBuilder extends Builder<HashKey, HashKeyBuilder> {
        public ByteString sha256;
        public ByteString quickHash;

        public HashKeyBuilder setSha256(ByteString sha256) {
            this.sha256 = sha256;
            return this;
        }

        public HashKeyBuilder setQuickHash(ByteString quickHash) {
            this.quickHash = quickHash;
            return this;
        }

        @Override
        public HashKey build() {
            // buildUnknownFields gathers everything added through addUnknownField or
            // addUnknownFields.
            return new HashKey(this.sha256, this.quickHash, super.buildUnknownFields());
        }
    }
}
