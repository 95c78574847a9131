/*
 * Defines an immutable protobuf message holding two 64-bit time values and a referrer string, plus
 * the Wire adapter that encodes and decodes it. Instances come from the Builder, from copy, or
 * from decoding. All three fields are optional and null when absent. Unrecognised tags are kept as
 * unknownFields, re-encoded after the known fields and counted in equality and hashing.
 */
package com.avast.android.partner.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Syntax;

import kotlin.jvm.JvmClassMappingKt;

public final class InstallInfo extends com.squareup.wire.Message<InstallInfo, InstallInfo.Builder> {
  public static final Companion Companion = new Companion();

  public static final com.squareup.wire.ProtoAdapter<InstallInfo> ADAPTER = new ProtoAdapter_InstallInfo();

  /**
   * Null in any of these fields means "not set"; such fields add no bytes when encoded and are
   * omitted from toString.
   */
  public final Long referrer_click_time;

  public final Long install_time;

  public final String referrer;

  /**
   * Stores values as given with no checks; the adapter must be set before any instance is built,
   * which the static initializer order guarantees.
   */
  public InstallInfo(Long referrer_click_time, Long install_time, String referrer, okio.ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.referrer_click_time = referrer_click_time;
    this.install_time = install_time;
    this.referrer = referrer;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof InstallInfo)) return false;
    InstallInfo o = (InstallInfo) other;
    // Unknown bytes are compared first, so messages differing only in unrecognised data are
    // unequal.
    return com.squareup.wire.internal.Internal.equals(unknownFields(), o.unknownFields())
        && com.squareup.wire.internal.Internal.equals(referrer_click_time, o.referrer_click_time)
        && com.squareup.wire.internal.Internal.equals(install_time, o.install_time)
        && com.squareup.wire.internal.Internal.equals(referrer, o.referrer);
  }

  @Override
  public int hashCode() {
    // Cached in the superclass field; a result of 0 is indistinguishable from "not computed" and
    // is recomputed each time.
    int result = super.hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      result = result * 37 + (referrer_click_time != null ? referrer_click_time.hashCode() : 0);
      result = result * 37 + (install_time != null ? install_time.hashCode() : 0);
      result = result * 37 + (referrer != null ? referrer.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    if (referrer_click_time != null) builder.append(", referrer_click_time=").append(referrer_click_time);
    if (install_time != null) builder.append(", install_time=").append(install_time);
    if (referrer != null) builder.append(", referrer=").append(com.squareup.wire.internal.Internal.sanitize(referrer));
    // Strips the leading ", " of the first set field; with no field set the output is
    // "InstallInfo{}".
    return builder.replace(0, 2, "InstallInfo{").append('}').toString();
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.referrer_click_time = referrer_click_time;
    builder.install_time = install_time;
    builder.referrer = referrer;
    // Copying unknown fields too means build() on the unchanged builder yields an equal message.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  public final InstallInfo copy(Long referrer_click_time, Long install_time, String referrer, okio.ByteString unknownFields) {
    return new InstallInfo(referrer_click_time, install_time, referrer, unknownFields);
  }

  /**
   * Has no setter methods; callers assign the public fields directly before calling build().
   */
  public static final class Builder extends com.squareup.wire.Message.Builder<InstallInfo, Builder> {
    public Long referrer_click_time;

    public Long install_time;

    public String referrer;

    @Override
    public InstallInfo build() {
      return new InstallInfo(referrer_click_time, install_time, referrer, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_InstallInfo extends com.squareup.wire.ProtoAdapter<InstallInfo> {
    ProtoAdapter_InstallInfo() {
      super(FieldEncoding.LENGTH_DELIMITED, JvmClassMappingKt.getKotlinClass(InstallInfo.class),
          "type.googleapis.com/com.avast.analytics.proto.blob.deviceinfo.InstallInfo", Syntax.PROTO_2, null);
    }

    @Override
    public int encodedSize(InstallInfo value) {
      // Tags 1 and 2 are INT64 and tag 3 a string; a null field contributes 0 bytes.
      return com.squareup.wire.ProtoAdapter.INT64.encodedSizeWithTag(1, value.referrer_click_time)
          + com.squareup.wire.ProtoAdapter.INT64.encodedSizeWithTag(2, value.install_time)
          + com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(3, value.referrer)
          + value.unknownFields().size();
    }

    @Override
    public void encode(com.squareup.wire.ProtoWriter writer, InstallInfo value) throws java.io.IOException {
      // Order and tags here must match encodedSize and decode; unknown bytes are appended last.
      com.squareup.wire.ProtoAdapter.INT64.encodeWithTag(writer, 1, value.referrer_click_time);
      com.squareup.wire.ProtoAdapter.INT64.encodeWithTag(writer, 2, value.install_time);
      com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 3, value.referrer);
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public InstallInfo decode(com.squareup.wire.ProtoReader reader) throws java.io.IOException {
      Long referrer_click_time = null;
      Long install_time = null;
      String referrer = null;
      long token = reader.beginMessage();
      int tag;
      // Loops until nextTag returns -1; a repeated tag keeps its last value and unknown tags are
      // buffered for the constructor.
      while ((tag = reader.nextTag()) != -1) {
        switch (tag) {
          case 1: referrer_click_time = com.squareup.wire.ProtoAdapter.INT64.decode(reader); break;
          case 2: install_time = com.squareup.wire.ProtoAdapter.INT64.decode(reader); break;
          case 3: referrer = com.squareup.wire.ProtoAdapter.STRING.decode(reader); break;
          default: {
            reader.readUnknownField(tag);
          }
        }
      }
      return new InstallInfo(
          referrer_click_time,
          install_time,
          referrer,
          reader.endMessageAndGetUnknownFields(token));
    }

    @Override
    public InstallInfo redact(InstallInfo value) {
      // Drops only the unknown fields; the three known values are kept as they are.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }

  public static final class Companion {
    public Companion() {
    }
  }
}
