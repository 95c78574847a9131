package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.EntryTable;
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultFlags;

/**
 * A buffer for compact storage of entries with flags. Internally used format is similar to LZ77.
 * This class provides functions for reading entries from such buffer, with utility functions also for processing chunks.
 */
public class PackedBuffer {

    /**
     * Standard Base64 alphabet; the index of each character is the 6-bit value it encodes.
     */
    public static final char[] BASE64_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    public final byte[] data;
    public final EntryTable table;
    /**
     * Filled lazily by buildIndex; stays null until then, and also while the buffer has 64 or
     * fewer entries.
     */
    public int[] positions;
    /**
     * -1 means not counted yet; getLength fills it on first use.
     */
    public int cachedLength;

    /**
     * Chunk modification info.
     */
    public static class ChunkInfo {
        /**
         * Chunk id.
         */
        public int value;
        /**
         * Chunk value.
         */
        public byte[] data;
        /**
         * Chunk data.
         */
        public byte[] extra;

        /**
         * Constructor.
         *
         * @param value chunk id
         * @param data  chunk value
         * @param extra chunk data
         */
        public ChunkInfo(int value, byte[] data, byte[] extra) {
            this.value = value;
            this.data = data;
            this.extra = extra;
        }

        /**
         * Getter.
         *
         * @return chunk id
         */
        public int getValue() {
            return this.value;
        }

        /**
         * Setter.
         *
         * @param value chunk id
         */
        public void setValue(int value) {
            this.value = value;
        }
    }

    /**
     * Chunk data and flags.
     */
    public static class FlaggedData {
        /**
         * Data of chunk.
         */
        public byte[] data;
        /**
         * Flags of chunk.
         */
        public long flags;

        /**
         * Constructor.
         *
         * @param data     chunk data
         * @param newFlags chunk flags
         */
        public FlaggedData(byte[] data, long newFlags) {
            this.data = data;
            this.flags = newFlags;
        }

        /**
         * Does chunk has certain flag?
         *
         * @param flag flag to check
         * @return result
         */
        public boolean hasFlag(DetectionFlag flag) {
            return (this.flags & flag.getValue()) != 0L;
        }

        /**
         * Getter.
         *
         * @return chunk data
         */
        public byte[] getData() {
            return this.data;
        }

        /**
         * Is chunk marked as new detection?
         *
         * @return result
         */
        public boolean isNewDetection() {
            return (this.hasFlag(DetectionFlag.FLAG_NEW_DETECTION) && !this.hasFlag(DetectionFlag.FLAG_ITW));
        }

        /**
         * Effectively enumeration for chunk flags.
         */
        public enum DetectionFlag {
            FLAG_COM(0x01),
            FLAG_ITW(0x200),
            FLAG_NEW_DETECTION(0x1000000);

            /**
             * Flag value.
             */
            public int value;

            /**
             * Constructor.
             *
             * @param value flag value
             */
            DetectionFlag(int value) {
                this.value = value;
            }

            /**
             * Method for getting all flags.
             *
             * @return all flags
             */
            public static DetectionFlag[] allFlags() {
                return new DetectionFlag[]{FLAG_COM, FLAG_ITW, FLAG_NEW_DETECTION};
            }

            /**
             * Getter.
             *
             * @return flag value
             */
            public int getValue() {
                return this.value;
            }
        }
    }

    /**
     * Wrapper for data/chunk.
     */
    public static class Payload {
        /**
         * Payload data.
         */
        public byte[] data;

        /**
         * Constructor.
         *
         * @param newData payload data
         */
        public Payload(byte[] newData) {
            this.data = newData;
        }
    }

    /**
     * Interim result of parsing an entry: its length and flags.
     */
    public static class ParseResult {
        /**
         * Chunk length.
         */
        public int length;
        /**
         * Chunk flags.
         */
        public long flags;

        /**
         * Constructor.
         *
         * @param len   chunk length
         * @param flags chunk flags
         */
        public ParseResult(int len, long flags) {
            this.length = len;
            this.flags = flags;
        }
    }

    /**
     * Number of bytes written by a read and the buffer position following the read entry.
     */
    public static class Span {
        public int written;
        public int next;

