/*
 * Holds file metadata (type, size, path, origin, origin address, version) as an immutable Wire
 * protobuf message and converts it to and from the wire format. FileInfoAdapter.decode reads each
 * tag into a FileInfoBuilder and then calls build. encode and encodedSize walk the same six fields
 * in tag order 1 to 6, skip nulls, and then account for the unknown fields. Changes go through
 * newBuilder, which copies every field and the unknown fields into a fresh builder. Unrecognized
 * tags and unrecognized enum values are kept as unknown fields, so re-encoding writes them back
 * out.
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

public final class FileInfo extends Message
{
    public static final ProtoAdapter<FileInfo> ADAPTER = new FileInfoAdapter();

    /**
     * Neither decode nor build applies these defaults: a missing type or size stays null, so
     * callers that need a value must substitute these themselves.
     */
    public static final FileInfoType DEFAULT_TYPE = FileInfoType.unknown;
    public static final Long DEFAULT_SIZE = 0L;

    public final String origin;
    public final String originIp;
    public final FileInfoType type;
    public final Long size;
    public final String version;
    public final String path;

    /**
     * The parameter order (type, size, path, origin, originIp, version) differs from the field
     * declaration order, and FileInfoBuilder.build relies on this order, so both must change
     * together. Any argument may be null.
     */
    public FileInfo(FileInfoType type, Long size, String path, String origin,
                    String originIp, String version, ByteString unknownFields)
    {
        super(FileInfo.ADAPTER, unknownFields);
        this.type = type;
        this.size = size;
        this.path = path;
        this.origin = origin;
        this.originIp = originIp;
        this.version = version;
    }

    @Override
    public boolean equals(Object object)
    {
        // ret starts as true, so the ternary below yields just the conjunction of the checks;
        // Internal.equals treats two nulls as equal.
        boolean ret = true;
        if(this == object)
        {
            return true;
        }
        if(!(object instanceof FileInfo))
        {
            return false;
        }
        FileInfo other = (FileInfo)object;
        // Unknown fields are compared too, so two messages with equal declared fields but
        // different unrecognized tags are not equal.
        ret = this.unknownFields().equals(other.unknownFields())
                && Internal.equals(this.type, other.type)
                && Internal.equals(this.size, other.size)
                && Internal.equals(this.path, other.path)
                && Internal.equals(this.origin, other.origin)
                && Internal.equals(this.originIp, other.originIp)
                && Internal.equals(this.version, other.version) ?
                ret : false;
        return ret;
    }

    @Override
    public int hashCode()
    {
        // hashCode is a cached field inherited from Message, where 0 means not yet computed; a
        // hash that happens to come out as 0 is therefore recomputed on every call.
        int result = this.hashCode;
        if (result != 0) {
            return result;
        } else {
            result = this.unknownFields().hashCode();
            FileInfoType fileType = this.type;
            // Each step multiplies the running value by 37 and then adds the next field's hash,
            // with a null field adding 0. For example, with all six fields null and an
            // unknown-fields hash h, the result is h times 37 to the sixth power, wrapping on int
            // overflow.
            int hash = ((fileType != null ? fileType.hashCode() : 0) + result * 37) * 37;
            Long fileSize = this.size;
            hash = (hash + (fileSize != null ? fileSize.hashCode() : 0)) * 37;
            String text = this.path;
            hash = (hash + (text != null ? text.hashCode() : 0)) * 37;
            text = this.origin;
            hash = (hash + (text != null ? text.hashCode() : 0)) * 37;
            text = this.originIp;
            hash = (hash + (text != null ? text.hashCode() : 0)) * 37;
            text = this.version;
            this.hashCode = hash + (text != null ? text.hashCode() : 0);
            result = this.hashCode;
        }
        return result;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // Each present field is appended with a leading comma and space, and null fields are left
        // out entirely.
        if(this.type != null)
        {
            sb.append(", type=");
            sb.append(this.type);
        }
        if(this.size != null)
        {
            sb.append(", size=");
            sb.append(this.size);
        }
        if(this.path != null)
        {
            sb.append(", path=");
            sb.append(this.path);
        }
        if(this.origin != null)
        {
            sb.append(", origin=");
            sb.append(this.origin);
        }
        if(this.originIp != null)
        {
            sb.append(", origin_ip=");
            sb.append(this.originIp);
        }
        if(this.version != null)
        {
            sb.append(", version=");
            sb.append(this.version);
        }
        // Overwrites the leading comma and space of the first present field with the opening
        // brace. With only size 5 set, ", size=5" becomes "FileInfo{size=5}". With every field
        // null the builder is empty, and replace clamps its end to the length, giving
        // "FileInfo{}".
        sb.replace(0, 2, "FileInfo{");
        sb.append('}');
        return sb.toString();
    }

    @Override
    public FileInfoBuilder newBuilder()
    {
        // The builder gets the same references, but its setters only reassign fields, so editing
        // the builder leaves this instance unchanged.
        FileInfoBuilder builder = new FileInfoBuilder();
        builder.type = this.type;
        builder.size = this.size;
        builder.path = this.path;
        builder.origin = this.origin;
        builder.originIp = this.originIp;
        builder.version = this.version;
        builder.addUnknownFields(this.unknownFields());
        return builder;
    }

    public static final class FileInfoAdapter extends ProtoAdapter {
        public FileInfoAdapter(){
            // LENGTH_DELIMITED means that when this message is nested inside another, it is
            // written as a length prefix followed by its bytes.
            super(FieldEncoding.LENGTH_DELIMITED, FileInfo.class);
        }

        @Override
        public FileInfo decode(ProtoReader reader) throws IOException {
            FileInfoBuilder builder = new FileInfoBuilder();
            // The token from beginMessage must be handed to endMessage after the loop; nextTag
            // returns -1 once this message's bytes are used up.
            long token = reader.beginMessage();
            int tag;
            // If a tag appears more than once, the later value replaces the earlier one, because
            // each setter overwrites the field.
            while((tag = reader.nextTag()) != -1) {
                switch(tag) {
                    case 1: {
                        try {
                            builder.setType(FileInfoType.ADAPTER.decode(reader));
                            break;
                        }catch(EnumConstantNotFoundException e) {
                            // A number with no matching FileInfoType constant is kept as an
                            // unknown varint under tag 1 instead of failing the decode, so encode
                            // writes it out again.
                            builder.addUnknownField(tag, FieldEncoding.VARINT, (long)e.value);
                            break;
                        }
                    }
                    case 2: {
                        // The value is unsigned 64-bit, so sizes above Long.MAX_VALUE come back as
                        // negative Long values.
                        builder.setSize(ProtoAdapter.UINT64.decode(reader));
                        break;
                    }
                    case 3: {
                        builder.setPath(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 4: {
                        builder.setOrigin(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 5: {
                        builder.setOriginIp(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    case 6: {
                        builder.setVersion(ProtoAdapter.STRING.decode(reader));
                        break;
                    }
                    default: {
                        // Any other tag is kept with its own wire encoding as an unknown field, so
                        // fields this class does not declare survive a decode and re-encode.
                        FieldEncoding fieldEncoding = reader.peekFieldEncoding();
                        builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
                    }
                }
            }
            reader.endMessage(token);
            return builder.build();
        }

        public void encode(ProtoWriter protoWriter, FileInfo fileInfo) throws IOException
        {
            // Fields are written in tag order and null fields are skipped; nothing here requires
            // any field to be present.
            if(fileInfo.type != null)
            {
                FileInfoType.ADAPTER.encodeWithTag(protoWriter, 1, fileInfo.type);
            }
            if(fileInfo.size != null)
            {
                UINT64.encodeWithTag(protoWriter, 2, fileInfo.size);
            }
            if(fileInfo.path != null)
            {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 3, fileInfo.path);
            }
            if(fileInfo.origin != null)
            {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 4, fileInfo.origin);
            }
            if(fileInfo.originIp != null)
            {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 5, fileInfo.originIp);
            }
            if(fileInfo.version != null)
            {
                ProtoAdapter.STRING.encodeWithTag(protoWriter, 6, fileInfo.version);
            }
            // Unknown fields are appended raw after all declared fields, so their original
            // position among the declared fields is not kept.
            protoWriter.writeBytes(fileInfo.unknownFields());
        }

        public int encodedSize(FileInfo fileInfo)
        {
            // size and total take turns as the running sum, and each non-null field adds its
            // tag-plus-value size in the same order encode uses. The two methods must stay in
            // step, because the length prefix written for a nested message comes from this value.
            int size = fileInfo.type != null ? FileInfoType.ADAPTER.encodedSizeWithTag(1, fileInfo.type) : 0;
            int total = size;
            if(fileInfo.size != null)
            {
                total = size + UINT64.encodedSizeWithTag(2, fileInfo.size);
            }
            size = total;
            if(fileInfo.path != null)
            {
                size = total + ProtoAdapter.STRING.encodedSizeWithTag(3, fileInfo.path);
            }
            total = size;
            if(fileInfo.origin != null)
            {
                total = size + ProtoAdapter.STRING.encodedSizeWithTag(4, fileInfo.origin);
            }
            size = total;
            if(fileInfo.originIp != null)
            {
                size = total + ProtoAdapter.STRING.encodedSizeWithTag(5, fileInfo.originIp);
            }
            total = size;
            if(fileInfo.version != null)
            {
                total = size + ProtoAdapter.STRING.encodedSizeWithTag(6, fileInfo.version);
            }
            return total + fileInfo.unknownFields().size();
        }

        public FileInfo redact(FileInfo fileInfo)
        {
            // Declared fields are kept and only the unknown fields are dropped.
            FileInfoBuilder builder = fileInfo.newBuilder();
            builder.clearUnknownFields();
            return builder.build();
        }

        @Override
        public Object redact(Object object)
        {
            // These Object overloads cast and delegate to the typed methods, so passing anything
            // other than a FileInfo throws ClassCastException.
            return redact((FileInfo)object);
        }

        @Override
        public void encode(ProtoWriter protoWriter, Object object) throws IOException
        {
            encode(protoWriter, (FileInfo)object);
        }

        @Override
        public int encodedSize(Object object)
        {
            return encodedSize((FileInfo)object);
        }

    }

    public static final class FileInfoBuilder extends Message.Builder
    {
        /**
         * The fields are public, so they can be set directly or through the chaining setters;
         * build does no validation, and any field may stay null.
         */
        public String origin;
        public String originIp;
        public FileInfoType type;
        public Long size;
        public String version;
        public String path;

        public FileInfoBuilder setOrigin(String origin)
        {
            this.origin = origin;
            return this;
        }

        public FileInfoBuilder setOriginIp(String originIp)
        {
            this.originIp = originIp;
            return this;
        }

        public FileInfoBuilder setPath(String path)
        {
            this.path = path;
            return this;
        }

        public FileInfoBuilder setVersion(String version)
        {
            this.version = version;
            return this;
        }

        public FileInfoBuilder setSize(Long size)
        {
            this.size = size;
            return this;
        }

        @Override
        public FileInfo build()
        {
            // buildUnknownFields supplies whatever unknown fields were added during decode or
            // copied by newBuilder.
            return new FileInfo(this.type, this.size, this.path,
                    this.origin, this.originIp, this.version, super.buildUnknownFields());
        }

        public FileInfoBuilder setType(FileInfoType type)
        {
            this.type = type;
            return this;
        }

        public FileInfoBuilder()
        {
        }
    }
}
