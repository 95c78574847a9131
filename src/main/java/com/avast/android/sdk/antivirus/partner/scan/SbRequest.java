/*
 * Defines an immutable Wire protobuf message that wraps an SbIdentity and an SbMetadata together
 * with three int32 values, an int64 and a byte payload. Builder collects the fields and build
 * creates the message; SbRequestAdapter decodes into a Builder and encodes each non-null field in
 * tag order. The nested messages go through their own ADAPTER instances, so their encodedSize and
 * encode results feed this adapter's length-prefixed output. Tag 3 is never read or written as a
 * known field.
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

/**
 * Immutable request message that carries an SbMetadata and an SbIdentity under tags 1 and 2; every
 * field is optional, with null meaning absent.
 */
public final class SbRequest extends Message {
  /**
   * The adapter passed to Message by the constructor, so encoding an SbRequest always goes through
   * SbRequestAdapter.
   */
  public static final ProtoAdapter<SbRequest> ADAPTER = new SbRequestAdapter();

  /**
   * Like SbIdentity, the builder and constructor never apply these defaults; an unset field stays
   * null.
   */
  public static final Integer DEFAULT_TYPE = 0;

  public static final Integer DEFAULT_PLUGIN = 0;

  public static final Long DEFAULT_TIMESTAMP = 0L;

  public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;

  public static final Integer DEFAULT_APP_TYPE = 0;

  /**
   * Nested messages are held by reference. Since they are immutable, sharing them between requests
   * and builders does not couple their values.
   */
  public final SbMetadata metadata;

  public final SbIdentity identity;

  public final Integer type;

  public final Integer plugin;

  public final Long timestamp;

  public final ByteString payload;

  public final Integer appType;

