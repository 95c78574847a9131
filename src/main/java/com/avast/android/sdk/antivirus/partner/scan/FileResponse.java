/*
 * Defines the immutable protobuf message that carries one file's scan result, with nested messages
 * for prevalence counters, signatures and verified offline detections, plus two integer-valued
 * enums. Each message pairs a Builder, which collects field values and unknown fields, with a
 * ProtoAdapter whose encodedSize, encode, decode and redact methods convert between the object and
 * protobuf wire bytes by field tag. Decoding reads tag by tag into a Builder and ends with
 * build(), so a FileResponse decode fails unless tag 1, the key, was present. The parent adapter
 * calls the nested adapters directly, so one pass writes or reads a whole response. Tags the code
 * does not know are kept as unknown fields and written back after the known ones.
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
import java.util.List;

import okio.ByteString;

/**
 * Partner scan file response
 */
public final class FileResponse extends Message {
    /**
     * Shared adapter used by the Message base class and by any parent that embeds a FileResponse.
     * Every constructor call passes it to super, and static initialisation sets it before any
     * instance can exist.
     */
    public static final ProtoAdapter<FileResponse> ADAPTER = new FileResponseAdapter();

    /**
     * None of these defaults is applied by Builder.build or by decode: an absent field stays null,
     * and these constants hold the value to substitute for null. For error that value is
     * STATUS_SUCCESS.
     */
    public static final ScanStatus DEFAULT_ERROR = ScanStatus.STATUS_SUCCESS;

    public static final Long DEFAULT_EMERGENCE = 0L;

    /**
     * Initialised from DEFAULT_EMERGENCE, so it is 0L and would follow any change made to that
     * constant.
     */
    public static final Long DEFAULT_FLAGS = DEFAULT_EMERGENCE;

    public static final Severity DEFAULT_SEVERITY = Severity.SEVERITY_UNKNOWN;

    /**
     * Required field at tag 1. Builder.build rejects a null key, so equals, hashCode, encodedSize,
     * encode and redact all use it without null checks.
     */
    public final HashKey key;

    /**
     * status of response
     */
    public final ScanStatus error;

    /**
     * File prevalence
     */
    public final Prevalence2 prevalence;

    /**
     * File emergence
     */
    public final Long emergence;

    /**
     * File flags
     */
    public final Long flags;

    /**
     * Severity of the file
     */
    public final Severity severity;

    /**
     * Malware names
     */
    public final List<String> malwareNames;

    /**
     * List of signatures
     */
    public final List<Signature2> signatures;

    /**
     * List of verified offline detections
     */
    public final List<Detection2> verifiedOfflineDetections;

    /**
     * Stores read-only copies of the three lists, so later additions to a Builder's lists do not
     * reach this message. The string passed with each list is the wire field name that Wire puts
     * in its error messages.
     */
    public FileResponse(HashKey key, ScanStatus error, Prevalence2 prevalence, Long emergence, Long flags, Severity severity, List<String> malwareNames, List<Signature2> signatures, List<Detection2> verifiedOfflineDetections, ByteString unknownFields) {
        // Hands the adapter and the raw unknown-field bytes to Message, which returns those bytes
        // from unknownFields() and uses the adapter when the instance is encoded.
        super(ADAPTER, unknownFields);
        this.key = key;
        this.error = error;
        this.prevalence = prevalence;
        this.emergence = emergence;
        this.flags = flags;
        this.severity = severity;
        this.malwareNames = Internal.immutableCopyOf("malware_name", malwareNames);
        this.signatures = Internal.immutableCopyOf("signature", signatures);
        this.verifiedOfflineDetections = Internal.immutableCopyOf("verified_offline_detections", verifiedOfflineDetections);
    }

