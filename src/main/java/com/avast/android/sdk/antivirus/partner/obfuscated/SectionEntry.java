/*
 * Reads one table entry from a file into the inherited timestamp fields, using the byte order
 * declared by the header.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SectionEntry extends TimestampFields {

    public SectionEntry(FileSource fileSource, ElfHeader2 header, long pos) throws IOException {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Entry pos lies pos entry sizes past the table offset: offset 64, entry size 40 and pos 2
        // give 144. The four words are read at 144, 148, 152 and 164, and bytes 12 to 19 of the
        // entry are skipped.
        long curpos = header.sectionTableOffset + pos * header.entrySize;
        startTime = fileSource.readWord(bb, curpos);
        endTime = fileSource.readWord(bb, curpos + 4);
        elapsedTime = fileSource.readWord(bb, curpos + 8);
        lastUpdateTime = fileSource.readWord(bb, curpos + 20);
    }
}
