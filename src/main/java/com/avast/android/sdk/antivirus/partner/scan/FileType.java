package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ByteUtils;

/**
 * Enumeration of supported file types.
 */
public enum FileType {
    /**
     * allValues lists the constants in this declaration order.
     */
    AV_LIB_FILE_TYPE_ERROR,
    AV_LIB_FILE_TYPE_DEX,
    AV_LIB_FILE_TYPE_ZIP,
    AV_LIB_FILE_TYPE_EICAR,
    AV_LIB_FILE_TYPE_ELFA,
    AV_LIB_FILE_TYPE_UNKNOWN;

    /**
     * Magic number for Dex.
     */
    public static final byte[] DEX_MAGIC = new byte[]{100, 101, 120, 10};
    /**
     * Magic number for Zip.
     */
    public static final byte[] ZIP_MAGIC = new byte[]{80, 75, 3, 4};
    /**
     * Magic number for EICAR file.
     */
    public static final byte[] EICAR_MAGIC = new byte[]{88, 53, 79, 33, 80, 37, 64, 65};
    /**
     * Magic number for ELF.
     */
    public static final byte[] ELF_MAGIC = new byte[]{127, 69, 76, 70};

    /**
     * Returns all possible types.
     *
     * @return all possible types
     */
    public static FileType[] allValues() {
        return new FileType[]{AV_LIB_FILE_TYPE_ERROR, AV_LIB_FILE_TYPE_DEX, AV_LIB_FILE_TYPE_ZIP,
                AV_LIB_FILE_TYPE_EICAR, AV_LIB_FILE_TYPE_ELFA, AV_LIB_FILE_TYPE_UNKNOWN};
    }

    /**
     * Detects file type based on magic numbers.
     *
     * @param fileStart start of file
     * @return detected file type
     */
    public static FileType detect(byte[] fileStart) {
        // Fewer than 8 bytes is an error even if a 4-byte signature matches, because byte 7 and
        // the 8-byte signature are read below.
        if (fileStart == null || fileStart.length < 8) {
            return AV_LIB_FILE_TYPE_ERROR;
        }

        // DEX also needs byte 7 to be zero. The checks run DEX, ZIP, ELF, EICAR, and the first
        // match wins.
        if (!ByteUtils.prefixEquals(fileStart, DEX_MAGIC, DEX_MAGIC.length)
                || !(fileStart[7] == 0)) {
            if (!ByteUtils.prefixEquals(fileStart, ZIP_MAGIC, ZIP_MAGIC.length)) {
                if (!ByteUtils.prefixEquals(fileStart, ELF_MAGIC, ELF_MAGIC.length)) {
                    return ByteUtils.prefixEquals(fileStart, EICAR_MAGIC, EICAR_MAGIC.length) ? AV_LIB_FILE_TYPE_EICAR
                            : AV_LIB_FILE_TYPE_UNKNOWN;
                } else {
                    return AV_LIB_FILE_TYPE_ELFA;
                }
            } else {
                return AV_LIB_FILE_TYPE_ZIP;
            }
        } else {
            return AV_LIB_FILE_TYPE_DEX;
        }
    }
}
