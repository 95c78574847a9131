/*
 * Immutable protobuf message with two optional strings, key (tag 1) and value (tag 2), built on
 * the Wire runtime. KeyValueAdapter encodes and decodes it and keeps unrecognised fields as
 * unknownFields so they survive a round trip; KeyValueBuilder assembles instances for decode and
 * newBuilder.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.ProtoReader;
import com.squareup.wire.ProtoWriter;
import com.squareup.wire.internal.Internal;

import java.io.EOFException;
import java.io.IOException;

import okio.ByteString;

public final class KeyValue extends Message {
  public static final ProtoAdapter<KeyValue> ADAPTER = new KeyValueAdapter();

  public final String key;

  public final String value;

  public KeyValue(String key, String value, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.key = key;
    this.value = value;
  }

  /**
   * Unknown fields must match too; null fields compare through Internal.equals.
   */
  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof KeyValue)) return false;
    KeyValue o = (KeyValue) other;
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(key, o.key)
        && Internal.equals(value, o.value);
  }

  /**
   * Cached in the inherited hashCode field, where 0 means not yet computed: unknownFields hash,
   * times 37 plus key hash, times 37 plus value hash, with 0 for a null field.
   */
  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (key != null ? key.hashCode() : 0);
      result = result * 37 + (value != null ? value.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Each present field is appended with a leading ", " and the first two characters are then
   * replaced by the prefix; key "a" alone gives KeyValue{key=a}, and no fields give KeyValue{}.
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (key != null) builder.append(", key=").append(key);
    if (value != null) builder.append(", value=").append(value);
    return builder.replace(0, 2, "KeyValue{").append('}').toString();
  }

  @Override
  public KeyValueBuilder newBuilder() {
    KeyValueBuilder builder = new KeyValueBuilder();
    builder.key = key;
    builder.value = value;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public static final class KeyValueAdapter extends ProtoAdapter<KeyValue> {
    public KeyValueAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, KeyValue.class);
    }

    /**
     * Tagged size of each non-null field plus the raw unknown bytes; it must match what encode
     * writes.
     */
    @Override
    public int encodedSize(KeyValue value) {
      return (value.key != null ? ProtoAdapter.STRING.encodedSizeWithTag(1, value.key) : 0)
          + (value.value != null ? ProtoAdapter.STRING.encodedSizeWithTag(2, value.value) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, KeyValue value) throws IOException {
      if (value.key != null) ProtoAdapter.STRING.encodeWithTag(writer, 1, value.key);
      if (value.value != null) ProtoAdapter.STRING.encodeWithTag(writer, 2, value.value);
      writer.writeBytes(value.unknownFields());
    }

    /**
     * Tags 1 and 2 fill the builder, and a repeated tag overwrites the earlier value; any other
     * tag is decoded by its wire encoding and kept as an unknown field.
     */
    @Override
    public KeyValue decode(ProtoReader reader) throws IOException {
      KeyValueBuilder builder = new KeyValueBuilder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: builder.setKey(ProtoAdapter.STRING.decode(reader)); break;
          case 2: builder.setValue(ProtoAdapter.STRING.decode(reader)); break;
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
     * Copy without unknown fields; both string fields are kept.
     */
    @Override
    public KeyValue redact(KeyValue value) {
      KeyValueBuilder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class KeyValueBuilder extends Message.Builder {
    public String key;

    public String value;

    public KeyValueBuilder() {
    }

    public KeyValueBuilder setKey(String key) {
      this.key = key;
      return this;
    }

    public KeyValueBuilder setValue(String value) {
      this.value = value;
      return this;
    }

    @Override
    public KeyValue build() {
      return new KeyValue(key, value, super.buildUnknownFields());
    }
  }
}