        public Span(int written, int next) {
            this.written = written;
            this.next = next;
        }
    }

    /**
     * Encodes buffer into a Base64 representation.
     *
     * @param buffer     buffer to encode
     * @param lineBreaks do line breaks need to be added?
     * @return encoded buffer as byte array
     */
    public static byte[] encodeBase64(byte[] buffer, boolean lineBreaks) {
        // A null buffer and an empty buffer both yield an empty array.
        int buffLength = (buffer != null ? buffer.length : 0);
        if (buffLength == 0) {
            return new byte[0];
        }
        // Length of the part that forms whole 3-byte groups, e.g. 10 bytes gives 9.
        int doubleTripleCount = buffLength / 3 * 3;
        int lastInputLineIndex = buffLength - 1;
        // Four characters per started group: 10 bytes give (9 / 3 + 1) * 4 = 16.
        int outputLength = (lastInputLineIndex / 3 + 1 << 2);
        // One CRLF pair per full 76-character line, none after the last line: 76 characters give 0
        // extra bytes, 77 give 2.
        int breakBytes = (!lineBreaks ? 0 : (outputLength - 1) / 76 << 1);
        outputLength += breakBytes;
        byte[] encodedOutput = new byte[outputLength];
        int i = 0;
        int outputIndex = 0;
        for (int lineLength = 0; i < doubleTripleCount; ) {
            int encodeValue = (buffer[i++] & 0xff) << 16 | (buffer[i++] & 0xff) << 8 | buffer[i++] & 0xff;
            encodedOutput[outputIndex++] = (byte) BASE64_ALPHABET[encodeValue >>> 18 & 63];
            encodedOutput[outputIndex++] = (byte) BASE64_ALPHABET[encodeValue >>> 12 & 63];
            encodedOutput[outputIndex++] = (byte) BASE64_ALPHABET[encodeValue >>> 6 & 63];
            encodedOutput[outputIndex++] = (byte) BASE64_ALPHABET[encodeValue & 63];
            // 19 groups of 4 characters make a 76-character line; no break is written when the
            // output ends exactly there.
            if (lineBreaks && ++lineLength == 19 && outputIndex < outputLength - 2) {
                encodedOutput[outputIndex++] = 13;
                encodedOutput[outputIndex++] = 10;
                lineLength = 0;
            }
        }

        int extraOutput = buffLength - doubleTripleCount;
        if (extraOutput > 0) {
            int encodeValue;
            // The one or two leftover bytes fill an 18-bit value (first byte at bits 10..17,
            // second at bits 2..9), so the fields below are taken at shifts 12, 6 and 0.
            encodeValue = (buffer[doubleTripleCount] & 0xff) << 10 | (extraOutput == 2 ? (buffer[lastInputLineIndex] & 0xff) << 2 : 0);
            encodedOutput[outputLength - 4] = (byte) BASE64_ALPHABET[encodeValue >> 12];
            encodedOutput[outputLength - 3] = (byte) BASE64_ALPHABET[encodeValue >>> 6 & 63];
            // 61 is the '=' padding; one leftover byte produces two '=' characters, two leftover
            // bytes produce one.
            encodedOutput[outputLength - 2] = (byte) (extraOutput == 2 ? BASE64_ALPHABET[encodeValue & 63] : 61);
            encodedOutput[outputLength - 1] = 61;
        }
        return encodedOutput;
    }

    /**
     * XOR is its own inverse, so the same call serves for stored and decoded bytes.
     */
    public final byte xorByte(byte value) {
        return (byte) (value ^ 21);
    }


    /**
     * Constructor.
     *
     * @param buffer buffer to initialize from
     */
    public PackedBuffer(PackedBuffer buffer) {
        this(buffer.data);
    }


    /**
     * Initializes buffer from data.
     *
     * @param data to initialize from
     */
    public PackedBuffer(byte[] data) {
        // Data is kept only when its first byte is below 32 or has the high bit set; anything
        // else, including null, becomes an empty buffer.
        if (data == null || data.length == 0 || ((data[0] & 0x80) == 0 && (data[0] & 0xff) >= 32)) {
            this.data = new byte[0];
        } else {
            this.data = data;
        }
        // Every instance gets its own table, copies included.
        this.table = new EntryTable();
        this.positions = null;
        this.cachedLength = -1;
    }

