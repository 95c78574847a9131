/*
 * Builds one timestamp record from a binary file by reading four fields at fixed offsets within a
 * table entry, using the header's byte order.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RecordEntry extends TimestampFields {

    // Reads the entry at the given index of the header's entry table.
    public RecordEntry(FileSource fileSource, ElfHeader2 header, long recordIndex) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // The entry starts at the table offset plus index times entry size; with offset 64, size
        // 56 and index 2 it starts at 176, so fields are read at 176, 184, 192 and 216.
        long baseOffset = header.entryTableOffset + recordIndex * header.entrySize;
        this.startTime = fileSource.readInt(buffer, baseOffset);
        this.endTime = fileSource.readLong(buffer, 8 + baseOffset);
        this.elapsedTime = fileSource.readLong(buffer, baseOffset + 16);
        this.lastUpdateTime = fileSource.readLong(buffer, baseOffset + 40);
    }
}
