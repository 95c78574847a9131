/*
 * Holds product details as an immutable Wire protobuf message with twelve optional fields, each
 * null when absent, plus any unknown fields kept as raw bytes. ProductBuilder collects values, and
 * build() turns them into a FileRepProduct; newBuilder() goes the other way, to make copies with
 * changes. ProductAdapter, shared through ADAPTER, turns instances into protobuf bytes and back,
 * writing only non-null fields under the fixed tag numbers 2 to 13. Decoding feeds each tag into a
 * fresh builder, so unrecognised tags and unknown platform numbers survive a decode followed by a
 * re-encode.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.WireEnum;
import com.squareup.wire.internal.Internal;

import java.io.EOFException;
import java.io.IOException;

import okio.ByteString;

/**
 * Information about the product
 */
public final class FileRepProduct extends Message {

    /**
     * Wire enum for the platform field; the enum adapter maps each constant to and from its wire
     * number through getValue().
     */
    public enum Platform2 implements WireEnum {
        WINDOWS(1),
        OSX(2),
        IOS(3),
        LINUX(4),
        ANDROID(5);

        /**
         * Wire numbers run from 1 to 5, and 0 is not defined, so a zero or out-of-range number on
         * the wire does not decode to a constant.
         */
        public final int value;

        private Platform2(int value) {
            this.value = value;
        }

        @Override public int getValue() {
            return value;
        }

        /**
         * Returns a new array in declaration order on each call.
         */
        public static Platform2[] all() {
            return new Platform2[] {
                WINDOWS,
                OSX,
                IOS,
                LINUX,
                ANDROID
            };
        }

        /**
         * Encodes a constant as its value as a varint; decoding an unlisted number throws
         * EnumConstantNotFoundException, which the message decoder catches for tag 3.
         */
        public static final ProtoAdapter<Platform2> ADAPTER = ProtoAdapter.newEnumAdapter(Platform2.class);


    }

    /**
     * Single shared codec; the constructor passes it to Message, so every instance encodes through
     * the same adapter.
     */
    public static final ProtoAdapter<FileRepProduct> ADAPTER = new ProductAdapter();


    /**
     * Internal product code
     */
    public final Integer code;


    /**
     * Product version
     */
    public final ByteString version;


    /**
     * VPS version
     */
    public final String vps_version;


    /**
     * Internal product version
     */
    public final Integer internal_version;


    /**
     * Product variant
     */
    public final Integer variant;


    /**
     * Product build variant
     */
    public final Integer build_variant;


    /**
     * Partner ID
     */
    public final String partner_id;


    /**
     * Backend environment
     */
    public final String backend_environment;


    /**
     * Version of Burger client
     */
    public final String burger_client_version;


    /**
     * Product language code
     */
    public final String product_language;


    /**
     * Platform on which application lives
     */
    public final Platform2 platform;


    /**
     * Platform version
     */
    public final String platform_version;


    /**
     * Each Integer default in this chain refers back to DEFAULT_ZERO, so all four hold the same
     * boxed 0.
     */
    public static final Integer DEFAULT_ZERO = 0;

    public static final ByteString DEFAULT_BYTES = ByteString.EMPTY;

    public static final Integer DEFAULT_INTERNAL_VERSION = DEFAULT_ZERO;

    public static final Integer DEFAULT_VARIANT = DEFAULT_INTERNAL_VERSION;

    public static final Integer DEFAULT_BUILD_VARIANT = DEFAULT_VARIANT;

    /**
     * Picks the constant with wire number 1, the lowest one defined.
     */
    public static final Platform2 DEFAULT_PLATFORM = Platform2.WINDOWS;

