/*
 * Defines an immutable Wire protobuf message with twelve optional fields: nine byte strings, two
 * enums declared here, and one signed integer. It also keeps the bytes of any fields it did not
 * recognize. Instances come from Builder, either built directly or filled by
 * IdentityAdapter.decode, which reads tags 1 to 12 and then calls build. IdentityAdapter.encode
 * writes each non-null field under its tag and then the saved unknown bytes, and encodedSize must
 * predict exactly that byte count. equals, hashCode, toString, newBuilder and the adapter all walk
 * the same twelve fields, so a new field has to be added to each of them.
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

public final class SbIdentity extends Message {
  /**
   * The one shared adapter, handed to Message in the constructor and used by SbRequest's adapter
   * to nest this message under tag 2.
   */
  public static final ProtoAdapter<SbIdentity> ADAPTER = new IdentityAdapter();

  /**
   * Nothing in this class reads these DEFAULT_ constants: an unset field stays null rather than
   * taking its default. The ByteString defaults below all refer to this same instance.
   */
  public static final ByteString DEFAULT_GUID = ByteString.EMPTY;

  public static final ByteString DEFAULT_UUID = DEFAULT_GUID;

  public static final ByteString DEFAULT_TOKEN = DEFAULT_GUID;

  public static final ByteString DEFAULT_AUID = DEFAULT_GUID;

  /**
   * Both enum defaults are the constants whose wire value is 0.
   */
  public static final BrowserType DEFAULT_BROWSER_TYPE = BrowserType.CHROME;

  public static final Integer DEFAULT_TOKEN_VERIFIED = 0;

  public static final ByteString DEFAULT_IP_ADDRESS = DEFAULT_GUID;

  public static final ByteString DEFAULT_USERID = DEFAULT_GUID;

  public static final ByteString DEFAULT_PRODUCT = DEFAULT_GUID;

  public static final ByteString DEFAULT_VERSION = DEFAULT_GUID;

  public static final ByteString DEFAULT_HWID = DEFAULT_GUID;

  public static final Platform2 DEFAULT_PLATFORM = Platform2.UNKNOWN;

  /**
   * A null field means absent: it is skipped by encode, encodedSize, toString and hashCode, and
   * compared as null by equals.
   */
  public final ByteString guid;

  public final ByteString uuid;

  public final ByteString token;

  public final ByteString auid;

  public final BrowserType browserType;

  public final Integer tokenVerified;

  public final ByteString ipAddress;

  public final ByteString userid;

  public final ByteString product;

  public final ByteString version;

  public final ByteString hwid;

  public final Platform2 platform;

  /**
   * Stores each reference as given, with no null checks and no default substitution; unknownFields
   * holds raw encoded bytes that encode writes back unchanged.
   */
  public SbIdentity(ByteString guid, ByteString uuid, ByteString token, ByteString auid,
      BrowserType browserType, Integer tokenVerified, ByteString ipAddress, ByteString userid,
      ByteString product, ByteString version, ByteString hwid, Platform2 platform,
      ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.guid = guid;
    this.uuid = uuid;
    this.token = token;
    this.auid = auid;
    this.browserType = browserType;
    this.tokenVerified = tokenVerified;
    this.ipAddress = ipAddress;
    this.userid = userid;
    this.product = product;
    this.version = version;
    this.hwid = hwid;
    this.platform = platform;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SbIdentity)) return false;
    SbIdentity o = (SbIdentity) other;
    // Unknown fields are part of equality, so two messages with equal known fields still differ if
    // only one kept an unrecognized enum value from decode.
    return unknownFields().equals(o.unknownFields())
        && Internal.equals(guid, o.guid)
        && Internal.equals(uuid, o.uuid)
        && Internal.equals(token, o.token)
        && Internal.equals(auid, o.auid)
        && Internal.equals(browserType, o.browserType)
        && Internal.equals(tokenVerified, o.tokenVerified)
        && Internal.equals(ipAddress, o.ipAddress)
        && Internal.equals(userid, o.userid)
        && Internal.equals(product, o.product)
        && Internal.equals(version, o.version)
        && Internal.equals(hwid, o.hwid)
        && Internal.equals(platform, o.platform);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, and 0 means not yet computed. A message
    // whose hash really works out to 0 is recomputed on every call, which gives the same answer
    // each time because all fields are final.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each step multiplies by 37 in int arithmetic, so overflow wraps silently. With
      // unknown-field hash u, guid hash g and every other field null, the result is (u*37+g)
      // multiplied by 37 eleven more times.
      result = result * 37 + (guid != null ? guid.hashCode() : 0);
      result = result * 37 + (uuid != null ? uuid.hashCode() : 0);
      result = result * 37 + (token != null ? token.hashCode() : 0);
      result = result * 37 + (auid != null ? auid.hashCode() : 0);
      result = result * 37 + (browserType != null ? browserType.hashCode() : 0);
      result = result * 37 + (tokenVerified != null ? tokenVerified.hashCode() : 0);
      result = result * 37 + (ipAddress != null ? ipAddress.hashCode() : 0);
      result = result * 37 + (userid != null ? userid.hashCode() : 0);
      result = result * 37 + (product != null ? product.hashCode() : 0);
      result = result * 37 + (version != null ? version.hashCode() : 0);
      result = result * 37 + (hwid != null ? hwid.hashCode() : 0);
      result = result * 37 + (platform != null ? platform.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    // Every present field adds ", name=value". Some labels use underscores (token_verified,
    // ip_address) while others match the Java names.
    if (guid != null) builder.append(", guid=").append(guid);
    if (uuid != null) builder.append(", uuid=").append(uuid);
    if (token != null) builder.append(", token=").append(token);
    if (auid != null) builder.append(", auid=").append(auid);
    if (browserType != null) builder.append(", browserType=").append(browserType);
    if (tokenVerified != null) builder.append(", token_verified=").append(tokenVerified);
    if (ipAddress != null) builder.append(", ip_address=").append(ipAddress);
    if (userid != null) builder.append(", userid=").append(userid);
    if (product != null) builder.append(", product=").append(product);
    if (version != null) builder.append(", version=").append(version);
    if (hwid != null) builder.append(", hwid=").append(hwid);
    if (platform != null) builder.append(", platform=").append(platform);
    // Replaces the leading ", " with "Identity{". With every field null the builder is empty,
    // StringBuilder clamps the end index to 0, and the result is "Identity{}".
    return builder.replace(0, 2, "Identity{").append('}').toString();
  }

  @Override
  public Builder newBuilder() {
    // The builder receives the same field references. That is enough because ByteString and the
    // enums are immutable, so later setters on the builder never change this message.
    Builder builder = new Builder();
    builder.guid = guid;
    builder.uuid = uuid;
    builder.token = token;
    builder.auid = auid;
    builder.browserType = browserType;
    builder.tokenVerified = tokenVerified;
    builder.ipAddress = ipAddress;
    builder.userid = userid;
    builder.product = product;
    builder.version = version;
    builder.hwid = hwid;
    builder.platform = platform;
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Each constant's number is its protobuf wire value, which the enum adapter reads through
   * getValue. A decoded number outside 0 to 6 makes decode throw EnumConstantNotFoundException.
   */
  public enum BrowserType implements WireEnum {
    CHROME(0),

    FIREFOX(1),

    IE(2),

    OPERA(3),

    SAFAR(4),

    PRODUCTS(5),

    VIDEO(6);

    public static final ProtoAdapter<BrowserType> ADAPTER = ProtoAdapter.newEnumAdapter(BrowserType.class);

    public final int value;

    private BrowserType(int value) {
      this.value = value;
    }

    /**
     * Returns a new array on each call, in declaration order, so callers may modify it.
     */
    public static BrowserType[] all(){
      return new BrowserType[]{CHROME, FIREFOX, IE, OPERA, SAFAR, PRODUCTS, VIDEO};
    }

    @Override public int getValue() {
      return value;
    }
  }

  /**
   * Wire values 0 to 5. decode treats any other number as an unknown field, as with BrowserType.
   */
  public enum Platform2 implements WireEnum {
    UNKNOWN(0),

    WINDOWS(1),

    MAC(2),

    LINUX(3),

    ANDROID(4),

    IOS(5);

    public static final ProtoAdapter<Platform2> ADAPTER = ProtoAdapter.newEnumAdapter(Platform2.class);

    public final int value;

    private Platform2(int value) {
      this.value = value;
    }

    /**
     * A fresh array per call, listed in declaration order.
     */
    public static Platform2[] all(){
      return new Platform2[]{UNKNOWN, WINDOWS, MAC, LINUX, ANDROID, IOS};
    }

    @Override public int getValue() {
      return value;
    }
  }

  /**
   * Mutable counterpart to SbIdentity. Setters return this for chaining, accept null to clear a
   * field, and do no validation.
   */
  public static final class Builder extends Message.Builder {
    /**
     * The fields are public, so assigning one directly does the same as calling its setter; decode
     * and newBuilder fill them both ways.
     */
    public ByteString guid;

    public ByteString uuid;

    public ByteString token;

    public ByteString auid;

    public BrowserType browserType;

    public Integer tokenVerified;

    public ByteString ipAddress;

    public ByteString userid;

    public ByteString product;

    public ByteString version;

    public ByteString hwid;

    public Platform2 platform;

    public Builder() {
    }

    public Builder setGuid(ByteString guid) {
      this.guid = guid;
      return this;
    }

    public Builder setUuid(ByteString uuid) {
      this.uuid = uuid;
      return this;
    }

    public Builder setToken(ByteString token) {
      this.token = token;
      return this;
    }

    public Builder setAuid(ByteString auid) {
      this.auid = auid;
      return this;
    }

    public Builder setBrowserType(BrowserType browserType) {
      this.browserType = browserType;
      return this;
    }

    public Builder setTokenVerified(Integer tokenVerified) {
      this.tokenVerified = tokenVerified;
      return this;
    }

    public Builder setIpAddress(ByteString ipAddress) {
      this.ipAddress = ipAddress;
      return this;
    }

    public Builder setUserid(ByteString userid) {
      this.userid = userid;
      return this;
    }

    public Builder setProduct(ByteString product) {
      this.product = product;
      return this;
    }

    public Builder setVersion(ByteString version) {
      this.version = version;
      return this;
    }

    public Builder setHwid(ByteString hwid) {
      this.hwid = hwid;
      return this;
    }

    public Builder setPlatform(Platform2 platform) {
      this.platform = platform;
      return this;
    }

    @Override
    public SbIdentity build() {
      // buildUnknownFields supplies the bytes collected by addUnknownField or addUnknownFields, or
      // an empty ByteString if there were none.
      return new SbIdentity(guid, uuid, token, auid, browserType, tokenVerified, ipAddress, userid, product, version, hwid, platform, super.buildUnknownFields());
    }
  }

  /**
   * Converts between SbIdentity and protobuf bytes. encodedSize, encode and decode must agree on
   * the tag and adapter for each field, or round trips lose data.
   */
  public static final class IdentityAdapter extends ProtoAdapter<SbIdentity> {
    public IdentityAdapter() {
      // LENGTH_DELIMITED lets an enclosing message such as SbRequest write this one as a
      // length-prefixed field.
      super(FieldEncoding.LENGTH_DELIMITED, SbIdentity.class);
    }

    @Override
    public int encodedSize(SbIdentity value) {
      // Each size counts the key, any length prefix and the payload. A 3-byte guid costs 5 bytes:
      // key (1<<3)|2 = 10 in one byte, a one-byte length of 3, then 3 data bytes. tokenVerified =
      // -1 under SINT32 zigzags to 1, so it costs 2 bytes: key (6<<3)|0 = 48 plus one value byte.
      return (value.guid != null ? ProtoAdapter.BYTES.encodedSizeWithTag(1, value.guid) : 0)
          + (value.uuid != null ? ProtoAdapter.BYTES.encodedSizeWithTag(2, value.uuid) : 0)
          + (value.token != null ? ProtoAdapter.BYTES.encodedSizeWithTag(3, value.token) : 0)
          + (value.auid != null ? ProtoAdapter.BYTES.encodedSizeWithTag(4, value.auid) : 0)
          + (value.browserType != null ? BrowserType.ADAPTER.encodedSizeWithTag(5, value.browserType) : 0)
          + (value.tokenVerified != null ? ProtoAdapter.SINT32.encodedSizeWithTag(6, value.tokenVerified) : 0)
          + (value.ipAddress != null ? ProtoAdapter.BYTES.encodedSizeWithTag(7, value.ipAddress) : 0)
          + (value.userid != null ? ProtoAdapter.BYTES.encodedSizeWithTag(8, value.userid) : 0)
          + (value.product != null ? ProtoAdapter.BYTES.encodedSizeWithTag(9, value.product) : 0)
          + (value.version != null ? ProtoAdapter.BYTES.encodedSizeWithTag(10, value.version) : 0)
          + (value.hwid != null ? ProtoAdapter.BYTES.encodedSizeWithTag(11, value.hwid) : 0)
          + (value.platform != null ? Platform2.ADAPTER.encodedSizeWithTag(12, value.platform) : 0)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, SbIdentity value) throws IOException {
      // Fields are written in ascending tag order with the same null tests as encodedSize, so the
      // size an enclosing message reserves matches the bytes written.
      if (value.guid != null) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.guid);
      if (value.uuid != null) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.uuid);
      if (value.token != null) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.token);
      if (value.auid != null) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.auid);
      if (value.browserType != null) BrowserType.ADAPTER.encodeWithTag(writer, 5, value.browserType);
      // SINT32 uses zigzag encoding, and decode must use the same adapter for tag 6, or the value
      // comes back with a different sign and magnitude.
      if (value.tokenVerified != null) ProtoAdapter.SINT32.encodeWithTag(writer, 6, value.tokenVerified);
      if (value.ipAddress != null) ProtoAdapter.BYTES.encodeWithTag(writer, 7, value.ipAddress);
      if (value.userid != null) ProtoAdapter.BYTES.encodeWithTag(writer, 8, value.userid);
      if (value.product != null) ProtoAdapter.BYTES.encodeWithTag(writer, 9, value.product);
      if (value.version != null) ProtoAdapter.BYTES.encodeWithTag(writer, 10, value.version);
      if (value.hwid != null) ProtoAdapter.BYTES.encodeWithTag(writer, 11, value.hwid);
      if (value.platform != null) Platform2.ADAPTER.encodeWithTag(writer, 12, value.platform);
      // Unknown fields go last, even if they arrived between known tags, so re-encoding can
      // reorder bytes without changing values.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public SbIdentity decode(ProtoReader reader) throws IOException {
      Builder builder = new Builder();
      // The token from beginMessage marks this message's bounds and must be passed back to
      // endMessage after the loop.
      long token = reader.beginMessage();
      // nextTag returns -1 at the end of this message's bytes, so a nested message stops at its
      // own length and not at the end of the stream.
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          case 1: {
            // If a tag appears twice, the setter overwrites the earlier value, so the last
            // occurrence wins.
            builder.setGuid(ProtoAdapter.BYTES.decode(reader));
            break;
          }
          case 2: {
            builder.setUuid(ProtoAdapter.BYTES.decode(reader));
            break;
          }
          case 3: {
            builder.setToken(ProtoAdapter.BYTES.decode(reader));
            break;
          }
          case 4: {
            builder.setAuid(ProtoAdapter.BYTES.decode(reader));
            break;
          }
          case 5: {
            try {
              builder.setBrowserType(BrowserType.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              // Unrecognized enum values are kept as unknown fields.
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          case 6: {
            // Must stay SINT32 to match encode and encodedSize for tag 6.
            builder.setTokenVerified(ProtoAdapter.SINT32.decode(reader));
            break;
          }
          case 7: {
            builder.setIpAddress(ProtoAdapter.BYTES.decode(reader));
            break;
          }
          case 8: {
            builder.setUserid(ProtoAdapter.BYTES.decode(reader));
            break;
          }
          case 9: {
            builder.setProduct(ProtoAdapter.BYTES.decode(reader));
            break;
          }
          case 10: {
            builder.setVersion(ProtoAdapter.BYTES.decode(reader));
            break;
          }
          case 11: {
            builder.setHwid(ProtoAdapter.BYTES.decode(reader));
            break;
          }
          // Handled as tag 5 is: an unrecognized platform number is kept as a VARINT unknown field
          // and platform stays null.
          case 12: {
            try {
              builder.setPlatform(Platform2.ADAPTER.decode(reader));
            } catch (ProtoAdapter.EnumConstantNotFoundException e) {
              builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
            }
            break;
          }
          default: {
            // Any other tag, including tags a newer sender might add, is read raw with its own
            // wire type and kept, so encode writes it back.
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            break;
          }
        }
      }
      // Closes the bounds opened by beginMessage. Calling build before this would leave the reader
      // positioned inside the message.
      reader.endMessage(token);
      return builder.build();
    }

    @Override
    public SbIdentity redact(SbIdentity value) {
      // Keeps every known field, including all identity byte strings, and drops only the unknown
      // fields.
      Builder builder = value.newBuilder();
      builder.clearUnknownFields();
      return builder.build();
    }
  }
}
