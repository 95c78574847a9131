package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.EngineLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

/**
 * Static helpers only.
 */
public abstract class ByteUtils {

    /**
     * This pattern has no anchors, so use matches() to require the whole string to be 40 hex
     * digits.
     */
    public static final Pattern SHA1_HEX_PATTERN = Pattern.compile("[a-fA-F0-9]{40}");

    /**
     * Upper case, so toHexString output is upper case; hexToBytes accepts either case.
     */
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Compares as unsigned 32-bit values. The >>> 1 makes both halves non-negative so the
     * subtraction cannot overflow, and the low bit breaks ties. Example: -1 (0xFFFFFFFF) sorts
     * after 1. Only the sign of the result is meaningful.
     */
    public static int compareOrdered(int a, int b) {
        if (a == b) {
            return 0;
        } else {
            int aUnsigned = a >>> 1;
            int bUnsigned = b >>> 1;
            if (aUnsigned == bUnsigned) {
                int aLower = a & 1;
                int bLower = b & 1;
                return aLower - bLower;
            } else {
                return aUnsigned - bUnsigned;
            }
        }
    }

    /**
     * Reads a little-endian signed integer from the buffer at the given position.
     */
    public static int readIntLE(byte[] buffer, int position) {
        // The top byte is not masked, so its sign carries into the result: FF FF FF FF gives -1.
        // Needs position + 3 within the array.
        return (buffer[position + 3] << 24)
                | ((buffer[position + 2] & 0xFF) << 16)
                | ((buffer[position + 1] & 0xFF) << 8)
                | (buffer[position] & 0xFF);
    }

    /**
     * The range must be sorted ascending. With fromIndex 0 it returns the first index equal to
     * key, or ~(insertion point). Example: {1,3,3,7} with key 3 gives 1, and with key 4 gives ~3 =
     * -4.
     */
    public static int binarySearch(int[] array, int fromIndex, int toIndex, int key) {
        int low = fromIndex - 1;
        int high = toIndex + fromIndex;

        while(high - low > 1) {
            // + binds before >>>, so this is (high + low) >>> 1.
            int mid = high + low >>> 1;
            if (array[mid] < key) {
                low = mid;
            } else {
                high = mid;
            }
        }

        if (high == toIndex + fromIndex) {
            return ~(toIndex + fromIndex);
        } else {
            return array[high] == key ? high : ~high;
        }
    }

    /**
     * Only CR, LF and tab are escaped; backslashes already present are left as they are.
     */
    public static String escapeControlChars(String cString) {
        String newStr = cString.replace("\r", "\\r");
        newStr = newStr.replace("\n", "\\n");
        newStr = newStr.replace("\t", "\\t");
        return newStr;
    }

    /**
     * Converts the given byte array to a hex string.
     *
     * @param bytes The source byte array.
     * @param startIndex The start index (inclusive).
     * @param len The number of bytes to convert.
     * @return The created hex string.
     */
    public static String toHexString(byte[] bytes, int startIndex, int len) {
        if (bytes == null) {
            return null;
        }
        // A null array returns null before the range is checked.
        if (startIndex < 0 || startIndex + len > bytes.length) {
            throw new IllegalArgumentException("Invalid start index or length.");
        }
        char[] chars = new char[len * 2];
        int charIndex = 0;
        for (int byteIndex = startIndex; byteIndex < startIndex + len; ++byteIndex) {
            // The & 0xFF stops sign extension; without it, byte -1 shifted right would index far
            // past the table. Example: {0x0A, 0xFF} becomes "0AFF".
            chars[charIndex] = HEX_DIGITS[(bytes[byteIndex] & 0xFF) >>> 4];
            chars[charIndex + 1] = HEX_DIGITS[bytes[byteIndex] & 0xF];
            charIndex += 2;
        }
        return new String(chars);
    }

