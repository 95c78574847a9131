/*
 * Defines an immutable protobuf message that carries a device's hardware details (model, brand,
 * CPU data, RAM, screen size and density, a 64-bit BIOS date value) and its Wire adapter that
 * turns it into bytes and back. Messages are built from a mutable Builder or decoded by the
 * adapter. newBuilder copies every field back into a Builder for edits. All fields are optional
 * and boxed, so null marks an absent field. Unrecognised tags read during decoding are kept as
 * unknownFields and written again on encode, so they survive a decode and re-encode cycle.
 */
package com.avast.android.partner.proto;

import com.squareup.wire.FieldEncoding;
import com.squareup.wire.Syntax;

import kotlin.jvm.JvmClassMappingKt;

public final class HardwareInfo extends com.squareup.wire.Message<HardwareInfo, HardwareInfo.Builder> {
  public static final Companion Companion = new Companion();

  /**
   * Shared adapter passed to the superclass in every constructor call; equals, hashCode and
   * encoding all rely on the same field-to-tag mapping it defines.
   */
  public static final com.squareup.wire.ProtoAdapter<HardwareInfo> ADAPTER = new ProtoAdapter_HardwareInfo();

  /**
   * Null in any field means "not set": the field is skipped by toString, contributes 0 to hashCode
   * and adds no bytes when encoded.
   */
  public final String device_model;

  public final String brand;

  public final String cpu_name;

  /**
   * The only 64-bit field, encoded as INT64 under tag 4; the Integer fields use INT32.
   */
  public final Long bios_install_date;

  public final String manufacturer;

  public final String cpu;

  public final Integer cpu_frequency;

  public final Integer cpu_physical_count;

  public final Integer cpu_virtual_count;

  public final Integer ram;

  public final Integer screen_width;

  public final Integer screen_height;

  public final String cpu_architecture;

  public final Integer screen_dpi;

