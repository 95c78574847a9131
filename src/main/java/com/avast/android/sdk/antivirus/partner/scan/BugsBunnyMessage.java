/*
 * A Wire protobuf message holding an optional name, a repeated list of KeyValue entries and an
 * optional filename prefix, plus any unknown fields met while decoding. Instances are immutable:
 * newBuilder copies the fields into a mutable Builder, and its build creates a fresh message. The
 * nested adapter maps the fields to tags 1, 2 and 3 and computes sizes, encodes, decodes and
 * redacts with that mapping. Null strings are left out of encoding, size and toString.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.IOException;
import java.util.List;

import okio.ByteString;

public final class BugsBunnyMessage extends Message<BugsBunnyMessage, BugsBunnyMessage.Builder> {
    public static final ProtoAdapter<BugsBunnyMessage> ADAPTER = new BugsBunnyMessageAdapter();

    public final String name;
    public final List<KeyValue> bunnyParams;
    public final String filenamePrefix;

    public BugsBunnyMessage(String name, List<KeyValue> bunnyParams, String filenamePrefix, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.name = name;
        // The list is copied into an immutable list, so later changes to a builder's list never
        // reach this message.
        this.bunnyParams = Internal.immutableCopyOf("bunny_params", bunnyParams);
        this.filenamePrefix = filenamePrefix;
    }

    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof BugsBunnyMessage)
                && this.unknownFields().equals(((BugsBunnyMessage) o).unknownFields())
                && Internal.equals(this.name, ((BugsBunnyMessage) o).name)
                && this.bunnyParams.equals(((BugsBunnyMessage) o).bunnyParams)
                && Internal.equals(this.filenamePrefix, ((BugsBunnyMessage) o).filenamePrefix);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited field, with 0 meaning not yet computed, so a message
        // whose real hash is 0 is recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            // Fields are folded with a factor of 37 in the order unknown fields, name, list,
            // prefix, and a null string counts as 0.
            result = ((unknownFields().hashCode() * 37 + (name != null ? name.hashCode() : 0)) * 37
                    + bunnyParams.hashCode()) * 37;
            result = result + ((filenamePrefix != null) ? filenamePrefix.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (name != null) builder.append(", name=").append(name);
        if (!bunnyParams.isEmpty()) builder.append(", bunny_params=").append(bunnyParams);
        if (filenamePrefix != null) builder.append(", filename_prefix=").append(filenamePrefix);
        // Each present part starts with ", ", and the first two characters are replaced by the
        // prefix; for example, only name "a" gives "BugsBunny{name=a}", and no fields gives
        // "BugsBunny{}".
        return builder.replace(0, 2, "BugsBunny{").append('}').toString();
    }

    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.name = name;
        // A mutable copy, so edits through the builder leave this message's list untouched.
        builder.bunnyParams = Internal.copyOf("bunny_params", bunnyParams);
        builder.filenamePrefix = filenamePrefix;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    public static final class Builder extends Message.Builder<BugsBunnyMessage, Builder> {
        public String name;
        public List<KeyValue> bunnyParams;
        public String filenamePrefix;

        public Builder() {
            // The builder starts with an empty mutable list so decode can append elements to it
            // directly.
            bunnyParams = Internal.newMutableList();
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setFilenamePrefix(String filenamePrefix) {
            this.filenamePrefix = filenamePrefix;
            return this;
        }

        @Override
        public BugsBunnyMessage build() {
            return new BugsBunnyMessage(name, bunnyParams, filenamePrefix, super.buildUnknownFields());
        }
    }

    public static final class BugsBunnyMessageAdapter extends ProtoAdapter<BugsBunnyMessage> {
        public BugsBunnyMessageAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, BugsBunnyMessage.class);
        }

        @Override
        public int encodedSize(BugsBunnyMessage value) {
            // This sum must match the bytes encode writes, field by field, with unknown fields
            // counted by their raw length.
            int size = (value.name != null ? STRING.encodedSizeWithTag(1, value.name) : 0);
            size += KeyValue.ADAPTER.asRepeated().encodedSizeWithTag(2, value.bunnyParams);
            size += (value.filenamePrefix != null ? STRING.encodedSizeWithTag(3, value.filenamePrefix) : 0);
            size += value.unknownFields().size();
            return size;
        }

        @Override
        public void encode(ProtoWriter writer, BugsBunnyMessage value) throws IOException {
            if (value.name != null) STRING.encodeWithTag(writer, 1, value.name);
            KeyValue.ADAPTER.asRepeated().encodeWithTag(writer, 2, value.bunnyParams);
            if (value.filenamePrefix != null)
                STRING.encodeWithTag(writer, 3, value.filenamePrefix);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public BugsBunnyMessage redact(BugsBunnyMessage value) {
            Builder builder = value.newBuilder();
            // Each KeyValue is redacted through its own adapter and unknown fields are dropped,
            // while name and prefix are kept as they are.
            Internal.redactElements(builder.bunnyParams, KeyValue.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public BugsBunnyMessage decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            // The token from beginMessage must be passed to endMessage, and nextTag returns -1
            // once the message's bytes are used up.
            long token = reader.beginMessage();
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 1:
                        builder.setName(STRING.decode(reader));
                        break;
                    case 2:
                        // Each tag-2 field appends one element, so repeated entries build up in
                        // wire order.
                        builder.bunnyParams.add(KeyValue.ADAPTER.decode(reader));
                        break;
                    case 3:
                        builder.setFilenamePrefix(STRING.decode(reader));
                        break;
                    default:
                        // An unknown tag is read with the raw adapter for its wire encoding and
                        // kept, so encode writes it back after the known fields.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                }
            }
            reader.endMessage(token);
            return builder.build();
        }
    }
}