    /**
     * Creates a new SHA-1 Message digest.
     * @return	A new instance of SHA-1 Message digest.
     * @throws	NoSuchAlgorithmException
     */
    public static MessageDigest newSha1Digest() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-1");
    }

    /**
     * Null entries are skipped. A close failure is logged and the loop goes on, so the remaining
     * streams still get closed.
     */
    public static void closeAll(Collection<InputStream> streams) {
        if (streams == null || streams.isEmpty()) {
            return;
        }
        for (InputStream stream : streams) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    EngineLog.verbose("Cannot close stream");
                }
            }
        }
    }

    public static void closeAllValues(Map<?, InputStream> inputStreams) {
        if (inputStreams != null && !inputStreams.isEmpty()) {
            ByteUtils.closeAll(inputStreams.values());
        }
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return ByteUtils.toHexString(bytes, 0, bytes.length);
    }

    public static boolean isPowerOfTwo(int value) {
        // Integer.MIN_VALUE also returns true, because 0x80000000 & 0x7FFFFFFF is 0. Other
        // negatives return false.
        return value != 0 && ((value & (value-1)) == 0);
    }

    /**
     * Example: (2, 3, 5) is true and (3, 3, 5) is false.
     */
    public static boolean isRangeValid(int start, int length, int totalLength) {
        return totalLength >= 0 && start >= 0 && totalLength >= start + length;
    }

    public static boolean regionEquals(byte[] a, int aOff, byte[] b, int bOff, int length) {
        // The same reference, including two nulls, is equal regardless of offsets or length.
        if (a == b) {
            return true;
        }
        if (a == null || b == null || a.length - aOff < length || b.length - bOff < length) {
            return false;
        }
        while (length-- > 0) {
            if (a[aOff++] != b[bOff++]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if 2 byte arrays equal. Must have same length. Only checks start of given length of the array.
     * @param a Byte array 1.
     * @param b Byte array 2.
     * @param length Length to check from start of array.
     * @return <code>true</code> if they equal <code>false</code> otherwise.
     */
    @SuppressWarnings("SameParameterValue")
    public static boolean prefixEquals(byte[] a,byte[] b, int length) {
        // Two nulls are equal. A length of 0 gives true for any two non-null arrays.
        if(a == b) {
            return true;
        } else if (a == null || b == null || a.length < length || b.length < length) {
            return false;
        }

        for (int i = 0; i < length; i++) {
            if (a[i] != b[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * Little-endian, least significant byte first, matching readLongLE. Example: 0x0102 gives {02,
     * 01, 0, 0, 0, 0, 0, 0}.
     */
    public static byte[] longToBytes(long value) {
        byte[] buffer = new byte[8];
        for(int i=0;i<8;i++) {
            buffer[i] = (byte) value;
            value >>>= 8;
        }
        return buffer;
    }

    /**
     * Hashes file and returns its SHA-256 hash.
     * @param file File to hash.
     * @return File SHA-256 hash or <code>null</code> upon error.
     */
    public static byte[] hashFile(File file) {
        byte[] hash = null;

        try (FileInputStream input = new FileInputStream(file)) {
            hash = hashStream(input);
        } catch (IOException | NoSuchAlgorithmException e) {
            // Errors give null instead of throwing, so callers must check the result.
            EngineLog.wtfException(e, "Unable to hash file, %s", file.getAbsolutePath());
        }

        return hash;
    }

    /**
     * Reads the stream to its end and closes it, including a stream the caller passed in. The
     * result is the 32-byte SHA-256 hash.
     */
    public static byte[] hashStream(InputStream stream) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = ByteUtils.newSha256Digest();
        digest.reset();

        InputStream dis = new DigestInputStream(stream, digest);
        byte[] buffer = new byte[8192];
        // Reading through the stream feeds the digest.
        while (dis.read(buffer) != -1) ;

        try {
            dis.close();
        } catch (IOException e) { /*ignored*/
        }

        return digest.digest();
    }

    /**
     * Compresses given byte array using gzip.
     * @param data Data ro compress.
     * @return Compressed data.
     * @throws IOException Upon read/write error.
     */
    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        GZIPOutputStream zos = new GZIPOutputStream(baos);
        zos.write(data);
        zos.flush();
        // close() writes the gzip trailer, so the bytes must be taken only after it.
        zos.close();
        baos.close();

        return baos.toByteArray();
    }

    /**
     * Interprets the buffer at the given location as a little-endian long.
     */
    public static long readLongLE(byte[] buffer, int offset) {
        // Only the upper bound is checked.
        if (offset + 8 > buffer.length) {
            throw new IllegalArgumentException("Long overlaps buffer");
        }

        long returnValue = 0;
        for (int i = offset + 7; i >= offset; i--) {
            // << binds before &, and & before ^, so this is (returnValue << 8) ^ (buffer[i] &
            // 0xff). The low 8 bits are zero after the shift, so ^ acts as |.
            returnValue = returnValue << 8 ^ buffer[i] & 0xff;
        }

        return returnValue;
    }

    public static MessageDigest newSha256Digest() throws NoSuchAlgorithmException {
        return MessageDigest.getInstance("SHA-256");
    }

    /**
     * Reads to end of stream and always closes the input stream, even when reading fails.
     */
    public static byte[] readAllBytes(InputStream is) throws IOException {
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream(1024);
            byte[] buffer = new byte[1024];
            for (int len; (len = is.read(buffer)) >= 0; ) {
                baos.write(buffer, 0, len);
            }
            return baos.toByteArray();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {}
            }
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ignored) {}
            }
        }

    }

    public static byte[] hexToBytes(String s) {
        // Null or odd length gives null, and an empty string gives an empty array. Example: "0aFF"
        // gives {0x0A, 0xFF}.
        if (s == null || s.length() % 2 != 0) {
            return null;
        }
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }

    /**
     * Converts little endian bytes to an array of ints.
     * @param to	Source bytes
     * @param off	Offset in bytes.
     * @param len	Length in bytes, must be multiple of 4.
     * @return	Created int array.
     */
    public static int[] toIntArray(byte[] to, int off, int len) {
        int count = len / 4;
        // A len of zero or less, or one that is not a multiple of 4, gives an empty array.
        // Example: len 8 gives two ints.
        if (count <= 0 || len % 4 != 0 || off + len > to.length) {
            return new int[] {};
        }

        int[] intArr = new int[count];
        for (int n = 0; n < len; n += 4) {
            intArr[n / 4] = readIntLE(to, off + n);
        }
        return intArr;
    }

    /**
     * Extracts an int from its partial byte data.
     * @param rawBytes Source bytes.
     * @param cursor Offset in bytes.
     * @param length Count of bytes to read.
     * @return Extracted int.
     */
    public static int readPartialInt(byte[] rawBytes, int cursor, int length) {
        // Little-endian. Only length 4 carries the sign of the top byte, so shorter reads are
        // never negative. Example: FF FF with length 2 gives 65535. Length 0 gives 0; other
        // lengths throw.
        int result = 0;
        switch (length) {
        case 0:
            break;
        case 1:
            result |= rawBytes[cursor] & 0xFF;
            break;
        case 2:
            result |= (rawBytes[cursor + 1] & 0xFF) << 8;
            result |= rawBytes[cursor] & 0xFF;
            break;
        case 3:
            result |= (rawBytes[cursor + 2] & 0xFF) << 16;
            result |= (rawBytes[cursor + 1] & 0xFF) << 8;
            result |= rawBytes[cursor] & 0xFF;
            break;
        case 4:
            result = rawBytes[cursor + 3] << 24;
            result |= (rawBytes[cursor + 2] & 0xFF) << 16;
            result |= (rawBytes[cursor + 1] & 0xFF) << 8;
            result |= rawBytes[cursor] & 0xFF;
            break;
        default:
            throw new IllegalArgumentException("Invalid number of bytes.");
        }
        return result;
    }

    public static File createTempFile() {
        File temp = null;
        try {
            // A null suffix makes File.createTempFile use ".tmp". Failure returns null.
            temp = java.io.File.createTempFile("aveng", null);
        } catch (IOException e) { /* ignored */}

        return temp;
    }


    /*
     * Trims the trailing slashes (/) from a string.
     * @param string String to process.
     * @return Processed string.
     */
    public static String stripTrailingSlashes(String string) {
        // Example: "a//b//" becomes "a//b", and "/" becomes "".
        return string.replaceAll("/+$", "");
    }

}
