/*
 * Models a file reputation record as protobuf messages on the Wire runtime: a required hash key,
 * optional file info, optional per-format blocks (Pe, Apk, Txt), and repeated Signature2 and
 * Detection2 entries. Each message type pairs an immutable value class with a mutable builder and
 * a ProtoAdapter. Decoding reads tags into a builder and ends with build(), while encode and
 * encodedSize walk the same fields in tag order. FileDescriptorAdapter hands each nested field to
 * that type's ADAPTER, so the top-level codec drives the others recursively. Unrecognized tags are
 * kept as unknown fields on decode and written back after the known fields on encode, so they
 * survive a round trip; redact strips them.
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
import java.util.List;

import okio.ByteString;

/**
 * Immutable top-level record. build() rejects a record without a key, and equals and hashCode call
 * methods on key without a null check, so instances are expected to carry one. The other singular
 * fields may be null, and the two lists are non-null whenever the record comes from the builder.
 */
public final class FileRepDescriptor extends Message<FileRepDescriptor, FileRepDescriptor.FileDescriptorBuilder> {
  /**
   * Handed to Message through the constructor, so encoding an instance goes through
   * FileDescriptorAdapter.
   */
  public static final ProtoAdapter<FileRepDescriptor> ADAPTER = new FileDescriptorAdapter();

  /**
   * Written under tag 1 on every encode, with no null guard, as the one required field.
   */
  public final HashKey key;

  public final FileInfo fileInfo;

  /**
   * Repeated under tag 3. Each element becomes its own tagged entry on the wire, in list order.
   */
  public final List<Signature2> signatures;

  public final Pe pe;

  public final Apk apk;

  public final Txt txt;