  /**
   * Stores the given values as they are, with no defaults or checks; unknownFields holds raw bytes
   * of unrecognised tags that are written back after the known fields.
   */
  public HardwareInfo(String device_model, String brand, String cpu_name, Long bios_install_date, String manufacturer, String cpu, Integer cpu_frequency, Integer cpu_physical_count, Integer cpu_virtual_count, Integer ram, Integer screen_width, Integer screen_height, String cpu_architecture, Integer screen_dpi, okio.ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.device_model = device_model;
    this.brand = brand;
    this.cpu_name = cpu_name;
    this.bios_install_date = bios_install_date;
    this.manufacturer = manufacturer;
    this.cpu = cpu;
    this.cpu_frequency = cpu_frequency;
    this.cpu_physical_count = cpu_physical_count;
    this.cpu_virtual_count = cpu_virtual_count;
    this.ram = ram;
    this.screen_width = screen_width;
    this.screen_height = screen_height;
    this.cpu_architecture = cpu_architecture;
    this.screen_dpi = screen_dpi;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof HardwareInfo)) return false;
    HardwareInfo o = (HardwareInfo) other;
    // Unknown fields take part in equality, so two messages with identical known fields but
    // different leftover bytes are not equal.
    return com.squareup.wire.internal.Internal.equals(unknownFields(), o.unknownFields())
        && com.squareup.wire.internal.Internal.equals(device_model, o.device_model)
        && com.squareup.wire.internal.Internal.equals(brand, o.brand)
        && com.squareup.wire.internal.Internal.equals(cpu_name, o.cpu_name)
        && com.squareup.wire.internal.Internal.equals(bios_install_date, o.bios_install_date)
        && com.squareup.wire.internal.Internal.equals(manufacturer, o.manufacturer)
        && com.squareup.wire.internal.Internal.equals(cpu, o.cpu)
        && com.squareup.wire.internal.Internal.equals(cpu_frequency, o.cpu_frequency)
        && com.squareup.wire.internal.Internal.equals(cpu_physical_count, o.cpu_physical_count)
        && com.squareup.wire.internal.Internal.equals(cpu_virtual_count, o.cpu_virtual_count)
        && com.squareup.wire.internal.Internal.equals(ram, o.ram)
        && com.squareup.wire.internal.Internal.equals(screen_width, o.screen_width)
        && com.squareup.wire.internal.Internal.equals(screen_height, o.screen_height)
        && com.squareup.wire.internal.Internal.equals(cpu_architecture, o.cpu_architecture)
        && com.squareup.wire.internal.Internal.equals(screen_dpi, o.screen_dpi);
  }

  @Override
  public int hashCode() {
    // The superclass field caches the hash; 0 means "not computed yet", so a message whose real
    // hash is 0 is recomputed on every call.
    int result = super.hashCode;
    if (result == 0) {
      // Starts from the unknown-field hash and folds in each field with multiplier 37, in
      // declaration order; with every field null the result is that hash times 37 to the 14th
      // power, wrapping on int overflow.
      result = unknownFields().hashCode();
      result = result * 37 + (device_model != null ? device_model.hashCode() : 0);
      result = result * 37 + (brand != null ? brand.hashCode() : 0);
      result = result * 37 + (cpu_name != null ? cpu_name.hashCode() : 0);
      result = result * 37 + (bios_install_date != null ? bios_install_date.hashCode() : 0);
      result = result * 37 + (manufacturer != null ? manufacturer.hashCode() : 0);
      result = result * 37 + (cpu != null ? cpu.hashCode() : 0);
      result = result * 37 + (cpu_frequency != null ? cpu_frequency.hashCode() : 0);
      result = result * 37 + (cpu_physical_count != null ? cpu_physical_count.hashCode() : 0);
      result = result * 37 + (cpu_virtual_count != null ? cpu_virtual_count.hashCode() : 0);
      result = result * 37 + (ram != null ? ram.hashCode() : 0);
      result = result * 37 + (screen_width != null ? screen_width.hashCode() : 0);
      result = result * 37 + (screen_height != null ? screen_height.hashCode() : 0);
      result = result * 37 + (cpu_architecture != null ? cpu_architecture.hashCode() : 0);
      result = result * 37 + (screen_dpi != null ? screen_dpi.hashCode() : 0);
      super.hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each set field is prefixed with ", "; the final replace swaps the first two characters for
    // the class name and brace, so device_model "X" alone gives "HardwareInfo{device_model=X}".
    StringBuilder builder = new StringBuilder();
    if (device_model != null) builder.append(", device_model=").append(com.squareup.wire.internal.Internal.sanitize(device_model));
    if (brand != null) builder.append(", brand=").append(com.squareup.wire.internal.Internal.sanitize(brand));
    if (cpu_name != null) builder.append(", cpu_name=").append(com.squareup.wire.internal.Internal.sanitize(cpu_name));
    if (bios_install_date != null) builder.append(", bios_install_date=").append(bios_install_date);
    if (manufacturer != null) builder.append(", manufacturer=").append(com.squareup.wire.internal.Internal.sanitize(manufacturer));
    if (cpu != null) builder.append(", cpu=").append(com.squareup.wire.internal.Internal.sanitize(cpu));
    if (cpu_frequency != null) builder.append(", cpu_frequency=").append(cpu_frequency);
    if (cpu_physical_count != null) builder.append(", cpu_physical_count=").append(cpu_physical_count);
    if (cpu_virtual_count != null) builder.append(", cpu_virtual_count=").append(cpu_virtual_count);
    if (ram != null) builder.append(", ram=").append(ram);
    if (screen_width != null) builder.append(", screen_width=").append(screen_width);
    if (screen_height != null) builder.append(", screen_height=").append(screen_height);
    if (cpu_architecture != null) builder.append(", cpu_architecture=").append(com.squareup.wire.internal.Internal.sanitize(cpu_architecture));
    if (screen_dpi != null) builder.append(", screen_dpi=").append(screen_dpi);
    // When no field is set the builder is empty, replace clamps its end to the length and the
    // output is "HardwareInfo{}".
    return builder.replace(0, 2, "HardwareInfo{").append('}').toString();
  }

  @Override
  public Builder newBuilder() {
    Builder builder = new Builder();
    builder.device_model = device_model;
    builder.brand = brand;
    builder.cpu_name = cpu_name;
    builder.bios_install_date = bios_install_date;
    builder.manufacturer = manufacturer;
    builder.cpu = cpu;
    builder.cpu_frequency = cpu_frequency;
    builder.cpu_physical_count = cpu_physical_count;
    builder.cpu_virtual_count = cpu_virtual_count;
    builder.ram = ram;
    builder.screen_width = screen_width;
    builder.screen_height = screen_height;
    builder.cpu_architecture = cpu_architecture;
    builder.screen_dpi = screen_dpi;
    // Unknown fields are carried over too, so building the result unchanged gives an equal
    // message.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Every value, unknownFields included, must be passed; nothing is taken from this instance.
   */
  public final HardwareInfo copy(String device_model, String brand, String cpu_name, Long bios_install_date, String manufacturer, String cpu, Integer cpu_frequency, Integer cpu_physical_count, Integer cpu_virtual_count, Integer ram, Integer screen_width, Integer screen_height, String cpu_architecture, Integer screen_dpi, okio.ByteString unknownFields) {
    return new HardwareInfo(device_model, brand, cpu_name, bios_install_date, manufacturer, cpu, cpu_frequency, cpu_physical_count, cpu_virtual_count, ram, screen_width, screen_height, cpu_architecture, screen_dpi, unknownFields);
  }

  /**
   * Mutable counterpart of the message; its fields are public and may be assigned directly, and
   * build() snapshots them into a new immutable HardwareInfo.
   */
  public static final class Builder extends com.squareup.wire.Message.Builder<HardwareInfo, Builder> {
    public String device_model;

    public String brand;

    public String cpu_name;

    public Long bios_install_date;

    public String manufacturer;

    public String cpu;

    public Integer cpu_frequency;

    public Integer cpu_physical_count;

    public Integer cpu_virtual_count;

    public Integer ram;

    public Integer screen_width;

    public Integer screen_height;

    public String cpu_architecture;

    public Integer screen_dpi;

    public Builder() {
    }

    /**
     * Each setter assigns one field and returns this so calls can be chained before build().
     */
    public final Builder device_model(String device_model) {
      this.device_model = device_model;
      return this;
    }

    public final Builder brand(String brand) {
      this.brand = brand;
      return this;
    }

    public final Builder cpu_name(String cpu_name) {
      this.cpu_name = cpu_name;
      return this;
    }

    public final Builder bios_install_date(Long bios_install_date) {
      this.bios_install_date = bios_install_date;
      return this;
    }

    public final Builder manufacturer(String manufacturer) {
      this.manufacturer = manufacturer;
      return this;
    }

    public final Builder cpu_frequency(Integer cpu_frequency) {
      this.cpu_frequency = cpu_frequency;
      return this;
    }

    public final Builder cpu_physical_count(Integer cpu_physical_count) {
      this.cpu_physical_count = cpu_physical_count;
      return this;
    }

    public final Builder cpu_virtual_count(Integer cpu_virtual_count) {
      this.cpu_virtual_count = cpu_virtual_count;
      return this;
    }

    public final Builder ram(Integer ram) {
      this.ram = ram;
      return this;
    }

    public final Builder screen_width(Integer screen_width) {
      this.screen_width = screen_width;
      return this;
    }

    public final Builder screen_height(Integer screen_height) {
      this.screen_height = screen_height;
      return this;
    }

    @Override
    public HardwareInfo build() {
      // buildUnknownFields supplies whatever unknown bytes were added through addUnknownFields,
      // for example by newBuilder.
      return new HardwareInfo(device_model, brand, cpu_name, bios_install_date, manufacturer, cpu, cpu_frequency, cpu_physical_count, cpu_virtual_count, ram, screen_width, screen_height, cpu_architecture, screen_dpi, buildUnknownFields());
    }
  }

  private static final class ProtoAdapter_HardwareInfo extends com.squareup.wire.ProtoAdapter<HardwareInfo> {
    ProtoAdapter_HardwareInfo() {
      // LENGTH_DELIMITED because a message nested in another is written as a length-prefixed byte
      // block; the string is the type URL used when the message is packed into an Any.
      super(FieldEncoding.LENGTH_DELIMITED, JvmClassMappingKt.getKotlinClass(HardwareInfo.class),
          "type.googleapis.com/com.avast.analytics.proto.blob.deviceinfo.HardwareInfo", Syntax.PROTO_2, null);
    }

    @Override
    public int encodedSize(HardwareInfo value) {
      // Sums the size of each tagged field plus the raw unknown bytes; null fields add nothing,
      // and a string "abc" under tag 1 costs 5 bytes (one key byte, one length byte, three data
      // bytes).
      return com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(1, value.device_model)
          + com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(2, value.brand)
          + com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(3, value.cpu_name)
          + com.squareup.wire.ProtoAdapter.INT64.encodedSizeWithTag(4, value.bios_install_date)
          + com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(5, value.manufacturer)
          + com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(6, value.cpu)
          + com.squareup.wire.ProtoAdapter.INT32.encodedSizeWithTag(7, value.cpu_frequency)
          + com.squareup.wire.ProtoAdapter.INT32.encodedSizeWithTag(8, value.cpu_physical_count)
          + com.squareup.wire.ProtoAdapter.INT32.encodedSizeWithTag(9, value.cpu_virtual_count)
          + com.squareup.wire.ProtoAdapter.INT32.encodedSizeWithTag(10, value.ram)
          + com.squareup.wire.ProtoAdapter.INT32.encodedSizeWithTag(11, value.screen_width)
          + com.squareup.wire.ProtoAdapter.INT32.encodedSizeWithTag(12, value.screen_height)
          + com.squareup.wire.ProtoAdapter.STRING.encodedSizeWithTag(13, value.cpu_architecture)
          + com.squareup.wire.ProtoAdapter.INT32.encodedSizeWithTag(14, value.screen_dpi)
          + value.unknownFields().size();
    }

    @Override
    public void encode(com.squareup.wire.ProtoWriter writer, HardwareInfo value) throws java.io.IOException {
      // Writes fields in ascending tag order, skipping nulls; the tag numbers here must match
      // encodedSize and decode or stored data would be misread.
      com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 1, value.device_model);
      com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 2, value.brand);
      com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 3, value.cpu_name);
      com.squareup.wire.ProtoAdapter.INT64.encodeWithTag(writer, 4, value.bios_install_date);
      com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 5, value.manufacturer);
      com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 6, value.cpu);
      com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 7, value.cpu_frequency);
      com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 8, value.cpu_physical_count);
      com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 9, value.cpu_virtual_count);
      com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 10, value.ram);
      com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 11, value.screen_width);
      com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 12, value.screen_height);
      com.squareup.wire.ProtoAdapter.STRING.encodeWithTag(writer, 13, value.cpu_architecture);
      com.squareup.wire.ProtoAdapter.INT32.encodeWithTag(writer, 14, value.screen_dpi);
      // Unknown bytes go last, verbatim, which preserves tags this class does not model.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public HardwareInfo decode(com.squareup.wire.ProtoReader reader) throws java.io.IOException {
      // Locals start null so any tag absent from the input leaves its field unset in the result.
      String device_model = null;
      String brand = null;
      String cpu_name = null;
      Long bios_install_date = null;
      String manufacturer = null;
      String cpu = null;
      Integer cpu_frequency = null;
      Integer cpu_physical_count = null;
      Integer cpu_virtual_count = null;
      Integer ram = null;
      Integer screen_width = null;
      Integer screen_height = null;
      String cpu_architecture = null;
      Integer screen_dpi = null;
      // The token ties this read to endMessageAndGetUnknownFields below; the loop stops when
      // nextTag reports -1 at the end of the message.
      long token = reader.beginMessage();
      int tag;
      while ((tag = reader.nextTag()) != -1) {
        // A tag seen twice overwrites the earlier value, so the last occurrence wins.
        switch (tag) {
          case 1: device_model = com.squareup.wire.ProtoAdapter.STRING.decode(reader); break;
          case 2: brand = com.squareup.wire.ProtoAdapter.STRING.decode(reader); break;
          case 3: cpu_name = com.squareup.wire.ProtoAdapter.STRING.decode(reader); break;
          case 4: bios_install_date = com.squareup.wire.ProtoAdapter.INT64.decode(reader); break;
          case 5: manufacturer = com.squareup.wire.ProtoAdapter.STRING.decode(reader); break;
          case 6: cpu = com.squareup.wire.ProtoAdapter.STRING.decode(reader); break;
          case 7: cpu_frequency = com.squareup.wire.ProtoAdapter.INT32.decode(reader); break;
          case 8: cpu_physical_count = com.squareup.wire.ProtoAdapter.INT32.decode(reader); break;
          case 9: cpu_virtual_count = com.squareup.wire.ProtoAdapter.INT32.decode(reader); break;
          case 10: ram = com.squareup.wire.ProtoAdapter.INT32.decode(reader); break;
          case 11: screen_width = com.squareup.wire.ProtoAdapter.INT32.decode(reader); break;
          case 12: screen_height = com.squareup.wire.ProtoAdapter.INT32.decode(reader); break;
          case 13: cpu_architecture = com.squareup.wire.ProtoAdapter.STRING.decode(reader); break;
          case 14: screen_dpi = com.squareup.wire.ProtoAdapter.INT32.decode(reader); break;
          default: {
            // Tags other than 1 to 14 are consumed and buffered by the reader instead of failing
            // the decode.
            reader.readUnknownField(tag);
          }
        }
      }
      return new HardwareInfo(
          device_model,
          brand,
          cpu_name,
          bios_install_date,
          manufacturer,
          cpu,
          cpu_frequency,
          cpu_physical_count,
          cpu_virtual_count,
          ram,
          screen_width,
          screen_height,
          cpu_architecture,
          screen_dpi,
          reader.endMessageAndGetUnknownFields(token));
    }

    @Override
    public HardwareInfo redact(HardwareInfo value) {
      // Keeps every known field value and only drops unknown fields, since no field here is marked
      // for redaction.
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
