/*
 * Reads one 16-byte entry from a file into the inherited start and end fields. It uses the byte
 * order that the header names and locates the entry from a base offset and an entry index.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ElfEntryReader extends TimeSpan {
    public ElfEntryReader(FileSource fileReader, ElfHeader elfHeader, long baseOffset, int index) throws IOException {
        ByteBuffer allocate = ByteBuffer.allocate(8);
        // Both reads below share this buffer, so each 8-byte value is read with the header's byte
        // order.
        allocate.order(elfHeader.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Each entry holds two 8-byte values.
        long entryOffset = baseOffset + index * 16;
        // For example, index 2 with base offset 64 reads start at 96 and end at 104.
        this.start = fileReader.readLong(allocate, entryOffset);
        this.end = fileReader.readLong(allocate, entryOffset + 8);
    }
}