    /**
     * Returns number of entries in buffer.
     *
     * @return number of entries in buffer
     */
    public final int countEntries() {
        // Walks backwards from the end. Bytes 32..127 are literals; the first other byte is the
        // entry header, and a header in 0x10..0x1F also owns the byte before it.
        int i = (this.data != null ? this.data.length : 0);
        int count = 0;
        while (i > 0) {
            while (--i >= 0 && (this.data[i] & 0xff) < 128 && (this.data[i] & 0xE0) != 0) {
            }
            if ((this.data[i] & 0xf0) == 16) {
                --i;
            }
            ++count;
        }
        return count;
    }

    /**
     * Reads entry from buffer.
     *
     * @param data buffer to read into
     * @param pos  index of entry to read
     * @return number of bytes written, or 0 if there is no such entry
     */
    public final int readEntry(byte[] data, int pos) {
        if (pos >= getLength()) {
            return 0;
        }
        int index = this.data.length;
        // Entries are located from the end. E.g. 200 entries and pos 10 give remainder 189: start
        // at positions[1] (128 entries skipped), then step back 61 more.
        int remainder = cachedLength - pos - 1;
        int positionIndex = remainder % 64;
        int length = remainder / 64;
        if (length != 0) {
            int[] positions = this.buildIndex();
            index = positions[length - 1];
        }
        while (positionIndex-- != 0) {
            while (--index >= 0 && (this.data[index] & 0xE0) != 0 && (this.data[index] & 0xff) < 128) {
            }
            if ((this.data[index] & 0xf0) == 16) {
                --index;
            }
        }
        // index now sits on the header of the entry after the target; one step back is the
        // target's last byte, which is what readSpan expects.
        return (readSpan(data, --index).written);
    }

    /**
     * Copies the entry ending at the given position into out, resolving back-references recursively.
     */
    public final int copyRange(byte[] out, int i, int position) {
        int matchStart = position;
        while (position >= 0 && (this.data[position] & 0xff) < 128 && (this.data[position] & 0xE0) != 0) {
            --position;
        }
        if (this.data[position] != 0) {
            if ((this.data[position] & 0xff) < 16) {
                int delta = 0;
                int end = position;

                while ((this.data[end] & 0xff) < 16) {
                    delta += (int) (this.data[end]);
                    --end;
                }
                i = this.copyRange(out, i, end);
                // Byte arithmetic wraps. E.g. delta headers 3 and 2 raise the last copied byte by
                // 5.
                out[i - 1] += delta;
            } else if ((this.data[position] & 0xff) < 128) {
                int delta = (this.data[position - 1] & 0x7f);
                // 11-bit offset minus 2049 gives -2049..-2 relative to the header. E.g. header
                // 0x18 with low byte 5 gives 1024 + 5 - 2049 = -1020.
                int end = ((this.data[position] & 0x0f) << 7) - 2049 + delta + position;
                i = this.copyRange(out, i, end);
            } else {
                // The header read as a signed byte (-128..-1) is the backward distance.
                i = this.copyRange(out, i, position + (this.data[position]));
            }
        }
        if (matchStart != position) {
            int n = matchStart - position;
            // Literals are cut to the room left in out.
            if (n > out.length - i) {
                n = out.length - i;
            }
            System.arraycopy(this.data, position + 1, out, i, n);
            i += n;
        }
        return i;
    }

    /**
     * Copies up to length bytes from in to out, XOR-ing each byte; returns the number of bytes copied.
     */
    public final int xorCopy(byte[] out, int outIndex, byte[] in, int inIndex, int length) {
        if (length > out.length - outIndex) {
            length = out.length - outIndex;
        }

        int n;
        byte[] buffer = out;
        for (n = length; n-- != 0; buffer[outIndex++] = xorByte(in[inIndex++])) {
        }
        return length;
    }

