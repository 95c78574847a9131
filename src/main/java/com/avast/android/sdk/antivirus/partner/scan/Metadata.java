/*
 * Defines immutable protocol-buffer messages on the Wire runtime: an outer message with an
 * optional Apk part (field 2) and an optional ScanInfo part (field 4), each part having its own
 * builder, enums and adapter. Values are made by a builder's build() or a constructor. The static
 * ADAPTER of each type encodes only the non-null fields, followed by the preserved unknown-field
 * bytes. The same adapter's decode fills a fresh builder tag by tag. Unrecognised tags and enum
 * numbers without a constant are kept as unknown fields, so a decode-then-encode round trip
 * carries them along.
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

/**
 * Outer message in which either part may be null, meaning the field was absent on the wire or was
 * never set on the builder.
 */
public final class Metadata extends Message<Metadata, Metadata.MetadataBuilder> {

    public static final ProtoAdapter<Metadata> ADAPTER = new ProtoAdapter_Metadata();

    public final Apk apk;
    public final ScanInfo scanInfo;

    /**
     * Keeps the given references as they are; unknownFields holds the raw bytes of fields this
     * class does not model, and encode writes them back after the known fields.
     */
    public Metadata(Apk apk, ScanInfo scanInfo, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.apk = apk;
        this.scanInfo = scanInfo;
    }


    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof Metadata)) return false;
        Metadata o = (Metadata) object;
        // Unknown-field bytes take part in equality, so two values with the same apk and scanInfo
        // but different preserved unknown data are not equal; Internal.equals treats two nulls as
        // equal.
        return Internal.equals(unknownFields(), o.unknownFields())
                && Internal.equals(apk, o.apk)
                && Internal.equals(scanInfo, o.scanInfo);

    }

    @Override
    public int hashCode() {
        // The hash is cached in the hashCode field inherited from Message, where 0 means not yet
        // computed; a value whose hash really is 0 is recomputed on each call and gives the same
        // result every time.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Fields are folded in declaration order with multiplier 37 and a null field adds 0,
            // so with both parts null the result is the unknown-field hash u times 37 twice, that
            // is u * 1369.
            result = result * 37 + (apk != null ? apk.hashCode() : 0);
            result = result * 37 + (scanInfo != null ? scanInfo.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    @Override
    public MetadataBuilder newBuilder() {
        // The builder receives the same references, and because the nested messages have only
        // final fields, changing the builder never alters this instance.
        MetadataBuilder builder = new MetadataBuilder();
        builder.apk = apk;
        builder.scanInfo = scanInfo;
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    @Override
    public String toString() {
        // Each present field is appended with a leading ", " and replace(0, 2, ...) swaps the
        // first separator for the prefix, so ", scan_info=X" becomes "Metadata{scan_info=X}"; with
        // nothing set, the builder is empty, the end index is clamped to 0, and the result is
        // "Metadata{}".
        StringBuilder builder = new StringBuilder();
        if (apk != null) builder.append(", apk=").append(apk);
        if (scanInfo != null) builder.append(", scan_info=").append(scanInfo);
        return builder.replace(0, 2, "Metadata{").append('}').toString();
    }

    /**
     * Mutable counterpart used by decode and newBuilder; its public fields may be null and build()
     * does not check them.
     */
    public static final class MetadataBuilder extends Message.Builder<Metadata, MetadataBuilder> {
        public Apk apk;
        public ScanInfo scanInfo;

        public MetadataBuilder setApk(Apk apk) {
            this.apk = apk;
            return this;
        }

        public MetadataBuilder setScanInfo(ScanInfo scanInfo) {
            this.scanInfo = scanInfo;
            return this;
        }

        @Override
        public Metadata build() {
            // buildUnknownFields turns whatever was added through addUnknownField or
            // addUnknownFields into the byte form the message keeps.
            return new Metadata(apk, scanInfo, buildUnknownFields());
        }
    }

    /**
     * Nested message carrying a byte-string key at field 4 and a scan type at field 5.
     */
    public static final class Apk extends Message<Apk, Apk.ApkBuilder> {

        public static final ProtoAdapter<Apk> ADAPTER = new ProtoAdapter_Apk();

        public static final ByteString DEFAULT_SDK_KEY = ByteString.EMPTY;

        /**
         * The adapter below leaves an absent field null rather than filling in these defaults, so
         * readers must handle null themselves.
         */
        public static final ScanType DEFAULT_SCAN_TYPE = ScanType.UNSPECIFIED;

        public final ByteString sdkKey;
        public final ScanType scanType;
        
        /**
         * Convenience form for callers with no unknown data to preserve.
         */
        public Apk(ByteString sdkKey, ScanType scanType) {
            this(sdkKey, scanType, ByteString.EMPTY);
        }

        public Apk(ByteString sdkKey, ScanType scanType, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.sdkKey = sdkKey;
            this.scanType = scanType;
        }

        @Override
        public boolean equals(Object object) {
            if (object == this) return true;
            if (!(object instanceof Apk)) return false;
            Apk o = (Apk) object;
            // Equality again includes the unknown-field bytes, so an Apk decoded with an
            // unrecognised scan type number differs from one built without it.
            return Internal.equals(unknownFields(), o.unknownFields())
                    && Internal.equals(sdkKey, o.sdkKey)
                    && Internal.equals(scanType, o.scanType);

        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (sdkKey != null ? sdkKey.hashCode() : 0);
                result = result * 37 + (scanType != null ? scanType.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        @Override
        public ApkBuilder newBuilder() {
            ApkBuilder builder = new ApkBuilder();
            builder.sdkKey = sdkKey;
            builder.scanType = scanType;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            // sdkKey is printed through ByteString.toString, so the output shows that library's
            // summary of the bytes, not a decoded text.
            if (sdkKey != null) builder.append(", sdk_key=").append(sdkKey);
            if (scanType != null) builder.append(", scan_type=").append(scanType);
            return builder.replace(0, 2, "Apk{").append('}').toString();
        }

        /**
         * Setters return the builder so calls can be chained before build().
         */
        public static final class ApkBuilder extends Message.Builder<Apk, ApkBuilder> {
            public ByteString sdkKey;
            public ScanType scanType;

            public ApkBuilder setSdkKey(ByteString sdk_key) {
                this.sdkKey = sdk_key;
                return this;
            }

            public ApkBuilder setScanType(ScanType scan_type) {
                this.scanType = scan_type;
                return this;
            }

            @Override
            public Apk build() {
                return new Apk(sdkKey, scanType, buildUnknownFields());
            }
        }

        /**
         * Each constant's number is its wire value, returned by getValue and used by ADAPTER in
         * both directions; a decoded number with no constant here, such as 9, cannot become a
         * ScanType.
         */
        public enum ScanType implements WireEnum {

            UNSPECIFIED(0),
            SCAN_ON_INSTALL(1),
            SCAN_ON_DEMAND(2),
            SCAN_ON_DEMAND_MULTI(3),
            SCAN_ON_VERIFY(4);

            /**
             * newEnumAdapter maps between constants and their getValue numbers and throws
             * EnumConstantNotFoundException on a number it cannot map.
             */
            public static final ProtoAdapter<ScanType> ADAPTER = ProtoAdapter.newEnumAdapter(ScanType.class);

            public final int value;

            private ScanType(int value) {
                this.value = value;
            }

            @Override
            public int getValue() {
                return value;
            }
        }

        /**
         * LENGTH_DELIMITED makes an Apk nested inside Metadata carry a byte-length prefix ahead of
         * its fields.
         */
        public static final class ProtoAdapter_Apk extends ProtoAdapter<Apk> {
            public ProtoAdapter_Apk() {
                super(FieldEncoding.LENGTH_DELIMITED, Apk.class);
            }

            @Override
            public int encodedSize(Apk value) {
                // Each size counts the tag key and the payload: a 3-byte sdkKey costs key 34,
                // length 3 and the bytes, 5 in all, and scanType SCAN_ON_DEMAND costs key 40 and
                // value 2, 2 in all, giving 7 plus any unknown bytes.
                return (value.sdkKey != null ? ProtoAdapter.BYTES.encodedSizeWithTag(4, value.sdkKey) : 0) +
                        (value.scanType != null ? ScanType.ADAPTER.encodedSizeWithTag(5, value.scanType) : 0) +
                        value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, Apk value) throws IOException {
                // Write order is fixed as sdkKey, scanType, then unknown bytes, so re-encoding a
                // decoded value can move unknown fields behind the known ones relative to the
                // input.
                if (value.sdkKey != null) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.sdkKey);
                if (value.scanType != null) ScanType.ADAPTER.encodeWithTag(writer, 5, value.scanType);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public Apk decode(ProtoReader reader) throws IOException {
                ApkBuilder builder = new ApkBuilder();
                // The token marks this message's bounds within the reader and must be handed back
                // to endMessage once the loop finishes.
                long token = reader.beginMessage();
                // nextTag returns -1 at the end of this message's bytes; a tag seen twice
                // overwrites the earlier value through its setter.
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 4:
                            builder.setSdkKey(ProtoAdapter.BYTES.decode(reader));
                            break;
                        case 5:
                            try {
                                builder.setScanType(ScanType.ADAPTER.decode(reader));
                            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                                // A varint with no ScanType constant leaves scanType as it was and
                                // is kept as an unknown VARINT at tag 5, so encode writes the same
                                // number back.
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            }
                            break;
                        default: {
                            // Any other tag is read raw in whatever wire encoding it has and kept
                            // under its own number instead of being dropped.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
                reader.endMessage(token);
                // Built only after endMessage, so the returned value never reflects a partly
                // consumed message.
                return builder.build();
            }

            @Override
            public Apk redact(Apk value) {
                // Only unknown fields are removed; sdkKey and scanType pass through unchanged.
                ApkBuilder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }

    /**
     * Encodes and decodes Metadata, with apk at field 2 and scanInfo at field 4, each as a nested
     * length-delimited message.
     */
    public static final class ProtoAdapter_Metadata extends ProtoAdapter<Metadata> {
        public ProtoAdapter_Metadata() {
            super(FieldEncoding.LENGTH_DELIMITED, Metadata.class);
        }

        @Override
        public int encodedSize(Metadata value) {
            // Continuing the Apk example of 7 bytes, the apk field adds key 18 and length 7 to it,
            // 9 bytes, before scanInfo and unknown bytes are counted.
            return (value.apk != null ? Apk.ADAPTER.encodedSizeWithTag(2, value.apk) : 0) +
                    (value.scanInfo != null ? ScanInfo.ADAPTER.encodedSizeWithTag(4, value.scanInfo) : 0) +
                    value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, Metadata value) throws IOException {
            if (value.apk != null) Apk.ADAPTER.encodeWithTag(writer, 2, value.apk);
            if (value.scanInfo != null) ScanInfo.ADAPTER.encodeWithTag(writer, 4, value.scanInfo);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public Metadata decode(ProtoReader reader) throws IOException {
            MetadataBuilder builder = new MetadataBuilder();
            long token = reader.beginMessage();
            // Tags 1 and 3, like every number other than 2 and 4, reach the default branch and are
            // kept raw.
            for (int tag; (tag = reader.nextTag()) != -1; ) {
                switch (tag) {
                    case 2:
                        // Apk.ADAPTER.decode reads the length-prefixed nested message with its own
                        // beginMessage and endMessage pair, leaving the reader positioned at the
                        // next outer tag.
                        builder.setApk(Apk.ADAPTER.decode(reader));
                        break;
                    case 4:
                        builder.setScanInfo(ScanInfo.ADAPTER.decode(reader));
                        break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        @Override
        public Metadata redact(Metadata value) {
            MetadataBuilder builder = value.newBuilder();
            // Redaction recurses into both parts before dropping this level's unknown fields, and
            // a null part stays null.
            if (builder.apk != null) builder.apk = Apk.ADAPTER.redact(builder.apk);
            if (builder.scanInfo != null) builder.scanInfo = ScanInfo.ADAPTER.redact(builder.scanInfo);
            builder.clearUnknownFields();
            return builder.build();
        }
    }

    /**
     * Nested message with three enum fields at tags 1 to 3, each decoded with its own fallback to
     * unknown fields.
     */
    public static final class ScanInfo extends Message<ScanInfo, ScanInfo.ScanInfoBuilder> {

        public static final ProtoAdapter<ScanInfo> ADAPTER = new ProtoAdapter_ScanInfo();

        public static final RequestType DEFAULT_REQUEST_TYPE = RequestType.REQUEST_TYPE_INVALID;

        /**
         * Provider declares no constant numbered 0; this default is the constant numbered 1.
         */
        public static final Provider DEFAULT_PROVIDER = Provider.PROVIDER_JAVASCRIPT;

        public static final Trigger DEFAULT_TRIGGER = Trigger.TRIGGER_Unknown;

        public final RequestType requestType;
        public final Provider provider;
        public final Trigger trigger;

        public ScanInfo(RequestType requestType, Provider provider, Trigger trigger, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.requestType = requestType;
            this.provider = provider;
            this.trigger = trigger;
        }

        @Override
        public boolean equals(Object object) {
            if (object == this) return true;
            if (!(object instanceof ScanInfo)) return false;
            ScanInfo o = (ScanInfo) object;
            // All three enum fields and the unknown bytes must match for two values to be equal.
            return Internal.equals(unknownFields(), o.unknownFields())
                    && Internal.equals(requestType, o.requestType)
                    && Internal.equals(provider, o.provider)
                    && Internal.equals(trigger, o.trigger);

        }

        @Override
        public int hashCode() {
            // Same lazy caching as the outer message, here folding three fields, so with all three
            // null the result is u * 37 * 37 * 37.
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (requestType != null ? requestType.hashCode() : 0);
                result = result * 37 + (provider != null ? provider.hashCode() : 0);
                result = result * 37 + (trigger != null ? trigger.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        @Override
        public ScanInfoBuilder newBuilder() {
            ScanInfoBuilder builder = new ScanInfoBuilder();
            builder.requestType = requestType;
            builder.provider = provider;
            builder.trigger = trigger;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        @Override
        public String toString() {
            // Same separator trick as the other toString methods; field labels use the underscore
            // names while the values print the enum constant names.
            StringBuilder builder = new StringBuilder();
            if (requestType != null) builder.append(", request_type=").append(requestType);
            if (provider != null) builder.append(", provider=").append(provider);
            if (trigger != null) builder.append(", trigger=").append(trigger);
            return builder.replace(0, 2, "ScanInfo{").append('}').toString();
        }

        /**
         * Holds the three enums and any unknown fields collected during decode until build()
         * freezes them.
         */
        public static final class ScanInfoBuilder extends Message.Builder<ScanInfo, ScanInfoBuilder> {
            public RequestType requestType;
            public Provider provider;
            public Trigger trigger;

            public ScanInfoBuilder setRequestType(RequestType request_type) {
                this.requestType = request_type;
                return this;
            }

            public ScanInfoBuilder setProvider(Provider provider) {
                this.provider = provider;
                return this;
            }

            public ScanInfoBuilder setTrigger(Trigger trigger) {
                this.trigger = trigger;
                return this;
            }

            @Override
            public ScanInfo build() {
                return new ScanInfo(requestType, provider, trigger, buildUnknownFields());
            }
        }

        /**
         * Numbers run without gaps from 0 to 20, so any decoded value above 20 goes to unknown
         * fields.
         */
        public enum RequestType implements WireEnum {

            REQUEST_TYPE_INVALID(0),
            REQUEST_TYPE_BATCH_QUERY(1),
            REQUEST_TYPE_ON_SUBMIT(2),
            REQUEST_TYPE_ON_ENGINE_QUERY(3),
            REQUEST_TYPE_ON_DETECTION(4),
            REQUEST_TYPE_ON_INCOMPLETE_FILE(5),
            REQUEST_TYPE_ON_DEMAND(6),
            REQUEST_TYPE_ON_DEMAND_DEEPSCAN(7),
            REQUEST_TYPE_ON_DEMAND_DEEPSCAN_SUSPIC(8),
            REQUEST_TYPE_ON_DOWNLOAD(9),
            REQUEST_TYPE_TOUCH(10),
            REQUEST_TYPE_NONPE_AMSI_BEHAV(11),
            REQUEST_TYPE_NONPE_MACRO(12),
            REQUEST_TYPE_NONPE_SCRIPEXEC(13),
            REQUEST_TYPE_ON_EXEC(14),
            REQUEST_TYPE_ON_EXEC_RUNDL32(15),
            REQUEST_TYPE_ON_EXEC_DEEPSCAN(16),
            REQUEST_TYPE_ON_EXEC_DEEPSCAN_SUSPIC(17),
            REQUEST_TYPE_ON_EXEC_FILENAME(18),
            REQUEST_TYPE_ON_EMAIL(19),
            REQUEST_TYPE_ON_MSI_INSTALL(20);

            public static final ProtoAdapter<RequestType> ADAPTER = ProtoAdapter.newEnumAdapter(RequestType.class);

            public final int value;

            private RequestType(int value) {
                this.value = value;
            }

            @Override
            public int getValue() {
                return value;
            }
        }

        /**
         * Numbers are not contiguous: 13 to 15, 17, 18, 20 to 31, 34 to 79 and anything above 81
         * have no constant, so such a decoded value goes to unknown fields instead of provider.
         */
        public enum Provider implements WireEnum {

            PROVIDER_JAVASCRIPT(1),
            PROVIDER_MAIL(2),
            PROVIDER_INSTANT_MESSAGING(3),
            PROVIDER_NETWORK(4),
            PROVIDER_PEER_TO_PEER(5),
            PROVIDER_FILESYSTEM(6),
            PROVIDER_WEB(7),
            PROVIDER_ANTISPAM(8),
            PROVIDER_BEHAVIOR(9),
            PROVIDER_IDP(10),
            PROVIDER_RSW(11) ,
            PROVIDER_PAP(12),
            PROVIDER_EXCHANGE(16),
            PROVIDER_SHAREPOINT(19),
            PROVIDER_SECURE_DNS(32),
            PROVIDER_REMOTE_ACCESS(33),
            PROVIDER_AR(80),
            PROVIDER_ARPOT(81);

            public static final ProtoAdapter<Provider> ADAPTER = ProtoAdapter.newEnumAdapter(Provider.class);

            public final int value;

            private Provider(int value) {
                this.value = value;
            }

            @Override
            public int getValue() {
                return value;
            }
        }

        /**
         * Define the trigger for the scan
         */
        public enum Trigger implements WireEnum {

            /**
             * Numbers run without gaps from 0 to 27; the mixed-case first name appears as written
             * in toString output and in DEFAULT_TRIGGER.
             */
            TRIGGER_Unknown(0),
            TRIGGER_ON_EXEC(1),
            TRIGGER_ON_OPEN(2),
            TRIGGER_ON_WRITE(3),
            TRIGGER_ON_ATTACH(4),
            TRIGGER_ON_EMAIL(5),
            TRIGGER_ON_WEB(6),
            TRIGGER_ON_URL(7),
            TRIGGER_ON_IDS(8),
            TRIGGER_ON_BEHAV(9),
            TRIGGER_ON_EMAIL_POP(10),
            TRIGGER_ON_EMAIL_IMAP(11),
            TRIGGER_ON_EMAIL_SMTP(12),
            TRIGGER_ON_EMAIL_NNTP_IN(13),
            TRIGGER_ON_EMAIL_NNTP_OUT(14),
            TRIGGER_ON_ANTIROOTKIT(15),
            TRIGGER_ON_DRIVER_LOAD(16),
            TRIGGER_ON_AMSI(17),
            TRIGGER_ON_IDP_RTL_DECOMP(18),
            TRIGGER_ON_IDP_WRITE_MEM(19),
            TRIGGER_ON_IDP_DRV_LIST(20),
            TRIGGER_ON_PACKET(21),
            TRIGGER_ON_EXPLOIT(22),
            TRIGGER_ON_DISK_WRITE(23),
            TRIGGER_ON_AMSI_EVAL(24),
            TRIGGER_ON_AMSI_END(25),
            TRIGGER_ON_BROWSER_SCAN(26),
            TRIGGER_ON_DELETE(27);

            /**
             * Used by both encode and decode of ScanInfo; its EnumConstantNotFoundException
             * carries the raw number that the adapter stores.
             */
            public static final ProtoAdapter<Trigger> ADAPTER = ProtoAdapter.newEnumAdapter(Trigger.class);

            public final int value;

            private Trigger(int value) {
                this.value = value;
            }

            @Override
            public int getValue() {
                return value;
            }
        }

        /**
         * Field numbers here are 1 for requestType, 2 for provider and 3 for trigger.
         */
        public static final class ProtoAdapter_ScanInfo extends ProtoAdapter<ScanInfo> {
            public ProtoAdapter_ScanInfo() {
                super(FieldEncoding.LENGTH_DELIMITED, ScanInfo.class);
            }

            @Override
            public int encodedSize(ScanInfo value) {
                // Every constant number in these enums is below 128, so each present field costs
                // exactly 2 bytes, one key and one varint; all three set gives 6 plus unknown
                // bytes.
                return (value.requestType != null ? RequestType.ADAPTER.encodedSizeWithTag(1, value.requestType) : 0) +
                        (value.provider != null ? Provider.ADAPTER.encodedSizeWithTag(2, value.provider) : 0) +
                        (value.trigger != null ? Trigger.ADAPTER.encodedSizeWithTag(3, value.trigger) : 0) +
                        value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, ScanInfo value) throws IOException {
                // Fields go out in tag order 1, 2, 3, then unknown bytes, which can reorder values
                // that arrived interleaved with unknown tags.
                if (value.requestType != null) RequestType.ADAPTER.encodeWithTag(writer, 1, value.requestType);
                if (value.provider != null) Provider.ADAPTER.encodeWithTag(writer, 2, value.provider);
                if (value.trigger != null) Trigger.ADAPTER.encodeWithTag(writer, 3, value.trigger);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public ScanInfo decode(ProtoReader reader) throws IOException {
                ScanInfoBuilder builder = new ScanInfoBuilder();
                long token = reader.beginMessage();
                for (int tag; (tag = reader.nextTag()) != -1; ) {
                    switch (tag) {
                        case 1:
                            try {
                                builder.setRequestType(RequestType.ADAPTER.decode(reader));
                            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                                // An unmapped request type number is kept as an unknown VARINT at
                                // tag 1 while requestType keeps its previous value, null unless an
                                // earlier tag 1 set it.
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            }
                            break;
                        case 2:
                            try {
                                builder.setProvider(Provider.ADAPTER.decode(reader));
                            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                                // For example, a provider of 13 lands here and is preserved at tag
                                // 2 for re-encoding.
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            }
                            break;
                        case 3:
                            try {
                                builder.setTrigger(Trigger.ADAPTER.decode(reader));
                            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                                // Trigger values above 27 follow the same path and are kept at tag
                                // 3.
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            }
                            break;
                        default: {
                            // The peeked encoding picks the raw adapter, so varint, fixed-width
                            // and length-delimited unknown fields are each consumed by the right
                            // number of bytes.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
                // Closes the bounds opened by beginMessage above, which matters when this message
                // sits nested inside Metadata.
                reader.endMessage(token);
                return builder.build();
            }

            @Override
            public ScanInfo redact(ScanInfo value) {
                // Only unknown fields are removed; the three enum fields are kept as they are.
                ScanInfoBuilder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }
}
