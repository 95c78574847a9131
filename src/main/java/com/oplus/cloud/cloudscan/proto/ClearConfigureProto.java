package com.oplus.cloud.cloudscan.proto;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapEntry;
import com.google.protobuf.MapField;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.Map;

public final class ClearConfigureProto {
    private static final Descriptors.Descriptor internal_static_ClearConfigureRequest_ClearConfigureRequestExtendEntry_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_ClearConfigureRequest_ClearConfigureRequestExtendEntry_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_ClearConfigureRequest_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_ClearConfigureRequest_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_ClearConfigureResponse_ClearConfigureResponseExtendEntry_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_ClearConfigureResponse_ClearConfigureResponseExtendEntry_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_ClearConfigureResponse_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_ClearConfigureResponse_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_EnvParam_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_EnvParam_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_ReqParam_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_ReqParam_fieldAccessorTable;
    private static Descriptors.FileDescriptor descriptor;

    static {
        // Serialized file descriptor of ClearConfigure.proto
        String[] descriptorData = {"\n\u0014ClearConfigure.proto\"\u00f6\u0001\n\u0015ClearConfigureRequest\u0012\u0016\n\u0003req\u0018\u0001 \u0001(\u000b2\t.ReqParam\u0012\u0016\n\u0003env\u0018\u0002 \u0001(\u000b2\t.EnvParam\u0012\u000b\n\u0003md5\u0018\u0003 \u0001(\t\u0012\\\n\u001bClearConfigureRequestExtend\u0018\u0004 \u0003(\u000b27.ClearConfigureRequest.ClearConfigureRequestExtendEntry\u001aB\n ClearConfigureRequestExtendEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001\"X\n\bReqParam\u0012\u000f\n\u0007sdkName\u0018\u0001 \u0001(\t\u0012\u0012\n\nsdkVersion\u0018\u0002 \u0001(\t\u0012\u000e\n\u0006apiKey\u0018\u0003 \u0001(\t\u0012\u0017\n\u000fprotocolVersion\u0018\u0004 \u0001(\t\"\u008e\u0002\n\bEnvParam\u0012\u0016\n\u000eandroidVersion\u0018\u0001 \u0001(\u0005\u0012\u0016",
                "\n\u000ecolorOSVersion\u0018\u0002 \u0001(\t\u0012\u0012\n\ndeviceName\u0018\u0003 \u0001(\t\u0012\u0010\n\bhardware\u0018\u0004 \u0001(\t\u0012\u000f\n\u0007product\u0018\u0005 \u0001(\t\u0012\u000f\n\u0007buildId\u0018\u0006 \u0001(\t\u0012\u0011\n\tbuildType\u0018\u0007 \u0001(\t\u0012\r\n\u0005brand\u0018\b \u0001(\t\u0012*\n\u000bnetworkType\u0018\t \u0001(\u000e2\u0015.EnvParam.NetworkType\"<\n\u000bNetworkType\u0012\u0010\n\fNET_CELLULAR\u0010\0\u0012\f\n\bNET_WIFI\u0010\u0001\u0012\r\n\tNET_OTHER\u0010\u0002\"\u00fd\u0001\n\u0016ClearConfigureResponse\u0012\u0012\n\nreturnCode\u0018\u0001 \u0001(\u0005\u0012\u000e\n\u0006errMsg\u0018\u0002 \u0001(\t\u0012\f\n\u0004data\u0018\u0003 \u0001(\f\u0012\u000b\n\u0003md5\u0018\u0004 \u0001(\t\u0012_\n\u001cClearConfigureResponseExtend\u0018\u0005 \u0003(\u000b29.ClearConfigureResponse.ClearConfigu",
                "reResponseExtendEntry\u001aC\n!ClearConfigureResponseExtendEntry\u0012\u000b\n\u0003key\u0018\u0001 \u0001(\t\u0012\r\n\u0005value\u0018\u0002 \u0001(\t:\u00028\u0001B6\n\u001fcom.oplus.cloud.cloudscan.protoB\u0013ClearConfigureProtob\u0006proto3"};
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            @Override
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor fileDescriptor) {
                ClearConfigureProto.setDescriptor(fileDescriptor);
                return null;
            }
        };
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
        internal_static_ClearConfigureRequest_descriptor = getDescriptor().getMessageTypes().get(0);
        internal_static_ClearConfigureRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ClearConfigureRequest_descriptor, new String[]{"Req", "Env", "Md5", "ClearConfigureRequestExtend"});
        internal_static_ClearConfigureRequest_ClearConfigureRequestExtendEntry_descriptor = internal_static_ClearConfigureRequest_descriptor.getNestedTypes().get(0);
        internal_static_ClearConfigureRequest_ClearConfigureRequestExtendEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ClearConfigureRequest_ClearConfigureRequestExtendEntry_descriptor, new String[]{"Key", "Value"});
        internal_static_ReqParam_descriptor = getDescriptor().getMessageTypes().get(1);
        internal_static_ReqParam_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ReqParam_descriptor, new String[]{"SdkName", "SdkVersion", "ApiKey", "ProtocolVersion"});
        internal_static_EnvParam_descriptor = getDescriptor().getMessageTypes().get(2);
        internal_static_EnvParam_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_EnvParam_descriptor, new String[]{"AndroidVersion", "ColorOSVersion", "DeviceName", "Hardware", "Product", "BuildId", "BuildType", "Brand", "NetworkType"});
        internal_static_ClearConfigureResponse_descriptor = getDescriptor().getMessageTypes().get(3);
        internal_static_ClearConfigureResponse_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ClearConfigureResponse_descriptor, new String[]{"ReturnCode", "ErrMsg", "Data", "Md5", "ClearConfigureResponseExtend"});
        internal_static_ClearConfigureResponse_ClearConfigureResponseExtendEntry_descriptor = internal_static_ClearConfigureResponse_descriptor.getNestedTypes().get(0);
        internal_static_ClearConfigureResponse_ClearConfigureResponseExtendEntry_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_ClearConfigureResponse_ClearConfigureResponseExtendEntry_descriptor, new String[]{"Key", "Value"});
    }

    private ClearConfigureProto() {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static void registerAllExtensions(ExtensionRegistryLite registryLite) {
    }

    static Descriptors.Descriptor getClearConfigureRequestDescriptor() {
        return internal_static_ClearConfigureRequest_descriptor;
    }

    static Descriptors.Descriptor getClearConfigureRequestExtendEntryDescriptor() {
        return internal_static_ClearConfigureRequest_ClearConfigureRequestExtendEntry_descriptor;
    }

    static Descriptors.Descriptor getClearConfigureResponseDescriptor() {
        return internal_static_ClearConfigureResponse_descriptor;
    }

    static Descriptors.Descriptor getClearConfigureResponseExtendEntryDescriptor() {
        return internal_static_ClearConfigureResponse_ClearConfigureResponseExtendEntry_descriptor;
    }

    static Descriptors.Descriptor getEnvParamDescriptor() {
        return internal_static_EnvParam_descriptor;
    }

    static Descriptors.Descriptor getReqParamDescriptor() {
        return internal_static_ReqParam_descriptor;
    }

    static GeneratedMessageV3.FieldAccessorTable getClearConfigureRequestFieldAccessorTable() {
        return internal_static_ClearConfigureRequest_fieldAccessorTable;
    }

    static GeneratedMessageV3.FieldAccessorTable getClearConfigureResponseFieldAccessorTable() {
        return internal_static_ClearConfigureResponse_fieldAccessorTable;
    }

    static GeneratedMessageV3.FieldAccessorTable getEnvParamFieldAccessorTable() {
        return internal_static_EnvParam_fieldAccessorTable;
    }

    static GeneratedMessageV3.FieldAccessorTable getReqParamFieldAccessorTable() {
        return internal_static_ReqParam_fieldAccessorTable;
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static void setDescriptor(Descriptors.FileDescriptor fileDescriptor) {
        descriptor = fileDescriptor;
    }

    public static final class ClearConfigureResponse extends GeneratedMessageV3 implements ClearConfigureResponseOrBuilder {
        public static final int CLEARCONFIGURERESPONSEEXTEND_FIELD_NUMBER = 5;
        public static final int DATA_FIELD_NUMBER = 3;
        public static final int ERRMSG_FIELD_NUMBER = 2;
        public static final int MD5_FIELD_NUMBER = 4;
        public static final int RETURNCODE_FIELD_NUMBER = 1;
        private static final ClearConfigureResponse DEFAULT_INSTANCE = new ClearConfigureResponse();
        private static final Parser<ClearConfigureResponse> PARSER = new AbstractParser<ClearConfigureResponse>() {
            @Override
            public ClearConfigureResponse parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new ClearConfigureResponse(codedInputStream, extensionRegistryLite);
            }
        };
        private static final long serialVersionUID = 0;
        private MapField<String, String> clearConfigureResponseExtend_;
        private int bitField0_;
        private ByteString data_;
        private volatile Object errMsg_;
        private volatile Object md5_;
        private byte memoizedIsInitialized = -1;
        private int returnCode_;

        private ClearConfigureResponse(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private ClearConfigureResponse() {
            this.returnCode_ = 0;
            this.errMsg_ = "";
            this.data_ = ByteString.EMPTY;
            this.md5_ = "";
        }

        public static ClearConfigureResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ClearConfigureProto.getClearConfigureResponseDescriptor();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ClearConfigureResponse message) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(message);
        }

        public static ClearConfigureResponse parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ClearConfigureResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ClearConfigureResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClearConfigureResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClearConfigureResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClearConfigureResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClearConfigureResponse parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ClearConfigureResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ClearConfigureResponse parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ClearConfigureResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ClearConfigureResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClearConfigureResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Parser<ClearConfigureResponse> parser() {
            return PARSER;
        }

        private MapField<String, String> internalGetClearConfigureResponseExtend() {
            MapField<String, String> mapField = this.clearConfigureResponseExtend_;
            return mapField == null ? MapField.emptyMapField(ClearConfigureResponseExtendDefaultEntryHolder.defaultEntry) : mapField;
        }

        @Override
        public boolean containsClearConfigureResponseExtend(String str) {
            if (str != null) {
                return internalGetClearConfigureResponseExtend().getMap().containsKey(str);
            }
            throw new NullPointerException();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ClearConfigureResponse)) {
                return super.equals(obj);
            }
            ClearConfigureResponse clearConfigureResponse = (ClearConfigureResponse) obj;
            return getReturnCode() == clearConfigureResponse.getReturnCode() && getErrMsg().equals(clearConfigureResponse.getErrMsg()) && getData().equals(clearConfigureResponse.getData()) && getMd5().equals(clearConfigureResponse.getMd5()) && internalGetClearConfigureResponseExtend().equals(clearConfigureResponse.internalGetClearConfigureResponseExtend()) && this.unknownFields.equals(clearConfigureResponse.unknownFields);
        }

        @Override
        @Deprecated
        public Map<String, String> getClearConfigureResponseExtend() {
            return getClearConfigureResponseExtendMap();
        }

        @Override
        public int getClearConfigureResponseExtendCount() {
            return internalGetClearConfigureResponseExtend().getMap().size();
        }

        @Override
        public Map<String, String> getClearConfigureResponseExtendMap() {
            return internalGetClearConfigureResponseExtend().getMap();
        }

        @Override
        public String getClearConfigureResponseExtendOrDefault(String str, String str2) {
            if (str != null) {
                Map<String, String> map = internalGetClearConfigureResponseExtend().getMap();
                return map.containsKey(str) ? map.get(str) : str2;
            }
            throw new NullPointerException();
        }

        @Override
        public String getClearConfigureResponseExtendOrThrow(String str) {
            if (str != null) {
                Map<String, String> map = internalGetClearConfigureResponseExtend().getMap();
                if (map.containsKey(str)) {
                    return map.get(str);
                }
                throw new IllegalArgumentException();
            }
            throw new NullPointerException();
        }

        @Override
        public ByteString getData() {
            return this.data_;
        }

        @Override
        public ClearConfigureResponse getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public String getErrMsg() {
            Object obj = this.errMsg_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.errMsg_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getErrMsgBytes() {
            Object obj = this.errMsg_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.errMsg_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getMd5() {
            Object obj = this.md5_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.md5_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getMd5Bytes() {
            Object obj = this.md5_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.md5_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public Parser<ClearConfigureResponse> getParserForType() {
            return PARSER;
        }

        @Override
        public int getReturnCode() {
            return this.returnCode_;
        }

        @Override
        public int getSerializedSize() {
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int returnCode = this.returnCode_;
            int computeInt32Size = returnCode != 0 ? CodedOutputStream.computeInt32Size(1, returnCode) + 0 : 0;
            if (!getErrMsgBytes().isEmpty()) {
                computeInt32Size += GeneratedMessageV3.computeStringSize(2, this.errMsg_);
            }
            if (!this.data_.isEmpty()) {
                computeInt32Size += CodedOutputStream.computeBytesSize(3, this.data_);
            }
            if (!getMd5Bytes().isEmpty()) {
                computeInt32Size += GeneratedMessageV3.computeStringSize(4, this.md5_);
            }
            Iterator<Map.Entry<String, String>> it = internalGetClearConfigureResponseExtend().getMap().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> next = it.next();
                computeInt32Size += CodedOutputStream.computeMessageSize(5, ClearConfigureResponseExtendDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(next.getKey()).setValue(next.getValue()).build());
            }
            int serializedSize = computeInt32Size + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hashCode = getDescriptor().hashCode() + 779;
            hashCode = (((hashCode * 37) + 1) * 53) + getReturnCode();
            hashCode = (((hashCode * 37) + 2) * 53) + getErrMsg().hashCode();
            hashCode = (((hashCode * 37) + 3) * 53) + getData().hashCode();
            hashCode = (((hashCode * 37) + 4) * 53) + getMd5().hashCode();
            if (!internalGetClearConfigureResponseExtend().getMap().isEmpty()) {
                hashCode = (((hashCode * 37) + 5) * 53) + internalGetClearConfigureResponseExtend().hashCode();
            }
            hashCode = (hashCode * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ClearConfigureProto.getClearConfigureResponseFieldAccessorTable().ensureFieldAccessorsInitialized(ClearConfigureResponse.class, Builder.class);
        }

        @Override
        public MapField internalGetMapField(int i) {
            if (i == 5) {
                return internalGetClearConfigureResponseExtend();
            }
            throw new RuntimeException("Invalid map field number: " + i);
        }

        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            int i = this.returnCode_;
            if (i != 0) {
                codedOutputStream.writeInt32(1, i);
            }
            if (!getErrMsgBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.errMsg_);
            }
            if (!this.data_.isEmpty()) {
                codedOutputStream.writeBytes(3, this.data_);
            }
            if (!getMd5Bytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 4, this.md5_);
            }
            GeneratedMessageV3.serializeStringMapTo(codedOutputStream, internalGetClearConfigureResponseExtend(), ClearConfigureResponseExtendDefaultEntryHolder.defaultEntry, 5);
            this.unknownFields.writeTo(codedOutputStream);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ClearConfigureResponseOrBuilder {
            private MapField<String, String> clearConfigureResponseExtend_;
            private int returnCode_;
            private Object errMsg_ = "";
            private ByteString data_ = ByteString.EMPTY;
            private Object md5_ = "";

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return ClearConfigureProto.getClearConfigureResponseDescriptor();
            }

            private MapField<String, String> internalGetClearConfigureResponseExtend() {
                MapField<String, String> mapField = this.clearConfigureResponseExtend_;
                return mapField == null ? MapField.emptyMapField(ClearConfigureResponseExtendDefaultEntryHolder.defaultEntry) : mapField;
            }

            private MapField<String, String> internalGetMutableClearConfigureResponseExtend() {
                onChanged();
                if (this.clearConfigureResponseExtend_ == null) {
                    this.clearConfigureResponseExtend_ = MapField.newMapField(ClearConfigureResponseExtendDefaultEntryHolder.defaultEntry);
                }
                if (!this.clearConfigureResponseExtend_.isMutable()) {
                    this.clearConfigureResponseExtend_ = this.clearConfigureResponseExtend_.copy();
                }
                return this.clearConfigureResponseExtend_;
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = ClearConfigureResponse.alwaysUseFieldBuilders;
            }

            public Builder clearClearConfigureResponseExtend() {
                internalGetMutableClearConfigureResponseExtend().getMutableMap().clear();
                return this;
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return super.clearField(fieldDescriptor);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return super.clearOneof(oneofDescriptor);
            }

            public Builder clearData() {
                this.data_ = ClearConfigureResponse.getDefaultInstance().getData();
                onChanged();
                return this;
            }

            public Builder clearErrMsg() {
                this.errMsg_ = ClearConfigureResponse.getDefaultInstance().getErrMsg();
                onChanged();
                return this;
            }

            public Builder clearMd5() {
                this.md5_ = ClearConfigureResponse.getDefaultInstance().getMd5();
                onChanged();
                return this;
            }

            public Builder clearReturnCode() {
                this.returnCode_ = 0;
                onChanged();
                return this;
            }

            @Override
            public boolean containsClearConfigureResponseExtend(String str) {
                if (str != null) {
                    return internalGetClearConfigureResponseExtend().getMap().containsKey(str);
                }
                throw new NullPointerException();
            }

            @Override
            @Deprecated
            public Map<String, String> getClearConfigureResponseExtend() {
                return getClearConfigureResponseExtendMap();
            }

            @Override
            public int getClearConfigureResponseExtendCount() {
                return internalGetClearConfigureResponseExtend().getMap().size();
            }

            @Override
            public Map<String, String> getClearConfigureResponseExtendMap() {
                return internalGetClearConfigureResponseExtend().getMap();
            }

            @Override
            public String getClearConfigureResponseExtendOrDefault(String str, String str2) {
                if (str != null) {
                    Map<String, String> map = internalGetClearConfigureResponseExtend().getMap();
                    return map.containsKey(str) ? map.get(str) : str2;
                }
                throw new NullPointerException();
            }

            @Override
            public String getClearConfigureResponseExtendOrThrow(String str) {
                if (str != null) {
                    Map<String, String> map = internalGetClearConfigureResponseExtend().getMap();
                    if (map.containsKey(str)) {
                        return map.get(str);
                    }
                    throw new IllegalArgumentException();
                }
                throw new NullPointerException();
            }

            @Override
            public ByteString getData() {
                return this.data_;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ClearConfigureProto.getClearConfigureResponseDescriptor();
            }

            @Override
            public String getErrMsg() {
                Object obj = this.errMsg_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.errMsg_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getErrMsgBytes() {
                Object obj = this.errMsg_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.errMsg_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getMd5() {
                Object obj = this.md5_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.md5_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getMd5Bytes() {
                Object obj = this.md5_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.md5_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Deprecated
            public Map<String, String> getMutableClearConfigureResponseExtend() {
                return internalGetMutableClearConfigureResponseExtend().getMutableMap();
            }

            @Override
            public int getReturnCode() {
                return this.returnCode_;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ClearConfigureProto.getClearConfigureResponseFieldAccessorTable().ensureFieldAccessorsInitialized(ClearConfigureResponse.class, Builder.class);
            }

            @Override
            public MapField internalGetMapField(int i) {
                if (i == 5) {
                    return internalGetClearConfigureResponseExtend();
                }
                throw new RuntimeException("Invalid map field number: " + i);
            }

            @Override
            public MapField internalGetMutableMapField(int i) {
                if (i == 5) {
                    return internalGetMutableClearConfigureResponseExtend();
                }
                throw new RuntimeException("Invalid map field number: " + i);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            public Builder putAllClearConfigureResponseExtend(Map<String, String> map) {
                internalGetMutableClearConfigureResponseExtend().getMutableMap().putAll(map);
                return this;
            }

            public Builder putClearConfigureResponseExtend(String str, String str2) {
                if (str == null) {
                    throw new NullPointerException();
                } else if (str2 != null) {
                    internalGetMutableClearConfigureResponseExtend().getMutableMap().put(str, str2);
                    return this;
                } else {
                    throw new NullPointerException();
                }
            }

            public Builder removeClearConfigureResponseExtend(String str) {
                if (str != null) {
                    internalGetMutableClearConfigureResponseExtend().getMutableMap().remove(str);
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.setField(fieldDescriptor, obj);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return super.setRepeatedField(fieldDescriptor, i, obj);
            }

            public Builder setData(ByteString byteString) {
                if (byteString != null) {
                    this.data_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setErrMsg(String str) {
                if (str != null) {
                    this.errMsg_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setErrMsgBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.errMsg_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setMd5(String str) {
                if (str != null) {
                    this.md5_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setMd5Bytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.md5_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setReturnCode(int i) {
                this.returnCode_ = i;
                onChanged();
                return this;
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.addRepeatedField(fieldDescriptor, obj);
            }

            @Override
            public ClearConfigureResponse build() {
                ClearConfigureResponse buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) buildPartial);
            }

            @Override
            public ClearConfigureResponse buildPartial() {
                ClearConfigureResponse clearConfigureResponse = new ClearConfigureResponse(this);
                clearConfigureResponse.returnCode_ = this.returnCode_;
                clearConfigureResponse.errMsg_ = this.errMsg_;
                clearConfigureResponse.data_ = this.data_;
                clearConfigureResponse.md5_ = this.md5_;
                MapField<String, String> extendField = internalGetClearConfigureResponseExtend();
                clearConfigureResponse.clearConfigureResponseExtend_ = extendField;
                extendField.makeImmutable();
                clearConfigureResponse.bitField0_ = 0;
                onBuilt();
                return clearConfigureResponse;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.returnCode_ = 0;
                this.errMsg_ = "";
                this.data_ = ByteString.EMPTY;
                this.md5_ = "";
                internalGetMutableClearConfigureResponseExtend().clear();
                return this;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public ClearConfigureResponse getDefaultInstanceForType() {
                return ClearConfigureResponse.getDefaultInstance();
            }

            public Builder mergeFrom(ClearConfigureResponse clearConfigureResponse) {
                if (clearConfigureResponse == ClearConfigureResponse.getDefaultInstance()) {
                    return this;
                }
                if (clearConfigureResponse.getReturnCode() != 0) {
                    setReturnCode(clearConfigureResponse.getReturnCode());
                }
                if (!clearConfigureResponse.getErrMsg().isEmpty()) {
                    this.errMsg_ = clearConfigureResponse.errMsg_;
                    onChanged();
                }
                if (clearConfigureResponse.getData() != ByteString.EMPTY) {
                    setData(clearConfigureResponse.getData());
                }
                if (!clearConfigureResponse.getMd5().isEmpty()) {
                    this.md5_ = clearConfigureResponse.md5_;
                    onChanged();
                }
                internalGetMutableClearConfigureResponseExtend().mergeFrom(clearConfigureResponse.internalGetClearConfigureResponseExtend());
                mergeUnknownFields(clearConfigureResponse.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof ClearConfigureResponse) {
                    return mergeFrom((ClearConfigureResponse) message);
                }
                super.mergeFrom(message);
                return this;
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                ClearConfigureResponse parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                } catch (InvalidProtocolBufferException e) {
                    // Keep whatever was parsed before the failure
                    parsedMessage = (ClearConfigureResponse) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return super.mergeUnknownFields(unknownFieldSet);
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return super.setUnknownFieldsProto3(unknownFieldSet);
            }
        }

        public static final class ClearConfigureResponseExtendDefaultEntryHolder {
            public static final MapEntry<String, String> defaultEntry = MapEntry.newDefaultInstance(ClearConfigureProto.getClearConfigureResponseExtendEntryDescriptor(), WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

            private ClearConfigureResponseExtendDefaultEntryHolder() {
            }
        }

        private ClearConfigureResponse(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;
            boolean extendInitialized = false;
            try {
                while (!done) {
                    int readTag = codedInputStream.readTag();
                    if (readTag == 0) {
                        done = true;
                    } else if (readTag == 8) {
                        this.returnCode_ = codedInputStream.readInt32();
                    } else if (readTag == 18) {
                        this.errMsg_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 26) {
                        this.data_ = codedInputStream.readBytes();
                    } else if (readTag == 34) {
                        this.md5_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 42) {
                        if (!extendInitialized) {
                            this.clearConfigureResponseExtend_ = MapField.newMapField(ClearConfigureResponseExtendDefaultEntryHolder.defaultEntry);
                            extendInitialized = true;
                        }
                        MapEntry<String, String> entry = codedInputStream.readMessage(ClearConfigureResponseExtendDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistryLite);
                        this.clearConfigureResponseExtend_.getMutableMap().put(entry.getKey(), entry.getValue());
                    } else if (!parseUnknownFieldProto3(codedInputStream, unknownFieldsBuilder, extensionRegistryLite, readTag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFieldsBuilder.build();
                makeExtensionsImmutable();
            }
        }
    }

    public interface ClearConfigureResponseOrBuilder extends MessageOrBuilder {
        boolean containsClearConfigureResponseExtend(String str);

        @Deprecated
        Map<String, String> getClearConfigureResponseExtend();

        int getClearConfigureResponseExtendCount();

        Map<String, String> getClearConfigureResponseExtendMap();

        String getClearConfigureResponseExtendOrDefault(String str, String str2);

        String getClearConfigureResponseExtendOrThrow(String str);

        ByteString getData();

        String getErrMsg();

        ByteString getErrMsgBytes();

        String getMd5();

        ByteString getMd5Bytes();

        int getReturnCode();
    }

    public interface ReqParamOrBuilder extends MessageOrBuilder {
        String getApiKey();

        ByteString getApiKeyBytes();

        String getProtocolVersion();

        ByteString getProtocolVersionBytes();

        String getSdkName();

        ByteString getSdkNameBytes();

        String getSdkVersion();

        ByteString getSdkVersionBytes();
    }

    public static final class ClearConfigureRequest extends GeneratedMessageV3 implements ClearConfigureRequestOrBuilder {
        public static final int CLEARCONFIGUREREQUESTEXTEND_FIELD_NUMBER = 4;
        public static final int ENV_FIELD_NUMBER = 2;
        public static final int MD5_FIELD_NUMBER = 3;
        public static final int REQ_FIELD_NUMBER = 1;
        private static final ClearConfigureRequest DEFAULT_INSTANCE = new ClearConfigureRequest();
        private static final Parser<ClearConfigureRequest> PARSER = new AbstractParser<ClearConfigureRequest>() {
            @Override
            public ClearConfigureRequest parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new ClearConfigureRequest(codedInputStream, extensionRegistryLite);
            }
        };
        private static final long serialVersionUID = 0;
        private MapField<String, String> clearConfigureRequestExtend_;
        private int bitField0_;
        private EnvParam env_;
        private volatile Object md5_;
        private byte memoizedIsInitialized = -1;
        private ReqParam req_;

        private ClearConfigureRequest(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private ClearConfigureRequest() {
            this.md5_ = "";
        }

        public static ClearConfigureRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ClearConfigureProto.getClearConfigureRequestDescriptor();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ClearConfigureRequest message) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(message);
        }

        public static ClearConfigureRequest parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ClearConfigureRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ClearConfigureRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClearConfigureRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClearConfigureRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClearConfigureRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ClearConfigureRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ClearConfigureRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ClearConfigureRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ClearConfigureRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ClearConfigureRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ClearConfigureRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Parser<ClearConfigureRequest> parser() {
            return PARSER;
        }

        private MapField<String, String> internalGetClearConfigureRequestExtend() {
            MapField<String, String> mapField = this.clearConfigureRequestExtend_;
            return mapField == null ? MapField.emptyMapField(ClearConfigureRequestExtendDefaultEntryHolder.defaultEntry) : mapField;
        }

        @Override
        public boolean containsClearConfigureRequestExtend(String str) {
            if (str != null) {
                return internalGetClearConfigureRequestExtend().getMap().containsKey(str);
            }
            throw new NullPointerException();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ClearConfigureRequest)) {
                return super.equals(obj);
            }
            ClearConfigureRequest clearConfigureRequest = (ClearConfigureRequest) obj;
            if (hasReq() != clearConfigureRequest.hasReq() || (hasReq() && !getReq().equals(clearConfigureRequest.getReq()))) {
                return false;
            }
            return (hasEnv() == clearConfigureRequest.hasEnv() && (!hasEnv() || getEnv().equals(clearConfigureRequest.getEnv())) && getMd5().equals(clearConfigureRequest.getMd5()) && internalGetClearConfigureRequestExtend().equals(clearConfigureRequest.internalGetClearConfigureRequestExtend()) && this.unknownFields.equals(clearConfigureRequest.unknownFields)) ? true : false;
        }

        @Override
        @Deprecated
        public Map<String, String> getClearConfigureRequestExtend() {
            return getClearConfigureRequestExtendMap();
        }

        @Override
        public int getClearConfigureRequestExtendCount() {
            return internalGetClearConfigureRequestExtend().getMap().size();
        }

        @Override
        public Map<String, String> getClearConfigureRequestExtendMap() {
            return internalGetClearConfigureRequestExtend().getMap();
        }

        @Override
        public String getClearConfigureRequestExtendOrDefault(String str, String str2) {
            if (str != null) {
                Map<String, String> map = internalGetClearConfigureRequestExtend().getMap();
                return map.containsKey(str) ? map.get(str) : str2;
            }
            throw new NullPointerException();
        }

        @Override
        public String getClearConfigureRequestExtendOrThrow(String str) {
            if (str != null) {
                Map<String, String> map = internalGetClearConfigureRequestExtend().getMap();
                if (map.containsKey(str)) {
                    return map.get(str);
                }
                throw new IllegalArgumentException();
            }
            throw new NullPointerException();
        }

        @Override
        public ClearConfigureRequest getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public EnvParam getEnv() {
            EnvParam envParam = this.env_;
            return envParam == null ? EnvParam.getDefaultInstance() : envParam;
        }

        @Override
        public EnvParamOrBuilder getEnvOrBuilder() {
            return getEnv();
        }

        @Override
        public String getMd5() {
            Object obj = this.md5_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.md5_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getMd5Bytes() {
            Object obj = this.md5_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.md5_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public Parser<ClearConfigureRequest> getParserForType() {
            return PARSER;
        }

        @Override
        public ReqParam getReq() {
            ReqParam reqParam = this.req_;
            return reqParam == null ? ReqParam.getDefaultInstance() : reqParam;
        }

        @Override
        public ReqParamOrBuilder getReqOrBuilder() {
            return getReq();
        }

        @Override
        public int getSerializedSize() {
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int computeMessageSize = this.req_ != null ? 0 + CodedOutputStream.computeMessageSize(1, getReq()) : 0;
            if (this.env_ != null) {
                computeMessageSize += CodedOutputStream.computeMessageSize(2, getEnv());
            }
            if (!getMd5Bytes().isEmpty()) {
                computeMessageSize += GeneratedMessageV3.computeStringSize(3, this.md5_);
            }
            Iterator<Map.Entry<String, String>> it = internalGetClearConfigureRequestExtend().getMap().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> next = it.next();
                computeMessageSize += CodedOutputStream.computeMessageSize(4, ClearConfigureRequestExtendDefaultEntryHolder.defaultEntry.newBuilderForType().setKey(next.getKey()).setValue(next.getValue()).build());
            }
            int serializedSize = computeMessageSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public boolean hasEnv() {
            return this.env_ != null;
        }

        @Override
        public boolean hasReq() {
            return this.req_ != null;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hashCode = getDescriptor().hashCode() + 779;
            if (hasReq()) {
                hashCode = (((hashCode * 37) + 1) * 53) + getReq().hashCode();
            }
            if (hasEnv()) {
                hashCode = (((hashCode * 37) + 2) * 53) + getEnv().hashCode();
            }
            hashCode = (((hashCode * 37) + 3) * 53) + getMd5().hashCode();
            if (!internalGetClearConfigureRequestExtend().getMap().isEmpty()) {
                hashCode = (((hashCode * 37) + 4) * 53) + internalGetClearConfigureRequestExtend().hashCode();
            }
            hashCode = (hashCode * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ClearConfigureProto.getClearConfigureRequestFieldAccessorTable().ensureFieldAccessorsInitialized(ClearConfigureRequest.class, Builder.class);
        }

        @Override
        public MapField internalGetMapField(int i) {
            if (i == 4) {
                return internalGetClearConfigureRequestExtend();
            }
            throw new RuntimeException("Invalid map field number: " + i);
        }

        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (this.req_ != null) {
                codedOutputStream.writeMessage(1, getReq());
            }
            if (this.env_ != null) {
                codedOutputStream.writeMessage(2, getEnv());
            }
            if (!getMd5Bytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 3, this.md5_);
            }
            GeneratedMessageV3.serializeStringMapTo(codedOutputStream, internalGetClearConfigureRequestExtend(), ClearConfigureRequestExtendDefaultEntryHolder.defaultEntry, 4);
            this.unknownFields.writeTo(codedOutputStream);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ClearConfigureRequestOrBuilder {
            private MapField<String, String> clearConfigureRequestExtend_;
            private int bitField0_;
            private SingleFieldBuilderV3<EnvParam, EnvParam.Builder, EnvParamOrBuilder> envBuilder_;
            private EnvParam env_;
            private Object md5_;
            private SingleFieldBuilderV3<ReqParam, ReqParam.Builder, ReqParamOrBuilder> reqBuilder_;
            private ReqParam req_;

            private Builder() {
                this.req_ = null;
                this.env_ = null;
                this.md5_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                this.req_ = null;
                this.env_ = null;
                this.md5_ = "";
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return ClearConfigureProto.getClearConfigureRequestDescriptor();
            }

            private SingleFieldBuilderV3<EnvParam, EnvParam.Builder, EnvParamOrBuilder> getEnvFieldBuilder() {
                if (this.envBuilder_ == null) {
                    this.envBuilder_ = new SingleFieldBuilderV3<>(getEnv(), getParentForChildren(), isClean());
                    this.env_ = null;
                }
                return this.envBuilder_;
            }

            private SingleFieldBuilderV3<ReqParam, ReqParam.Builder, ReqParamOrBuilder> getReqFieldBuilder() {
                if (this.reqBuilder_ == null) {
                    this.reqBuilder_ = new SingleFieldBuilderV3<>(getReq(), getParentForChildren(), isClean());
                    this.req_ = null;
                }
                return this.reqBuilder_;
            }

            private MapField<String, String> internalGetClearConfigureRequestExtend() {
                MapField<String, String> mapField = this.clearConfigureRequestExtend_;
                return mapField == null ? MapField.emptyMapField(ClearConfigureRequestExtendDefaultEntryHolder.defaultEntry) : mapField;
            }

            private MapField<String, String> internalGetMutableClearConfigureRequestExtend() {
                onChanged();
                if (this.clearConfigureRequestExtend_ == null) {
                    this.clearConfigureRequestExtend_ = MapField.newMapField(ClearConfigureRequestExtendDefaultEntryHolder.defaultEntry);
                }
                if (!this.clearConfigureRequestExtend_.isMutable()) {
                    this.clearConfigureRequestExtend_ = this.clearConfigureRequestExtend_.copy();
                }
                return this.clearConfigureRequestExtend_;
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = ClearConfigureRequest.alwaysUseFieldBuilders;
            }

            public Builder clearClearConfigureRequestExtend() {
                internalGetMutableClearConfigureRequestExtend().getMutableMap().clear();
                return this;
            }

            public Builder clearEnv() {
                if (this.envBuilder_ == null) {
                    this.env_ = null;
                    onChanged();
                } else {
                    this.env_ = null;
                    this.envBuilder_ = null;
                }
                return this;
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return super.clearField(fieldDescriptor);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return super.clearOneof(oneofDescriptor);
            }

            public Builder clearMd5() {
                this.md5_ = ClearConfigureRequest.getDefaultInstance().getMd5();
                onChanged();
                return this;
            }

            public Builder clearReq() {
                if (this.reqBuilder_ == null) {
                    this.req_ = null;
                    onChanged();
                } else {
                    this.req_ = null;
                    this.reqBuilder_ = null;
                }
                return this;
            }

            @Override
            public boolean containsClearConfigureRequestExtend(String str) {
                if (str != null) {
                    return internalGetClearConfigureRequestExtend().getMap().containsKey(str);
                }
                throw new NullPointerException();
            }

            @Override
            @Deprecated
            public Map<String, String> getClearConfigureRequestExtend() {
                return getClearConfigureRequestExtendMap();
            }

            @Override
            public int getClearConfigureRequestExtendCount() {
                return internalGetClearConfigureRequestExtend().getMap().size();
            }

            @Override
            public Map<String, String> getClearConfigureRequestExtendMap() {
                return internalGetClearConfigureRequestExtend().getMap();
            }

            @Override
            public String getClearConfigureRequestExtendOrDefault(String str, String str2) {
                if (str != null) {
                    Map<String, String> map = internalGetClearConfigureRequestExtend().getMap();
                    return map.containsKey(str) ? map.get(str) : str2;
                }
                throw new NullPointerException();
            }

            @Override
            public String getClearConfigureRequestExtendOrThrow(String str) {
                if (str != null) {
                    Map<String, String> map = internalGetClearConfigureRequestExtend().getMap();
                    if (map.containsKey(str)) {
                        return map.get(str);
                    }
                    throw new IllegalArgumentException();
                }
                throw new NullPointerException();
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ClearConfigureProto.getClearConfigureRequestDescriptor();
            }

            @Override
            public EnvParam getEnv() {
                SingleFieldBuilderV3<EnvParam, EnvParam.Builder, EnvParamOrBuilder> singleFieldBuilderV3 = this.envBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessage();
                }
                EnvParam envParam = this.env_;
                return envParam == null ? EnvParam.getDefaultInstance() : envParam;
            }

            public EnvParam.Builder getEnvBuilder() {
                onChanged();
                return getEnvFieldBuilder().getBuilder();
            }

            @Override
            public EnvParamOrBuilder getEnvOrBuilder() {
                SingleFieldBuilderV3<EnvParam, EnvParam.Builder, EnvParamOrBuilder> singleFieldBuilderV3 = this.envBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessageOrBuilder();
                }
                EnvParam envParam = this.env_;
                return envParam == null ? EnvParam.getDefaultInstance() : envParam;
            }

            @Override
            public String getMd5() {
                Object obj = this.md5_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.md5_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getMd5Bytes() {
                Object obj = this.md5_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.md5_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Deprecated
            public Map<String, String> getMutableClearConfigureRequestExtend() {
                return internalGetMutableClearConfigureRequestExtend().getMutableMap();
            }

            @Override
            public ReqParam getReq() {
                SingleFieldBuilderV3<ReqParam, ReqParam.Builder, ReqParamOrBuilder> singleFieldBuilderV3 = this.reqBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessage();
                }
                ReqParam reqParam = this.req_;
                return reqParam == null ? ReqParam.getDefaultInstance() : reqParam;
            }

            public ReqParam.Builder getReqBuilder() {
                onChanged();
                return getReqFieldBuilder().getBuilder();
            }

            @Override
            public ReqParamOrBuilder getReqOrBuilder() {
                SingleFieldBuilderV3<ReqParam, ReqParam.Builder, ReqParamOrBuilder> singleFieldBuilderV3 = this.reqBuilder_;
                if (singleFieldBuilderV3 != null) {
                    return singleFieldBuilderV3.getMessageOrBuilder();
                }
                ReqParam reqParam = this.req_;
                return reqParam == null ? ReqParam.getDefaultInstance() : reqParam;
            }

            @Override
            public boolean hasEnv() {
                return (this.envBuilder_ == null && this.env_ == null) ? false : true;
            }

            @Override
            public boolean hasReq() {
                return (this.reqBuilder_ == null && this.req_ == null) ? false : true;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ClearConfigureProto.getClearConfigureRequestFieldAccessorTable().ensureFieldAccessorsInitialized(ClearConfigureRequest.class, Builder.class);
            }

            @Override
            public MapField internalGetMapField(int i) {
                if (i == 4) {
                    return internalGetClearConfigureRequestExtend();
                }
                throw new RuntimeException("Invalid map field number: " + i);
            }

            @Override
            public MapField internalGetMutableMapField(int i) {
                if (i == 4) {
                    return internalGetMutableClearConfigureRequestExtend();
                }
                throw new RuntimeException("Invalid map field number: " + i);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            public Builder mergeEnv(EnvParam envParam) {
                SingleFieldBuilderV3<EnvParam, EnvParam.Builder, EnvParamOrBuilder> singleFieldBuilderV3 = this.envBuilder_;
                if (singleFieldBuilderV3 == null) {
                    EnvParam envParam2 = this.env_;
                    if (envParam2 != null) {
                        this.env_ = EnvParam.newBuilder(envParam2).mergeFrom(envParam).buildPartial();
                    } else {
                        this.env_ = envParam;
                    }
                    onChanged();
                } else {
                    singleFieldBuilderV3.mergeFrom(envParam);
                }
                return this;
            }

            public Builder mergeReq(ReqParam reqParam) {
                SingleFieldBuilderV3<ReqParam, ReqParam.Builder, ReqParamOrBuilder> singleFieldBuilderV3 = this.reqBuilder_;
                if (singleFieldBuilderV3 == null) {
                    ReqParam reqParam2 = this.req_;
                    if (reqParam2 != null) {
                        this.req_ = ReqParam.newBuilder(reqParam2).mergeFrom(reqParam).buildPartial();
                    } else {
                        this.req_ = reqParam;
                    }
                    onChanged();
                } else {
                    singleFieldBuilderV3.mergeFrom(reqParam);
                }
                return this;
            }

            public Builder putAllClearConfigureRequestExtend(Map<String, String> map) {
                internalGetMutableClearConfigureRequestExtend().getMutableMap().putAll(map);
                return this;
            }

            public Builder putClearConfigureRequestExtend(String str, String str2) {
                if (str == null) {
                    throw new NullPointerException();
                } else if (str2 != null) {
                    internalGetMutableClearConfigureRequestExtend().getMutableMap().put(str, str2);
                    return this;
                } else {
                    throw new NullPointerException();
                }
            }

            public Builder removeClearConfigureRequestExtend(String str) {
                if (str != null) {
                    internalGetMutableClearConfigureRequestExtend().getMutableMap().remove(str);
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.setField(fieldDescriptor, obj);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return super.setRepeatedField(fieldDescriptor, i, obj);
            }

            public Builder setEnv(EnvParam envParam) {
                SingleFieldBuilderV3<EnvParam, EnvParam.Builder, EnvParamOrBuilder> singleFieldBuilderV3 = this.envBuilder_;
                if (singleFieldBuilderV3 != null) {
                    singleFieldBuilderV3.setMessage(envParam);
                } else if (envParam != null) {
                    this.env_ = envParam;
                    onChanged();
                } else {
                    throw new NullPointerException();
                }
                return this;
            }

            public Builder setEnv(EnvParam.Builder builder) {
                SingleFieldBuilderV3<EnvParam, EnvParam.Builder, EnvParamOrBuilder> singleFieldBuilderV3 = this.envBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.env_ = builder.build();
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(builder.build());
                }
                return this;
            }

            public Builder setMd5(String str) {
                if (str != null) {
                    this.md5_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setMd5Bytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.md5_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setReq(ReqParam reqParam) {
                SingleFieldBuilderV3<ReqParam, ReqParam.Builder, ReqParamOrBuilder> singleFieldBuilderV3 = this.reqBuilder_;
                if (singleFieldBuilderV3 != null) {
                    singleFieldBuilderV3.setMessage(reqParam);
                } else if (reqParam != null) {
                    this.req_ = reqParam;
                    onChanged();
                } else {
                    throw new NullPointerException();
                }
                return this;
            }

            public Builder setReq(ReqParam.Builder builder) {
                SingleFieldBuilderV3<ReqParam, ReqParam.Builder, ReqParamOrBuilder> singleFieldBuilderV3 = this.reqBuilder_;
                if (singleFieldBuilderV3 == null) {
                    this.req_ = builder.build();
                    onChanged();
                } else {
                    singleFieldBuilderV3.setMessage(builder.build());
                }
                return this;
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.addRepeatedField(fieldDescriptor, obj);
            }

            @Override
            public ClearConfigureRequest build() {
                ClearConfigureRequest buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) buildPartial);
            }

            @Override
            public ClearConfigureRequest buildPartial() {
                ClearConfigureRequest clearConfigureRequest = new ClearConfigureRequest(this);
                SingleFieldBuilderV3<ReqParam, ReqParam.Builder, ReqParamOrBuilder> singleFieldBuilderV3 = this.reqBuilder_;
                if (singleFieldBuilderV3 == null) {
                    clearConfigureRequest.req_ = this.req_;
                } else {
                    clearConfigureRequest.req_ = singleFieldBuilderV3.build();
                }
                SingleFieldBuilderV3<EnvParam, EnvParam.Builder, EnvParamOrBuilder> singleFieldBuilderV32 = this.envBuilder_;
                if (singleFieldBuilderV32 == null) {
                    clearConfigureRequest.env_ = this.env_;
                } else {
                    clearConfigureRequest.env_ = singleFieldBuilderV32.build();
                }
                clearConfigureRequest.md5_ = this.md5_;
                MapField<String, String> extendField = internalGetClearConfigureRequestExtend();
                clearConfigureRequest.clearConfigureRequestExtend_ = extendField;
                extendField.makeImmutable();
                clearConfigureRequest.bitField0_ = 0;
                onBuilt();
                return clearConfigureRequest;
            }

            @Override
            public Builder clear() {
                super.clear();
                if (this.reqBuilder_ == null) {
                    this.req_ = null;
                } else {
                    this.req_ = null;
                    this.reqBuilder_ = null;
                }
                if (this.envBuilder_ == null) {
                    this.env_ = null;
                } else {
                    this.env_ = null;
                    this.envBuilder_ = null;
                }
                this.md5_ = "";
                internalGetMutableClearConfigureRequestExtend().clear();
                return this;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public ClearConfigureRequest getDefaultInstanceForType() {
                return ClearConfigureRequest.getDefaultInstance();
            }

            public Builder mergeFrom(ClearConfigureRequest clearConfigureRequest) {
                if (clearConfigureRequest == ClearConfigureRequest.getDefaultInstance()) {
                    return this;
                }
                if (clearConfigureRequest.hasReq()) {
                    mergeReq(clearConfigureRequest.getReq());
                }
                if (clearConfigureRequest.hasEnv()) {
                    mergeEnv(clearConfigureRequest.getEnv());
                }
                if (!clearConfigureRequest.getMd5().isEmpty()) {
                    this.md5_ = clearConfigureRequest.md5_;
                    onChanged();
                }
                internalGetMutableClearConfigureRequestExtend().mergeFrom(clearConfigureRequest.internalGetClearConfigureRequestExtend());
                mergeUnknownFields(clearConfigureRequest.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof ClearConfigureRequest) {
                    return mergeFrom((ClearConfigureRequest) message);
                }
                super.mergeFrom(message);
                return this;
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                ClearConfigureRequest parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                } catch (InvalidProtocolBufferException e) {
                    // Keep whatever was parsed before the failure
                    parsedMessage = (ClearConfigureRequest) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return super.mergeUnknownFields(unknownFieldSet);
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return super.setUnknownFieldsProto3(unknownFieldSet);
            }
        }

        public static final class ClearConfigureRequestExtendDefaultEntryHolder {
            public static final MapEntry<String, String> defaultEntry = MapEntry.newDefaultInstance(ClearConfigureProto.getClearConfigureRequestExtendEntryDescriptor(), WireFormat.FieldType.STRING, "", WireFormat.FieldType.STRING, "");

            private ClearConfigureRequestExtendDefaultEntryHolder() {
            }
        }

        private ClearConfigureRequest(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;
            boolean extendInitialized = false;
            try {
                while (!done) {
                    int readTag = codedInputStream.readTag();
                    if (readTag == 0) {
                        done = true;
                    } else if (readTag == 10) {
                        ReqParam reqParam = this.req_;
                        ReqParam.Builder builder = reqParam != null ? reqParam.toBuilder() : null;
                        ReqParam reqParam2 = codedInputStream.readMessage(ReqParam.parser(), extensionRegistryLite);
                        this.req_ = reqParam2;
                        if (builder != null) {
                            builder.mergeFrom(reqParam2);
                            this.req_ = builder.buildPartial();
                        }
                    } else if (readTag == 18) {
                        EnvParam envParam = this.env_;
                        EnvParam.Builder builder2 = envParam != null ? envParam.toBuilder() : null;
                        EnvParam envParam2 = codedInputStream.readMessage(EnvParam.parser(), extensionRegistryLite);
                        this.env_ = envParam2;
                        if (builder2 != null) {
                            builder2.mergeFrom(envParam2);
                            this.env_ = builder2.buildPartial();
                        }
                    } else if (readTag == 26) {
                        this.md5_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 34) {
                        if (!extendInitialized) {
                            this.clearConfigureRequestExtend_ = MapField.newMapField(ClearConfigureRequestExtendDefaultEntryHolder.defaultEntry);
                            extendInitialized = true;
                        }
                        MapEntry<String, String> entry = codedInputStream.readMessage(ClearConfigureRequestExtendDefaultEntryHolder.defaultEntry.getParserForType(), extensionRegistryLite);
                        this.clearConfigureRequestExtend_.getMutableMap().put(entry.getKey(), entry.getValue());
                    } else if (!parseUnknownFieldProto3(codedInputStream, unknownFieldsBuilder, extensionRegistryLite, readTag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFieldsBuilder.build();
                makeExtensionsImmutable();
            }
        }
    }

    public interface ClearConfigureRequestOrBuilder extends MessageOrBuilder {
        boolean containsClearConfigureRequestExtend(String str);

        @Deprecated
        Map<String, String> getClearConfigureRequestExtend();

        int getClearConfigureRequestExtendCount();

        Map<String, String> getClearConfigureRequestExtendMap();

        String getClearConfigureRequestExtendOrDefault(String str, String str2);

        String getClearConfigureRequestExtendOrThrow(String str);

        EnvParam getEnv();

        EnvParamOrBuilder getEnvOrBuilder();

        String getMd5();

        ByteString getMd5Bytes();

        ReqParam getReq();

        ReqParamOrBuilder getReqOrBuilder();

        boolean hasEnv();

        boolean hasReq();
    }

    public interface EnvParamOrBuilder extends MessageOrBuilder {
        int getAndroidVersion();

        String getBrand();

        ByteString getBrandBytes();

        String getBuildId();

        ByteString getBuildIdBytes();

        String getBuildType();

        ByteString getBuildTypeBytes();

        String getColorOSVersion();

        ByteString getColorOSVersionBytes();

        String getDeviceName();

        ByteString getDeviceNameBytes();

        String getHardware();

        ByteString getHardwareBytes();

        EnvParam.NetworkType getNetworkType();

        int getNetworkTypeValue();

        String getProduct();

        ByteString getProductBytes();
    }

    public static final class ReqParam extends GeneratedMessageV3 implements ReqParamOrBuilder {
        public static final int APIKEY_FIELD_NUMBER = 3;
        public static final int PROTOCOLVERSION_FIELD_NUMBER = 4;
        public static final int SDKNAME_FIELD_NUMBER = 1;
        public static final int SDKVERSION_FIELD_NUMBER = 2;
        private static final ReqParam DEFAULT_INSTANCE = new ReqParam();
        private static final Parser<ReqParam> PARSER = new AbstractParser<ReqParam>() {
            @Override
            public ReqParam parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new ReqParam(codedInputStream, extensionRegistryLite);
            }
        };
        private static final long serialVersionUID = 0;
        private volatile Object apiKey_;
        private volatile Object protocolVersion_;
        private volatile Object sdkName_;
        private volatile Object sdkVersion_;
        private byte memoizedIsInitialized = -1;

        private ReqParam(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private ReqParam() {
            this.sdkName_ = "";
            this.sdkVersion_ = "";
            this.apiKey_ = "";
            this.protocolVersion_ = "";
        }

        public static ReqParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ClearConfigureProto.getReqParamDescriptor();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ReqParam message) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(message);
        }

        public static ReqParam parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ReqParam parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ReqParam parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ReqParam parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ReqParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ReqParam parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ReqParam parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ReqParam parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ReqParam parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ReqParam parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ReqParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ReqParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Parser<ReqParam> parser() {
            return PARSER;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ReqParam)) {
                return super.equals(obj);
            }
            ReqParam reqParam = (ReqParam) obj;
            return getSdkName().equals(reqParam.getSdkName()) && getSdkVersion().equals(reqParam.getSdkVersion()) && getApiKey().equals(reqParam.getApiKey()) && getProtocolVersion().equals(reqParam.getProtocolVersion()) && this.unknownFields.equals(reqParam.unknownFields);
        }

        @Override
        public String getApiKey() {
            Object obj = this.apiKey_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.apiKey_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getApiKeyBytes() {
            Object obj = this.apiKey_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.apiKey_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public ReqParam getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public Parser<ReqParam> getParserForType() {
            return PARSER;
        }

        @Override
        public String getProtocolVersion() {
            Object obj = this.protocolVersion_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.protocolVersion_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getProtocolVersionBytes() {
            Object obj = this.protocolVersion_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.protocolVersion_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getSdkName() {
            Object obj = this.sdkName_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.sdkName_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getSdkNameBytes() {
            Object obj = this.sdkName_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.sdkName_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getSdkVersion() {
            Object obj = this.sdkVersion_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.sdkVersion_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getSdkVersionBytes() {
            Object obj = this.sdkVersion_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.sdkVersion_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public int getSerializedSize() {
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int computeStringSize = getSdkNameBytes().isEmpty() ? 0 : 0 + GeneratedMessageV3.computeStringSize(1, this.sdkName_);
            if (!getSdkVersionBytes().isEmpty()) {
                computeStringSize += GeneratedMessageV3.computeStringSize(2, this.sdkVersion_);
            }
            if (!getApiKeyBytes().isEmpty()) {
                computeStringSize += GeneratedMessageV3.computeStringSize(3, this.apiKey_);
            }
            if (!getProtocolVersionBytes().isEmpty()) {
                computeStringSize += GeneratedMessageV3.computeStringSize(4, this.protocolVersion_);
            }
            int serializedSize = computeStringSize + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hashCode = getDescriptor().hashCode() + 779;
            hashCode = (((hashCode * 37) + 1) * 53) + getSdkName().hashCode();
            hashCode = (((hashCode * 37) + 2) * 53) + getSdkVersion().hashCode();
            hashCode = (((hashCode * 37) + 3) * 53) + getApiKey().hashCode();
            hashCode = (((hashCode * 37) + 4) * 53) + getProtocolVersion().hashCode();
            hashCode = (hashCode * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ClearConfigureProto.getReqParamFieldAccessorTable().ensureFieldAccessorsInitialized(ReqParam.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            if (!getSdkNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 1, this.sdkName_);
            }
            if (!getSdkVersionBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.sdkVersion_);
            }
            if (!getApiKeyBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 3, this.apiKey_);
            }
            if (!getProtocolVersionBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 4, this.protocolVersion_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ReqParamOrBuilder {
            private Object apiKey_;
            private Object protocolVersion_;
            private Object sdkName_;
            private Object sdkVersion_;

            private Builder() {
                this.sdkName_ = "";
                this.sdkVersion_ = "";
                this.apiKey_ = "";
                this.protocolVersion_ = "";
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                this.sdkName_ = "";
                this.sdkVersion_ = "";
                this.apiKey_ = "";
                this.protocolVersion_ = "";
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return ClearConfigureProto.getReqParamDescriptor();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = ReqParam.alwaysUseFieldBuilders;
            }

            public Builder clearApiKey() {
                this.apiKey_ = ReqParam.getDefaultInstance().getApiKey();
                onChanged();
                return this;
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return super.clearField(fieldDescriptor);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return super.clearOneof(oneofDescriptor);
            }

            public Builder clearProtocolVersion() {
                this.protocolVersion_ = ReqParam.getDefaultInstance().getProtocolVersion();
                onChanged();
                return this;
            }

            public Builder clearSdkName() {
                this.sdkName_ = ReqParam.getDefaultInstance().getSdkName();
                onChanged();
                return this;
            }

            public Builder clearSdkVersion() {
                this.sdkVersion_ = ReqParam.getDefaultInstance().getSdkVersion();
                onChanged();
                return this;
            }

            @Override
            public String getApiKey() {
                Object obj = this.apiKey_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.apiKey_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getApiKeyBytes() {
                Object obj = this.apiKey_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.apiKey_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ClearConfigureProto.getReqParamDescriptor();
            }

            @Override
            public String getProtocolVersion() {
                Object obj = this.protocolVersion_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.protocolVersion_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getProtocolVersionBytes() {
                Object obj = this.protocolVersion_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.protocolVersion_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getSdkName() {
                Object obj = this.sdkName_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.sdkName_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getSdkNameBytes() {
                Object obj = this.sdkName_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.sdkName_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getSdkVersion() {
                Object obj = this.sdkVersion_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.sdkVersion_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getSdkVersionBytes() {
                Object obj = this.sdkVersion_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.sdkVersion_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ClearConfigureProto.getReqParamFieldAccessorTable().ensureFieldAccessorsInitialized(ReqParam.class, Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            public Builder setApiKey(String str) {
                if (str != null) {
                    this.apiKey_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setApiKeyBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.apiKey_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setProtocolVersion(String str) {
                if (str != null) {
                    this.protocolVersion_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setProtocolVersionBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.protocolVersion_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setSdkName(String str) {
                if (str != null) {
                    this.sdkName_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setSdkNameBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.sdkName_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setSdkVersion(String str) {
                if (str != null) {
                    this.sdkVersion_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setSdkVersionBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.sdkVersion_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.setField(fieldDescriptor, obj);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return super.setRepeatedField(fieldDescriptor, i, obj);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.addRepeatedField(fieldDescriptor, obj);
            }

            @Override
            public ReqParam build() {
                ReqParam buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) buildPartial);
            }

            @Override
            public ReqParam buildPartial() {
                ReqParam reqParam = new ReqParam(this);
                reqParam.sdkName_ = this.sdkName_;
                reqParam.sdkVersion_ = this.sdkVersion_;
                reqParam.apiKey_ = this.apiKey_;
                reqParam.protocolVersion_ = this.protocolVersion_;
                onBuilt();
                return reqParam;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.sdkName_ = "";
                this.sdkVersion_ = "";
                this.apiKey_ = "";
                this.protocolVersion_ = "";
                return this;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public ReqParam getDefaultInstanceForType() {
                return ReqParam.getDefaultInstance();
            }

            public Builder mergeFrom(ReqParam reqParam) {
                if (reqParam == ReqParam.getDefaultInstance()) {
                    return this;
                }
                if (!reqParam.getSdkName().isEmpty()) {
                    this.sdkName_ = reqParam.sdkName_;
                    onChanged();
                }
                if (!reqParam.getSdkVersion().isEmpty()) {
                    this.sdkVersion_ = reqParam.sdkVersion_;
                    onChanged();
                }
                if (!reqParam.getApiKey().isEmpty()) {
                    this.apiKey_ = reqParam.apiKey_;
                    onChanged();
                }
                if (!reqParam.getProtocolVersion().isEmpty()) {
                    this.protocolVersion_ = reqParam.protocolVersion_;
                    onChanged();
                }
                mergeUnknownFields(reqParam.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof ReqParam) {
                    return mergeFrom((ReqParam) message);
                }
                super.mergeFrom(message);
                return this;
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                ReqParam parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                } catch (InvalidProtocolBufferException e) {
                    // Keep whatever was parsed before the failure
                    parsedMessage = (ReqParam) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return super.mergeUnknownFields(unknownFieldSet);
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return super.setUnknownFieldsProto3(unknownFieldSet);
            }
        }

        private ReqParam(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int readTag = codedInputStream.readTag();
                    if (readTag == 0) {
                        done = true;
                    } else if (readTag == 10) {
                        this.sdkName_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 18) {
                        this.sdkVersion_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 26) {
                        this.apiKey_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 34) {
                        this.protocolVersion_ = codedInputStream.readStringRequireUtf8();
                    } else if (!parseUnknownFieldProto3(codedInputStream, unknownFieldsBuilder, extensionRegistryLite, readTag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFieldsBuilder.build();
                makeExtensionsImmutable();
            }
        }
    }

    public static final class EnvParam extends GeneratedMessageV3 implements EnvParamOrBuilder {
        public static final int ANDROIDVERSION_FIELD_NUMBER = 1;
        public static final int BRAND_FIELD_NUMBER = 8;
        public static final int BUILDID_FIELD_NUMBER = 6;
        public static final int BUILDTYPE_FIELD_NUMBER = 7;
        public static final int COLOROSVERSION_FIELD_NUMBER = 2;
        public static final int DEVICENAME_FIELD_NUMBER = 3;
        public static final int HARDWARE_FIELD_NUMBER = 4;
        public static final int NETWORKTYPE_FIELD_NUMBER = 9;
        public static final int PRODUCT_FIELD_NUMBER = 5;
        private static final EnvParam DEFAULT_INSTANCE = new EnvParam();
        private static final Parser<EnvParam> PARSER = new AbstractParser<EnvParam>() {
            @Override
            public EnvParam parsePartialFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new EnvParam(codedInputStream, extensionRegistryLite);
            }
        };
        private static final long serialVersionUID = 0;
        private int androidVersion_;
        private volatile Object brand_;
        private volatile Object buildId_;
        private volatile Object buildType_;
        private volatile Object colorOSVersion_;
        private volatile Object deviceName_;
        private volatile Object hardware_;
        private byte memoizedIsInitialized = -1;
        private int networkType_;
        private volatile Object product_;

        private EnvParam(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private EnvParam() {
            this.androidVersion_ = 0;
            this.colorOSVersion_ = "";
            this.deviceName_ = "";
            this.hardware_ = "";
            this.product_ = "";
            this.buildId_ = "";
            this.buildType_ = "";
            this.brand_ = "";
            this.networkType_ = 0;
        }

        public static EnvParam getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ClearConfigureProto.getEnvParamDescriptor();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(EnvParam message) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(message);
        }

        public static EnvParam parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static EnvParam parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static EnvParam parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static EnvParam parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static EnvParam parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static EnvParam parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static EnvParam parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static EnvParam parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static EnvParam parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static EnvParam parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static EnvParam parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static EnvParam parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static Parser<EnvParam> parser() {
            return PARSER;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof EnvParam)) {
                return super.equals(obj);
            }
            EnvParam envParam = (EnvParam) obj;
            return getAndroidVersion() == envParam.getAndroidVersion() && getColorOSVersion().equals(envParam.getColorOSVersion()) && getDeviceName().equals(envParam.getDeviceName()) && getHardware().equals(envParam.getHardware()) && getProduct().equals(envParam.getProduct()) && getBuildId().equals(envParam.getBuildId()) && getBuildType().equals(envParam.getBuildType()) && getBrand().equals(envParam.getBrand()) && this.networkType_ == envParam.networkType_ && this.unknownFields.equals(envParam.unknownFields);
        }

        @Override
        public int getAndroidVersion() {
            return this.androidVersion_;
        }

        @Override
        public String getBrand() {
            Object obj = this.brand_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.brand_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getBrandBytes() {
            Object obj = this.brand_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.brand_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getBuildId() {
            Object obj = this.buildId_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.buildId_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getBuildIdBytes() {
            Object obj = this.buildId_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.buildId_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getBuildType() {
            Object obj = this.buildType_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.buildType_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getBuildTypeBytes() {
            Object obj = this.buildType_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.buildType_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getColorOSVersion() {
            Object obj = this.colorOSVersion_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.colorOSVersion_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getColorOSVersionBytes() {
            Object obj = this.colorOSVersion_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.colorOSVersion_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public EnvParam getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public String getDeviceName() {
            Object obj = this.deviceName_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.deviceName_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getDeviceNameBytes() {
            Object obj = this.deviceName_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.deviceName_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public String getHardware() {
            Object obj = this.hardware_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.hardware_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getHardwareBytes() {
            Object obj = this.hardware_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.hardware_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public NetworkType getNetworkType() {
            NetworkType valueOf = NetworkType.valueOf(this.networkType_);
            return valueOf == null ? NetworkType.UNRECOGNIZED : valueOf;
        }

        @Override
        public int getNetworkTypeValue() {
            return this.networkType_;
        }

        @Override
        public Parser<EnvParam> getParserForType() {
            return PARSER;
        }

        @Override
        public String getProduct() {
            Object obj = this.product_;
            if (obj instanceof String) {
                return (String) obj;
            }
            String stringUtf8 = ((ByteString) obj).toStringUtf8();
            this.product_ = stringUtf8;
            return stringUtf8;
        }

        @Override
        public ByteString getProductBytes() {
            Object obj = this.product_;
            if (!(obj instanceof String)) {
                return (ByteString) obj;
            }
            ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
            this.product_ = copyFromUtf8;
            return copyFromUtf8;
        }

        @Override
        public int getSerializedSize() {
            int i = this.memoizedSize;
            if (i != -1) {
                return i;
            }
            int androidVersion = this.androidVersion_;
            int computeInt32Size = androidVersion != 0 ? CodedOutputStream.computeInt32Size(1, androidVersion) + 0 : 0;
            if (!getColorOSVersionBytes().isEmpty()) {
                computeInt32Size += GeneratedMessageV3.computeStringSize(2, this.colorOSVersion_);
            }
            if (!getDeviceNameBytes().isEmpty()) {
                computeInt32Size += GeneratedMessageV3.computeStringSize(3, this.deviceName_);
            }
            if (!getHardwareBytes().isEmpty()) {
                computeInt32Size += GeneratedMessageV3.computeStringSize(4, this.hardware_);
            }
            if (!getProductBytes().isEmpty()) {
                computeInt32Size += GeneratedMessageV3.computeStringSize(5, this.product_);
            }
            if (!getBuildIdBytes().isEmpty()) {
                computeInt32Size += GeneratedMessageV3.computeStringSize(6, this.buildId_);
            }
            if (!getBuildTypeBytes().isEmpty()) {
                computeInt32Size += GeneratedMessageV3.computeStringSize(7, this.buildType_);
            }
            if (!getBrandBytes().isEmpty()) {
                computeInt32Size += GeneratedMessageV3.computeStringSize(8, this.brand_);
            }
            if (this.networkType_ != NetworkType.NET_CELLULAR.getNumber()) {
                computeInt32Size += CodedOutputStream.computeEnumSize(9, this.networkType_);
            }
            int serializedSize = computeInt32Size + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize;
            return serializedSize;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hashCode = getDescriptor().hashCode() + 779;
            hashCode = (((hashCode * 37) + 1) * 53) + getAndroidVersion();
            hashCode = (((hashCode * 37) + 2) * 53) + getColorOSVersion().hashCode();
            hashCode = (((hashCode * 37) + 3) * 53) + getDeviceName().hashCode();
            hashCode = (((hashCode * 37) + 4) * 53) + getHardware().hashCode();
            hashCode = (((hashCode * 37) + 5) * 53) + getProduct().hashCode();
            hashCode = (((hashCode * 37) + 6) * 53) + getBuildId().hashCode();
            hashCode = (((hashCode * 37) + 7) * 53) + getBuildType().hashCode();
            hashCode = (((hashCode * 37) + 8) * 53) + getBrand().hashCode();
            hashCode = (((hashCode * 37) + 9) * 53) + this.networkType_;
            hashCode = (hashCode * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hashCode;
            return hashCode;
        }

        @Override
        public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ClearConfigureProto.getEnvParamFieldAccessorTable().ensureFieldAccessorsInitialized(EnvParam.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            byte b = this.memoizedIsInitialized;
            if (b == 1) {
                return true;
            }
            if (b == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        public Builder newBuilderForType(GeneratedMessageV3.BuilderParent builderParent) {
            return new Builder(builderParent);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public void writeTo(CodedOutputStream codedOutputStream) throws IOException {
            int i = this.androidVersion_;
            if (i != 0) {
                codedOutputStream.writeInt32(1, i);
            }
            if (!getColorOSVersionBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 2, this.colorOSVersion_);
            }
            if (!getDeviceNameBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 3, this.deviceName_);
            }
            if (!getHardwareBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 4, this.hardware_);
            }
            if (!getProductBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 5, this.product_);
            }
            if (!getBuildIdBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 6, this.buildId_);
            }
            if (!getBuildTypeBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 7, this.buildType_);
            }
            if (!getBrandBytes().isEmpty()) {
                GeneratedMessageV3.writeString(codedOutputStream, 8, this.brand_);
            }
            if (this.networkType_ != NetworkType.NET_CELLULAR.getNumber()) {
                codedOutputStream.writeEnum(9, this.networkType_);
            }
            this.unknownFields.writeTo(codedOutputStream);
        }

        public enum NetworkType implements ProtocolMessageEnum {
            NET_CELLULAR(0),
            NET_WIFI(1),
            NET_OTHER(2),
            UNRECOGNIZED(-1);

            public static final int NET_CELLULAR_VALUE = 0;
            public static final int NET_OTHER_VALUE = 2;
            public static final int NET_WIFI_VALUE = 1;
            private static final Internal.EnumLiteMap<NetworkType> internalValueMap = new Internal.EnumLiteMap<NetworkType>() {
                @Override
                public NetworkType findValueByNumber(int i) {
                    return NetworkType.forNumber(i);
                }
            };
            private static final NetworkType[] VALUES = values();
            private final int value;

            private NetworkType(int i) {
                this.value = i;
            }

            public static NetworkType forNumber(int i) {
                if (i == 0) {
                    return NET_CELLULAR;
                }
                if (i == 1) {
                    return NET_WIFI;
                }
                if (i != 2) {
                    return null;
                }
                return NET_OTHER;
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return EnvParam.getDescriptor().getEnumTypes().get(0);
            }

            public static Internal.EnumLiteMap<NetworkType> internalGetValueMap() {
                return internalValueMap;
            }

            @Deprecated
            public static NetworkType valueOf(int i) {
                return forNumber(i);
            }

            public static NetworkType valueOf(Descriptors.EnumValueDescriptor enumValueDescriptor) {
                if (enumValueDescriptor.getType() == getDescriptor()) {
                    return enumValueDescriptor.getIndex() == -1 ? UNRECOGNIZED : VALUES[enumValueDescriptor.getIndex()];
                }
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            }

            @Override
            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            @Override
            public final int getNumber() {
                if (this != UNRECOGNIZED) {
                    return this.value;
                }
                throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
            }

            @Override
            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(ordinal());
            }
        }

        private EnvParam(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
            boolean done = false;
            try {
                while (!done) {
                    int readTag = codedInputStream.readTag();
                    if (readTag == 0) {
                        done = true;
                    } else if (readTag == 8) {
                        this.androidVersion_ = codedInputStream.readInt32();
                    } else if (readTag == 18) {
                        this.colorOSVersion_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 26) {
                        this.deviceName_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 34) {
                        this.hardware_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 42) {
                        this.product_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 50) {
                        this.buildId_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 58) {
                        this.buildType_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 66) {
                        this.brand_ = codedInputStream.readStringRequireUtf8();
                    } else if (readTag == 72) {
                        this.networkType_ = codedInputStream.readEnum();
                    } else if (!parseUnknownFieldProto3(codedInputStream, unknownFieldsBuilder, extensionRegistryLite, readTag)) {
                        done = true;
                    }
                }
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(this);
            } catch (IOException e2) {
                throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
            } finally {
                this.unknownFields = unknownFieldsBuilder.build();
                makeExtensionsImmutable();
            }
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements EnvParamOrBuilder {
            private int androidVersion_;
            private Object brand_;
            private Object buildId_;
            private Object buildType_;
            private Object colorOSVersion_;
            private Object deviceName_;
            private Object hardware_;
            private int networkType_;
            private Object product_;

            private Builder() {
                this.colorOSVersion_ = "";
                this.deviceName_ = "";
                this.hardware_ = "";
                this.product_ = "";
                this.buildId_ = "";
                this.buildType_ = "";
                this.brand_ = "";
                this.networkType_ = 0;
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent builderParent) {
                super(builderParent);
                this.colorOSVersion_ = "";
                this.deviceName_ = "";
                this.hardware_ = "";
                this.product_ = "";
                this.buildId_ = "";
                this.buildType_ = "";
                this.brand_ = "";
                this.networkType_ = 0;
                maybeForceBuilderInitialization();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return ClearConfigureProto.getEnvParamDescriptor();
            }

            private void maybeForceBuilderInitialization() {
                boolean unused = EnvParam.alwaysUseFieldBuilders;
            }

            public Builder clearAndroidVersion() {
                this.androidVersion_ = 0;
                onChanged();
                return this;
            }

            public Builder clearBrand() {
                this.brand_ = EnvParam.getDefaultInstance().getBrand();
                onChanged();
                return this;
            }

            public Builder clearBuildId() {
                this.buildId_ = EnvParam.getDefaultInstance().getBuildId();
                onChanged();
                return this;
            }

            public Builder clearBuildType() {
                this.buildType_ = EnvParam.getDefaultInstance().getBuildType();
                onChanged();
                return this;
            }

            public Builder clearColorOSVersion() {
                this.colorOSVersion_ = EnvParam.getDefaultInstance().getColorOSVersion();
                onChanged();
                return this;
            }

            public Builder clearDeviceName() {
                this.deviceName_ = EnvParam.getDefaultInstance().getDeviceName();
                onChanged();
                return this;
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor fieldDescriptor) {
                return super.clearField(fieldDescriptor);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneofDescriptor) {
                return super.clearOneof(oneofDescriptor);
            }

            public Builder clearHardware() {
                this.hardware_ = EnvParam.getDefaultInstance().getHardware();
                onChanged();
                return this;
            }

            public Builder clearNetworkType() {
                this.networkType_ = 0;
                onChanged();
                return this;
            }

            public Builder clearProduct() {
                this.product_ = EnvParam.getDefaultInstance().getProduct();
                onChanged();
                return this;
            }

            @Override
            public int getAndroidVersion() {
                return this.androidVersion_;
            }

            @Override
            public String getBrand() {
                Object obj = this.brand_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.brand_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getBrandBytes() {
                Object obj = this.brand_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.brand_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getBuildId() {
                Object obj = this.buildId_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.buildId_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getBuildIdBytes() {
                Object obj = this.buildId_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.buildId_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getBuildType() {
                Object obj = this.buildType_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.buildType_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getBuildTypeBytes() {
                Object obj = this.buildType_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.buildType_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getColorOSVersion() {
                Object obj = this.colorOSVersion_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.colorOSVersion_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getColorOSVersionBytes() {
                Object obj = this.colorOSVersion_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.colorOSVersion_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ClearConfigureProto.getEnvParamDescriptor();
            }

            @Override
            public String getDeviceName() {
                Object obj = this.deviceName_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.deviceName_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getDeviceNameBytes() {
                Object obj = this.deviceName_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.deviceName_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public String getHardware() {
                Object obj = this.hardware_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.hardware_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getHardwareBytes() {
                Object obj = this.hardware_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.hardware_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public NetworkType getNetworkType() {
                NetworkType valueOf = NetworkType.valueOf(this.networkType_);
                return valueOf == null ? NetworkType.UNRECOGNIZED : valueOf;
            }

            @Override
            public int getNetworkTypeValue() {
                return this.networkType_;
            }

            @Override
            public String getProduct() {
                Object obj = this.product_;
                if (obj instanceof String) {
                    return (String) obj;
                }
                String stringUtf8 = ((ByteString) obj).toStringUtf8();
                this.product_ = stringUtf8;
                return stringUtf8;
            }

            @Override
            public ByteString getProductBytes() {
                Object obj = this.product_;
                if (!(obj instanceof String)) {
                    return (ByteString) obj;
                }
                ByteString copyFromUtf8 = ByteString.copyFromUtf8((String) obj);
                this.product_ = copyFromUtf8;
                return copyFromUtf8;
            }

            @Override
            public GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ClearConfigureProto.getEnvParamFieldAccessorTable().ensureFieldAccessorsInitialized(EnvParam.class, Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            public Builder setAndroidVersion(int i) {
                this.androidVersion_ = i;
                onChanged();
                return this;
            }

            public Builder setBrand(String str) {
                if (str != null) {
                    this.brand_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setBrandBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.brand_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setBuildId(String str) {
                if (str != null) {
                    this.buildId_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setBuildIdBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.buildId_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setBuildType(String str) {
                if (str != null) {
                    this.buildType_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setBuildTypeBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.buildType_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setColorOSVersion(String str) {
                if (str != null) {
                    this.colorOSVersion_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setColorOSVersionBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.colorOSVersion_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setDeviceName(String str) {
                if (str != null) {
                    this.deviceName_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setDeviceNameBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.deviceName_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.setField(fieldDescriptor, obj);
            }

            public Builder setHardware(String str) {
                if (str != null) {
                    this.hardware_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setHardwareBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.hardware_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setNetworkType(NetworkType networkType) {
                if (networkType != null) {
                    this.networkType_ = networkType.getNumber();
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setNetworkTypeValue(int i) {
                this.networkType_ = i;
                onChanged();
                return this;
            }

            public Builder setProduct(String str) {
                if (str != null) {
                    this.product_ = str;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            public Builder setProductBytes(ByteString byteString) {
                if (byteString != null) {
                    AbstractMessageLite.checkByteStringIsUtf8(byteString);
                    this.product_ = byteString;
                    onChanged();
                    return this;
                }
                throw new NullPointerException();
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, int i, Object obj) {
                return super.setRepeatedField(fieldDescriptor, i, obj);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor fieldDescriptor, Object obj) {
                return super.addRepeatedField(fieldDescriptor, obj);
            }

            @Override
            public EnvParam build() {
                EnvParam buildPartial = buildPartial();
                if (buildPartial.isInitialized()) {
                    return buildPartial;
                }
                throw AbstractMessage.Builder.newUninitializedMessageException((Message) buildPartial);
            }

            @Override
            public EnvParam buildPartial() {
                EnvParam envParam = new EnvParam(this);
                envParam.androidVersion_ = this.androidVersion_;
                envParam.colorOSVersion_ = this.colorOSVersion_;
                envParam.deviceName_ = this.deviceName_;
                envParam.hardware_ = this.hardware_;
                envParam.product_ = this.product_;
                envParam.buildId_ = this.buildId_;
                envParam.buildType_ = this.buildType_;
                envParam.brand_ = this.brand_;
                envParam.networkType_ = this.networkType_;
                onBuilt();
                return envParam;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.androidVersion_ = 0;
                this.colorOSVersion_ = "";
                this.deviceName_ = "";
                this.hardware_ = "";
                this.product_ = "";
                this.buildId_ = "";
                this.buildType_ = "";
                this.brand_ = "";
                this.networkType_ = 0;
                return this;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public EnvParam getDefaultInstanceForType() {
                return EnvParam.getDefaultInstance();
            }

            public Builder mergeFrom(EnvParam envParam) {
                if (envParam == EnvParam.getDefaultInstance()) {
                    return this;
                }
                if (envParam.getAndroidVersion() != 0) {
                    setAndroidVersion(envParam.getAndroidVersion());
                }
                if (!envParam.getColorOSVersion().isEmpty()) {
                    this.colorOSVersion_ = envParam.colorOSVersion_;
                    onChanged();
                }
                if (!envParam.getDeviceName().isEmpty()) {
                    this.deviceName_ = envParam.deviceName_;
                    onChanged();
                }
                if (!envParam.getHardware().isEmpty()) {
                    this.hardware_ = envParam.hardware_;
                    onChanged();
                }
                if (!envParam.getProduct().isEmpty()) {
                    this.product_ = envParam.product_;
                    onChanged();
                }
                if (!envParam.getBuildId().isEmpty()) {
                    this.buildId_ = envParam.buildId_;
                    onChanged();
                }
                if (!envParam.getBuildType().isEmpty()) {
                    this.buildType_ = envParam.buildType_;
                    onChanged();
                }
                if (!envParam.getBrand().isEmpty()) {
                    this.brand_ = envParam.brand_;
                    onChanged();
                }
                if (envParam.networkType_ != 0) {
                    setNetworkTypeValue(envParam.getNetworkTypeValue());
                }
                mergeUnknownFields(envParam.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public Builder mergeFrom(Message message) {
                if (message instanceof EnvParam) {
                    return mergeFrom((EnvParam) message);
                }
                super.mergeFrom(message);
                return this;
            }

            @Override
            public Builder mergeFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                EnvParam parsedMessage = null;
                try {
                    parsedMessage = PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
                } catch (InvalidProtocolBufferException e) {
                    // Keep whatever was parsed before the failure
                    parsedMessage = (EnvParam) e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFieldSet) {
                return super.mergeUnknownFields(unknownFieldSet);
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFieldSet) {
                return super.setUnknownFieldsProto3(unknownFieldSet);
            }
        }
    }
}
