/*
 * Models a risk list result in protocol buffer form: an outer message with an int32 retCode, a
 * time string and repeated RiskData records, each holding two optional strings and two string
 * lists. Incoming bytes go through parseFrom to PARSER, which runs a Builder's mergeFrom tag loop
 * and then buildPartial to move the builder's fields into an immutable message. Outgoing data runs
 * the other way: setters fill a Builder, build makes the message, and writeTo emits the fields,
 * with lengths from getSerializedSize. Both types share the static descriptors and reflection
 * accessor tables that the static initializer builds.
 */
package com.oplus.phonemanager.virusdetect.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageV3;

/**
 * Holder with no instance state; it acts as a namespace for the two message types and for the
 * static descriptor objects they read. Its static initializer runs before any descriptor-based
 * call, because the nested getDescriptor methods read its static fields and Java initializes a
 * class on first static field access.
 */
public final class AppRiskListResult {
    /**
     * Assigned once in the static initializer; getDescriptor returns it, and the two message
     * descriptors below are read out of it by index.
     */
    private static com.google.protobuf.Descriptors.FileDescriptor descriptor;
    /**
     * Descriptor of the outer message, taken as message type 0 of the file descriptor. The outer
     * message and its builder return it from their descriptor methods, and hashCode mixes in its
     * hash.
     */
    private static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_oplus_phonemanager_OutputListData_descriptor;
    /**
     * Maps reflective field names to the outer message's accessor methods. The static block
     * creates it without bound accessors; ensureFieldAccessorsInitialized binds them on first use
     * through internalGetFieldAccessorTable.
     */
    private static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_com_oplus_phonemanager_OutputListData_fieldAccessorTable;
    /**
     * Descriptor and accessor table of the nested RiskData message. They are obtained as nested
     * type 0 of the outer descriptor, so they depend on that descriptor being built first.
     */
    private static final com.google.protobuf.Descriptors.Descriptor
            internal_static_com_oplus_phonemanager_OutputListData_RiskData_descriptor;
    private static final
    com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internal_static_com_oplus_phonemanager_OutputListData_RiskData_fieldAccessorTable;

    /**
     * Returns the file descriptor built in the static initializer; reflection and descriptor-based
     * tools reach both message types through it.
     */
    public static com.google.protobuf.Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * Read-only view shared by the immutable message and its builder, so code that only reads
     * retCode, time or the risk records can accept either one. The has methods report presence
     * bits, which lets callers tell an unset retCode from one set to 0.
     */
    public interface OutputListDataOrBuilder extends
            com.google.protobuf.MessageOrBuilder {

        boolean hasRetCode();

        int getRetCode();

        boolean hasTime();

        String getTime();

        ByteString getTimeBytes();

        java.util.List<OutputListData.RiskData>
        getRiskDataList();

        OutputListData.RiskData getRiskData(int index);

        int getRiskDataCount();

        java.util.List<? extends OutputListData.RiskDataOrBuilder>
        getRiskDataOrBuilderList();

        OutputListData.RiskDataOrBuilder getRiskDataOrBuilder(
                int index);
    }

    /**
     * Immutable message value. Instances come from PARSER, from Builder.build or buildPartial, or
     * from DEFAULT_INSTANCE. Once a builder returns one, its fields change only through the
     * String/ByteString caching in getTime and getTimeBytes and through the memo fields for size,
     * hash and initialization.
     */
    public static final class OutputListData extends
            com.google.protobuf.GeneratedMessageV3 implements OutputListDataOrBuilder {
        /**
         * Shared empty instance: every field holds its default and no presence bit is set.
         * newBuilder starts from it, and Builder.mergeFrom returns early when it is handed this
         * exact object.
         */
        private static final OutputListData DEFAULT_INSTANCE = new OutputListData();
        /**
         * Turns a CodedInputStream into a message by filling a fresh Builder. It is annotated
         * deprecated for direct use; parser() and getParserForType return this same object.
         */
        @Deprecated public static final com.google.protobuf.Parser<OutputListData>
                PARSER = new com.google.protobuf.AbstractParser<OutputListData>() {
            @Override
            public OutputListData parsePartialFrom(com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                Builder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    // A malformed stream still yields the fields read so far: buildPartial
                    // snapshots them, and the exception carries that message for callers that read
                    // getUnfinishedMessage.
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (com.google.protobuf.UninitializedMessageException e) {
                    // Turns a missing-required-field failure into an
                    // InvalidProtocolBufferException, again carrying the partial result, so
                    // callers of the in-memory parseFrom overloads catch a single exception type.
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(
                            builder.buildPartial());
                } catch (java.io.IOException e) {
                    // Any other I/O failure from the stream is wrapped to fit the declared
                    // exception type of parsePartialFrom, with the partial message attached.
                    throw new com.google.protobuf.InvalidProtocolBufferException(e)
                            .setUnfinishedMessage(builder.buildPartial());
                }
                // Returns without an initialization check. The library's parseFrom path runs that
                // check afterwards, and for this message it passes because isInitialized answers
                // true.
                return builder.buildPartial();
            }
        };
        /**
         * Presence bits for the optional fields: 0x1 for retCode and 0x2 for time. The repeated
         * riskData field has no bit; an empty list means absent. For example, after a parse that
         * saw only a time entry, bitField0_ is 0x2 and hasRetCode is false.
         */
        private int bitField0_;
        public static final int RETCODE_FIELD_NUMBER = 1;
        /**
         * The default 0 is also what getRetCode returns when the field is absent, so hasRetCode is
         * the only way to tell absent from an explicit 0.
         */
        @SuppressWarnings("serial")
        private int retCode_ = 0;
        public static final int TIME_FIELD_NUMBER = 2;
        /**
         * Holds either a String or the raw ByteString read from the wire. Parsing stores bytes;
         * getTime decodes and caches a String, and getTimeBytes encodes and caches a ByteString.
         * The field is volatile so a swap made by one thread's getter is visible to other threads
         * reading the same message.
         */
        @SuppressWarnings("serial")
        private volatile Object time_ = "";
        public static final int RISKDATA_FIELD_NUMBER = 3;
        /**
         * Memo for isInitialized: -1 means not yet computed, 1 means true, 0 means false.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * Risk records in wire order. In a built message this is the shared empty list, an
         * unmodifiable wrapper made by buildPartialRepeatedFields, the list produced by a
         * RepeatedFieldBuilderV3, or a list adopted from another message during a merge.
         */
        private java.util.List<RiskData> riskData_;
        private static final long serialVersionUID = 0L;

        // Use OutputListData.newBuilder() to construct.
        private OutputListData(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
            // Builder-based constructor; the superclass takes the builder's unknown fields, while
            // buildPartial and its helpers copy the declared fields into the new object
            // afterwards.
            super(builder);
        }

        // Use OutputListData.newBuilder() to construct.
        private OutputListData() {
            // Sets the defaults used by DEFAULT_INSTANCE and by newInstance: an empty time and an
            // empty immutable record list, so getters on a default message return empty values
            // rather than null.
            time_ = "";
            riskData_ = java.util.Collections.emptyList();
        }

        /**
         * Returns the shared default; reading it yields 0, an empty string and an empty list, with
         * every has method false.
         */
        public static OutputListData getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final com.google.protobuf.Descriptors.Descriptor
                getDescriptor() {
            return AppRiskListResult.internal_static_com_oplus_phonemanager_OutputListData_descriptor;
        }

        /**
         * The in-memory overloads (ByteBuffer, ByteString, byte[]) delegate to PARSER and report
         * malformed input as InvalidProtocolBufferException. The variants taking extensionRegistry
         * pass it through to mergeFrom, which throws NullPointerException if it is null.
         */
        public static OutputListData parseFrom(
                java.nio.ByteBuffer data) throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static OutputListData parseFrom(
                java.nio.ByteBuffer data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static OutputListData parseFrom(
                ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static OutputListData parseFrom(
                ByteString data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static OutputListData parseFrom(byte[] data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static OutputListData parseFrom(
                byte[] data,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.google.protobuf.InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Stream overloads read to the end of the stream and, through parseWithIOException, let an
         * underlying IOException surface as itself rather than wrapped.
         */
        public static OutputListData parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static OutputListData parseFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes as one message, so several
         * messages can be read back to back from one stream; at a clean end of stream the library
         * returns null instead of throwing.
         */
        public static OutputListData parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input);
        }

        public static OutputListData parseDelimitedFrom(
                java.io.InputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3
                    .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Reads from an already positioned CodedInputStream, consuming until a zero tag, an
         * end-group tag or the stream's current limit.
         */
        public static OutputListData parseFrom(
                com.google.protobuf.CodedInputStream input)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3
                    .parseWithIOException(PARSER, input);
        }

        public static OutputListData parseFrom(
                com.google.protobuf.CodedInputStream input,
                com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return com.google.protobuf.GeneratedMessageV3
                    .parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static com.google.protobuf.Parser<OutputListData> parser() {
            return PARSER;
        }

        /**
         * Starts an empty builder; DEFAULT_INSTANCE.toBuilder takes the branch that skips merging.
         */
        public static OutputListData.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Starts a builder pre-filled with the prototype's present fields, its risk records and
         * its unknown fields through mergeFrom.
         */
        public static OutputListData.Builder newBuilder(OutputListData prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Used by the library when this message sits inside another builder: the parent is told
         * about changes through onChanged.
         */
        @Override
        protected Builder newBuilderForType(BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Nothing in this class stores 0 in the memo, so the first call caches 1 and later calls
         * return true at once; build and the parser consult this check.
         */
        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) { return true; }
            if (isInitialized == 0) { return false; }

            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes present scalar fields, then the risk records, then preserved unknown fields, in
         * ascending field-number order. Field 1 is a varint and field 2 a length-delimited UTF-8
         * string; writeString accepts both the String and ByteString forms of time_.
         */
        @Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            if (((bitField0_ & 0x00000001) != 0)) {
                output.writeInt32(1, retCode_);
            }
            if (((bitField0_ & 0x00000002) != 0)) {
                com.google.protobuf.GeneratedMessageV3.writeString(output, 2, time_);
            }
            // Each record is written as its own tag-3 entry with a length prefix, so an empty list
            // writes nothing and two records write two entries.
            for (int i = 0; i < riskData_.size(); i++) {
                output.writeMessage(3, riskData_.get(i));
            }
            // Unknown fields kept from parsing are emitted last, so re-serializing a parsed
            // message keeps data this schema does not describe.
            getUnknownFields().writeTo(output);
        }

        /**
         * Computes the encoded size in bytes and caches it in the inherited memoizedSize, where -1
         * means not computed; the cache holds because the field values do not change after
         * building. The result must match what writeTo emits, since an enclosing message writes it
         * as this message's length prefix.
         */
        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) { return size; }

            size = 0;
            if (((bitField0_ & 0x00000001) != 0)) {
                // Example: retCode 5 costs 1 tag byte plus 1 varint byte, 2 in all; a negative
                // retCode is sign-extended to 10 varint bytes, so it costs 11.
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(1, retCode_);
            }
            if (((bitField0_ & 0x00000002) != 0)) {
                // A time value of three ASCII characters costs 1 tag byte, 1 length byte and 3
                // data bytes, 5 in all.
                size += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, time_);
            }
            for (int i = 0; i < riskData_.size(); i++) {
                // Each record adds 1 tag byte, the varint of its own size and that size; a record
                // whose getSerializedSize is 20 adds 1 + 1 + 20 = 22 bytes.
                size += com.google.protobuf.CodedOutputStream
                        .computeMessageSize(3, riskData_.get(i));
            }
            size += getUnknownFields().getSerializedSize();
            memoizedSize = size;
            return size;
        }

        /**
         * Field-by-field value equality: presence must match before values are compared, so a
         * message with retCode explicitly 0 is not equal to one where retCode is absent.
         */
        @Override
        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof OutputListData)) {
                // Objects of other types go to the superclass equals rather than getting false
                // outright.
                return super.equals(obj);
            }
            OutputListData other = (OutputListData) obj;