    /**
     * Stores every argument as given, with no null checks, because null is how an absent optional
     * field is represented.
     */
    public FileRepProduct(Integer code, ByteString version, String vps_version, Integer internal_version, Integer variant, Integer build_variant, String partner_id, String backend_environment, String burger_client_version, String product_language, Platform2 platform, String platform_version, ByteString unknownFields) {
        super(ADAPTER, unknownFields);
        this.code = code;
        this.version = version;
        this.vps_version = vps_version;
        this.internal_version = internal_version;
        this.variant = variant;
        this.build_variant = build_variant;
        this.partner_id = partner_id;
        this.backend_environment = backend_environment;
        this.burger_client_version = burger_client_version;
        this.product_language = product_language;
        this.platform = platform;
        this.platform_version = platform_version;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof FileRepProduct)) {
            return false;
        }
        FileRepProduct o = (FileRepProduct) obj;
        // Unknown fields are part of equality, so two messages with the same known fields but
        // different unrecognised bytes compare unequal.
        return unknownFields().equals(o.unknownFields())
            && Internal.equals(this.code, o.code)
            && Internal.equals(this.version, o.version)
            && Internal.equals(this.vps_version, o.vps_version)
            && Internal.equals(this.internal_version, o.internal_version)
            && Internal.equals(this.variant, o.variant)
            && Internal.equals(this.build_variant, o.build_variant)
            && Internal.equals(this.partner_id, o.partner_id)
            && Internal.equals(this.backend_environment, o.backend_environment)
            && Internal.equals(this.burger_client_version, o.burger_client_version)
            && Internal.equals(this.product_language, o.product_language)
            && Internal.equals(this.platform, o.platform)
            && Internal.equals(this.platform_version, o.platform_version);
    }

    @Override
    public int hashCode() {
        // The result is cached in the hashCode field inherited from Message; 0 means not yet
        // computed, and caching is valid because every field is final.
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies by 37 and adds the next field's hash, or 0 for null; for
            // example, only code=5 set with empty unknown fields gives 0*37+5, then 5*37 for each
            // of the eleven null fields after it.
            result = result * 37 + (code != null ? code.hashCode() : 0);
            result = result * 37 + (version != null ? version.hashCode() : 0);
            result = result * 37 + (vps_version != null ? vps_version.hashCode() : 0);
            result = result * 37 + (internal_version != null ? internal_version.hashCode() : 0);
            result = result * 37 + (variant != null ? variant.hashCode() : 0);
            result = result * 37 + (build_variant != null ? build_variant.hashCode() : 0);
            result = result * 37 + (partner_id != null ? partner_id.hashCode() : 0);
            result = result * 37 + (backend_environment != null ? backend_environment.hashCode() : 0);
            result = result * 37 + (burger_client_version != null ? burger_client_version.hashCode() : 0);
            result = result * 37 + (product_language != null ? product_language.hashCode() : 0);
            result = result * 37 + (platform != null ? platform.hashCode() : 0);
            result = result * 37 + (platform_version != null ? platform_version.hashCode() : 0);
            // If the final hash happens to be 0, nothing is cached in practice, and later calls
            // compute it again.
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each present field is appended with a leading ", ", and null fields are left out.
        StringBuilder builder = new StringBuilder();
        if (code != null) builder.append(", code=").append(code);
        if (version != null) builder.append(", version=").append(version);
        if (vps_version != null) builder.append(", vps_version=").append(vps_version);
        if (internal_version != null) builder.append(", internal_version=").append(internal_version);
        if (variant != null) builder.append(", variant=").append(variant);
        if (build_variant != null) builder.append(", build_variant=").append(build_variant);
        if (partner_id != null) builder.append(", partner_id=").append(partner_id);
        if (backend_environment != null) builder.append(", backend_environment=").append(backend_environment);
        if (burger_client_version != null) builder.append(", burger_client_version=").append(burger_client_version);
        if (product_language != null) builder.append(", product_language=").append(product_language);
        if (platform != null) builder.append(", platform=").append(platform);
        if (platform_version != null) builder.append(", platform_version=").append(platform_version);
        // Replacing the first two characters swaps the leading ", " for "Product{"; code=5 alone
        // gives "Product{code=5}", and with every field null the empty builder becomes
        // "Product{}".
        return builder.replace(0, 2, "Product{").append('}').toString();
    }

    @Override
    public ProductBuilder newBuilder() {
        ProductBuilder builder = new ProductBuilder();
        builder.code = code;
        builder.version = version;
        builder.vpsVersion = vps_version;
        builder.internalVersion = internal_version;
        builder.variant = variant;
        builder.buildVariant = build_variant;
        builder.partnerId = partner_id;
        builder.backendEnvironment = backend_environment;
        builder.burgerClientVersion = burger_client_version;
        builder.productLanguage = product_language;
        builder.platform = platform;
        builder.platformVersion = platform_version;
        // Carries the unknown bytes over, so a modified copy still re-encodes fields this class
        // does not recognise.
        builder.addUnknownFields(unknownFields());
        return builder;
    }


    /**
     * Mutable, with public fields and chained setters; a setter given null clears that field, and
     * build() may be called more than once to make separate messages.
     */
    public static final class ProductBuilder extends Message.Builder {
        public Integer code;
        public ByteString version;
        public String vpsVersion;
        public Integer internalVersion;
        public Integer variant;
        public Integer buildVariant;
        public String partnerId;
        public String backendEnvironment;
        public String burgerClientVersion;
        public String productLanguage;
        public Platform2 platform;
        public String platformVersion;

        public ProductBuilder() {
        }


        public ProductBuilder setCode(Integer code) {
            this.code = code;
            return this;
        }


        public ProductBuilder setVersion(ByteString version) {
            this.version = version;
            return this;
        }


        public ProductBuilder setVpsVersion(String vpsVersion) {
            this.vpsVersion = vpsVersion;
            return this;
        }


        public ProductBuilder setInternalVersion(Integer internalVersion) {
            this.internalVersion = internalVersion;
            return this;
        }


        public ProductBuilder setVariant(Integer variant) {
            this.variant = variant;
            return this;
        }


        public ProductBuilder setBuildVariant(Integer buildVariant) {
            this.buildVariant = buildVariant;
            return this;
        }


        public ProductBuilder setPartnerId(String partnerId) {
            this.partnerId = partnerId;
            return this;
        }


        public ProductBuilder setBackendEnvironment(String backendEnvironment) {
            this.backendEnvironment = backendEnvironment;
            return this;
        }


        public ProductBuilder setBurgerClientVersion(String burgerClientVersion) {
            this.burgerClientVersion = burgerClientVersion;
            return this;
        }


        public ProductBuilder setProductLanguage(String productLanguage) {
            this.productLanguage = productLanguage;
            return this;
        }


        public ProductBuilder setPlatform(Platform2 platform) {
            this.platform = platform;
            return this;
        }


        public ProductBuilder setPlatformVersion(String platformVersion) {
            this.platformVersion = platformVersion;
            return this;
        }

        @Override
        public FileRepProduct build() {
            // The argument order must match the FileRepProduct constructor, because several
            // neighbouring parameters share a type and a swap would still compile.
            return new FileRepProduct(code,version,vpsVersion,internalVersion,variant,buildVariant,partnerId,backendEnvironment,burgerClientVersion,productLanguage,platform,platformVersion,super.buildUnknownFields());
        }
    }

    public static final class ProductAdapter extends ProtoAdapter<FileRepProduct> {
        public ProductAdapter() {
            // Length-delimited encoding means that, when this message is nested in another one, it
            // is written as a length prefix followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, FileRepProduct.class);
        }

        @Override
        public int encodedSize(FileRepProduct value) {
            // Must add up exactly what encode writes, using the same tags, the same null skips and
            // the unknown bytes; a mismatch would make any length prefix written from this size
            // disagree with the actual output.
            return (value.code != null ? ProtoAdapter.INT32.encodedSizeWithTag(7, value.code) : 0)
                + (value.version != null ? ProtoAdapter.BYTES.encodedSizeWithTag(2, value.version) : 0)
                + (value.vps_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.vps_version) : 0)
                + (value.internal_version != null ? ProtoAdapter.INT32.encodedSizeWithTag(9, value.internal_version) : 0)
                + (value.variant != null ? ProtoAdapter.INT32.encodedSizeWithTag(8, value.variant) : 0)
                + (value.build_variant != null ? ProtoAdapter.INT32.encodedSizeWithTag(6, value.build_variant) : 0)
                + (value.partner_id != null ? ProtoAdapter.STRING.encodedSizeWithTag(10, value.partner_id) : 0)
                + (value.backend_environment != null ? ProtoAdapter.STRING.encodedSizeWithTag(11, value.backend_environment) : 0)
                + (value.burger_client_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(12, value.burger_client_version) : 0)
                + (value.product_language != null ? ProtoAdapter.STRING.encodedSizeWithTag(13, value.product_language) : 0)
                + (value.platform != null ? Platform2.ADAPTER.encodedSizeWithTag(3, value.platform) : 0)
                + (value.platform_version != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.platform_version) : 0)
                + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, FileRepProduct value) throws IOException {
            // Fields are written in declaration order rather than tag order, which protobuf
            // readers accept; only non-null fields are emitted.
            if (value.code != null) ProtoAdapter.INT32.encodeWithTag(writer, 7, value.code);
            if (value.version != null) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.version);
            if (value.vps_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.vps_version);
            if (value.internal_version != null) ProtoAdapter.INT32.encodeWithTag(writer, 9, value.internal_version);
            if (value.variant != null) ProtoAdapter.INT32.encodeWithTag(writer, 8, value.variant);
            if (value.build_variant != null) ProtoAdapter.INT32.encodeWithTag(writer, 6, value.build_variant);
            if (value.partner_id != null) ProtoAdapter.STRING.encodeWithTag(writer, 10, value.partner_id);
            if (value.backend_environment != null) ProtoAdapter.STRING.encodeWithTag(writer, 11, value.backend_environment);
            if (value.burger_client_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 12, value.burger_client_version);
            if (value.product_language != null) ProtoAdapter.STRING.encodeWithTag(writer, 13, value.product_language);
            if (value.platform != null) Platform2.ADAPTER.encodeWithTag(writer, 3, value.platform);
            if (value.platform_version != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.platform_version);
            // Writes any unknown fields back out as raw bytes after the known ones, so values this
            // class cannot parse are kept through a round trip.
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public FileRepProduct decode(ProtoReader reader) throws IOException {
            ProductBuilder builder = new ProductBuilder();
            // The token from beginMessage must be handed to endMessage after the loop, which
            // closes this message's bounds in the reader.
            long token = reader.beginMessage();
            // nextTag returns -1 at the end of this message; if a tag appears more than once, the
            // setter overwrites the value, so the last occurrence wins.
            for (int tag; (tag = reader.nextTag()) != -1;) {
                switch (tag) {
                    case 7: builder.setCode(ProtoAdapter.INT32.decode(reader)); break;
                    case 2: builder.setVersion(ProtoAdapter.BYTES.decode(reader)); break;
                    case 5: builder.setVpsVersion(ProtoAdapter.STRING.decode(reader)); break;
                    case 9: builder.setInternalVersion(ProtoAdapter.INT32.decode(reader)); break;
                    case 8: builder.setVariant(ProtoAdapter.INT32.decode(reader)); break;
                    case 6: builder.setBuildVariant(ProtoAdapter.INT32.decode(reader)); break;
                    case 10: builder.setPartnerId(ProtoAdapter.STRING.decode(reader)); break;
                    case 11: builder.setBackendEnvironment(ProtoAdapter.STRING.decode(reader)); break;
                    case 12: builder.setBurgerClientVersion(ProtoAdapter.STRING.decode(reader)); break;
                    case 13: builder.setProductLanguage(ProtoAdapter.STRING.decode(reader)); break;
                    // Platform numbers outside 1 to 5 are not dropped: the raw number is stored as
                    // a varint unknown field under tag 3, so re-encoding writes it back unchanged.
                    case 3: {
                        try {
                            builder.setPlatform(Platform2.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 4: builder.setPlatformVersion(ProtoAdapter.STRING.decode(reader)); break;
                    default: {
                        // For tags this class does not know, the wire type is read, the value is
                        // decoded raw, and it is kept as an unknown field, so newer senders' data
                        // survives.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            reader.endMessage(token);
            // Fields that never appeared stay null, because decoding fills no defaults.
            return builder.build();
        }

        @Override
        public FileRepProduct redact(FileRepProduct value) {
            // Keeps every known field, since none of them is marked for redaction here; only the
            // unknown bytes are removed by the next step.
            ProductBuilder builder = value.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
