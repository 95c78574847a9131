package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;

/**
 * Immutable class for a scan engine data (a byte array representation)
 */
public class EngineDataFile {

    public final byte[] data;
    public final int payloadOffset;
    public final EngineDataType dataType;

    /**
     * Each of these types is simple holder of required metadata related to the type such as length and class factory method.
     */
    public enum EngineDataType {
        SINGLE_STRING(new byte[] {} , 50+10),
        MULTI_STRING(new byte[] {} , 50+10),
        RULE_STRING(new byte[] {} , 50+10),
        EVOGEN(new byte[] {} , 0+16),
        CERTIFICATES(new byte[] {} , 0+16);

        public final byte[] header;
        public final int headerSize; // header + size
        EngineDataType(byte[] header, int headerSize) {
            this.header = header;
            this.headerSize = headerSize;
        }
        public static EngineDataType[] allConstants() {
            return new EngineDataType[] {SINGLE_STRING, MULTI_STRING, RULE_STRING, EVOGEN, CERTIFICATES};
        }
        public int getHeaderSize() {
            return headerSize;
        }
        public byte[] getHeader() {
            return header;
        }
        public int getHeaderLength() {
            return header.length;
        }

        /**
         * Attempts to detect the type of provided bytes.
         * @param data Buffer with the data
         * @return Returns recognized {@link EngineDataType} type or <code>null</code> if detected type is unknown or buffer is malformed
         */
        public static EngineDataType detectType(byte[] data) {
            if (data == null || data.length < 12)
                return null;

            for (EngineDataType engineDataType : EngineDataType.values()) {
                if (ByteUtils.prefixEquals(data, engineDataType.getHeader(), engineDataType.getHeaderLength()))
                    return engineDataType;
            }

            EngineLog.warning("unknown type of data file");
            return null;
        }

        /**
         * Creates an {@link Engine} instance based on the type, which is based on data provided in <code>dataFile</code>.
         * @return Returns an engine instance if its instantiation was successful
         * @throws InstantiationException If the type has no engine
         */
        public Engine createEngine(EngineDataFile dataFile, PackedBuffer resolver) throws InstantiationException {
            switch (this) {

                case SINGLE_STRING:
                    return new BaseDetector(new EngineDataReader(dataFile), resolver);
                case MULTI_STRING:
                    return new MultiGroupDetector(dataFile, new EngineDataReader(dataFile), resolver);
                case RULE_STRING:
                    return new RuleGroupDetector(dataFile, new EngineDataReader(dataFile), resolver);
                default:
                    throw new InstantiationException("Trying to instantiate unsupported engine type: " + this);
            }
        }
    }

    public enum DataSectionType {
        STRINGS_BLOB(0),
        STRING_GROUPS_BLOB(1),
        RULE_GROUPS_BLOB(2),
        VIRUS_REPORTS_BLOB(3),
        HEUR_SUBMITS_BLOB(4),
        RULE_GROUPS_ID_MAPPER_BLOB(5),
        NAME_POOL_INDEX_BLOB(6),
        CERT_ALLOWED_PARTNERS(0),
        CERT_WHITELIST(1);

        DataSectionType(int index) {
            this.index = index;
        }
        public final int index;

        public static DataSectionType[] allConstants() {
            return new DataSectionType[] {STRINGS_BLOB, STRING_GROUPS_BLOB, RULE_GROUPS_BLOB, VIRUS_REPORTS_BLOB, HEUR_SUBMITS_BLOB,
                    RULE_GROUPS_ID_MAPPER_BLOB, NAME_POOL_INDEX_BLOB, CERT_ALLOWED_PARTNERS, CERT_WHITELIST};
        }

        public int getIndex() {
            return index;
        }

        public boolean supports(EngineDataType dataType) {
            switch (dataType) {
                case CERTIFICATES:
                    switch (this) {
                        case CERT_ALLOWED_PARTNERS:
                        case CERT_WHITELIST:
                            return true;
                        default:
                            return false;
                    }
                case RULE_STRING:
                    switch (this) {
                        case RULE_GROUPS_BLOB:
                        case VIRUS_REPORTS_BLOB:
                        case HEUR_SUBMITS_BLOB:
                        case RULE_GROUPS_ID_MAPPER_BLOB:
                        case NAME_POOL_INDEX_BLOB:
                            return true;
                    } // no break: rule files also have the multi-string sections
                case MULTI_STRING:
                    switch (this) {
                        case STRING_GROUPS_BLOB:
                            return true;
                    } // no break: multi-string files also have the strings section
                case SINGLE_STRING:
                    switch (this) {
                        case STRINGS_BLOB:
                            return true;
                    }
            }
            return false;
        }      
    }