    /**
     * Decodes a raw entry from in into out and collects the flag bits it carries.
     */
    public final ParseResult computeFlags(byte[] out, byte[] in) {
        long flags = 0L;
        int i = 0;
        int blk = -1;
        int p2 = -1;
        int a2 = -1;
        int b2 = -1;
        int j;
        for (j = 0; j < in.length && in[j] != 0; ++j) {
            switch (in[j]) {
                case 0x36:
                    // Each decoded character before this marker sets one flag bit: '0'..'9' set
                    // bits 0..9, 'A'.. sets bit 10 onward, 'a'.. sets bit 36 onward.
                    while (i != j) {
                        int b3 = xorByte(in[i]) & 0xFF;
                        if (b3 >= 97) {
                            b3 -= 61;
                        } else if (b3 >= 65) {
                            b3 -= 55;
                        } else {
                            b3 -= 48;
                        }
                        flags |= 1L << b3;
                        ++i;
                    }
                    // With no output room only the flags are returned.
                    if (out.length <= 0) {
                        return new ParseResult(0, flags);
                    }
                    ++i;
                    break;
                case 0x48:
                    b2 = j + 1;
                    blk = i;
                    i = b2;
                    break;
                case 0x55:
                    a2 = j;
                    p2 = i;
                    i = j + 1;
                    break;
                default:
                    break;
            }

        }

        int x;

        // Output order: text after the last marker, then '@' and the segment closed by 0x55, then
        // a fixed two-byte pair and the segment closed by 0x48.
        x = this.xorCopy(out, 0, in, i, j - i);
        // The separator is written only while out still has room.
        if (p2 != -1 && x < out.length) {
            out[x++] = 64;
            x += this.xorCopy(out, x, in, p2, a2 - p2);
        }

        if (blk != -1) {
            // These two bytes are XOR-ed like all other output.
            x += this.xorCopy(out, x, new byte[]{53, 78}, 0, 2);
            x += this.xorCopy(out, x, in, blk, b2 - blk);
        }

        return new ParseResult(x, flags);
    }

    /**
     * Builds payload from chunk and parameters
     *
     * @param chunk  chunk to build payload from
     * @param params used parameters while building payload
     * @return built payload
     */
    public Payload buildPayload(ChunkInfo chunk, ResultFlags params) {
        byte[] base64Data = null;
        // A non-zero encoding stores the data as Base64 without line breaks, e.g. 3 bytes become 4
        // characters.
        int base64Len = (chunk.data != null ? ((params.getEncoding() != 0 ? (base64Data = PackedBuffer.encodeBase64(chunk.data, false)).length : chunk.data.length)) : 0);
        int i = 11 + base64Len + 6 - 1;
        byte[] o = new byte[i + 1];
        int j = 0;
        o[j++] = ((byte) ((params.isDontSendFile() ? 1 : 0) | (params.isForceSubmit() ? 2 : 0) | (params.hasOption4() ? 4 : 0) | (params.hasOption8() ? 8 : 0) | (params.hasOption16() ? 16 : 0) | (params.hasOption32() ? 32 : 0)));
        // bytes 1..4 stay zero
        j += 4;
        int n = j++;
        o[n] = ((byte) chunk.value);
        o[j++] = ((byte) (chunk.value >>> 8));
        o[j++] = ((byte) (chunk.value >>> 16));
        n = j++;
        o[n] = ((byte) (chunk.value >>> 24));
        ++j;
        if (chunk.data != null && base64Len != 0) {
            System.arraycopy((params.getEncoding() == 0 ? chunk.data : base64Data), 0, o, j, base64Len);
            j += base64Len;
            o[j++] = 0;
        } else {
            o[j++] = 0;
        }
        System.arraycopy(chunk.extra, 0, o, j, 4);
        j += 4;
        o[j++] = 0;
        o[j] = 0;
        return new Payload(o);
    }


    /**
     * Returns flagged entry.
     *
     * @param pos position to read
     * @return flagged entry, or null if nothing could be read
     */
    public final FlaggedData readFlagged(int pos) {
        // Entries longer than 200 bytes are truncated; a null result means no entry or an empty
        // decoding.
        byte[] data = new byte[200];
        int err = readEntry(data, pos);
        if (err != 0) {
            byte[] out = new byte[200];
            ParseResult ret = this.computeFlags(out, data);
            if (ret.length != 0) {
                byte[] whereInData = new byte[ret.length];
                System.arraycopy(out, 0, whereInData, 0, ret.length);
                return new FlaggedData(whereInData, ret.flags);
            }
        }
        return null;
    }

