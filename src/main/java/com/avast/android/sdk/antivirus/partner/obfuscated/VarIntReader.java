package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * One variable-length integer read from a byte array: seven bits a byte, lowest first, the high
 * bit set on every byte but the last. Reading stops after maxBytes bytes or at the array's end.
 */
public final class VarIntReader {

    private final int value;
    private final int size;

    private VarIntReader(int value, int size) {
        this.value = value;
        this.size = size;
    }

    public static VarIntReader read(byte[] data, int offset, int maxBytes) {
        int value = 0;
        int size = 0;
        while (size < maxBytes && offset + size < data.length) {
            int b = data[offset + size] & 0xff;
            value |= (b & 0x7f) << (7 * size);
            size++;
            if ((b & 0x80) == 0) {
                break;
            }
        }
        return new VarIntReader(value, size);
    }

    public int getValue() {
        return value;
    }

    public int getSize() {
        return size;
    }
}
