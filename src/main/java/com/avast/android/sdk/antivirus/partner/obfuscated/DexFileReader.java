/*
 * Validates a DEX file header and holds it together with index cursors that all start at zero and
 * a per-prefix count array. DexHeader does all checks in its constructor, so a DexFileReader
 * exists only with a header that passed them. The checks are: a length of at least 112 bytes, the
 * magic prefix with a zero eighth byte, the little-endian tag, and string, type, proto and
 * class-def tables that fit inside fileLength. Its getters read little-endian ints at fixed DEX
 * header offsets.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.SdkException;

public class DexFileReader {
    public DexHeader header;
    public short[] typeCounts;
    public int classIndex;
    public int typeIndex;
    public int stringIndex;
    public int protoIndex;
    public int fieldIndex;
    public int methodIndex;
    public int annotationIndex;
    public int debugIndex;
    public int codeIndex;
    public int dataIndex;


    public DexFileReader(byte[] header, long fileLength) throws SdkException {
        this.header = new DexHeader(header, fileLength);
        this.typeCounts = new short[DexStringParser.getPrefixCount() + 1];
        this.stringIndex = 0;
        this.typeIndex = 0;
        this.protoIndex = 0;
        this.fieldIndex = 0;
        this.methodIndex = 0;
        this.classIndex = 0;
        this.annotationIndex = 0;
        this.debugIndex = 0;
        this.codeIndex = 0;
        this.dataIndex = 0;
    }

    public static class DexHeader {
        public final byte[] data;

        public DexHeader(byte[] header, long fileLength) throws SdkException {
            // 112 bytes is the fixed DEX header size. A shorter array throws
            // IllegalArgumentException rather than SdkException, so a catch of SdkException alone
            // does not see it.
            if (header.length < 112) {
                throw new IllegalArgumentException("Dex file header too small.");
            }
            this.data = header;
            // The leading bytes must equal MAGIC and byte 7 must be zero, otherwise the file is
            // refused as not DEX.
            if (!ByteUtils.prefixEquals(header, DexStringParser.MAGIC,
                    DexStringParser.MAGIC.length) || header[7] != 0) {
                throw new SdkException("File not dex.");
            }
            // 0x12345678 is the DEX endian constant. A byte-swapped file reads as a different
            // value here and is refused.
            if (getEndianTag() != 0x12345678) {
                throw new SdkException("Dex not little endian.");
            }
            // Each of these offsets must lie strictly before the end of the file.
            if (getStringIdsOffset() >= fileLength ||
                    getProtoIdsOffset() >= fileLength ||
                    getClassDefsOffset() >= fileLength ||
                    getDataOffset() >= fileLength) {
                throw new SdkException("Invalid internal data offsets.");
            }
            // Counts are read as unsigned, so a count with the top bit set becomes a huge number
            // and fails. Each string ID takes 4 bytes: 1000 strings give 4000, and in a 10000-byte
            // file the offset may be at most 6000. Testing dataSum first keeps fileLength minus
            // dataSum from going negative.
            long dataSum = (getStringIdsSize() & 0xFFFFFFFFL) * 4;
            if (dataSum > fileLength || getStringIdsOffset() > fileLength - dataSum) {
                throw new SdkException("Invalid string data.");
            }
            dataSum = (getTypeIdsSize() & 0xFFFFFFFFL) * 4;
            if (dataSum > fileLength || getTypeIdsOffset() > fileLength - dataSum) {
                throw new SdkException("Invalid type data.");
            }
            // A proto ID entry is three 4-byte words, 12 bytes each.
            dataSum = (getProtoIdsSize() & 0xFFFFFFFFL) * 3 * 4;
            if (dataSum > fileLength || getProtoIdsOffset() > fileLength - dataSum) {
                throw new SdkException("Invalid proto data.");
            }
            // A class-def entry is eight 4-byte words, 32 bytes each.
            dataSum = (getClassDefsSize() & 0xFFFFFFFFL) * 8 * 4;
            if (dataSum > fileLength || getClassDefsOffset() > fileLength - dataSum) {
                throw new SdkException("Invalid class data.");
            }
        }

        public byte[] getBytes() {
            return this.data;
        }

        public int getFileSize() {
            // The size stored in the header is returned as read and is not compared with
            // fileLength.
            return ByteUtils.readIntLE(this.data, 32);
        }

        public int getEndianTag() {
            return ByteUtils.readIntLE(this.data, 40);
        }

        public int getStringIdsSize() {
            return ByteUtils.readIntLE(this.data, 56);
        }

        public int getStringIdsOffset() {
            return ByteUtils.readIntLE(this.data, 60);
        }

        public int getTypeIdsSize() {
            return ByteUtils.readIntLE(this.data, 64);
        }

        public int getTypeIdsOffset() {
            return ByteUtils.readIntLE(this.data, 68);
        }

        public int getProtoIdsSize() {
            return ByteUtils.readIntLE(this.data, 72);
        }

        public int getProtoIdsOffset() {
            return ByteUtils.readIntLE(this.data, 76);
        }

        public int getClassDefsSize() {
            return ByteUtils.readIntLE(this.data, 96);
        }

        public int getClassDefsOffset() {
            return ByteUtils.readIntLE(this.data, 100);
        }

        public int getDataSize() {
            return ByteUtils.readIntLE(this.data, 104);
        }

        public int getDataOffset() {
            return ByteUtils.readIntLE(this.data, 108);
        }
    }
}
