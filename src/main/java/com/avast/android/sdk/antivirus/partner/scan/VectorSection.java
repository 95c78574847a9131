/*
 * Reads a vector id array followed by two bit-packed arrays from an engine data section, in that
 * order, and leaves all three fields null when the section has no data or fewer than four readable
 * bytes.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;

public class VectorSection {

    public final int[] vectorIds;
    public final BitPackedArray firstBlock;
    public final BitPackedArray secondBlock;

    public VectorSection(EngineDataFile.SectionReader section) throws InstantiationException {
        if (section.getData() == null || !section.canRead(4)) {
            firstBlock = null;
            secondBlock = null;
            vectorIds = null;
            return;
        }

        // The leading int is the size passed to both canRead and toIntArray; the reader then skips
        // it so the next read starts right after the ids.
        final int lengths = section.readInt();
        if (!section.canRead(lengths)) {
            throw new InstantiationException("Data invalid. (vec ids)");
        }
        vectorIds = ByteUtils.toIntArray(section.getData(), section.getPosition(), lengths);
        section.skip(lengths);
        if (vectorIds == null) {
            throw new InstantiationException("Data invalid.");
        }
        // Each BitPackedArray reads from the current reader position, so this order decides which
        // block is first.
        firstBlock = new BitPackedArray(section);
        secondBlock = new BitPackedArray(section);
    }
}
