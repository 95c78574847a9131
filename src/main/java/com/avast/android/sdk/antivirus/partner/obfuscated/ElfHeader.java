/*
 * Reads the fixed fields of a 64-bit ELF file header through a FileSource in the file's byte
 * order, then hands that same reader and itself to each entry object it creates.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfHeader extends ElfHeader2 {
    private final FileSource reader;

    public ElfHeader(boolean bigEndian, FileSource reader) throws IOException {
        super.bigEndian = bigEndian;
        this.reader = reader;

        // One 8-byte buffer, sized for the widest field, is reused for every read, and its byte
        // order is set first so multi-byte values decode correctly.
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order((bigEndian) ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // Fields of the 64-bit ELF header, read at their fixed offsets
        super.type = reader.readShort(buffer, 16L);
        super.programHeaderOffset = reader.readLong(buffer, 32L);
        super.sectionHeaderOffset = reader.readLong(buffer, 40L);
        super.programHeaderEntrySize = reader.readShort(buffer, 54L);
        super.programHeaderCount = reader.readShort(buffer, 56L);
        super.sectionHeaderEntrySize = reader.readShort(buffer, 58L);
        super.sectionHeaderCount = reader.readShort(buffer, 60L);
        super.sectionNameIndex = reader.readShort(buffer, 62L);
    }

    /**
     * Each factory passes the same reader and this header, so created entries read from the same
     * source.
     */
    @Override
    public TimeSpan createEntryReader(long offset, int length) throws IOException {
        return new ElfEntryReader(reader, this, offset, length);
    }

    @Override
    public TimestampFields createRecordEntry(long entryOffset) throws IOException {
        return new RecordEntry(reader, this, entryOffset);
    }

    @Override
    public Located createIndexedEntry(int i) throws IOException {
        return new IndexedElfEntry(reader, this, i);
    }
}