    /**
     * Unknown fields count toward equality, so two responses with identical known fields but
     * different preserved extra tags are not equal. Optional fields go through Internal.equals,
     * where null matches only null, while the required key is compared directly.
     */
    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FileResponse)) return false;
        FileResponse o = (FileResponse) other;
        return unknownFields().equals(o.unknownFields())
                && key.equals(o.key)
                && Internal.equals(error, o.error)
                && Internal.equals(prevalence, o.prevalence)
                && Internal.equals(emergence, o.emergence)
                && Internal.equals(flags, o.flags)
                && Internal.equals(severity, o.severity)
                && malwareNames.equals(o.malwareNames)
                && signatures.equals(o.signatures)
                && verifiedOfflineDetections.equals(o.verifiedOfflineDetections);
    }

    /**
     * Computes the hash once and stores it in the hashCode field inherited from Message, where 0
     * means not yet computed. A response whose hash really comes out as 0 is recomputed on each
     * call and gives the same result each time.
     */
    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = unknownFields().hashCode();
            // Each step multiplies the running value by 37 and adds the next field's hash, using 0
            // for a null field. For example, with an unknown-field hash of 0 and a key hash of 5,
            // this line gives 0*37+5 = 5, and a null error then gives 5*37+0 = 185.
            result = result * 37 + key.hashCode();
            result = result * 37 + (error != null ? error.hashCode() : 0);
            result = result * 37 + (prevalence != null ? prevalence.hashCode() : 0);
            result = result * 37 + (emergence != null ? emergence.hashCode() : 0);
            result = result * 37 + (flags != null ? flags.hashCode() : 0);
            result = result * 37 + (severity != null ? severity.hashCode() : 0);
            result = result * 37 + malwareNames.hashCode();
            result = result * 37 + signatures.hashCode();
            result = result * 37 + verifiedOfflineDetections.hashCode();
            hashCode = result;
        }
        return result;
    }

    @Override
    public String toString() {
        // Each part is appended with a leading comma and space. The final replace turns the first
        // two characters into the class prefix, so the text starts FileResponse{key= instead of
        // with a stray separator.
        StringBuilder builder = new StringBuilder();
        builder.append(", key=").append(key);
        if (error != null) builder.append(", error=").append(error);
        if (prevalence != null) builder.append(", prevalence=").append(prevalence);
        if (emergence != null) builder.append(", emergence=").append(emergence);
        if (flags != null) builder.append(", flags=").append(flags);
        if (severity != null) builder.append(", severity=").append(severity);
        // Empty lists are left out, just as null scalars are above. The list labels use the wire
        // field names, such as malware_name, rather than the Java field names.
        if (!malwareNames.isEmpty()) builder.append(", malware_name=").append(malwareNames);
        if (!signatures.isEmpty()) builder.append(", signature=").append(signatures);
        if (!verifiedOfflineDetections.isEmpty()) builder.append(", verified_offline_detections=").append(verifiedOfflineDetections);
        // key is always appended, so the builder is never empty here and replace(0, 2, ...) always
        // overwrites the leading separator.
        return builder.replace(0, 2, "FileResponse{").append('}').toString();
    }

    /**
     * Copies the scalar references and makes mutable copies of the lists, so editing the builder
     * does not change this message. Unknown fields are carried over, so building an unchanged
     * builder gives an equal message.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.key = key;
        builder.error = error;
        builder.prevalence = prevalence;
        builder.emergence = emergence;
        builder.flags = flags;
        builder.severity = severity;
        builder.malwareNames = Internal.copyOf("malware_name", malwareNames);
        builder.signatures = Internal.copyOf("signature", signatures);
        builder.verifiedOfflineDetections = Internal.copyOf("verified_offline_detections", verifiedOfflineDetections);
        builder.addUnknownFields(unknownFields());
        return builder;
    }

    /**
     * Mutable collector filled by decode, newBuilder or callers. Its fields are public. The
     * repeated fields have no setters, so callers and decode add to malwareNames, signatures and
     * verifiedOfflineDetections in place.
     */
    public static final class Builder extends Message.Builder {
        public HashKey key;

        public ScanStatus error;

        public Prevalence2 prevalence;

        public Long emergence;

        public Long flags;

        public Severity severity;

        public List<String> malwareNames;

        public List<Signature2> signatures;

        public List<Detection2> verifiedOfflineDetections;

        /**
         * The lists start empty rather than null because decode appends to them directly and the
         * FileResponse constructor copies them.
         */
        public Builder() {
            malwareNames = Internal.newMutableList();
            signatures = Internal.newMutableList();
            verifiedOfflineDetections = Internal.newMutableList();
        }

        /**
         * Each setter returns this so calls can be chained. Setting null clears the field, and a
         * cleared optional field is then left out of encoding.
         */
        public Builder setKey(HashKey key) {
            this.key = key;
            return this;
        }

        public Builder setError(ScanStatus error) {
            this.error = error;
            return this;
        }

        public Builder setPrevalence(Prevalence2 prevalence) {
            this.prevalence = prevalence;
            return this;
        }

        public Builder setEmergence(Long emergence) {
            this.emergence = emergence;
            return this;
        }

        public Builder setFlags(Long flags) {
            this.flags = flags;
            return this;
        }

        public Builder setSeverity(Severity severity) {
            this.severity = severity;
            return this;
        }

        /**
         * key is the one required field. build throws, naming key, when decode saw no tag 1 or a
         * caller never set it. Every other field may stay null and every list may stay empty.
         */
        @Override
        public FileResponse build() {
            if (key == null) {
                throw Internal.missingRequiredFields(key, "key");
            }
            // super.buildUnknownFields() returns the unknown fields gathered by addUnknownField
            // during decode or copied in by newBuilder, so they are encoded again.
            return new FileResponse(key, error, prevalence, emergence, flags, severity, malwareNames, signatures, verifiedOfflineDetections, super.buildUnknownFields());
        }
    }

    /**
     * Enum written at tag 10 of FileResponse. Each constructor argument is the number sent on the
     * wire and returned by getValue.
     */
    public enum Severity implements WireEnum {
        /**
         * Severity of the file is unknown
         */
        SEVERITY_UNKNOWN(0),

        /**
         * File is clean
         */
        SEVERITY_CLEAN(1),

        /**
         * File is known as malicious
         */
        SEVERITY_MALWARE(2);

        /**
         * Adapter used by FileResponse for tag 10. FileResponse's decoder catches the
         * EnumConstantNotFoundException it raises for a number with no constant and keeps the raw
         * number instead.
         */
        public static final ProtoAdapter<Severity> ADAPTER = ProtoAdapter.newEnumAdapter(Severity.class);

        public final int value;

        Severity(int value) {
            this.value = value;
        }

        /**
         * Returns a new array on each call, so a caller may modify it without affecting others. It
         * lists the same three constants in declaration order.
         */
        public static Severity[] allValues() { return new Severity[]{SEVERITY_UNKNOWN, SEVERITY_CLEAN, SEVERITY_MALWARE}; }

        @Override
        public int getValue() {
            return value;
        }
    }

    /**
     * Each constant's number is a single bit, from 1 up to 32768, so several can be combined in
     * one integer with bitwise OR and tested with AND. For example BIT_CLEAN | BIT_SUBMIT is 2 + 8
     * = 10, and 10 & 8 is non-zero.
     */
    public enum FileBit implements WireEnum {
        BIT_SNX(1),

        BIT_CLEAN(2),

        BIT_KILL(4),

        BIT_SUBMIT(8),

        BIT_Z(16),

        BIT_IDP_FALSE_POSITIVE(64),

        BIT_PUP_CLEANSET(128),

        BIT_HAVE(256),

        BIT_U(512),

        BIT_INSTALL(1024),

        BIT_CYBER_CAPTURE_SUBMIT(2048),

        BIT_TOOL(4096),

        BIT_CLASSIFIED_DAMAGED(8192),

        BIT_PARSED_AS_DAMAGED(16384),

        BIT_CERT_SUPPRESS_PREVALENCE(32768);

        /**
         * Adapter for FileBit numbers, built from the enum class the same way as Severity's.
         */
        public static final ProtoAdapter<FileBit> ADAPTER = ProtoAdapter.newEnumAdapter(FileBit.class);

        public final int value;

        FileBit(int value) {
            this.value = value;
        }

        /**
         * Returns a fresh array each time, in ascending numeric order from BIT_SNX (1) to
         * BIT_CERT_SUPPRESS_PREVALENCE (32768).
         */
        public static FileBit[] allValues() { return new FileBit[]{BIT_SNX, BIT_CLEAN, BIT_KILL, BIT_SUBMIT, BIT_Z, BIT_IDP_FALSE_POSITIVE, BIT_PUP_CLEANSET, BIT_HAVE, BIT_U, BIT_INSTALL, BIT_CYBER_CAPTURE_SUBMIT, BIT_TOOL, BIT_CLASSIFIED_DAMAGED, BIT_PARSED_AS_DAMAGED, BIT_CERT_SUPPRESS_PREVALENCE}; }

        @Override
        public int getValue() {
            return value;
        }
    }

    /**
     * Nested message of five optional uint64 counters at tags 1 to 5, embedded at tag 3 by
     * FileResponse, Signature2 and Detection2. It has no required field, so any mix of nulls
     * builds.
     */
    public static final class Prevalence2 extends Message {
        public static final ProtoAdapter<Prevalence2> ADAPTER = new PrevalenceAdapter();

        /**
         * As in FileResponse, these 0L defaults are not filled in by build or decode, and an unset
         * counter stays null.
         */
        public static final Long DEFAULT_USERS = 0L;

        public static final Long DEFAULT_USERS_CLEAN = 0L;

        public static final Long DEFAULT_USERS_MALWARE = 0L;

        public static final Long DEFAULT_FILES = 0L;

        public static final Long DEFAULT_LAST_UPDATE_TIME = 0L;

        /**
         * Each counter is read as uint64 into a signed Long, so a wire value above Long.MAX_VALUE
         * shows up as a negative number.
         */
        public final Long users;

        public final Long usersClean;

        public final Long usersMalware;

        public final Long files;

        public final Long lastUpdateTime;

        public Prevalence2(Long users, Long usersClean, Long usersMalware, Long files, Long lastUpdateTime, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.users = users;
            this.usersClean = usersClean;
            this.usersMalware = usersMalware;
            this.files = files;
            this.lastUpdateTime = lastUpdateTime;
        }

        /**
         * Every field is optional, so each comparison uses Internal.equals, and unknown fields
         * must match as well.
         */
        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof Prevalence2)) return false;
            Prevalence2 o = (Prevalence2) other;
            return unknownFields().equals(o.unknownFields())
                    && Internal.equals(users, o.users)
                    && Internal.equals(usersClean, o.usersClean)
                    && Internal.equals(usersMalware, o.usersMalware)
                    && Internal.equals(files, o.files)
                    && Internal.equals(lastUpdateTime, o.lastUpdateTime);
        }

        /**
         * Cached like FileResponse.hashCode, with 0 standing for not yet computed and 37 as the
         * multiplier for each step.
         */
        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (users != null ? users.hashCode() : 0);
                result = result * 37 + (usersClean != null ? usersClean.hashCode() : 0);
                result = result * 37 + (usersMalware != null ? usersMalware.hashCode() : 0);
                result = result * 37 + (files != null ? files.hashCode() : 0);
                result = result * 37 + (lastUpdateTime != null ? lastUpdateTime.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        @Override
        public String toString() {
            // If every counter is null the builder stays empty. StringBuilder.replace clamps its
            // end index to the length, so replace(0, 2, ...) still works and yields Prevalence{}.
            // The label drops the 2 from the class name.
            StringBuilder builder = new StringBuilder();
            if (users != null) builder.append(", users=").append(users);
            if (usersClean != null) builder.append(", users_clean=").append(usersClean);
            if (usersMalware != null) builder.append(", users_malware=").append(usersMalware);
            if (files != null) builder.append(", files=").append(files);
            if (lastUpdateTime != null) builder.append(", last_update_time=").append(lastUpdateTime);
            return builder.replace(0, 2, "Prevalence{").append('}').toString();
        }

        /**
         * Copies all five counters and the unknown fields, so build() on an unchanged builder
         * gives a message equal to this one.
         */
        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.users = users;
            builder.usersClean = usersClean;
            builder.usersMalware = usersMalware;
            builder.files = files;
            builder.lastUpdateTime = lastUpdateTime;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        /**
         * Performs no validation, so build() accepts any combination of set and null counters.
         */
        public static final class Builder extends Message.Builder {
            public Long users;

            public Long usersClean;

            public Long usersMalware;

            public Long files;

            public Long lastUpdateTime;

            public Builder setUsers(Long users) {
                this.users = users;
                return this;
            }

            public Builder setUsersClean(Long usersClean) {
                this.usersClean = usersClean;
                return this;
            }

            public Builder setUsersMalware(Long usersMalware) {
                this.usersMalware = usersMalware;
                return this;
            }

            public Builder setFiles(Long files) {
                this.files = files;
                return this;
            }

            public Builder setLastUpdateTime(Long lastUpdateTime) {
                this.lastUpdateTime = lastUpdateTime;
                return this;
            }

            @Override
            public Prevalence2 build() {
                // Passes on the unknown fields collected during decode so that encode can write
                // them back.
                return new Prevalence2(users, usersClean, usersMalware, files, lastUpdateTime, super.buildUnknownFields());
            }
        }

        /**
         * LENGTH_DELIMITED marks this as a message type. When a parent writes it under a tag, its
         * bytes are preceded by their length, which encodedSize supplies.
         */
        public static final class PrevalenceAdapter extends ProtoAdapter<Prevalence2> {
            public PrevalenceAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, Prevalence2.class);
            }

            /**
             * Must count exactly the bytes encode writes, because a parent uses this number as the
             * length prefix. For example, users = 5 alone gives a tag byte (1 << 3 = 8) plus a
             * one-byte varint 5, so 2 bytes. Embedding that at tag 3 of a parent adds a tag byte
             * and a length byte, so 4 bytes in total.
             */
            @Override
            public int encodedSize(Prevalence2 value) {
                return (value.users != null ? ProtoAdapter.UINT64.encodedSizeWithTag(1, value.users) : 0)
                        + (value.usersClean != null ? ProtoAdapter.UINT64.encodedSizeWithTag(2, value.usersClean) : 0)
                        + (value.usersMalware != null ? ProtoAdapter.UINT64.encodedSizeWithTag(3, value.usersMalware) : 0)
                        + (value.files != null ? ProtoAdapter.UINT64.encodedSizeWithTag(4, value.files) : 0)
                        + (value.lastUpdateTime != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.lastUpdateTime) : 0)
                        + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, Prevalence2 value) throws IOException {
                // A null counter is left out entirely rather than written as 0, so after decoding
                // a counter set to zero can be told apart from an absent one.
                if (value.users != null) ProtoAdapter.UINT64.encodeWithTag(writer, 1, value.users);
                if (value.usersClean != null) ProtoAdapter.UINT64.encodeWithTag(writer, 2, value.usersClean);
                if (value.usersMalware != null) ProtoAdapter.UINT64.encodeWithTag(writer, 3, value.usersMalware);
                if (value.files != null) ProtoAdapter.UINT64.encodeWithTag(writer, 4, value.files);
                if (value.lastUpdateTime != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.lastUpdateTime);
                // Unknown fields go last as raw bytes that already hold their own tags, so tags
                // this class does not handle survive a decode and encode round trip.
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public Prevalence2 decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                // beginMessage returns a token that endMessage uses to check that reading stopped
                // exactly at this message's end. nextTag returns -1 once that end is reached.
                long token = reader.beginMessage();
                int tag;
                while ((tag = reader.nextTag()) != -1) {
                    switch (tag) {
                        // If a tag appears twice, the setter runs again, so the last occurrence
                        // wins.
                        case 1: builder.setUsers(ProtoAdapter.UINT64.decode(reader)); break;
                        case 2: builder.setUsersClean(ProtoAdapter.UINT64.decode(reader)); break;
                        case 3: builder.setUsersMalware(ProtoAdapter.UINT64.decode(reader)); break;
                        case 4: builder.setFiles(ProtoAdapter.UINT64.decode(reader)); break;
                        case 5: builder.setLastUpdateTime(ProtoAdapter.UINT64.decode(reader)); break;
                        default: {
                            // An unrecognised tag is read with the raw adapter for its wire type
                            // and stored on the builder, which places it in unknownFields of the
                            // built message.
                            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                            Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                            builder.addUnknownField(tag, fieldEncoding, value);
                        }
                    }
                }
                reader.endMessage(token);
                return builder.build();
            }

            /**
             * Prevalence2 holds no nested messages, so redaction here only drops unknown fields
             * and keeps all five counters.
             */
            @Override
            public Prevalence2 redact(Prevalence2 value) {
                Builder builder = value.newBuilder();
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }

    /**
     * Nested message for one entry of FileResponse.signatures, with thumbprint bytes at tag 1,
     * status at 2, prevalence at 3, and uint64 emergence and flags at tags 5 and 7. Decode has no
     * case for tags 4 and 6, so those arrive as unknown fields.
     */
    public static final class Signature2 extends Message {
        public static final ProtoAdapter<Signature2> ADAPTER = new SignatureAdapter();

        /**
         * The empty-bytes default, like the others here, is not applied by build, so a missing
         * thumbprint stays null.
         */
        public static final ByteString DEFAULT_THUMBPRINT = ByteString.EMPTY;

        public static final ScanStatus DEFAULT_ERROR = ScanStatus.STATUS_SUCCESS;

        public static final Long DEFAULT_EMERGENCE = 0L;

        public static final Long DEFAULT_FLAGS = 0L;

        public final ByteString thumbprint;

        /**
         * status of response
         */
        public final ScanStatus error;

        /**
         * signature prevalence
         */
        public final Prevalence2 prevalence;

        /**
         * signature emergence
         */
        public final Long emergence;

        /**
         * signature flags
         */
        public final Long flags;

        public Signature2(ByteString thumbprint, ScanStatus error, Prevalence2 prevalence, Long emergence, Long flags, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.thumbprint = thumbprint;
            this.error = error;
            this.prevalence = prevalence;
            this.emergence = emergence;
            this.flags = flags;
        }

        /**
         * All fields are optional, so Internal.equals handles a null on either side, and unknown
         * fields take part in the comparison.
         */
        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof Signature2)) return false;
            Signature2 o = (Signature2) other;
            return unknownFields().equals(o.unknownFields())
                    && Internal.equals(thumbprint, o.thumbprint)
                    && Internal.equals(error, o.error)
                    && Internal.equals(prevalence, o.prevalence)
                    && Internal.equals(emergence, o.emergence)
                    && Internal.equals(flags, o.flags);
        }

        /**
         * Same cached 37-multiplier scheme as Prevalence2, where a stored 0 means the hash has not
         * been computed yet.
         */
        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (thumbprint != null ? thumbprint.hashCode() : 0);
                result = result * 37 + (error != null ? error.hashCode() : 0);
                result = result * 37 + (prevalence != null ? prevalence.hashCode() : 0);
                result = result * 37 + (emergence != null ? emergence.hashCode() : 0);
                result = result * 37 + (flags != null ? flags.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        /**
         * Uses the label Signature{ and, like Prevalence2, yields Signature{} when every field is
         * null.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (thumbprint != null) builder.append(", thumbprint=").append(thumbprint);
            if (error != null) builder.append(", error=").append(error);
            if (prevalence != null) builder.append(", prevalence=").append(prevalence);
            if (emergence != null) builder.append(", emergence=").append(emergence);
            if (flags != null) builder.append(", flags=").append(flags);
            return builder.replace(0, 2, "Signature{").append('}').toString();
        }

        /**
         * The prevalence reference is shared with the builder, not copied. Prevalence2 has only
         * final fields, so the builder cannot change it through that reference.
         */
        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.thumbprint = thumbprint;
            builder.error = error;
            builder.prevalence = prevalence;
            builder.emergence = emergence;
            builder.flags = flags;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        /**
         * Unlike FileResponse.Builder, nothing here is required, so build() never throws for a
         * missing field.
         */
        public static final class Builder extends Message.Builder {
            public ByteString thumbprint;

            public ScanStatus error;

            public Prevalence2 prevalence;

            public Long emergence;

            public Long flags;

            public Builder setThumbprint(ByteString thumbprint) {
                this.thumbprint = thumbprint;
                return this;
            }

            public Builder setError(ScanStatus error) {
                this.error = error;
                return this;
            }

            public Builder setPrevalence(Prevalence2 prevalence) {
                this.prevalence = prevalence;
                return this;
            }

            public Builder setEmergence(Long emergence) {
                this.emergence = emergence;
                return this;
            }

            public Builder setFlags(Long flags) {
                this.flags = flags;
                return this;
            }

            @Override
            public Signature2 build() {
                return new Signature2(thumbprint, error, prevalence, emergence, flags, super.buildUnknownFields());
            }
        }

        public static final class SignatureAdapter extends ProtoAdapter<Signature2> {
            public SignatureAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, Signature2.class);
            }

            /**
             * Tag numbers here must agree with encode and decode. The nested prevalence size
             * includes its own tag and length prefix, as the Prevalence2 example shows.
             */
            @Override
            public int encodedSize(Signature2 value) {
                return (value.thumbprint != null ? ProtoAdapter.BYTES.encodedSizeWithTag(1, value.thumbprint) : 0)
                        + (value.error != null ? ScanStatus.ADAPTER.encodedSizeWithTag(2, value.error) : 0)
                        + (value.prevalence != null ? Prevalence2.ADAPTER.encodedSizeWithTag(3, value.prevalence) : 0)
                        + (value.emergence != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.emergence) : 0)
                        + (value.flags != null ? ProtoAdapter.UINT64.encodedSizeWithTag(7, value.flags) : 0)
                        + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, Signature2 value) throws IOException {
                if (value.thumbprint != null) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.thumbprint);
                // The status enum is written as a varint of its wire number under tag 2.
                if (value.error != null) ScanStatus.ADAPTER.encodeWithTag(writer, 2, value.error);
                if (value.prevalence != null) Prevalence2.ADAPTER.encodeWithTag(writer, 3, value.prevalence);
                if (value.emergence != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.emergence);
                if (value.flags != null) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.flags);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public Signature2 decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                int tag;
                while ((tag = reader.nextTag()) != -1) {
                    switch (tag) {
                        case 1: builder.setThumbprint(ProtoAdapter.BYTES.decode(reader)); break;
                        // A status number with no ScanStatus constant does not fail the decode.
                        // The raw number is stored as an unknown varint under tag 2, so error
                        // stays null but re-encoding writes the number back.
                        case 2: {
                            try {
                                builder.setError(ScanStatus.ADAPTER.decode(reader));
                            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            }
                            break;
                        }
                        // A second tag 3 replaces the earlier prevalence rather than merging with
                        // it, because the setter simply overwrites.
                        case 3: builder.setPrevalence(Prevalence2.ADAPTER.decode(reader)); break;
                        case 5: builder.setEmergence(ProtoAdapter.UINT64.decode(reader)); break;
                        case 7: builder.setFlags(ProtoAdapter.UINT64.decode(reader)); break;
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

            /**
             * Redacts the nested prevalence, which drops its unknown fields, and then drops this
             * message's own unknown fields. Thumbprint, error, emergence and flags are kept
             * unchanged.
             */
            @Override
            public Signature2 redact(Signature2 value) {
                Builder builder = value.newBuilder();
                if (builder.prevalence != null) builder.prevalence = Prevalence2.ADAPTER.redact(builder.prevalence);
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }

    /**
     * Same layout and tag numbers as Signature2, except that tag 1 holds sha256 bytes. Its entries
     * fill FileResponse.verifiedOfflineDetections at tag 13.
     */
    public static final class Detection2 extends Message {
        public static final ProtoAdapter<Detection2> ADAPTER = new DetectionAdapter();

        public static final ByteString DEFAULT_SHA256 = ByteString.EMPTY;

        public static final ScanStatus DEFAULT_ERROR = ScanStatus.STATUS_SUCCESS;

        public static final Long DEFAULT_EMERGENCE = 0L;

        public static final Long DEFAULT_FLAGS = 0L;

        public final ByteString sha256;

        /**
         * status of response
         */
        public final ScanStatus error;

        /**
         * prevalence information
         */
        public final Prevalence2 prevalence;

        /**
         * uint64 at tag 5, read into a signed Long like the other counters.
         */
        public final Long emergence;

        /**
         * detection flags
         */
        public final Long flags;

        public Detection2(ByteString sha256, ScanStatus error, Prevalence2 prevalence, Long emergence, Long flags, ByteString unknownFields) {
            super(ADAPTER, unknownFields);
            this.sha256 = sha256;
            this.error = error;
            this.prevalence = prevalence;
            this.emergence = emergence;
            this.flags = flags;
        }

        /**
         * Compares all five optional fields with null-aware Internal.equals, plus the unknown
         * fields.
         */
        @Override
        public boolean equals(Object other) {
            if (other == this) return true;
            if (!(other instanceof Detection2)) return false;
            Detection2 o = (Detection2) other;
            return unknownFields().equals(o.unknownFields())
                    && Internal.equals(sha256, o.sha256)
                    && Internal.equals(error, o.error)
                    && Internal.equals(prevalence, o.prevalence)
                    && Internal.equals(emergence, o.emergence)
                    && Internal.equals(flags, o.flags);
        }

        @Override
        public int hashCode() {
            int result = hashCode;
            if (result == 0) {
                result = unknownFields().hashCode();
                result = result * 37 + (sha256 != null ? sha256.hashCode() : 0);
                result = result * 37 + (error != null ? error.hashCode() : 0);
                result = result * 37 + (prevalence != null ? prevalence.hashCode() : 0);
                result = result * 37 + (emergence != null ? emergence.hashCode() : 0);
                result = result * 37 + (flags != null ? flags.hashCode() : 0);
                hashCode = result;
            }
            return result;
        }

        /**
         * Prints Detection{ and only the non-null fields, giving Detection{} when all are null.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            if (sha256 != null) builder.append(", sha256=").append(sha256);
            if (error != null) builder.append(", error=").append(error);
            if (prevalence != null) builder.append(", prevalence=").append(prevalence);
            if (emergence != null) builder.append(", emergence=").append(emergence);
            if (flags != null) builder.append(", flags=").append(flags);
            return builder.replace(0, 2, "Detection{").append('}').toString();
        }

        /**
         * Copies the field references and unknown fields into a fresh builder. The prevalence
         * object is shared, since it is immutable.
         */
        @Override
        public Builder newBuilder() {
            Builder builder = new Builder();
            builder.sha256 = sha256;
            builder.error = error;
            builder.prevalence = prevalence;
            builder.emergence = emergence;
            builder.flags = flags;
            builder.addUnknownFields(unknownFields());
            return builder;
        }

        /**
         * Has no required fields, so build() succeeds whatever is left null.
         */
        public static final class Builder extends Message.Builder {
            public ByteString sha256;

            public ScanStatus error;

            public Prevalence2 prevalence;

            public Long emergence;

            public Long flags;

            public Builder setSha256(ByteString sha256) {
                this.sha256 = sha256;
                return this;
            }

            public Builder setError(ScanStatus error) {
                this.error = error;
                return this;
            }

            public Builder setPrevalence(Prevalence2 prevalence) {
                this.prevalence = prevalence;
                return this;
            }

            public Builder setEmergence(Long emergence) {
                this.emergence = emergence;
                return this;
            }

            public Builder setFlags(Long flags) {
                this.flags = flags;
                return this;
            }

            @Override
            public Detection2 build() {
                return new Detection2(sha256, error, prevalence, emergence, flags, super.buildUnknownFields());
            }
        }

        public static final class DetectionAdapter extends ProtoAdapter<Detection2> {
            public DetectionAdapter() {
                super(FieldEncoding.LENGTH_DELIMITED, Detection2.class);
            }

            /**
             * Must match encode byte for byte, because FileResponse uses it inside the length
             * prefix of each tag 13 entry.
             */
            @Override
            public int encodedSize(Detection2 value) {
                return (value.sha256 != null ? ProtoAdapter.BYTES.encodedSizeWithTag(1, value.sha256) : 0)
                        + (value.error != null ? ScanStatus.ADAPTER.encodedSizeWithTag(2, value.error) : 0)
                        + (value.prevalence != null ? Prevalence2.ADAPTER.encodedSizeWithTag(3, value.prevalence) : 0)
                        + (value.emergence != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.emergence) : 0)
                        + (value.flags != null ? ProtoAdapter.UINT64.encodedSizeWithTag(7, value.flags) : 0)
                        + value.unknownFields().size();
            }

            @Override
            public void encode(ProtoWriter writer, Detection2 value) throws IOException {
                if (value.sha256 != null) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.sha256);
                if (value.error != null) ScanStatus.ADAPTER.encodeWithTag(writer, 2, value.error);
                if (value.prevalence != null) Prevalence2.ADAPTER.encodeWithTag(writer, 3, value.prevalence);
                if (value.emergence != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.emergence);
                if (value.flags != null) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.flags);
                writer.writeBytes(value.unknownFields());
            }

            @Override
            public Detection2 decode(ProtoReader reader) throws IOException {
                Builder builder = new Builder();
                long token = reader.beginMessage();
                int tag;
                while ((tag = reader.nextTag()) != -1) {
                    switch (tag) {
                        case 1: builder.setSha256(ProtoAdapter.BYTES.decode(reader)); break;
                        // Unknown status numbers are kept as an unknown varint under tag 2,
                        // exactly as in Signature2's decoder.
                        case 2: {
                            try {
                                builder.setError(ScanStatus.ADAPTER.decode(reader));
                            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                                builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                            }
                            break;
                        }
                        case 3: builder.setPrevalence(Prevalence2.ADAPTER.decode(reader)); break;
                        case 5: builder.setEmergence(ProtoAdapter.UINT64.decode(reader)); break;
                        case 7: builder.setFlags(ProtoAdapter.UINT64.decode(reader)); break;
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

            /**
             * Redacts the nested prevalence and drops unknown fields, keeping sha256, error,
             * emergence and flags.
             */
            @Override
            public Detection2 redact(Detection2 value) {
                Builder builder = value.newBuilder();
                if (builder.prevalence != null) builder.prevalence = Prevalence2.ADAPTER.redact(builder.prevalence);
                builder.clearUnknownFields();
                return builder.build();
            }
        }
    }

    /**
     * Top-level adapter. Its methods call the nested ADAPTER fields, so a whole FileResponse,
     * including all signatures and detections, is sized, written or read in one pass.
     */
    public static final class FileResponseAdapter extends ProtoAdapter<FileResponse> {
        public FileResponseAdapter() {
            super(FieldEncoding.LENGTH_DELIMITED, FileResponse.class);
        }

        @Override
        public int encodedSize(FileResponse value) {
            // key is counted with no null check because build guarantees it. Each repeated field
            // goes through asRepeated, which sizes every element with its own tag and gives 0 for
            // an empty list. For example, each malware name costs one tag byte ((11 << 3) | 2 =
            // 90), a length varint and its UTF-8 bytes.
            return HashKey.ADAPTER.encodedSizeWithTag(1, value.key)
                    + (value.error != null ? ScanStatus.ADAPTER.encodedSizeWithTag(2, value.error) : 0)
                    + (value.prevalence != null ? Prevalence2.ADAPTER.encodedSizeWithTag(3, value.prevalence) : 0)
                    + (value.emergence != null ? ProtoAdapter.UINT64.encodedSizeWithTag(5, value.emergence) : 0)
                    + (value.flags != null ? ProtoAdapter.UINT64.encodedSizeWithTag(7, value.flags) : 0)
                    + (value.severity != null ? Severity.ADAPTER.encodedSizeWithTag(10, value.severity) : 0)
                    + ProtoAdapter.STRING.asRepeated().encodedSizeWithTag(11, value.malwareNames)
                    + Signature2.ADAPTER.asRepeated().encodedSizeWithTag(12, value.signatures)
                    + Detection2.ADAPTER.asRepeated().encodedSizeWithTag(13, value.verifiedOfflineDetections)
                    + value.unknownFields().size();
        }

        @Override
        public void encode(ProtoWriter writer, FileResponse value) throws IOException {
            // Written first and always, matching encodedSize, which counts it unconditionally.
            HashKey.ADAPTER.encodeWithTag(writer, 1, value.key);
            if (value.error != null) ScanStatus.ADAPTER.encodeWithTag(writer, 2, value.error);
            if (value.prevalence != null) Prevalence2.ADAPTER.encodeWithTag(writer, 3, value.prevalence);
            if (value.emergence != null) ProtoAdapter.UINT64.encodeWithTag(writer, 5, value.emergence);
            if (value.flags != null) ProtoAdapter.UINT64.encodeWithTag(writer, 7, value.flags);
            // Tags 4, 6, 8 and 9 are not used by this message. If they appear in input, decode's
            // default branch keeps them as unknown fields.
            if (value.severity != null) Severity.ADAPTER.encodeWithTag(writer, 10, value.severity);
            // Each list element is written as its own tagged field in list order, and an empty
            // list writes nothing.
            ProtoAdapter.STRING.asRepeated().encodeWithTag(writer, 11, value.malwareNames);
            Signature2.ADAPTER.asRepeated().encodeWithTag(writer, 12, value.signatures);
            Detection2.ADAPTER.asRepeated().encodeWithTag(writer, 13, value.verifiedOfflineDetections);
            writer.writeBytes(value.unknownFields());
        }

        @Override
        public FileResponse decode(ProtoReader reader) throws IOException {
            Builder builder = new Builder();
            long token = reader.beginMessage();
            int tag;
            while ((tag = reader.nextTag()) != -1) {
                switch (tag) {
                    // Without tag 1 the key stays null and the build() call at the end throws, so
                    // input lacking a key cannot be decoded.
                    case 1: builder.setKey(HashKey.ADAPTER.decode(reader)); break;
                    case 2: {
                        try {
                            builder.setError(ScanStatus.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    case 3: builder.setPrevalence(Prevalence2.ADAPTER.decode(reader)); break;
                    case 5: builder.setEmergence(ProtoAdapter.UINT64.decode(reader)); break;
                    case 7: builder.setFlags(ProtoAdapter.UINT64.decode(reader)); break;
                    // Unknown Severity numbers are kept as an unknown varint under tag 10, the
                    // same way unknown status numbers are kept under tag 2.
                    case 10: {
                        try {
                            builder.setSeverity(Severity.ADAPTER.decode(reader));
                        } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
                        }
                        break;
                    }
                    // Each repeated tag appends to the builder's list, so list order matches the
                    // order on the wire. Every element is decoded in full before the next tag is
                    // read.
                    case 11: builder.malwareNames.add(ProtoAdapter.STRING.decode(reader)); break;
                    case 12: builder.signatures.add(Signature2.ADAPTER.decode(reader)); break;
                    case 13: builder.verifiedOfflineDetections.add(Detection2.ADAPTER.decode(reader)); break;
                    default: {
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        Object value = fieldEncoding.rawProtoAdapter().decode(reader);
                        builder.addUnknownField(tag, fieldEncoding, value);
                    }
                }
            }
            // Checks that reading stopped at this message's end before building, so bytes of an
            // outer message are not consumed.
            reader.endMessage(token);
            // build() checks the key, and then the constructor freezes the three lists into
            // read-only copies.
            return builder.build();
        }

        /**
         * Works on a builder copy, so the original message is left untouched. It redacts the key
         * and prevalence, redacts each signature and detection, and then drops unknown fields,
         * while the scalars and malware names are kept.
         */
        @Override
        public FileResponse redact(FileResponse value) {
            Builder builder = value.newBuilder();
            // Called without a null check because key is required and build guarantees it.
            builder.key = HashKey.ADAPTER.redact(builder.key);
            if (builder.prevalence != null) builder.prevalence = Prevalence2.ADAPTER.redact(builder.prevalence);
            // Replaces each element with its redacted form. The list is the mutable copy made by
            // newBuilder, so changing it in place does not touch the original message.
            Internal.redactElements(builder.signatures, Signature2.ADAPTER);
            Internal.redactElements(builder.verifiedOfflineDetections, Detection2.ADAPTER);
            builder.clearUnknownFields();
            return builder.build();
        }
    }
}