  /**
   * Stores the references without checks; unknownFields are raw bytes that encode appends after
   * the known fields.
   */
  public SbRequest(SbMetadata metadata, SbIdentity identity, Integer type, Integer plugin,
      Long timestamp, ByteString payload, Integer appType, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.metadata = metadata;
    this.identity = identity;
    this.type = type;
    this.plugin = plugin;
    this.timestamp = timestamp;
    this.payload = payload;
    this.appType = appType;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SbRequest)) return false;
    SbRequest o = (SbRequest) other;
    // Nested messages are compared with their own equals, so differing unknown fields inside an
    // SbIdentity also make two requests unequal.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(metadata, o.metadata)
        && Internal.equals(identity, o.identity)
        && Internal.equals(type, o.type)
        && Internal.equals(plugin, o.plugin)
        && Internal.equals(timestamp, o.timestamp)
        && Internal.equals(payload, o.payload)
        && Internal.equals(appType, o.appType);
  }

  @Override
  public int hashCode() {
    // Cached in the inherited hashCode field with 0 meaning not computed; identity and metadata
    // contribute their own hashCode values.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (metadata != null ? metadata.hashCode() : 0);
      result = result * 37 + (identity != null ? identity.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (plugin != null ? plugin.hashCode() : 0);
      result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
      result = result * 37 + (payload != null ? payload.hashCode() : 0);
      result = result * 37 + (appType != null ? appType.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (metadata != null) builder.append(", metadata=").append(metadata);
    if (identity != null) builder.append(", identity=").append(identity);
    if (type != null) builder.append(", type=").append(type);
    if (plugin != null) builder.append(", plugin=").append(plugin);
    if (timestamp != null) builder.append(", timestamp=").append(timestamp);
    if (payload != null) builder.append(", payload=").append(payload);
    if (appType != null) builder.append(", app_type=").append(appType);
    // Nested messages print through their own toString, for example
    // SbRequest{identity=Identity{...}}. With every field null the result is "SbRequest{}".
    return builder.replace(0, 2, "SbRequest{").append('}').toString();
  }

  @Override
  public Builder newBuilder() {
    // The builder receives the same nested message instances; redact replaces them in the builder
    // instead of changing them.
    Builder builder = new Builder();
    builder.metadata = metadata;
    builder.identity = identity;
    builder.type = type;
    builder.plugin = plugin;
    builder.timestamp = timestamp;
    builder.payload = payload;
    builder.appType = appType;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Mutable counterpart with public fields and chaining setters that accept null and do not
   * validate.
   */
  public static final class Builder extends Message.Builder {
    public SbMetadata metadata;

    public SbIdentity identity;

    public Integer type;

    public Integer plugin;

    public Long timestamp;

    public ByteString payload;

    public Integer appType;

    public Builder() {
    }

    public Builder setMetadata(SbMetadata metadata) {
      this.metadata = metadata;
      return this;
    }

    public Builder setIdentity(SbIdentity identity) {
      this.identity = identity;
      return this;
    }

    public Builder setType(Integer type) {
      this.type = type;
      return this;
    }

    public Builder setPlugin(Integer plugin) {
      this.plugin = plugin;
      return this;
    }

    public Builder setTimestamp(Long timestamp) {
      this.timestamp = timestamp;
      return this;
    }

    public Builder setPayload(ByteString payload) {
      this.payload = payload;
      return this;
    }

    public Builder setAppType(Integer appType) {
      this.appType = appType;
      return this;
    }

    @Override
    public SbRequest build() {
      // Builds a new immutable request from the current fields and any unknown fields added to the
      // builder.
      return new SbRequest(metadata, identity, type, plugin, timestamp, payload, appType, super.buildUnknownFields());
    }
  }

  public static final class SbRequestAdapter extends ProtoAdapter<SbRequest> {
    public SbRequestAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, SbRequest.class);
    }

    @Override
    public int encodedSize(SbRequest value) {
      // For tags 1 and 2, encodedSizeWithTag counts the key, the length prefix and the nested
      // encodedSize. type, plugin and appType use INT32, not zigzag, so a negative value takes a
      // 10-byte varint, and -1 under tag 4 costs 11 bytes.
      return (value.metadata != null ? SbMetadata.ADAPTER.encodedSizeWithTag(1, value.metadata) : 0)
          + (value.identity != null ? SbIdentity.ADAPTER.encodedSizeWithTag(2, value.identity) : 0)
          + (value.type != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.type) : 0)
          + (value.plugin != null ? ProtoAdapter.INT32.encodedSizeWithTag(5, value.plugin) : 0)
          + (value.timestamp != null ? ProtoAdapter.INT64.encodedSizeWithTag(6, value.timestamp) : 0)
          + (value.payload != null ? ProtoAdapter.BYTES.encodedSizeWithTag(7, value.payload) : 0)
          + (value.appType != null ? ProtoAdapter.INT32.encodedSizeWithTag(8, value.appType) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SbRequest value) throws IOException {
      if (value.metadata != null) SbMetadata.ADAPTER.encodeWithTag(writer, 1, value.metadata);
      if (value.identity != null) SbIdentity.ADAPTER.encodeWithTag(writer, 2, value.identity);
      // Tags are written in ascending order (1, 2, 4 to 8), with the same null tests as
      // encodedSize.
      if (value.type != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.type);
      if (value.plugin != null) ProtoAdapter.INT32.encodeWithTag(writer, 5, value.plugin);
      if (value.timestamp != null) ProtoAdapter.INT64.encodeWithTag(writer, 6, value.timestamp);
      if (value.payload != null) ProtoAdapter.BYTES.encodeWithTag(writer, 7, value.payload);
      if (value.appType != null) ProtoAdapter.INT32.encodeWithTag(writer, 8, value.appType);
      // Unknown fields, including any tag 3 data read by decode, are written after all known
      // fields.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SbRequest decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // Pairs with endMessage below; nested decode calls open and close their own bounds inside
      // this one.
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            // The nested adapter reads only the length-delimited body for tag 1; if tag 1 appears
            // twice, the last message read replaces the earlier one.
            builder.setMetadata((SbMetadata) SbMetadata.ADAPTER.decode(reader));
            break;
          }
          case 2: {
            // Delegates to SbIdentity's adapter, which keeps unrecognized enum values inside the
            // identity's own unknown fields.
            builder.setIdentity(SbIdentity.ADAPTER.decode(reader));
            break;
          }
          case 4: {
            builder.setType(ProtoAdapter.INT32.decode(reader));
            break;
          }
          case 5: {
            builder.setPlugin(ProtoAdapter.INT32.decode(reader));
            break;
          }
          case 6: {
            builder.setTimestamp(ProtoAdapter.INT64.decode(reader));
            break;
          }
          case 7: {
            builder.setPayload(ProtoAdapter.BYTES.decode(reader));
            break;
          }
          case 8: {
            builder.setAppType(ProtoAdapter.INT32.decode(reader));
            break;
          }
          // Tag 3 and any tag above 8 end up here and are kept raw, so they survive a
          // decode-encode round trip.
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            break;
          }
        }
      }
      // Must follow the loop so the reader's position returns to the enclosing message, if there
      // is one.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public SbRequest redact(SbRequest value) {
      Builder builder = value.newBuilder();
      // Redaction goes into both nested messages. SbIdentity's redact only drops its unknown
      // fields, so the identity values themselves are kept.
      if (builder.metadata != null) builder.metadata = (SbMetadata) SbMetadata.ADAPTER.redact(builder.metadata);
      if (builder.identity != null) builder.identity = SbIdentity.ADAPTER.redact(builder.identity);
      // Drops the request's own unknown fields after the nested messages have been redacted.
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