            if (hasRetCode() != other.hasRetCode()) { {
                return false;
            } }
            if (hasRetCode()) {
                if (getRetCode()
                        != other.getRetCode()) { {
                    return false;
                } }
            }
            if (hasTime() != other.hasTime()) { {
                return false;
            } }
            if (hasTime()) {
                if (!getTime()
                        .equals(other.getTime())) { {
                    return false;
                } }
            }
            // Records compare as ordered lists using each record's equals, so the same records in
            // another order make the messages unequal.
            if (!getRiskDataList()
                    .equals(other.getRiskDataList())) { {
                return false;
            } }
            // Unknown fields count as well: two messages that decoded different unrecognized data
            // are unequal.
            if (!getUnknownFields().equals(other.getUnknownFields())) { {
                return false;
            } }
            return true;
        }

        /**
         * Hash cached in memoizedHashCode, where 0 means not computed; a hash that happens to come
         * out as 0 is recomputed on each call. Only present fields contribute, in line with
         * equals.
         */
        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) { {
                return memoizedHashCode;
            } }
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasRetCode()) {
                // The arithmetic wraps on int overflow. Trace with h as the value after the
                // descriptor step and retCode 7 present: h becomes 37*h + 1, then 53*(37*h + 1) +
                // 7.
                hash = (37 * hash) + RETCODE_FIELD_NUMBER;
                hash = (53 * hash) + getRetCode();
            }
            if (hasTime()) {
                hash = (37 * hash) + TIME_FIELD_NUMBER;
                hash = (53 * hash) + getTime().hashCode();
            }
            // The list hash is mixed in only when records exist, so an empty list and an unset
            // list hash the same, as equals treats them alike.
            if (getRiskDataCount() > 0) {
                hash = (37 * hash) + RISKDATA_FIELD_NUMBER;
                hash = (53 * hash) + getRiskDataList().hashCode();
            }
            hash = (29 * hash) + getUnknownFields().hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Merging the default instance would add nothing, so that case returns a fresh empty
         * builder directly; other messages are merged into a new builder.
         */
        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Returns a blank message with default values for library code that creates instances
         * generically.
         */
        @Override
        protected Object newInstance(
                UnusedPrivateParameter unused) {
            return new OutputListData();
        }

        /**
         * Binds the accessor table to this class and its Builder on first call, so reflective
         * getField and setField reach the typed methods for RetCode, Time and RiskData.
         */
        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return AppRiskListResult.internal_static_com_oplus_phonemanager_OutputListData_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            OutputListData.class, Builder.class);
        }

        @Override
        public OutputListData getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public com.google.protobuf.Parser<OutputListData> getParserForType() {
            return PARSER;
        }

        /**
         * Reads presence bit 0x1, which parsing, setRetCode and merging set only when a retCode
         * value was actually read or given.
         */
        @Override
        public boolean hasRetCode() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        @Override
        public int getRetCode() {
            return retCode_;
        }

        @Override
        public boolean hasTime() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        /**
         * Returns the decoded string. When time_ still holds wire bytes they are decoded as UTF-8;
         * the String is cached only if the bytes are valid UTF-8, so invalid input keeps its
         * original bytes for writeTo and each call decodes again, with replacement characters in
         * the result.
         */
        @Override
        public String getTime() {
            Object ref = time_;
            if (ref instanceof String) {
                return (String) ref;
            } else {
                ByteString bs =
                        (ByteString) ref;
                String s = bs.toStringUtf8();
                if (bs.isValidUtf8()) {
                    time_ = s;
                }
                return s;
            }
        }

        /**
         * Returns the UTF-8 bytes, encoding a cached String once and storing the ByteString so
         * later calls and serialization reuse it.
         */
        @Override
        public ByteString
        getTimeBytes() {
            Object ref = time_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                time_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }

        /**
         * Returns the stored list without copying; records are changed through a builder, not
         * through this list.
         */
        @Override
        public java.util.List<RiskData>
        getRiskDataList() {
            return riskData_;
        }

        @Override
        public java.util.List<? extends OutputListData.RiskDataOrBuilder>
        getRiskDataOrBuilderList() {
            return riskData_;
        }

        @Override
        public int getRiskDataCount() {
            return riskData_.size();
        }

        /**
         * index must be in 0..getRiskDataCount()-1; otherwise the list throws
         * IndexOutOfBoundsException.
         */
        @Override
        public OutputListData.RiskData getRiskData(int index) {
            return riskData_.get(index);
        }

        @Override
        public OutputListData.RiskDataOrBuilder getRiskDataOrBuilder(
                int index) {
            return riskData_.get(index);
        }

        /**
         * Read-only view of one risk record, shared by RiskData and RiskData.Builder. The two
         * string fields have presence through has methods; the two label lists do not, and an
         * empty list stands for absent.
         */
        public interface RiskDataOrBuilder extends
                com.google.protobuf.MessageOrBuilder {

            boolean hasInstaller();

            String getInstaller();

            ByteString getInstallerBytes();

            boolean hasAppRiskId();

            String getAppRiskId();

            ByteString getAppRiskIdBytes();

            java.util.List<String>
            getAppCategoryLabelList();

            int getAppCategoryLabelCount();

            String getAppCategoryLabel(int index);

            ByteString getAppCategoryLabelBytes(int index);

            java.util.List<String>
            getAppRiskLabelList();

            int getAppRiskLabelCount();

            String getAppRiskLabel(int index);

            ByteString getAppRiskLabelBytes(int index);
        }

        /**
         * Immutable value for one risk record. Its strings follow the same lazy String/ByteString
         * caching as time, and its label lists are LazyStringArrayList values the builder freezes
         * before handing them over.
         */
        public static final class RiskData extends
                com.google.protobuf.GeneratedMessageV3 implements RiskDataOrBuilder {
            private static final RiskData DEFAULT_INSTANCE = new RiskData();
            /**
             * Same partial-result error handling as the outer PARSER; the outer builder also uses
             * this parser for each tag-26 record it reads.
             */
            @Deprecated
            public static final com.google.protobuf.Parser<RiskData>
                    PARSER = new com.google.protobuf.AbstractParser<RiskData>() {
                @Override
                public RiskData parsePartialFrom(com.google.protobuf.CodedInputStream input,
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                        throws com.google.protobuf.InvalidProtocolBufferException {
                    Builder builder = newBuilder();
                    try {
                        builder.mergeFrom(input, extensionRegistry);
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(builder.buildPartial());
                    } catch (com.google.protobuf.UninitializedMessageException e) {
                        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(
                                builder.buildPartial());
                    } catch (java.io.IOException e) {
                        throw new com.google.protobuf.InvalidProtocolBufferException(e)
                                .setUnfinishedMessage(builder.buildPartial());
                    }
                    return builder.buildPartial();
                }
            };
            /**
             * Presence bits: 0x1 installer, 0x2 appRiskId. The label lists carry no bit in the
             * message; the builder's bits 0x4 and 0x8 are not copied into it.
             */
            private int bitField0_;
            public static final int INSTALLER_FIELD_NUMBER = 1;
            /**
             * installer_ and appRiskId_ each hold a String or the raw wire ByteString, and are
             * volatile so a getter's cached conversion is visible across threads.
             */
            private volatile Object installer_ = "";
            public static final int APPRISKID_FIELD_NUMBER = 2;
            private volatile Object appRiskId_ = "";
            public static final int APPCATEGORYLABEL_FIELD_NUMBER = 3;
            /**
             * Each element is stored as a String or a ByteString; getRaw returns whichever is
             * stored and get converts to String on access. In a built message the list has been
             * made immutable by the builder.
             */
            private com.google.protobuf.LazyStringArrayList appCategoryLabel_ =
                    com.google.protobuf.LazyStringArrayList.emptyList();
            public static final int APPRISKLABEL_FIELD_NUMBER = 4;
            private com.google.protobuf.LazyStringArrayList appRiskLabel_ =
                    com.google.protobuf.LazyStringArrayList.emptyList();
            private byte memoizedIsInitialized = -1;
            private static final long serialVersionUID = 0L;

            // Use RiskData.newBuilder() to construct.
            private RiskData(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
                super(builder);
            }

            // Use RiskData.newBuilder() to construct.
            private RiskData() {
                // Defaults shared by DEFAULT_INSTANCE and newInstance: empty strings and the
                // library's empty immutable string lists.
                installer_ = "";
                appRiskId_ = "";
                appCategoryLabel_ =
                        com.google.protobuf.LazyStringArrayList.emptyList();
                appRiskLabel_ =
                        com.google.protobuf.LazyStringArrayList.emptyList();
            }

            public static RiskData getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static final com.google.protobuf.Descriptors.Descriptor
                    getDescriptor() {
                return AppRiskListResult.internal_static_com_oplus_phonemanager_OutputListData_RiskData_descriptor;
            }

            /**
             * These overloads behave as the outer message's: in-memory sources throw
             * InvalidProtocolBufferException, streams rethrow IOException, and the delimited reads
             * expect a varint length prefix.
             */
            public static RiskData parseFrom(
                    java.nio.ByteBuffer data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static RiskData parseFrom(
                    java.nio.ByteBuffer data,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static RiskData parseFrom(
                    ByteString data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static RiskData parseFrom(
                    ByteString data,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static RiskData parseFrom(byte[] data)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static RiskData parseFrom(
                    byte[] data,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws com.google.protobuf.InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static RiskData parseFrom(java.io.InputStream input)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageV3
                        .parseWithIOException(PARSER, input);
            }

            public static RiskData parseFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageV3
                        .parseWithIOException(PARSER, input, extensionRegistry);
            }

            public static RiskData parseDelimitedFrom(java.io.InputStream input)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageV3
                        .parseDelimitedWithIOException(PARSER, input);
            }

            public static RiskData parseDelimitedFrom(
                    java.io.InputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageV3
                        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
            }

            public static RiskData parseFrom(
                    com.google.protobuf.CodedInputStream input)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageV3
                        .parseWithIOException(PARSER, input);
            }

            public static RiskData parseFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                return com.google.protobuf.GeneratedMessageV3
                        .parseWithIOException(PARSER, input, extensionRegistry);
            }

            public static com.google.protobuf.Parser<RiskData> parser() {
                return PARSER;
            }

            /**
             * An empty builder for one record. Passing it to the outer builder's addRiskData
             * stores a built snapshot, so later edits to this builder do not reach the outer one.
             */
            public static RiskData.Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static RiskData.Builder newBuilder(RiskData prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            @Override
            protected Builder newBuilderForType(BuilderParent parent) {
                Builder builder = new Builder(parent);
                return builder;
            }

            /**
             * Caches 1 and returns true, as the outer message does.
             */
            @Override
            public final boolean isInitialized() {
                byte isInitialized = memoizedIsInitialized;
                if (isInitialized == 1) { return true; }
                if (isInitialized == 0) { return false; }

                memoizedIsInitialized = 1;
                return true;
            }

            /**
             * Writes installer, appRiskId, then one tag-3 entry per category label and one tag-4
             * entry per risk label, then unknown fields. getRaw passes the stored String or
             * ByteString through, so serializing forces no conversion.
             */
            @Override
            public void writeTo(com.google.protobuf.CodedOutputStream output)
                    throws java.io.IOException {
                if (((bitField0_ & 0x00000001) != 0)) {
                    com.google.protobuf.GeneratedMessageV3.writeString(output, 1, installer_);
                }
                if (((bitField0_ & 0x00000002) != 0)) {
                    com.google.protobuf.GeneratedMessageV3.writeString(output, 2, appRiskId_);
                }
                for (int i = 0; i < appCategoryLabel_.size(); i++) {
                    com.google.protobuf.GeneratedMessageV3.writeString(output, 3,
                            appCategoryLabel_.getRaw(i));
                }
                for (int i = 0; i < appRiskLabel_.size(); i++) {
                    com.google.protobuf.GeneratedMessageV3.writeString(output, 4,
                            appRiskLabel_.getRaw(i));
                }
                getUnknownFields().writeTo(output);
            }

            /**
             * Size cached in memoizedSize as in the outer message; each list block sums every
             * label's length-prefixed size without its tag and then adds one tag byte per element.
             */
            @Override
            public int getSerializedSize() {
                int size = memoizedSize;
                if (size != -1) { return size; }

                size = 0;
                if (((bitField0_ & 0x00000001) != 0)) {
                    size += com.google.protobuf.GeneratedMessageV3.computeStringSize(1, installer_);
                }
                if (((bitField0_ & 0x00000002) != 0)) {
                    size += com.google.protobuf.GeneratedMessageV3.computeStringSize(2, appRiskId_);
                }
                {
                    // Example: category labels a and bc give computeStringSizeNoTag sizes 2 (1
                    // length byte + 1) and 3 (1 + 2), so dataSize is 5 and the block adds 5 + 2 =
                    // 7 bytes.
                    int dataSize = 0;
                    for (int i = 0; i < appCategoryLabel_.size(); i++) {
                        dataSize +=
                                computeStringSizeNoTag(appCategoryLabel_.getRaw(i));
                    }
                    size += dataSize;
                    // The factor 1 is the tag size: the tags 26 and 34 of fields 3 and 4 are below
                    // 128, so each fits in one varint byte.
                    size += 1 * getAppCategoryLabelList().size();
                }
                {
                    int dataSize = 0;
                    for (int i = 0; i < appRiskLabel_.size(); i++) {
                        dataSize +=
                                computeStringSizeNoTag(appRiskLabel_.getRaw(i));
                    }
                    size += dataSize;
                    size += 1 * getAppRiskLabelList().size();
                }
                size += getUnknownFields().getSerializedSize();
                memoizedSize = size;
                return size;
            }

            /**
             * Equality mirrors the outer message: presence and value of the two strings, then the
             * ordered label lists, then unknown fields.
             */
            @Override
            public boolean equals(final Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof RiskData)) {
                    return super.equals(obj);
                }
                RiskData other = (RiskData) obj;

                if (hasInstaller() != other.hasInstaller()) { {
                    return false;
                } }
                if (hasInstaller()) {
                    if (!getInstaller()
                            .equals(other.getInstaller())) { {
                        return false;
                    } }
                }
                if (hasAppRiskId() != other.hasAppRiskId()) { {
                    return false;
                } }
                if (hasAppRiskId()) {
                    if (!getAppRiskId()
                            .equals(other.getAppRiskId())) { {
                        return false;
                    } }
                }
                // Label lists compare in order and by count, so [a, b] differs from [b, a] and
                // from [a, b, b].
                if (!getAppCategoryLabelList()
                        .equals(other.getAppCategoryLabelList())) { {
                    return false;
                } }
                if (!getAppRiskLabelList()
                        .equals(other.getAppRiskLabelList())) { {
                    return false;
                } }
                if (!getUnknownFields().equals(other.getUnknownFields())) { {
                    return false;
                } }
                return true;
            }

            /**
             * Cached like the outer hash. The literals 2, 3 and 4 used as field numbers below
             * equal APPRISKID_FIELD_NUMBER, APPCATEGORYLABEL_FIELD_NUMBER and
             * APPRISKLABEL_FIELD_NUMBER.
             */
            @Override
            public int hashCode() {
                if (memoizedHashCode != 0) { {
                    return memoizedHashCode;
                } }
                int hash = 41;
                hash = (19 * hash) + getDescriptor().hashCode();
                if (hasInstaller()) {
                    hash = (37 * hash) + INSTALLER_FIELD_NUMBER;
                    hash = (53 * hash) + getInstaller().hashCode();
                }
                if (hasAppRiskId()) {
                    hash = (37 * hash) + 2;
                    hash = (53 * hash) + getAppRiskId().hashCode();
                }
                if (getAppCategoryLabelCount() > 0) {
                    hash = (37 * hash) + 3;
                    hash = (53 * hash) + getAppCategoryLabelList().hashCode();
                }
                if (getAppRiskLabelCount() > 0) {
                    hash = (37 * hash) + 4;
                    hash = (53 * hash) + getAppRiskLabelList().hashCode();
                }
                hash = (29 * hash) + getUnknownFields().hashCode();
                memoizedHashCode = hash;
                return hash;
            }

            @Override
            public Builder newBuilderForType() {
                return newBuilder();
            }

            @Override
            public Builder toBuilder() {
                return this == DEFAULT_INSTANCE
                        ? new Builder() : new Builder().mergeFrom(this);
            }

            @Override
            protected Object newInstance(
                    UnusedPrivateParameter unused) {
                return new RiskData();
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return AppRiskListResult.internal_static_com_oplus_phonemanager_OutputListData_RiskData_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                RiskData.class, Builder.class);
            }

            @Override
            public RiskData getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }

            @Override
            public com.google.protobuf.Parser<RiskData> getParserForType() {
                return PARSER;
            }

            @Override
            public boolean hasInstaller() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            /**
             * Decodes and caches installer_ the same way getTime does: a String replaces the bytes
             * only when they are valid UTF-8.
             */
            @Override
            public String getInstaller() {
                Object ref = installer_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        installer_ = s;
                    }
                    return s;
                }
            }

            /**
             * Encodes a cached String to UTF-8 once and keeps the ByteString for later calls and
             * for writeTo.
             */
            @Override
            public ByteString
            getInstallerBytes() {
                Object ref = installer_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    installer_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            @Override
            public boolean hasAppRiskId() {
                return ((bitField0_ & 0x00000002) != 0);
            }

            /**
             * Same lazy decoding as getInstaller, applied to appRiskId_.
             */
            @Override
            public String getAppRiskId() {
                Object ref = appRiskId_;
                if (ref instanceof String) {
                    return (String) ref;
                } else {
                    ByteString bs =
                            (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        appRiskId_ = s;
                    }
                    return s;
                }
            }

            @Override
            public ByteString
            getAppRiskIdBytes() {
                Object ref = appRiskId_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    appRiskId_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            /**
             * Returns the frozen list itself; as a ProtocolStringList it also lets callers read
             * elements as ByteString through asByteStringList.
             */
            @Override
            public com.google.protobuf.ProtocolStringList
            getAppCategoryLabelList() {
                return appCategoryLabel_;
            }

            @Override
            public int getAppCategoryLabelCount() {
                return appCategoryLabel_.size();
            }

            @Override
            public String getAppCategoryLabel(int index) {
                return appCategoryLabel_.get(index);
            }

            @Override
            public ByteString
            getAppCategoryLabelBytes(int index) {
                // Returns the element's UTF-8 bytes, encoding a String element if needed; index
                // must be within 0..count-1.
                return appCategoryLabel_.getByteString(index);
            }

            @Override
            public com.google.protobuf.ProtocolStringList
            getAppRiskLabelList() {
                return appRiskLabel_;
            }

            @Override
            public int getAppRiskLabelCount() {
                return appRiskLabel_.size();
            }

            @Override
            public String getAppRiskLabel(int index) {
                return appRiskLabel_.get(index);
            }

            @Override
            public ByteString
            getAppRiskLabelBytes(int index) {
                return appRiskLabel_.getByteString(index);
            }

            /**
             * Mutable builder for one record. Its fields mirror the message, with two extra bits
             * tracking the label lists; build or buildPartial moves the values into a new
             * RiskData, after which the builder's lists are frozen and copied on the next change.
             */
            public static final class Builder extends
                    com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements RiskDataOrBuilder {
                /**
                 * Bits: 0x1 installer set, 0x2 appRiskId set, 0x4 category labels touched, 0x8
                 * risk labels touched. buildPartial0 transfers a list only when its bit is set;
                 * otherwise the new message keeps its default empty list.
                 */
                private int bitField0_;
                private Object installer_ = "";
                private Object appRiskId_ = "";
                private com.google.protobuf.LazyStringArrayList appCategoryLabel_ =
                        com.google.protobuf.LazyStringArrayList.emptyList();
                private com.google.protobuf.LazyStringArrayList appRiskLabel_ =
                        com.google.protobuf.LazyStringArrayList.emptyList();

                private Builder() {

                }

                private Builder(BuilderParent parent) {
                    super(parent);

                }

                public static final com.google.protobuf.Descriptors.Descriptor
                        getDescriptor() {
                    return AppRiskListResult.internal_static_com_oplus_phonemanager_OutputListData_RiskData_descriptor;
                }

                @Override
                protected GeneratedMessageV3.FieldAccessorTable
                internalGetFieldAccessorTable() {
                    return AppRiskListResult.internal_static_com_oplus_phonemanager_OutputListData_RiskData_fieldAccessorTable
                            .ensureFieldAccessorsInitialized(
                                    RiskData.class, Builder.class);
                }

                @Override
                public final boolean isInitialized() {
                    return true;
                }

                /**
                 * Resets the four fields to their defaults and drops all presence bits; the
                 * superclass clear also drops unknown fields.
                 */
                @Override
                public Builder clear() {
                    super.clear();
                    bitField0_ = 0;
                    installer_ = "";
                    appRiskId_ = "";
                    appCategoryLabel_ =
                            com.google.protobuf.LazyStringArrayList.emptyList();
                    appRiskLabel_ =
                            com.google.protobuf.LazyStringArrayList.emptyList();
                    return this;
                }

                @Override
                public com.google.protobuf.Descriptors.Descriptor
                getDescriptorForType() {
                    return AppRiskListResult.internal_static_com_oplus_phonemanager_OutputListData_RiskData_descriptor;
                }

                @Override
                public RiskData getDefaultInstanceForType() {
                    return RiskData.getDefaultInstance();
                }

                /**
                 * Builds, then throws UninitializedMessageException if isInitialized reports false
                 * on the result.
                 */
                @Override
                public RiskData build() {
                    RiskData result = buildPartial();
                    if (!result.isInitialized()) {
                        throw newUninitializedMessageException(result);
                    }
                    return result;
                }

                /**
                 * Creates the message from the builder's unknown fields, copies marked fields in
                 * buildPartial0, then calls onBuilt so the library can mark the builder clean
                 * toward a parent.
                 */
                @Override
                public RiskData buildPartial() {
                    RiskData result = new RiskData(this);
                    // With no bits set the result keeps its constructor defaults, so an untouched
                    // builder yields field values equal to the default instance's.
                    if (bitField0_ != 0) {
                        buildPartial0(result);
                    }
                    onBuilt();
                    return result;
                }

                /**
                 * Copies only what is marked. Strings are shared by reference since String and
                 * ByteString are immutable. Each label list is frozen with makeImmutable and then
                 * shared; the builder keeps the same object, and its ensure methods copy it before
                 * the next edit because isModifiable is then false.
                 */
                private void buildPartial0(RiskData result) {
                    int from_bitField0_ = bitField0_;
                    int to_bitField0_ = 0;
                    if (((from_bitField0_ & 0x00000001) != 0)) {
                        result.installer_ = installer_;
                        to_bitField0_ |= 0x00000001;
                    }
                    if (((from_bitField0_ & 0x00000002) != 0)) {
                        result.appRiskId_ = appRiskId_;
                        to_bitField0_ |= 0x00000002;
                    }
                    if (((from_bitField0_ & 0x00000004) != 0)) {
                        appCategoryLabel_.makeImmutable();
                        result.appCategoryLabel_ = appCategoryLabel_;
                    }
                    if (((from_bitField0_ & 0x00000008) != 0)) {
                        appRiskLabel_.makeImmutable();
                        result.appRiskLabel_ = appRiskLabel_;
                    }
                    // Only presence bits 0x1 and 0x2 reach the message; the list bits stay in the
                    // builder.
                    result.bitField0_ |= to_bitField0_;
                }

                @Override
                public Builder clone() {
                    return super.clone();
                }

                /**
                 * The reflective setters and clearers delegate to the library, which routes them
                 * through the accessor table to the typed methods of this builder.
                 */
                @Override
                public Builder setField(
                        com.google.protobuf.Descriptors.FieldDescriptor field,
                        Object value) {
                    return super.setField(field, value);
                }

                @Override
                public Builder clearField(
                        com.google.protobuf.Descriptors.FieldDescriptor field) {
                    return super.clearField(field);
                }

                @Override
                public Builder clearOneof(
                        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                    return super.clearOneof(oneof);
                }

                @Override
                public Builder setRepeatedField(
                        com.google.protobuf.Descriptors.FieldDescriptor field,
                        int index, Object value) {
                    return super.setRepeatedField(field, index, value);
                }

                @Override
                public Builder addRepeatedField(
                        com.google.protobuf.Descriptors.FieldDescriptor field,
                        Object value) {
                    return super.addRepeatedField(field, value);
                }

                @Override
                public final Builder setUnknownFields(
                        final com.google.protobuf.UnknownFieldSet unknownFields) {
                    return super.setUnknownFields(unknownFields);
                }

                @Override
                public final Builder mergeUnknownFields(
                        final com.google.protobuf.UnknownFieldSet unknownFields) {
                    return super.mergeUnknownFields(unknownFields);
                }

                /**
                 * Uses the typed merge for a RiskData and the library's reflective field-by-field
                 * merge for any other message type.
                 */
                @Override
                public Builder mergeFrom(com.google.protobuf.Message other) {
                    if (other instanceof RiskData) {
                        return mergeFrom((RiskData) other);
                    } else {
                        super.mergeFrom(other);
                        return this;
                    }
                }

                /**
                 * Merge rules: strings present in other overwrite this builder's, label lists are
                 * appended after existing ones, and unknown fields are merged. Example: this
                 * builder has category labels [x] and other has [y, z]; the result is [x, y, z].
                 */
                public Builder mergeFrom(RiskData other) {
                    // Merging the default instance adds nothing, so it returns before any change
                    // notification.
                    if (other == RiskData.getDefaultInstance()) {
                        return this;
                    }
                    if (other.hasInstaller()) {
                        installer_ = other.installer_;
                        bitField0_ |= 0x00000001;
                        onChanged();
                    }
                    if (other.hasAppRiskId()) {
                        appRiskId_ = other.appRiskId_;
                        bitField0_ |= 0x00000002;
                        onChanged();
                    }
                    if (!other.appCategoryLabel_.isEmpty()) {
                        // An empty local list adopts other's list by reference to avoid a copy;
                        // ensureAppCategoryLabelIsMutable copies it before a later edit if it is
                        // frozen.
                        if (appCategoryLabel_.isEmpty()) {
                            appCategoryLabel_ = other.appCategoryLabel_;
                            bitField0_ |= 0x00000004;
                        } else {
                            ensureAppCategoryLabelIsMutable();
                            appCategoryLabel_.addAll(other.appCategoryLabel_);
                        }
                        onChanged();
                    }
                    if (!other.appRiskLabel_.isEmpty()) {
                        if (appRiskLabel_.isEmpty()) {
                            appRiskLabel_ = other.appRiskLabel_;
                            bitField0_ |= 0x00000008;
                        } else {
                            ensureAppRiskLabelIsMutable();
                            appRiskLabel_.addAll(other.appRiskLabel_);
                        }
                        onChanged();
                    }
                    this.mergeUnknownFields(other.getUnknownFields());
                    onChanged();
                    return this;
                }

                /**
                 * Reads fields until tag 0 (end of input) or an end-group tag. Each tag is (field
                 * number << 3) | wire type, so a known field sent with an unexpected wire type
                 * matches no case and is kept as an unknown field. Repeated labels are appended; a
                 * repeated singular string keeps the last value.
                 */
                @Override
                public Builder mergeFrom(
                        com.google.protobuf.CodedInputStream input,
                        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                        throws java.io.IOException {
                    // A null registry is rejected before anything is read; callers without
                    // extensions pass the empty registry.
                    if (extensionRegistry == null) {
                        throw new NullPointerException();
                    }
                    try {
                        boolean done = false;
                        while (!done) {
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                // 10 = (1 << 3) | 2: installer as length-delimited bytes. The
                                // bytes are stored without UTF-8 validation and decoded only when
                                // getInstaller runs.
                                case 10: {
                                    installer_ = input.readBytes();
                                    bitField0_ |= 0x00000001;
                                    break;
                                } // case 10
                                case 18: {
                                    appRiskId_ = input.readBytes();
                                    bitField0_ |= 0x00000002;
                                    break;
                                } // case 18
                                // 26 = (3 << 3) | 2 and 34 = (4 << 3) | 2: one label per entry,
                                // added in wire order after any labels already present.
                                case 26: {
                                    ByteString bs = input.readBytes();
                                    ensureAppCategoryLabelIsMutable();
                                    appCategoryLabel_.add(bs);
                                    break;
                                } // case 26
                                case 34: {
                                    ByteString bs = input.readBytes();
                                    ensureAppRiskLabelIsMutable();
                                    appRiskLabel_.add(bs);
                                    break;
                                } // case 34
                                default: {
                                    // parseUnknownField stores unrecognized fields for
                                    // re-serialization and returns false on an end-group tag,
                                    // which ends this message.
                                    if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                        done = true; // was an endgroup tag
                                    }
                                    break;
                                } // default:
                            } // switch (tag)
                        } // while (!done)
                    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                        // Rethrows the underlying IOException when the parse error only wrapped
                        // one, so stream failures keep their original type.
                        throw e.unwrapIOException();
                    } finally {
                        // Runs on failure too, so a parent builder is told about the fields read
                        // before the error.
                        onChanged();
                    } // finally
                    return this;
                }

                @Override
                public boolean hasInstaller() {
                    return ((bitField0_ & 0x00000001) != 0);
                }

                /**
                 * Builder-side lazy decode with the same caching rule as the message getter.
                 */
                @Override
                public String getInstaller() {
                    Object ref = installer_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        if (bs.isValidUtf8()) {
                            installer_ = s;
                        }
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                /**
                 * Rejects null with NullPointerException; otherwise stores the String, sets bit
                 * 0x1 and notifies a parent builder through onChanged.
                 */
                public Builder setInstaller(
                        String value) {
                    if (value == null) { {
                        throw new NullPointerException();
                    } }
                    installer_ = value;
                    bitField0_ |= 0x00000001;
                    onChanged();
                    return this;
                }

                @Override
                public ByteString
                getInstallerBytes() {
                    Object ref = installer_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        installer_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                /**
                 * Stores the bytes as given, with no UTF-8 check; a later getInstaller decodes
                 * them and keeps the bytes in place if they are invalid UTF-8.
                 */
                public Builder setInstallerBytes(
                        ByteString value) {
                    if (value == null) { {
                        throw new NullPointerException();
                    } }
                    installer_ = value;
                    bitField0_ |= 0x00000001;
                    onChanged();
                    return this;
                }

                /**
                 * Restores the default value from the default instance and clears bit 0x1, so
                 * hasInstaller turns false and writeTo skips the field.
                 */
                public Builder clearInstaller() {
                    installer_ = getDefaultInstance().getInstaller();
                    bitField0_ = (bitField0_ & ~0x00000001);
                    onChanged();
                    return this;
                }

                @Override
                public boolean hasAppRiskId() {
                    return ((bitField0_ & 0x00000002) != 0);
                }

                @Override
                public String getAppRiskId() {
                    Object ref = appRiskId_;
                    if (!(ref instanceof String)) {
                        ByteString bs = (ByteString) ref;
                        String s = bs.toStringUtf8();
                        if (bs.isValidUtf8()) {
                            appRiskId_ = s;
                        }
                        return s;
                    } else {
                        return (String) ref;
                    }
                }

                public Builder setAppRiskId(
                        String value) {
                    if (value == null) { {
                        throw new NullPointerException();
                    } }
                    appRiskId_ = value;
                    bitField0_ |= 0x00000002;
                    onChanged();
                    return this;
                }

                @Override
                public ByteString
                getAppRiskIdBytes() {
                    Object ref = appRiskId_;
                    if (ref instanceof String) {
                        ByteString b =
                                ByteString.copyFromUtf8(
                                        (String) ref);
                        appRiskId_ = b;
                        return b;
                    } else {
                        return (ByteString) ref;
                    }
                }

                public Builder setAppRiskIdBytes(
                        ByteString value) {
                    if (value == null) { {
                        throw new NullPointerException();
                    } }
                    appRiskId_ = value;
                    bitField0_ |= 0x00000002;
                    onChanged();
                    return this;
                }

                /**
                 * Same as clearInstaller for appRiskId: the default value comes back and bit 0x2
                 * is cleared.
                 */
                public Builder clearAppRiskId() {
                    appRiskId_ = getDefaultInstance().getAppRiskId();
                    bitField0_ = (bitField0_ & ~0x00000002);
                    onChanged();
                    return this;
                }

                /**
                 * Copy-on-write guard: a frozen list, such as one frozen by buildPartial0 or
                 * getAppCategoryLabelList, is replaced by a modifiable copy before the edit.
                 * Setting bit 0x4 here makes buildPartial0 transfer the list.
                 */
                private void ensureAppCategoryLabelIsMutable() {
                    if (!appCategoryLabel_.isModifiable()) {
                        appCategoryLabel_ =
                                new com.google.protobuf.LazyStringArrayList(appCategoryLabel_);
                    }
                    bitField0_ |= 0x00000004;
                }

                /**
                 * Freezes the builder's list before returning it, so the caller's list cannot
                 * change under it; the next edit through this builder first copies it.
                 */
                @Override
                public com.google.protobuf.ProtocolStringList
                getAppCategoryLabelList() {
                    appCategoryLabel_.makeImmutable();
                    return appCategoryLabel_;
                }

                @Override
                public int getAppCategoryLabelCount() {
                    return appCategoryLabel_.size();
                }

                @Override
                public String getAppCategoryLabel(int index) {
                    return appCategoryLabel_.get(index);
                }

                @Override
                public ByteString
                getAppCategoryLabelBytes(int index) {
                    return appCategoryLabel_.getByteString(index);
                }

                /**
                 * Replaces the label at index, which must already exist (0..count-1); null is
                 * rejected before the copy-on-write step.
                 */
                public Builder setAppCategoryLabel(
                        int index, String value) {
                    if (value == null) { {
                        throw new NullPointerException();
                    } }
                    ensureAppCategoryLabelIsMutable();
                    appCategoryLabel_.set(index, value);
                    bitField0_ |= 0x00000004;
                    onChanged();
                    return this;
                }

                public Builder addAppCategoryLabel(
                        String value) {
                    if (value == null) { {
                        throw new NullPointerException();
                    } }
                    ensureAppCategoryLabelIsMutable();
                    appCategoryLabel_.add(value);
                    bitField0_ |= 0x00000004;
                    onChanged();
                    return this;
                }

                /**
                 * Appends the values in iteration order through the library helper, after making
                 * the list modifiable.
                 */
                public Builder addAllAppCategoryLabel(
                        Iterable<String> values) {
                    ensureAppCategoryLabelIsMutable();
                    com.google.protobuf.AbstractMessageLite.Builder.addAll(
                            values, appCategoryLabel_);
                    bitField0_ |= 0x00000004;
                    onChanged();
                    return this;
                }

                /**
                 * Swaps in the empty immutable list and clears bit 0x4, so the next build keeps
                 * the message default.
                 */
                public Builder clearAppCategoryLabel() {
                    appCategoryLabel_ =
                            com.google.protobuf.LazyStringArrayList.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                    onChanged();
                    return this;
                }

                public Builder addAppCategoryLabelBytes(
                        ByteString value) {
                    if (value == null) { {
                        throw new NullPointerException();
                    } }
                    ensureAppCategoryLabelIsMutable();
                    appCategoryLabel_.add(value);
                    bitField0_ |= 0x00000004;
                    onChanged();
                    return this;
                }

                /**
                 * Same copy-on-write guard as ensureAppCategoryLabelIsMutable, for the risk labels
                 * and bit 0x8.
                 */
                private void ensureAppRiskLabelIsMutable() {
                    if (!appRiskLabel_.isModifiable()) {
                        appRiskLabel_ =
                                new com.google.protobuf.LazyStringArrayList(appRiskLabel_);
                    }
                    bitField0_ |= 0x00000008;
                }

                @Override
                public com.google.protobuf.ProtocolStringList
                getAppRiskLabelList() {
                    appRiskLabel_.makeImmutable();
                    return appRiskLabel_;
                }

                @Override
                public int getAppRiskLabelCount() {
                    return appRiskLabel_.size();
                }

                @Override
                public String getAppRiskLabel(int index) {
                    return appRiskLabel_.get(index);
                }

                @Override
                public ByteString
                getAppRiskLabelBytes(int index) {
                    return appRiskLabel_.getByteString(index);
                }

                public Builder setAppRiskLabel(
                        int index, String value) {
                    if (value == null) { {
                        throw new NullPointerException();
                    } }
                    ensureAppRiskLabelIsMutable();
                    appRiskLabel_.set(index, value);
                    bitField0_ |= 0x00000008;
                    onChanged();
                    return this;
                }

                public Builder addAppRiskLabel(
                        String value) {
                    if (value == null) { {
                        throw new NullPointerException();
                    } }
                    ensureAppRiskLabelIsMutable();
                    appRiskLabel_.add(value);
                    bitField0_ |= 0x00000008;
                    onChanged();
                    return this;
                }

                public Builder addAllAppRiskLabel(
                        Iterable<String> values) {
                    ensureAppRiskLabelIsMutable();
                    com.google.protobuf.AbstractMessageLite.Builder.addAll(
                            values, appRiskLabel_);
                    bitField0_ |= 0x00000008;
                    onChanged();
                    return this;
                }

                public Builder clearAppRiskLabel() {
                    appRiskLabel_ =
                            com.google.protobuf.LazyStringArrayList.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000008);
                    onChanged();
                    return this;
                }

                public Builder addAppRiskLabelBytes(
                        ByteString value) {
                    if (value == null) { {
                        throw new NullPointerException();
                    } }
                    ensureAppRiskLabelIsMutable();
                    appRiskLabel_.add(value);
                    bitField0_ |= 0x00000008;
                    onChanged();
                    return this;
                }
            }
        }

        /**
         * Mutable builder for the outer message. Records live in one of two modes: a plain list in
         * riskData_, or a RepeatedFieldBuilderV3 in riskDataBuilder_ once nested builders are
         * requested. Methods that read or edit records check riskDataBuilder_ first; the methods
         * returning nested builders switch to the second mode.
         */
        public static final class Builder extends
                com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements OutputListDataOrBuilder {
            /**
             * Bits: 0x1 retCode set, 0x2 time set, 0x4 riskData_ is a private ArrayList this
             * builder may mutate. Bit 0x4 is an ownership flag, not presence: while it is clear,
             * riskData_ may be shared and ensureRiskDataIsMutable copies it first.
             */
            private int bitField0_;
            private int retCode_;
            private Object time_ = "";
            /**
             * Storage for list mode; set to null while riskDataBuilder_ holds the records.
             */
            private java.util.List<OutputListData.RiskData>
                    riskData_ = java.util.Collections.emptyList();
            /**
             * Created lazily by getRiskDataFieldBuilder; it tracks nested RiskData.Builder objects
             * so edits made through them show up at build time.
             */
            private com.google.protobuf.RepeatedFieldBuilderV3<
                    OutputListData.RiskData, OutputListData.RiskData.Builder, OutputListData.RiskDataOrBuilder> riskDataBuilder_;

            private Builder() {

            }

            private Builder(
                    BuilderParent parent) {
                super(parent);
            }

            public static final com.google.protobuf.Descriptors.Descriptor
                    getDescriptor() {
                return AppRiskListResult.internal_static_com_oplus_phonemanager_OutputListData_descriptor;
            }

            /**
             * Resets the scalars and empties the records in whichever mode is active; in builder
             * mode the field builder is kept and cleared while riskData_ stays null.
             */
            @Override
            public Builder clear() {
                super.clear();
                bitField0_ = 0;
                retCode_ = 0;
                time_ = "";
                if (riskDataBuilder_ == null) {
                    riskData_ = java.util.Collections.emptyList();
                } else {
                    riskData_ = null;
                    riskDataBuilder_.clear();
                }
                bitField0_ = (bitField0_ & ~0x00000004);
                return this;
            }

            @Override
            public com.google.protobuf.Descriptors.Descriptor
            getDescriptorForType() {
                return AppRiskListResult.internal_static_com_oplus_phonemanager_OutputListData_descriptor;
            }

            @Override
            protected com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
            internalGetFieldAccessorTable() {
                return AppRiskListResult.internal_static_com_oplus_phonemanager_OutputListData_fieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                OutputListData.class, Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            @Override
            public OutputListData getDefaultInstanceForType() {
                return OutputListData.getDefaultInstance();
            }

            /**
             * Builds, then throws UninitializedMessageException if isInitialized reports false on
             * the result.
             */
            @Override
            public OutputListData build() {
                OutputListData result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Repeated fields are transferred on every call, even when no scalar bit is set,
             * because record presence is not tracked by bits.
             */
            @Override
            public OutputListData buildPartial() {
                OutputListData result = new OutputListData(this);
                buildPartialRepeatedFields(result);
                if (bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            /**
             * In list mode an owned list is wrapped unmodifiable and the ownership bit cleared, so
             * the message and builder share one object and the builder copies it before its next
             * edit. In builder mode the field builder produces the list.
             */
            private void buildPartialRepeatedFields(OutputListData result) {
                if (riskDataBuilder_ == null) {
                    if (((bitField0_ & 0x00000004) != 0)) {
                        riskData_ = java.util.Collections.unmodifiableList(riskData_);
                        bitField0_ = (bitField0_ & ~0x00000004);
                    }
                    result.riskData_ = riskData_;
                } else {
                    result.riskData_ = riskDataBuilder_.build();
                }
            }

            /**
             * Copies retCode and time only when their bits are set and ORs the same bits into the
             * result, so an unset field stays absent in the message.
             */
            private void buildPartial0(OutputListData result) {
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) != 0)) {
                    result.retCode_ = retCode_;
                    to_bitField0_ |= 0x00000001;
                }
                if (((from_bitField0_ & 0x00000002) != 0)) {
                    result.time_ = time_;
                    to_bitField0_ |= 0x00000002;
                }
                result.bitField0_ |= to_bitField0_;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(
                    com.google.protobuf.Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(
                    com.google.protobuf.Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(
                    com.google.protobuf.Descriptors.FieldDescriptor field,
                    Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public final Builder setUnknownFields(
                    final com.google.protobuf.UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(
                    final com.google.protobuf.UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public Builder mergeFrom(com.google.protobuf.Message other) {
                if (other instanceof OutputListData) {
                    return mergeFrom((OutputListData) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * Merge rules: retCode and time present in other overwrite; records are appended after
             * existing ones; unknown fields merge. Example: this builder holds records [A] and
             * other holds [B, C]; the result holds [A, B, C].
             */
            public Builder mergeFrom(OutputListData other) {
                if (other == OutputListData.getDefaultInstance()) {
                    return this;
                }
                if (other.hasRetCode()) {
                    // Goes through setRetCode, which sets bit 0x1 and notifies the parent.
                    setRetCode(other.getRetCode());
                }
                if (other.hasTime()) {
                    // Copies the raw reference, String or ByteString, so no decoding happens
                    // during the merge.
                    time_ = other.time_;
                    bitField0_ |= 0x00000002;
                    onChanged();
                }
                if (riskDataBuilder_ == null) {
                    if (!other.riskData_.isEmpty()) {
                        // An empty local list adopts other's list and clears the ownership bit, so
                        // a later add copies it instead of changing the other message's list.
                        if (riskData_.isEmpty()) {
                            riskData_ = other.riskData_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                        } else {
                            ensureRiskDataIsMutable();
                            riskData_.addAll(other.riskData_);
                        }
                        onChanged();
                    }
                } else {
                    if (!other.riskData_.isEmpty()) {
                        // An empty field builder is discarded so other's list can be adopted
                        // without copying; when the library flag alwaysUseFieldBuilders is set, a
                        // new field builder is made around the adopted list.
                        if (riskDataBuilder_.isEmpty()) {
                            riskDataBuilder_.dispose();
                            riskDataBuilder_ = null;
                            riskData_ = other.riskData_;
                            bitField0_ = (bitField0_ & ~0x00000004);
                            riskDataBuilder_ =
                                    com.google.protobuf.GeneratedMessageV3.alwaysUseFieldBuilders
                                            ? getRiskDataFieldBuilder() : null;
                        } else {
                            // Otherwise the records are appended through the existing field
                            // builder.
                            riskDataBuilder_.addAllMessages(other.riskData_);
                        }
                    }
                }
                this.mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            /**
             * Tag loop like RiskData.Builder's: 8 = (1 << 3) | 0 is retCode as a varint, 18 = (2
             * << 3) | 2 is time as bytes, and 26 = (3 << 3) | 2 is one embedded RiskData. A
             * repeated retCode or time keeps the last value read.
             */
            @Override
            public Builder mergeFrom(
                    com.google.protobuf.CodedInputStream input,
                    com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8: {
                                retCode_ = input.readInt32();
                                bitField0_ |= 0x00000001;
                                break;
                            } // case 8
                            case 18: {
                                time_ = input.readBytes();
                                bitField0_ |= 0x00000002;
                                break;
                            } // case 18
                            // Each embedded record is parsed by RiskData.PARSER within the length
                            // the stream gives it, then appended in whichever mode is active.
                            case 26: {
                                OutputListData.RiskData m =
                                        input.readMessage(
                                                OutputListData.RiskData.PARSER,
                                                extensionRegistry);
                                if (riskDataBuilder_ == null) {
                                    ensureRiskDataIsMutable();
                                    riskData_.add(m);
                                } else {
                                    riskDataBuilder_.addMessage(m);
                                }
                                break;
                            } // case 26
                            default: {
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true; // was an endgroup tag
                                }
                                break;
                            } // default:
                        } // switch (tag)
                    } // while (!done)
                } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                    throw e.unwrapIOException();
                } finally {
                    onChanged();
                } // finally
                return this;
            }

            @Override
            public boolean hasRetCode() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            @Override
            public int getRetCode() {
                return retCode_;
            }

            /**
             * Any int value is accepted, including 0 and negatives; setting 0 still marks the
             * field present.
             */
            public Builder setRetCode(int value) {

                retCode_ = value;
                bitField0_ |= 0x00000001;
                onChanged();
                return this;
            }

            /**
             * Clears the bit and resets the value, so hasRetCode turns false and writeTo skips the
             * field.
             */
            public Builder clearRetCode() {
                bitField0_ = (bitField0_ & ~0x00000001);
                retCode_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean hasTime() {
                return ((bitField0_ & 0x00000002) != 0);
            }

            @Override
            public String getTime() {
                Object ref = time_;
                if (!(ref instanceof String)) {
                    ByteString bs = (ByteString) ref;
                    String s = bs.toStringUtf8();
                    if (bs.isValidUtf8()) {
                        time_ = s;
                    }
                    return s;
                } else {
                    return (String) ref;
                }
            }

            public Builder setTime(
                    String value) {
                if (value == null) { {
                    throw new NullPointerException();
                } }
                time_ = value;
                bitField0_ |= 0x00000002;
                onChanged();
                return this;
            }

            @Override
            public ByteString
            getTimeBytes() {
                Object ref = time_;
                if (ref instanceof String) {
                    ByteString b =
                            ByteString.copyFromUtf8(
                                    (String) ref);
                    time_ = b;
                    return b;
                } else {
                    return (ByteString) ref;
                }
            }

            public Builder setTimeBytes(
                    ByteString value) {
                if (value == null) { {
                    throw new NullPointerException();
                } }
                time_ = value;
                bitField0_ |= 0x00000002;
                onChanged();
                return this;
            }

            /**
             * Puts back the default empty string from the default instance and clears bit 0x2.
             */
            public Builder clearTime() {
                time_ = getDefaultInstance().getTime();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
                return this;
            }

            /**
             * Copies riskData_ into a new ArrayList only when this builder does not yet own it,
             * then marks ownership with bit 0x4; later calls find the bit set and do nothing.
             */
            private void ensureRiskDataIsMutable() {
                if (!((bitField0_ & 0x00000004) != 0)) {
                    riskData_ = new java.util.ArrayList<RiskData>(riskData_);
                    bitField0_ |= 0x00000004;
                }
            }

            /**
             * Returns an unmodifiable view in list mode, so callers edit records through the
             * builder's methods.
             */
            @Override
            public java.util.List<RiskData>
            getRiskDataList() {
                if (riskDataBuilder_ == null) {
                    return java.util.Collections.unmodifiableList(riskData_);
                } else {
                    return riskDataBuilder_.getMessageList();
                }
            }

            @Override
            public int getRiskDataCount() {
                if (riskDataBuilder_ == null) {
                    return riskData_.size();
                } else {
                    return riskDataBuilder_.getCount();
                }
            }

            @Override
            public OutputListData.RiskData getRiskData(int index) {
                if (riskDataBuilder_ == null) {
                    return riskData_.get(index);
                } else {
                    return riskDataBuilder_.getMessage(index);
                }
            }

            /**
             * index must refer to an existing record. In list mode a null value throws
             * NullPointerException before any copy is made.
             */
            public Builder setRiskData(
                    int index, OutputListData.RiskData value) {
                if (riskDataBuilder_ == null) {
                    if (value == null) { {
                        throw new NullPointerException();
                    } }
                    ensureRiskDataIsMutable();
                    riskData_.set(index, value);
                    onChanged();
                } else {
                    riskDataBuilder_.setMessage(index, value);
                }
                return this;
            }

            /**
             * Stores a built snapshot of builderForValue, so later edits to that builder do not
             * change this record.
             */
            public Builder setRiskData(
                    int index, OutputListData.RiskData.Builder builderForValue) {
                if (riskDataBuilder_ == null) {
                    ensureRiskDataIsMutable();
                    riskData_.set(index, builderForValue.build());
                    onChanged();
                } else {
                    riskDataBuilder_.setMessage(index, builderForValue.build());
                }
                return this;
            }

            public Builder addRiskData(OutputListData.RiskData value) {
                if (riskDataBuilder_ == null) {
                    if (value == null) { {
                        throw new NullPointerException();
                    } }
                    ensureRiskDataIsMutable();
                    riskData_.add(value);
                    onChanged();
                } else {
                    riskDataBuilder_.addMessage(value);
                }
                return this;
            }

            public Builder addRiskData(
                    int index, OutputListData.RiskData value) {
                if (riskDataBuilder_ == null) {
                    if (value == null) { {
                        throw new NullPointerException();
                    } }
                    ensureRiskDataIsMutable();
                    riskData_.add(index, value);
                    onChanged();
                } else {
                    riskDataBuilder_.addMessage(index, value);
                }
                return this;
            }

            /**
             * Appends a snapshot built from builderForValue rather than the builder itself.
             */
            public Builder addRiskData(
                    OutputListData.RiskData.Builder builderForValue) {
                if (riskDataBuilder_ == null) {
                    ensureRiskDataIsMutable();
                    riskData_.add(builderForValue.build());
                    onChanged();
                } else {
                    riskDataBuilder_.addMessage(builderForValue.build());
                }
                return this;
            }

            public Builder addRiskData(
                    int index, OutputListData.RiskData.Builder builderForValue) {
                if (riskDataBuilder_ == null) {
                    ensureRiskDataIsMutable();
                    riskData_.add(index, builderForValue.build());
                    onChanged();
                } else {
                    riskDataBuilder_.addMessage(index, builderForValue.build());
                }
                return this;
            }

            /**
             * Appends the values in iteration order; the library helper copies them into the owned
             * list.
             */
            public Builder addAllRiskData(
                    Iterable<? extends OutputListData.RiskData> values) {
                if (riskDataBuilder_ == null) {
                    ensureRiskDataIsMutable();
                    com.google.protobuf.AbstractMessageLite.Builder.addAll(
                            values, riskData_);
                    onChanged();
                } else {
                    riskDataBuilder_.addAllMessages(values);
                }
                return this;
            }

            /**
             * In list mode swaps in the shared empty list and drops ownership; in builder mode
             * clears the field builder.
             */
            public Builder clearRiskData() {
                if (riskDataBuilder_ == null) {
                    riskData_ = java.util.Collections.emptyList();
                    bitField0_ = (bitField0_ & ~0x00000004);
                    onChanged();
                } else {
                    riskDataBuilder_.clear();
                }
                return this;
            }

            /**
             * Removes the record at index and shifts later ones down; index must be in range.
             */
            public Builder removeRiskData(int index) {
                if (riskDataBuilder_ == null) {
                    ensureRiskDataIsMutable();
                    riskData_.remove(index);
                    onChanged();
                } else {
                    riskDataBuilder_.remove(index);
                }
                return this;
            }

            /**
             * Switches to builder mode if needed and returns a live nested builder, so edits to it
             * change the record at index in this builder.
             */
            public OutputListData.RiskData.Builder getRiskDataBuilder(
                    int index) {
                return getRiskDataFieldBuilder().getBuilder(index);
            }

            @Override
            public OutputListData.RiskDataOrBuilder getRiskDataOrBuilder(
                    int index) {
                if (riskDataBuilder_ == null) {
                    return riskData_.get(index);
                } else {
                    return riskDataBuilder_.getMessageOrBuilder(index);
                }
            }

            @Override
            public java.util.List<? extends OutputListData.RiskDataOrBuilder>
            getRiskDataOrBuilderList() {
                if (riskDataBuilder_ != null) {
                    return riskDataBuilder_.getMessageOrBuilderList();
                } else {
                    return java.util.Collections.unmodifiableList(riskData_);
                }
            }

            /**
             * Appends a new empty record and returns its live builder, switching to builder mode
             * if needed.
             */
            public OutputListData.RiskData.Builder addRiskDataBuilder() {
                return getRiskDataFieldBuilder().addBuilder(
                        OutputListData.RiskData.getDefaultInstance());
            }

            public OutputListData.RiskData.Builder addRiskDataBuilder(
                    int index) {
                return getRiskDataFieldBuilder().addBuilder(
                        index, OutputListData.RiskData.getDefaultInstance());
            }

            /**
             * Returns live builders for all records, switching to builder mode if needed.
             */
            public java.util.List<OutputListData.RiskData.Builder>
            getRiskDataBuilderList() {
                return getRiskDataFieldBuilder().getBuilderList();
            }

            /**
             * Switches from list mode to builder mode: the field builder receives the current
             * list, the ownership flag telling it whether it must copy before editing, the parent
             * for change notification and the clean state. riskData_ is then nulled, and later
             * calls reuse the same field builder.
             */
            private com.google.protobuf.RepeatedFieldBuilderV3<
                    OutputListData.RiskData, OutputListData.RiskData.Builder, OutputListData.RiskDataOrBuilder>
            getRiskDataFieldBuilder() {
                if (riskDataBuilder_ == null) {
                    riskDataBuilder_ = new com.google.protobuf.RepeatedFieldBuilderV3<
                            RiskData, OutputListData.RiskData.Builder, OutputListData.RiskDataOrBuilder>(
                            riskData_,
                            ((bitField0_ & 0x00000004) != 0),
                            getParentForChildren(),
                            isClean());
                    riskData_ = null;
                }
                return riskDataBuilder_;
            }
        }
    }

    static {
        // Serialized descriptor of app_risk_list_result.proto
        java.lang.String[] descriptorData = {
                "\n\032app_risk_list_result.proto\022\026com.oplus." + "phonemanager\"\324\001\n"
                        + "\016OutputListData\022\017\n\007retCode\030\001" + " \001(\005\022\014\n\004time\030\002 \001(\t\022A\n\010riskD"
                        + "ata\030\003 \003(\0132/.com.oplus.phonemana" + "ger.OutputListData.RiskData\032`\n\010Ris"
                        + "kData\022\021\n\tinstaller\030\001 \001(\t\022\021\n\tappRiskId\030" + "\002 \001(\t\022\030\n\020appCategoryLabel\030\003 \003(\t\022\024\n\fapp"
                        + "RiskLabel\030\004 \003(\tB=\n(com.oplus.phonemanag" + "er.virusdetect.protoB\021AppRiskListResult"
        };
        // Builds the file descriptor from the serialized descriptor strings above, with no
        // dependency files. The tags and types in the parsing code have to agree with this
        // descriptor for reflection and serialization to match.
        descriptor = com.google.protobuf.Descriptors.FileDescriptor
                .internalBuildGeneratedFileFrom(descriptorData,
                        new com.google.protobuf.Descriptors.FileDescriptor[] {
                        });
        // Message type 0 is the outer message; nested type 0 of it, taken below, is RiskData.
        internal_static_com_oplus_phonemanager_OutputListData_descriptor =
                getDescriptor().getMessageTypes().get(0);
        // The names must follow the descriptor's field order, because the accessor table pairs the
        // name at each index with the field at that index and with its get, set and has methods.
        internal_static_com_oplus_phonemanager_OutputListData_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_com_oplus_phonemanager_OutputListData_descriptor,
                        new String[] { "RetCode", "Time", "RiskData", });
        internal_static_com_oplus_phonemanager_OutputListData_RiskData_descriptor =
                internal_static_com_oplus_phonemanager_OutputListData_descriptor.getNestedTypes()
                        .get(0);
        internal_static_com_oplus_phonemanager_OutputListData_RiskData_fieldAccessorTable =
                new com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
                        internal_static_com_oplus_phonemanager_OutputListData_RiskData_descriptor,
                        new String[] { "Installer", "AppRiskId", "AppCategoryLabel", "AppRiskLabel", });
    }

}
