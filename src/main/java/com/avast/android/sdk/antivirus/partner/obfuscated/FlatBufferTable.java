/*
 * Reads scalar fields and one int vector from a table stored in a ByteBuffer, using the offset,
 * vector and vectorLength helpers inherited from BufferTable. Every getter asks offset() for one
 * fixed slot and returns 0 or false when it reports 0, so absent fields read as defaults.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.nio.ByteBuffer;

public final class FlatBufferTable extends BufferTable {
    /**
     * Returns this so one instance can be re-pointed at successive tables without allocating.
     */
    public FlatBufferTable assign(int i, ByteBuffer byteBuffer) {
        init(i, byteBuffer);
        return this;
    }

    public void init(int i, ByteBuffer byteBuffer) {
        reset(i, byteBuffer);
    }

    public int getIntArrayItem(int index) {
        int __offset = offset(16);
        // Elements are 4-byte ints read from the vector start, e.g. index 3 reads at start + 12;
        // index is not checked against getIntArrayLength.
        return __offset != 0 ? this.buffer.getInt(vector(__offset) + (index * 4)) : 0;
    }

    public int getIntArrayLength() {
        int __offset = offset(16);
        return __offset != 0 ? vectorLength(__offset) : 0;
    }

    public boolean isEnabled() {
        int __offset = offset(6);
        // Reads one byte: any nonzero value gives true.
        return (__offset == 0 || this.buffer.get(__offset + position) == 0) ? false : true;
    }

    public short getFlags() {
        int __offset = offset(14);
        if (__offset != 0) {
            return this.buffer.getShort(__offset + position);
        }
        return 0;
    }

    public int getIdentifier() {
        int __offset = offset(4);
        if (__offset != 0) {
            return this.buffer.getInt(__offset + position);
        }
        return 0;
    }

    public short getVersion() {
        int __offset = offset(8);
        if (__offset != 0) {
            return this.buffer.getShort(__offset + position);
        }
        return 0;
    }

    public short getCount() {
        int __offset = offset(12);
        if (__offset != 0) {
            return this.buffer.getShort(__offset + position);
        }
        return 0;
    }
}