    public EngineDataFile(byte[] data) throws InstantiationException {
        if (data == null || data.length < 16) // detection of type requires header + length of the data
            throw new InstantiationException("Buffer null or < 16! (required header + size)");

        this.data = data;
        dataType = EngineDataType.detectType(data);
        if (!checkIntegrity(data))
            throw new InstantiationException("Integrity check failed!");
        
        payloadOffset = dataType.getHeaderLength() + 4;
    }

    /**
     * Iterates through data file content to find the specified section.
     * @return Returns the offset of the section's length field, or -1 if it lies beyond the data
     */
    public final int findSectionOffset(DataSectionType type) {
        int currentOffset = payloadOffset;

        // iterate over all sections up to given one
        for (int i = 0; i < type.getIndex(); i++) {


            if (currentOffset + 4 >= data.length)
                break; // safety check against potential malformations

            currentOffset += (4 + ByteUtils.readIntLE(data, currentOffset));
        }
        if (currentOffset < data.length)
            return currentOffset;
        else
            return -1;
    }

    /**
     * Creates an engine instance based on the type and data file provided by this instance
     * @return Returns prepared an engine or throws an exception
     * @throws InstantiationException If the type has no engine
     */
    public Engine createEngine(PackedBuffer resolver) throws InstantiationException {
        return dataType.createEngine(this, resolver);
    }        
    
    public final boolean checkIntegrity(byte[] data) {
        return dataType != null && data.length >= dataType.getHeaderSize() && ByteUtils.readIntLE(data, dataType.getHeaderLength()) == (data.length - dataType.getHeaderLength() - 4);
    }

    /**
     * @return Returns reference to internal buffer
     */
    public byte[] getData() {
        return data;
    }
    /**
     * @return Returns the size in bytes of whole data file (header + raw data buffer)
     */
    public int getSize() {
        return data.length;
    }

    /**
     * Never returns <code>null</code>; an empty section at the end of the data is returned if the section is missing or unsupported.
     */
    public SectionReader getSection(DataSectionType sectionType) {
        int offset;
        if (sectionType.supports(dataType))
            offset = findSectionOffset(sectionType);
        else
            offset = -1;

        if (offset == -1)
            return new SectionReader(data.length, 0);
        else
            return new SectionReader(offset + 4, ByteUtils.readIntLE(data, offset));
    }

    public class SectionReader {
        public final int offset;
        public final int length;
        public int position;

        public SectionReader(int offset, int length) {
            this.offset = offset;
            this.position = offset;
            this.length = length;
        }

        /**
         * Returns false for negative amounts
         */
        public boolean canRead(int amount) {
            return (amount >= 0 && position + amount <= offset + length);
        }
        public void skip(int amount) {
            position += amount;
        }

        /**
         *
         * @return Reference to internal buffer (Danger!)
         */
        public byte[] getData() {
            return data;
        }

        public byte[] readBytes(int count) {
            if (!canRead(count))
                throw new IndexOutOfBoundsException("The index is out of the section: " + (position + 1) );

            byte[] buf = new byte[count];
            System.arraycopy(data, position, buf, 0, buf.length);
            position += count;

            return buf;
        }

        public int readInt() {
            if (!canRead(4))
                throw new IndexOutOfBoundsException("The index is out of the section: " + (position + 1) );

            int result = ByteUtils.readIntLE(data, position);
            position += 4;

            return result;
        }

        public byte readByte() {
            if (!canRead(1))
                throw new IndexOutOfBoundsException("The index is out of the section: " + (position + 1) );

            return data[position++];
        }
        /**
         * Reads whole section as a byte array
         */
        public byte[] readSection() {
            byte[] buf = new byte[length];
            System.arraycopy(data, offset, buf, 0, buf.length);

            return buf;
        }

        /**
         * @return The absolute offset in the data source array
         */
        public int getPosition() {
            return position;
        }

        /**
         * @return Returns length of this section
         */
        public int getLength() {
            return length;
        }
    }
}