  /**
   * Repeated under tag 9. The builder has no setter for it, so callers append to the builder's
   * list directly, as decode does.
   */
  public final List<Detection2> offlineDetections;

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof FileRepDescriptor)) return false;
    FileRepDescriptor o = (FileRepDescriptor) other;
    // Unknown fields take part in equality, so two records with the same known fields but
    // different unrecognized tags are unequal. Internal.equals covers the nullable singular
    // fields; the lists are compared with plain equals.
    return unknownFields().equals(o.unknownFields())
        && key.equals(o.key)
        && Internal.equals(fileInfo, o.fileInfo)
        && signatures.equals(o.signatures)
        && Internal.equals(pe, o.pe)
        && Internal.equals(apk, o.apk)
        && Internal.equals(txt, o.txt)
        && offlineDetections.equals(o.offlineDetections);
  }

  @Override
  public int hashCode() {
    // hashCode is the cached field inherited from Message, and 0 means not yet computed. A record
    // whose hash really is 0 is therefore recomputed on every call, which costs time but changes
    // no result.
    int result = hashCode;
    if (result == 0) {
      result = unknownFields().hashCode();
      // Each field folds in as result * 37 + hash. For example, with an unknown-fields hash of 0
      // and a key hash of 5 the result is 5; a null fileInfo then gives 5 * 37 + 0 = 185.
      result = result * 37 + key.hashCode();
      result = result * 37 + (fileInfo != null ? fileInfo.hashCode() : 0);
      result = result * 37 + signatures.hashCode();
      result = result * 37 + (pe != null ? pe.hashCode() : 0);
      result = result * 37 + (apk != null ? apk.hashCode() : 0);
      result = result * 37 + (txt != null ? txt.hashCode() : 0);
      result = result * 37 + offlineDetections.hashCode();
      // Every thread computes the same value, so concurrent writes of this field store identical
      // results.
      hashCode = result;
    }
    return result;
  }

  @Override
  public String toString() {
    // Each part is appended with a leading ", ", and the first two characters are replaced by the
    // prefix at the end.
    StringBuilder builder = new StringBuilder();
    // key is appended unconditionally, so the text always begins with key= right after the prefix.
    builder.append(", key=").append(key);
    if (fileInfo != null) builder.append(", file_info=").append(fileInfo);
    if (!signatures.isEmpty()) builder.append(", signature=").append(signatures);
    if (pe != null) builder.append(", pe=").append(pe);
    if (apk != null) builder.append(", apk=").append(apk);
    if (txt != null) builder.append(", txt=").append(txt);
    if (!offlineDetections.isEmpty()) builder.append(", offline_detections=").append(offlineDetections);
    // With only key set, ", key=K" becomes "FileDescriptor{key=K}".
    return builder.replace(0, 2, "FileDescriptor{").append('}').toString();
  }

  /**
   * Stores the singular fields as given and the lists through Internal.immutableCopyOf, so later
   * edits to a builder's lists do not reach this record. The string argument names the field in
   * any error raised by the copy.
   */
  public FileRepDescriptor(HashKey key, FileInfo fileInfo, List<Signature2> signatures, Pe pe,
      Apk apk, Txt txt, List<Detection2> offlineDetections, ByteString unknownFields) {
    super(ADAPTER, unknownFields);
    this.key = key;
    this.fileInfo = fileInfo;
    this.signatures = Internal.immutableCopyOf("signature", signatures);
    this.pe = pe;
    this.apk = apk;
    this.txt = txt;
    this.offlineDetections = Internal.immutableCopyOf("offline_detections", offlineDetections);
  }

  @Override
  public FileDescriptorBuilder newBuilder() {
    FileDescriptorBuilder builder = new FileDescriptorBuilder();
    builder.key = key;
    builder.fileInfo = fileInfo;
    builder.signatures = Internal.copyOf("signature", signatures);
    builder.pe = pe;
    builder.apk = apk;
    builder.txt = txt;
    builder.offlineDetections = Internal.copyOf("offline_detections", offlineDetections);
    // Carries the unknown fields over so a rebuild keeps them; redact relies on this before it
    // clears them.
    builder.addUnknownFields(unknownFields());
    return builder;
  }

  /**
   * Mutable staging object used by decode and by callers. Its fields are public, which lets decode
   * append to the lists without going through setters.
   */
  public static final class FileDescriptorBuilder extends Message.Builder<FileRepDescriptor, FileDescriptorBuilder> {
    public HashKey key;

    public FileInfo fileInfo;

    public List<Signature2> signatures;

    public Pe pe;

    public Apk apk;

    public Txt txt;

    public List<Detection2> offlineDetections;

    /**
     * Both lists start empty and mutable so decode can add repeated entries one at a time.
     */
    public FileDescriptorBuilder() {
      signatures = Internal.newMutableList();
      offlineDetections = Internal.newMutableList();
    }

    public FileDescriptorBuilder setKey(HashKey key) {
      this.key = key;
      return this;
    }

    public FileDescriptorBuilder setFileInfo(FileInfo fileInfo) {
      this.fileInfo = fileInfo;
      return this;
    }

    public FileDescriptorBuilder setSignatures(List<Signature2> signatures) {
      // Rejects a list that holds null elements. The list is stored as given and is only copied
      // when build() calls the constructor.
      Internal.checkElementsNotNull(signatures);
      this.signatures = signatures;
      return this;
    }

    public FileDescriptorBuilder setPe(Pe pe) {
      this.pe = pe;
      return this;
    }

    public FileDescriptorBuilder setApk(Apk apk) {
      this.apk = apk;
      return this;
    }

    public FileDescriptorBuilder setTxt(Txt txt) {
      this.txt = txt;
      return this;
    }

    @Override
    public FileRepDescriptor build() {
      // key is the only required field. Decoding bytes that never carried tag 1 ends here, with
      // the exception built by Internal.missingRequiredFields.
      if (key == null) {
        throw Internal.missingRequiredFields(key, "key");
      }
      // buildUnknownFields gathers the fields added during decode or copied in by newBuilder.
      return new FileRepDescriptor(key, fileInfo, signatures, pe, apk, txt, offlineDetections, super.buildUnknownFields());
    }
  }

  /**
   * Holds two optional byte strings under tags 2 and 3 and a list of byte strings under tag 5;
   * FileRepDescriptor nests it under tag 6. Tags 1 and 4 have no decode case, so they end up as
   * unknown fields.
   */
  public static final class Pe extends Message<Pe, Pe.PeBuilder> {
    public static final ProtoAdapter<Pe> ADAPTER = new PeAdapter();

    /**
     * build() does not apply this constant, so an absent mde stays null on the message.
     */
    public static final ByteString DEFAULT_MDE = ByteString.EMPTY;

    public static final ByteString DEFAULT_PPH = ByteString.EMPTY;

    public final ByteString mde;

    public final ByteString pph;

    public final List<ByteString> cch;

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof Pe)) return false;
      Pe o = (Pe) other;
      // Same rule as the outer equals: unknown fields count, and null singular fields compare
      // equal only to null.
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(mde, o.mde)
          && Internal.equals(pph, o.pph)
          && cch.equals(o.cch);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        // Folds in fields with the same 37 multiplier and the same 0-as-uncomputed caching as the
        // outer hashCode.
        result = unknownFields().hashCode();
        result = result * 37 + (mde != null ? mde.hashCode() : 0);
        result = result * 37 + (pph != null ? pph.hashCode() : 0);
        result = result * 37 + cch.hashCode();
        hashCode = result;
      }
      return result;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      // When nothing is set the builder stays empty, and replace(0, 2, ...) on an empty builder
      // still gives "Pe{}".
      if (mde != null) builder.append(", mde=").append(mde);
      if (pph != null) builder.append(", pph=").append(pph);
      if (!cch.isEmpty()) builder.append(", cch=").append(cch);
      return builder.replace(0, 2, "Pe{").append('}').toString();
    }

    /**
     * cch is copied into an immutable list; mde and pph are kept as given.
     */
    public Pe(ByteString mde, ByteString pph, List<ByteString> cch, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.mde = mde;
      this.pph = pph;
      this.cch = Internal.immutableCopyOf("cch", cch);
    }

    @Override
    public PeBuilder newBuilder() {
      PeBuilder builder = new PeBuilder();
      builder.mde = mde;
      builder.pph = pph;
      // The builder gets a mutable copy of cch, so adding to it leaves this Pe unchanged.
      builder.cch = Internal.copyOf("cch", cch);
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    public static final class PeBuilder extends Message.Builder<FileRepDescriptor.Pe, PeBuilder> {
      public ByteString mde;

      public ByteString pph;

      public List<ByteString> cch;

      public PeBuilder() {
        // Starts empty so that decode can append tag-5 entries.
        cch = Internal.newMutableList();
      }

      public PeBuilder setMde(ByteString mde) {
        this.mde = mde;
        return this;
      }

      public PeBuilder setPph(ByteString pph) {
        this.pph = pph;
        return this;
      }

      @Override
      public FileRepDescriptor.Pe build() {
        // There are no required fields, so an empty Pe builds without error.
        return new FileRepDescriptor.Pe(mde, pph, cch, super.buildUnknownFields());
      }
    }

    /**
     * Declared length-delimited because Pe is always written as a nested message.
     */
    public static final class PeAdapter extends ProtoAdapter<Pe> {
      public PeAdapter() {
        super(FieldEncoding.LENGTH_DELIMITED, Pe.class);
      }

      @Override
      public int encodedSize(FileRepDescriptor.Pe value) {
        // Must equal the bytes that encode writes, because Wire uses this size as the length
        // prefix when Pe is nested under tag 6. A cch of two 4-byte strings costs (1 tag byte + 1
        // length byte + 4) * 2 = 12 bytes.
        return (value.mde != null ? ProtoAdapter.BYTES.encodedSizeWithTag(2, value.mde) : 0)
            + (value.pph != null ? ProtoAdapter.BYTES.encodedSizeWithTag(3, value.pph) : 0)
            + ProtoAdapter.BYTES.asRepeated().encodedSizeWithTag(5, value.cch)
            + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, FileRepDescriptor.Pe value) throws IOException {
        // Null fields are skipped entirely, so decode returns them as null. A present but empty
        // ByteString is written with length 0 and reads back as empty, not null.
        if (value.mde != null) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.mde);
        if (value.pph != null) ProtoAdapter.BYTES.encodeWithTag(writer, 3, value.pph);
        ProtoAdapter.BYTES.asRepeated().encodeWithTag(writer, 5, value.cch);
        // Unknown fields always go last, after the known tags, whatever their position in the
        // original input.
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public FileRepDescriptor.Pe decode(ProtoReader reader) throws IOException {
        FileRepDescriptor.Pe.PeBuilder builder = new FileRepDescriptor.Pe.PeBuilder();
        // beginMessage sets this message's length bound, and nextTag returns -1 once that bound is
        // reached. The token must reach endMessage to restore the enclosing bound.
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            // If a singular tag appears more than once, the setter overwrites the earlier value
            // and the last occurrence wins.
            case 2: builder.setMde(ProtoAdapter.BYTES.decode(reader)); break;
            case 3: builder.setPph(ProtoAdapter.BYTES.decode(reader)); break;
            // Each tag-5 entry appends one element, so wire order is preserved.
            case 5: builder.cch.add(ProtoAdapter.BYTES.decode(reader)); break;
            default: {
              // Any other tag is read with the raw adapter for its wire type and kept verbatim for
              // re-encoding.
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      @Override
      public FileRepDescriptor.Pe redact(FileRepDescriptor.Pe value) {
        // Redaction only drops unknown fields; mde, pph and cch are left intact.
        FileRepDescriptor.Pe.PeBuilder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }

  /**
   * Holds optional mde bytes (tag 2), versionCode as INT32 (tag 4) and versionName as a string
   * (tag 5); FileRepDescriptor nests it under tag 7. Tags 1 and 3 fall to the unknown-field
   * branch.
   */
  public static final class Apk extends Message<Apk, Apk.ApkBuilder> {
    public static final ProtoAdapter<Apk> ADAPTER = new ApkAdapter();

    public static final ByteString DEFAULT_MDE = ByteString.EMPTY;

    /**
     * Like the other DEFAULT_ constants, build() does not apply this value, so an unset
     * versionCode stays null rather than 0.
     */
    public static final Integer DEFAULT_VERSION_CODE = 0;

    public final ByteString mde;

    public final Integer versionCode;

    public final String versionName;

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof Apk)) return false;
      Apk o = (Apk) other;
      // Integer and String are compared by value through Internal.equals, with null equal only to
      // null.
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(mde, o.mde)
          && Internal.equals(versionCode, o.versionCode)
          && Internal.equals(versionName, o.versionName);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (mde != null ? mde.hashCode() : 0);
        result = result * 37 + (versionCode != null ? versionCode.hashCode() : 0);
        result = result * 37 + (versionName != null ? versionName.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (mde != null) builder.append(", mde=").append(mde);
      if (versionCode != null) builder.append(", version_code=").append(versionCode);
      if (versionName != null) builder.append(", version_name=").append(versionName);
      // Produces "Apk{}" when no field is set, since the empty builder's prefix replacement still
      // succeeds.
      return builder.replace(0, 2, "Apk{").append('}').toString();
    }

    public Apk(ByteString mde, Integer versionCode, String versionName, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.mde = mde;
      this.versionCode = versionCode;
      this.versionName = versionName;
    }

    @Override
    public ApkBuilder newBuilder() {
      // Copies all three fields plus unknown fields, so build() on the result gives an equal Apk.
      ApkBuilder builder = new ApkBuilder();
      builder.mde = mde;
      builder.versionCode = versionCode;
      builder.versionName = versionName;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    public static final class ApkBuilder extends Message.Builder<FileRepDescriptor.Apk, ApkBuilder> {
      public ByteString mde;

      public Integer versionCode;

      public String versionName;

      public ApkBuilder setMde(ByteString mde) {
        this.mde = mde;
        return this;
      }

      public ApkBuilder setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
        return this;
      }

      public ApkBuilder setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
      }

      @Override
      public FileRepDescriptor.Apk build() {
        // There are no required fields; every value passes through unchanged.
        return new FileRepDescriptor.Apk(mde, versionCode, versionName, super.buildUnknownFields());
      }
    }

    public static final class ApkAdapter extends ProtoAdapter<Apk> {
      public ApkAdapter() {
        super(FieldEncoding.LENGTH_DELIMITED, Apk.class);
      }

      @Override
      public int encodedSize(FileRepDescriptor.Apk value) {
        // A versionCode of 150 costs 1 tag byte plus a 2-byte varint, 3 bytes in all. A negative
        // INT32 is sign-extended to a 10-byte varint, so -1 costs 11 bytes.
        return (value.mde != null ? ProtoAdapter.BYTES.encodedSizeWithTag(2, value.mde) : 0)
            + (value.versionCode != null ? ProtoAdapter.INT32.encodedSizeWithTag(4, value.versionCode) : 0)
            + (value.versionName != null ? ProtoAdapter.STRING.encodedSizeWithTag(5, value.versionName) : 0)
            + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, FileRepDescriptor.Apk value) throws IOException {
        if (value.mde != null) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.mde);
        // Zero is written as long as the field is non-null; only null is skipped.
        if (value.versionCode != null) ProtoAdapter.INT32.encodeWithTag(writer, 4, value.versionCode);
        if (value.versionName != null) ProtoAdapter.STRING.encodeWithTag(writer, 5, value.versionName);
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public FileRepDescriptor.Apk decode(ProtoReader reader) throws IOException {
        FileRepDescriptor.Apk.ApkBuilder builder = new FileRepDescriptor.Apk.ApkBuilder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            case 2: builder.setMde(ProtoAdapter.BYTES.decode(reader)); break;
            case 4: builder.setVersionCode(ProtoAdapter.INT32.decode(reader)); break;
            // STRING decodes the UTF-8 payload into a Java String.
            case 5: builder.setVersionName(ProtoAdapter.STRING.decode(reader)); break;
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      @Override
      public FileRepDescriptor.Apk redact(FileRepDescriptor.Apk value) {
        // Only unknown fields are removed; versionName and the other values are kept.
        FileRepDescriptor.Apk.ApkBuilder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }

  /**
   * Holds a single optional byte string, snh, under tag 4; FileRepDescriptor nests it under tag 8.
   */
  public static final class Txt extends Message<Txt, Txt.TxtBuilder> {
    public static final ProtoAdapter<Txt> ADAPTER = new TxtAdapter();

    public static final ByteString DEFAULT_SNH = ByteString.EMPTY;

    public final ByteString snh;

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof Txt)) return false;
      Txt o = (Txt) other;
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(snh, o.snh);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (snh != null ? snh.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (snh != null) builder.append(", snh=").append(snh);
      // Gives "Txt{}" when snh is null.
      return builder.replace(0, 2, "Txt{").append('}').toString();
    }

    public Txt(ByteString snh, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.snh = snh;
    }

    @Override
    public TxtBuilder newBuilder() {
      TxtBuilder builder = new TxtBuilder();
      builder.snh = snh;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    public static final class TxtBuilder extends Message.Builder<FileRepDescriptor.Txt, TxtBuilder> {
      public ByteString snh;

      public TxtBuilder setSnh(ByteString snh) {
        this.snh = snh;
        return this;
      }

      @Override
      public FileRepDescriptor.Txt build() {
        // Always succeeds, because Txt has no required field.
        return new FileRepDescriptor.Txt(snh, super.buildUnknownFields());
      }
    }

    public static final class TxtAdapter extends ProtoAdapter<Txt> {
      public TxtAdapter() {
        super(FieldEncoding.LENGTH_DELIMITED, Txt.class);
      }

      @Override
      public int encodedSize(FileRepDescriptor.Txt value) {
        // For a 3-byte snh, the key byte (4 << 3 | 2 = 34) is 1 byte, the length is 1 byte and the
        // payload is 3, so 5 bytes plus any unknown-field bytes.
        return (value.snh != null ? ProtoAdapter.BYTES.encodedSizeWithTag(4, value.snh) : 0)
            + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, FileRepDescriptor.Txt value) throws IOException {
        if (value.snh != null) ProtoAdapter.BYTES.encodeWithTag(writer, 4, value.snh);
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public FileRepDescriptor.Txt decode(ProtoReader reader) throws IOException {
        FileRepDescriptor.Txt.TxtBuilder builder = new FileRepDescriptor.Txt.TxtBuilder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            // Any tag other than 4 is kept as an unknown field.
            case 4: builder.setSnh(ProtoAdapter.BYTES.decode(reader)); break;
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      @Override
      public FileRepDescriptor.Txt redact(FileRepDescriptor.Txt value) {
        // Redaction keeps snh and drops only the unknown fields.
        FileRepDescriptor.Txt.TxtBuilder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }

  /**
   * Codec for the top-level record. It delegates each nested message to that type's ADAPTER, which
   * writes or reads it as a length-delimited field under the outer tag.
   */
  public static final class FileDescriptorAdapter extends ProtoAdapter<FileRepDescriptor> {
    public FileDescriptorAdapter() {
      super(FieldEncoding.LENGTH_DELIMITED, FileRepDescriptor.class);
    }

    @Override
    public int encodedSize(FileRepDescriptor value) {
      // Must walk the same fields under the same tags as encode, so the size matches the bytes
      // written. Empty lists contribute 0 and null singular fields are skipped.
      return HashKey.ADAPTER.encodedSizeWithTag(1, value.key)
          + (value.fileInfo != null ? FileInfo.ADAPTER.encodedSizeWithTag(2, value.fileInfo) : 0)
          + Signature2.ADAPTER.asRepeated().encodedSizeWithTag(3, value.signatures)
          + (value.pe != null ? Pe.ADAPTER.encodedSizeWithTag(6, value.pe) : 0)
          + (value.apk != null ? Apk.ADAPTER.encodedSizeWithTag(7, value.apk) : 0)
          + (value.txt != null ? Txt.ADAPTER.encodedSizeWithTag(8, value.txt) : 0)
          + Detection2.ADAPTER.asRepeated().encodedSizeWithTag(9, value.offlineDetections)
          + value.unknownFields().size();
    }

    @Override
    public void encode(ProtoWriter writer, FileRepDescriptor value) throws IOException {
      HashKey.ADAPTER.encodeWithTag(writer, 1, value.key);
      if (value.fileInfo != null) FileInfo.ADAPTER.encodeWithTag(writer, 2, value.fileInfo);
      // An empty list writes nothing; each element gets its own tag-3 entry and length prefix.
      Signature2.ADAPTER.asRepeated().encodeWithTag(writer, 3, value.signatures);
      if (value.pe != null) Pe.ADAPTER.encodeWithTag(writer, 6, value.pe);
      if (value.apk != null) Apk.ADAPTER.encodeWithTag(writer, 7, value.apk);
      if (value.txt != null) Txt.ADAPTER.encodeWithTag(writer, 8, value.txt);
      Detection2.ADAPTER.asRepeated().encodeWithTag(writer, 9, value.offlineDetections);
      // Unknown fields are appended after tag 9, so a round trip keeps them but may move them.
      writer.writeBytes(value.unknownFields());
    }

    @Override
    public FileRepDescriptor decode(ProtoReader reader) throws IOException {
      FileRepDescriptor.FileDescriptorBuilder builder = new FileRepDescriptor.FileDescriptorBuilder();
      long token = reader.beginMessage();
      for (int tag; (tag = reader.nextTag()) != -1;) {
        switch (tag) {
          // Tags 4 and 5 have no case here and fall through to the unknown-field branch.
          case 1: builder.setKey(HashKey.ADAPTER.decode(reader)); break;
          case 2: builder.setFileInfo(FileInfo.ADAPTER.decode(reader)); break;
          // Repeated entries are appended in wire order, each decoded through Signature2's adapter
          // within its own length bound.
          case 3: builder.signatures.add(Signature2.ADAPTER.decode(reader)); break;
          case 6: builder.setPe(Pe.ADAPTER.decode(reader)); break;
          case 7: builder.setApk(Apk.ADAPTER.decode(reader)); break;
          case 8: builder.setTxt(Txt.ADAPTER.decode(reader)); break;
          case 9: builder.offlineDetections.add(Detection2.ADAPTER.decode(reader)); break;
          default: {
            FieldEncoding fieldEncoding = reader.peekFieldEncoding();
            builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
          }
        }
      }
      reader.endMessage(token);
      // build() throws if tag 1 never appeared, so keyless bytes fail to decode rather than giving
      // a record with a null key.
      return builder.build();
    }

    @Override
    public FileRepDescriptor redact(FileRepDescriptor value) {
      // Unlike the nested adapters, this redact recurses: each nested message is replaced by its
      // adapter's redacted copy, list elements are redacted in place, and unknown fields are
      // dropped last.
      FileRepDescriptor.FileDescriptorBuilder builder = value.newBuilder();
      // key is redacted without a null check, because build() has already required it.
      builder.key = HashKey.ADAPTER.redact(builder.key);
      if (builder.fileInfo != null) builder.fileInfo = FileInfo.ADAPTER.redact(builder.fileInfo);
      // redactElements rewrites each slot of the builder's mutable copy, so the source record's
      // immutable list is untouched.
      Internal.redactElements(builder.signatures, Signature2.ADAPTER);
      if (builder.pe != null) builder.pe = Pe.ADAPTER.redact(builder.pe);
      if (builder.apk != null) builder.apk = Apk.ADAPTER.redact(builder.apk);
      if (builder.txt != null) builder.txt = Txt.ADAPTER.redact(builder.txt);
      Internal.redactElements(builder.offlineDetections, Detection2.ADAPTER);
      // Clearing happens on the builder after the nested steps, so the rebuilt record carries no
      // unknown bytes at this level.
      builder.clearUnknownFields();
      return builder.build();
    }
  }


  /**
   * Holds one optional byte string, sha256, under tag 1, and is the element type of
   * offlineDetections (tag 9).
   */
  public static final class Detection2 extends Message<Detection2, Detection2.DetectionBuilder> {
    public static final ProtoAdapter<Detection2> ADAPTER = new DetectionAdapter();

    public static final ByteString DEFAULT_SHA256 = ByteString.EMPTY;

    public final ByteString sha256;

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof Detection2)) return false;
      Detection2 o = (Detection2) other;
      // Two detections are equal when their sha256 bytes and unknown fields match.
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(sha256, o.sha256);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        result = unknownFields().hashCode();
        result = result * 37 + (sha256 != null ? sha256.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      if (sha256 != null) builder.append(", sha256=").append(sha256);
      // Gives "Detection{}" when sha256 is null.
      return builder.replace(0, 2, "Detection{").append('}').toString();
    }

    public Detection2(ByteString sha256, ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.sha256 = sha256;
    }

    @Override
    public DetectionBuilder newBuilder() {
      // Keeps sha256 and the unknown fields, so build() on the result yields an equal object.
      DetectionBuilder builder = new DetectionBuilder();
      builder.sha256 = sha256;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    public static final class DetectionAdapter extends ProtoAdapter<Detection2> {
      public DetectionAdapter() {
        super(FieldEncoding.LENGTH_DELIMITED, Detection2.class);
      }

      @Override
      public int encodedSize(Detection2 value) {
        // A 32-byte sha256 costs 1 tag byte + 1 length byte + 32 = 34 bytes, plus any
        // unknown-field bytes.
        return (value.sha256 != null ? ProtoAdapter.BYTES.encodedSizeWithTag(1, value.sha256) : 0)
            + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, Detection2 value) throws IOException {
        if (value.sha256 != null) ProtoAdapter.BYTES.encodeWithTag(writer, 1, value.sha256);
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public Detection2 decode(ProtoReader reader) throws IOException {
        Detection2.DetectionBuilder builder = new Detection2.DetectionBuilder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            // Repeated tag-1 entries overwrite each other, so the last one is kept.
            case 1: builder.setSha256(ProtoAdapter.BYTES.decode(reader)); break;
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      @Override
      public Detection2 redact(Detection2 value) {
        // Only unknown fields are removed; the sha256 bytes are kept.
        Detection2.DetectionBuilder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
      }
    }

    public static final class DetectionBuilder extends Message.Builder<Detection2, DetectionBuilder> {
      public ByteString sha256;

      public DetectionBuilder setSha256(ByteString sha256) {
        this.sha256 = sha256;
        return this;
      }

      @Override
      public Detection2 build() {
        // There is no required field, so a Detection2 with a null sha256 builds normally.
        return new Detection2(sha256, super.buildUnknownFields());
      }
    }

  }

  /**
   * Describes one signature entry: an enum state (tag 1), thumbprint bytes (tag 2), strings under
   * tags 3, 4, 8 and 9, and INT64 values under tags 5, 6 and 7. It is repeated under tag 3 of
   * FileRepDescriptor.
   */
  public static final class Signature2 extends Message<Signature2, Signature2.SignatureBuilder> {
    public static final ProtoAdapter<Signature2> ADAPTER = new SignatureAdapter();

    /**
     * build() applies none of these defaults; unset fields stay null and are left out of encoding.
     */
    public static final SignatureState DEFAULT_STATE = SignatureState.STATE_valid;

    public static final ByteString DEFAULT_THUMBPRINT = ByteString.EMPTY;

    public static final Long DEFAULT_TIMESTAMP = 0L;

    public static final Long DEFAULT_VALID_FROM = 0L;

    public static final Long DEFAULT_VALID_TO = 0L;

    public final SignatureState state;

    public final ByteString thumbprint;

    public final String subject;

    public final String issuer;

    public final Long timestamp;

    public final Long validFrom;

    public final Long validTo;

    public final String serial;

    public final String algorithm;

    @Override
    public boolean equals(Object other) {
      if (other == this) return true;
      if (!(other instanceof Signature2)) return false;
      Signature2 o = (Signature2) other;
      // All nine fields and the unknown fields must match; each nullable field goes through
      // Internal.equals.
      return unknownFields().equals(o.unknownFields())
          && Internal.equals(state, o.state)
          && Internal.equals(thumbprint, o.thumbprint)
          && Internal.equals(subject, o.subject)
          && Internal.equals(issuer, o.issuer)
          && Internal.equals(timestamp, o.timestamp)
          && Internal.equals(validFrom, o.validFrom)
          && Internal.equals(validTo, o.validTo)
          && Internal.equals(serial, o.serial)
          && Internal.equals(algorithm, o.algorithm);
    }

    @Override
    public int hashCode() {
      int result = hashCode;
      if (result == 0) {
        // With nine nullable fields, each null contributes 0 before the next multiply by 37.
        result = unknownFields().hashCode();
        result = result * 37 + (state != null ? state.hashCode() : 0);
        result = result * 37 + (thumbprint != null ? thumbprint.hashCode() : 0);
        result = result * 37 + (subject != null ? subject.hashCode() : 0);
        result = result * 37 + (issuer != null ? issuer.hashCode() : 0);
        result = result * 37 + (timestamp != null ? timestamp.hashCode() : 0);
        result = result * 37 + (validFrom != null ? validFrom.hashCode() : 0);
        result = result * 37 + (validTo != null ? validTo.hashCode() : 0);
        result = result * 37 + (serial != null ? serial.hashCode() : 0);
        result = result * 37 + (algorithm != null ? algorithm.hashCode() : 0);
        hashCode = result;
      }
      return result;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      // Only non-null fields appear; with none set the result is "Signature{}".
      if (state != null) builder.append(", state=").append(state);
      if (thumbprint != null) builder.append(", thumbprint=").append(thumbprint);
      if (subject != null) builder.append(", subject=").append(subject);
      if (issuer != null) builder.append(", issuer=").append(issuer);
      if (timestamp != null) builder.append(", timestamp=").append(timestamp);
      if (validFrom != null) builder.append(", valid_from=").append(validFrom);
      if (validTo != null) builder.append(", valid_to=").append(validTo);
      if (serial != null) builder.append(", serial=").append(serial);
      if (algorithm != null) builder.append(", algorithm=").append(algorithm);
      return builder.replace(0, 2, "Signature{").append('}').toString();
    }

    public Signature2(SignatureState state, ByteString thumbprint, String subject, String issuer,
        Long timestamp, Long validFrom, Long validTo, String serial, String algorithm,
        ByteString unknownFields) {
      super(ADAPTER, unknownFields);
      this.state = state;
      this.thumbprint = thumbprint;
      this.subject = subject;
      this.issuer = issuer;
      this.timestamp = timestamp;
      this.validFrom = validFrom;
      this.validTo = validTo;
      this.serial = serial;
      this.algorithm = algorithm;
    }

    @Override
    public SignatureBuilder newBuilder() {
      SignatureBuilder builder = new SignatureBuilder();
      builder.state = state;
      builder.thumbprint = thumbprint;
      builder.subject = subject;
      builder.issuer = issuer;
      builder.timestamp = timestamp;
      builder.validFrom = validFrom;
      builder.validTo = validTo;
      builder.serial = serial;
      builder.algorithm = algorithm;
      builder.addUnknownFields(unknownFields());
      return builder;
    }

    /**
     * Wire enum whose wire numbers are 1 and 2. getValue supplies the number written on the wire,
     * and no constant maps to 0.
     */
    public static enum SignatureState implements WireEnum {
      STATE_valid(1),

      STATE_invalid(2);

      /**
       * Resolves wire numbers through getValue; during decode, a number with no matching constant
       * raises EnumConstantNotFoundException.
       */
      public static final ProtoAdapter<SignatureState> ADAPTER = ProtoAdapter.newEnumAdapter(SignatureState.class);

      public final int value;

      private SignatureState(int value) {
        this.value = value;
      }

      @Override
      public int getValue() {
        return value;
      }
    }

    public static final class SignatureBuilder extends Message.Builder<Signature2, SignatureBuilder> {
      public SignatureState state;

      public ByteString thumbprint;

      public String subject;

      public String issuer;

      public Long timestamp;

      public Long validFrom;

      public Long validTo;

      public String serial;

      public String algorithm;

      public SignatureBuilder setState(SignatureState state) {
        this.state = state;
        return this;
      }

      public SignatureBuilder setThumbprint(ByteString thumbprint) {
        this.thumbprint = thumbprint;
        return this;
      }

      public SignatureBuilder setSubject(String subject) {
        this.subject = subject;
        return this;
      }

      public SignatureBuilder setIssuer(String issuer) {
        this.issuer = issuer;
        return this;
      }

      public SignatureBuilder setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
        return this;
      }

      public SignatureBuilder setValidFrom(Long validFrom) {
        this.validFrom = validFrom;
        return this;
      }

      public SignatureBuilder setValidTo(Long validTo) {
        this.validTo = validTo;
        return this;
      }

      public SignatureBuilder setSerial(String serial) {
        this.serial = serial;
        return this;
      }

      public SignatureBuilder setAlgorithm(String algorithm) {
        this.algorithm = algorithm;
        return this;
      }

      @Override
      public Signature2 build() {
        // There are no required fields, so build() never throws for missing values here.
        return new Signature2(state, thumbprint, subject, issuer, timestamp, validFrom, validTo, serial, algorithm, super.buildUnknownFields());
      }
    }

    public static final class SignatureAdapter extends ProtoAdapter<Signature2> {
      public SignatureAdapter() {
        super(FieldEncoding.LENGTH_DELIMITED, Signature2.class);
      }

      @Override
      public int encodedSize(Signature2 value) {
        // state is written as a varint of its getValue number, so either constant costs 2 bytes
        // with its tag. INT64 fields are plain varints: a timestamp of 1 costs 2 bytes, while a
        // negative value takes 10 varint bytes plus the tag.
        return (value.state != null ? Signature2.SignatureState.ADAPTER.encodedSizeWithTag(1, value.state) : 0)
            + (value.thumbprint != null ? ProtoAdapter.BYTES.encodedSizeWithTag(2, value.thumbprint) : 0)
            + (value.subject != null ? ProtoAdapter.STRING.encodedSizeWithTag(3, value.subject) : 0)
            + (value.issuer != null ? ProtoAdapter.STRING.encodedSizeWithTag(4, value.issuer) : 0)
            + (value.timestamp != null ? ProtoAdapter.INT64.encodedSizeWithTag(5, value.timestamp) : 0)
            + (value.validFrom != null ? ProtoAdapter.INT64.encodedSizeWithTag(6, value.validFrom) : 0)
            + (value.validTo != null ? ProtoAdapter.INT64.encodedSizeWithTag(7, value.validTo) : 0)
            + (value.serial != null ? ProtoAdapter.STRING.encodedSizeWithTag(8, value.serial) : 0)
            + (value.algorithm != null ? ProtoAdapter.STRING.encodedSizeWithTag(9, value.algorithm) : 0)
            + value.unknownFields().size();
      }

      @Override
      public void encode(ProtoWriter writer, Signature2 value) throws IOException {
        // Field order on the wire follows tag order 1 to 9, with unknown fields last.
        if (value.state != null) Signature2.SignatureState.ADAPTER.encodeWithTag(writer, 1, value.state);
        if (value.thumbprint != null) ProtoAdapter.BYTES.encodeWithTag(writer, 2, value.thumbprint);
        if (value.subject != null) ProtoAdapter.STRING.encodeWithTag(writer, 3, value.subject);
        if (value.issuer != null) ProtoAdapter.STRING.encodeWithTag(writer, 4, value.issuer);
        if (value.timestamp != null) ProtoAdapter.INT64.encodeWithTag(writer, 5, value.timestamp);
        if (value.validFrom != null) ProtoAdapter.INT64.encodeWithTag(writer, 6, value.validFrom);
        if (value.validTo != null) ProtoAdapter.INT64.encodeWithTag(writer, 7, value.validTo);
        if (value.serial != null) ProtoAdapter.STRING.encodeWithTag(writer, 8, value.serial);
        if (value.algorithm != null) ProtoAdapter.STRING.encodeWithTag(writer, 9, value.algorithm);
        writer.writeBytes(value.unknownFields());
      }

      @Override
      public Signature2 decode(ProtoReader reader) throws IOException {
        Signature2.SignatureBuilder builder = new Signature2.SignatureBuilder();
        long token = reader.beginMessage();
        for (int tag; (tag = reader.nextTag()) != -1;) {
          switch (tag) {
            // An unrecognized enum number, such as 0 or 3, is not dropped. The catch stores it as
            // a tag-1 varint unknown field and leaves state null, so encode writes it back from
            // unknownFields.
            case 1: {
              try {
                builder.setState(Signature2.SignatureState.ADAPTER.decode(reader));
              } catch (ProtoAdapter.EnumConstantNotFoundException e) {
                // e.value is the raw number that failed to map, widened to long for the varint
                // unknown-field store.
                builder.addUnknownField(tag, FieldEncoding.VARINT, (long) e.value);
              }
              break;
            }
            case 2: builder.setThumbprint(ProtoAdapter.BYTES.decode(reader)); break;
            case 3: builder.setSubject(ProtoAdapter.STRING.decode(reader)); break;
            case 4: builder.setIssuer(ProtoAdapter.STRING.decode(reader)); break;
            // INT64 reads the full 64-bit varint, so negative timestamps round-trip unchanged.
            case 5: builder.setTimestamp(ProtoAdapter.INT64.decode(reader)); break;
            case 6: builder.setValidFrom(ProtoAdapter.INT64.decode(reader)); break;
            case 7: builder.setValidTo(ProtoAdapter.INT64.decode(reader)); break;
            case 8: builder.setSerial(ProtoAdapter.STRING.decode(reader)); break;
            case 9: builder.setAlgorithm(ProtoAdapter.STRING.decode(reader)); break;
            default: {
              FieldEncoding fieldEncoding = reader.peekFieldEncoding();
              builder.addUnknownField(tag, fieldEncoding, fieldEncoding.rawProtoAdapter().decode(reader));
            }
          }
        }
        reader.endMessage(token);
        return builder.build();
      }

      @Override
      public Signature2 redact(Signature2 value) {
        // Only unknown fields are cleared; subject, issuer, serial and the other values are kept.
        Signature2.SignatureBuilder builder = value.newBuilder();
        builder.clearUnknownFields();
        return builder.build();
      }
    }
  }
}