    /**
     * Appends chunk data and extra to the entry at the chunk's position, separated by '|'.
     *
     * @param chunk to add
     * @return flagged data containing both the entry and the added chunk
     */
    public FlaggedData appendExtra(ChunkInfo chunk) {

        FlaggedData fd = readFlagged(chunk.value);
        if (fd != null && fd.data != null) {
            // Size is entry + '|' + data + '|' + extra; a null part leaves an empty field between
            // the separators.
            int whereInData = fd.data.length + 1 + (chunk.data != null ? chunk.data.length : 0) + 1 + (chunk.extra != null ? chunk.extra.length : 0);
            byte[] newData = new byte[whereInData];
            System.arraycopy(fd.data, 0, newData, 0, fd.data.length);
            int off = fd.data.length;
            newData[off++] = 124;
            if (chunk.data != null) {
                System.arraycopy(chunk.data, 0, newData, off, chunk.data.length);
                off += chunk.data.length;
            }
            newData[off++] = 124;
            if (chunk.extra != null) {
                System.arraycopy(chunk.extra, 0, newData, off, chunk.extra.length);
            }
            fd.data = newData;
            return fd;
        }
        // A missing entry yields empty data with no flags rather than null.
        return new PackedBuffer.FlaggedData(new byte[0], 0L);
    }

    /**
     * Reads the entry at the given buffer position into what, zero-terminated if there is room.
     */
    public final Span readSpan(byte[] what, int pos) {

        // A position past the end yields an empty span.
        if (pos >= this.data.length)
            return new Span(0, 0);
        int whereInData = 0;
        if (this.data[pos] != 0) {
            whereInData = this.copyRange(what, whereInData, pos);
        }

        int ret = pos + 1;
        int l = this.data.length - pos - 1;
        if (l > what.length - whereInData) {
            l = what.length - whereInData;
        }

        while (l-- != 0 && (this.data[ret] & 0xE0) != 0 && (this.data[ret] & 0xFF) < 128) {
            what[whereInData++] = this.data[ret++];
        }
        // Skips the rest of the entry even when what is full, so next still points past it.
        while (ret < this.data.length && (this.data[ret] & 0xE0) != 0 && (this.data[ret] & 0xFF) < 128) {
            ++ret;
        }
        if (ret + 1 < this.data.length && (this.data[ret + 1] & 0xF0) == 16) {
            ++ret;
        }
        // The terminator is added only if there is room; computeFlags also stops at the array end.
        if (whereInData < what.length) {
            what[whereInData++] = 0;
        }
        return new Span(whereInData, ret);
    }

    /**
     * A non-empty data array is shared, not copied; the table and the caches are fresh.
     */
    public PackedBuffer copy() {
        return new PackedBuffer(this);
    }

    /**
     * Builds an index of buffer positions for every 64 entries, counted from the end.
     */
    public final int[] buildIndex() {
        if (this.positions == null && this.getLength() > 64) {
            // One slot per 64 entries stepped back from the end, e.g. 130 entries give 2 slots.
            this.positions = new int[(cachedLength - 1) / 64];
            int pos = this.data.length;
            int whereInData = 0;
            int slot = 0;
            while (pos > 0) {
                if (whereInData >= 64) {
                    this.positions[slot++] = pos;
                    whereInData -= 64;
                }
                while (--pos >= 0 && (this.data[pos] & 0xff) < 128 && (this.data[pos] & 0xE0) != 0) {
                }
                if ((this.data[pos] & 0xf0) == 16) {
                    --pos;
                }
                ++whereInData;
            }
        }
        return this.positions;
    }

    public final int getLength() {
        if (this.cachedLength == -1) {
            this.cachedLength = countEntries();
        }
        return this.cachedLength;
    }

    public EntryTable getTable() {
        return table;
    }


}
