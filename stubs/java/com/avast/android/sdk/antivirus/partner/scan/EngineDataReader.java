// Stands in for the scan engine's native string search over a definitions file: plain Java, it looks for the file's strings in the scanned data.
package com.avast.android.sdk.antivirus.partner.scan;

import com.avast.android.sdk.antivirus.partner.obfuscated.ArrayIntSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The search state of one definitions file. The file's strings section holds a count and then
 * each string as its length and bytes; string i is reported as id i + 1 (0 means none).
 */
public class EngineDataReader implements ScanState {

    private final byte[][] strings;
    private final int maxLength;
    private final ArrayIntSet matched = new ArrayIntSet();
    private final List<OrderedEntry> found = new ArrayList<>();
    private IntSet listener;
    private byte[] carry = new byte[0];

    public EngineDataReader(EngineDataFile dataFile) throws InstantiationException {
        if (dataFile == null) {
            throw new InstantiationException("Invalid data file. (null)");
        }
        EngineDataFile.SectionReader section = dataFile.getSection(EngineDataFile.DataSectionType.STRINGS_BLOB);
        try {
            int count = section.canRead(4) ? section.readInt() : 0;
            if (count < 0) {
                throw new InstantiationException("Invalid string count: " + count);
            }
            strings = new byte[count][];
            int max = 0;
            for (int i = 0; i < count; i++) {
                strings[i] = section.readBytes(section.readInt());
                max = Math.max(max, strings[i].length);
            }
            maxLength = max;
        } catch (IndexOutOfBoundsException | NegativeArraySizeException e) {
            throw new InstantiationException("Malformed strings section: " + e.getMessage());
        }
    }

    private EngineDataReader(EngineDataReader other) {
        strings = other.strings;
        maxLength = other.maxLength;
    }

    @Override
    public ScanState copy() {
        return new EngineDataReader(this);
    }

    @Override
    public int count() {
        return strings.length;
    }

    @Override
    public void load(IntSet ids) {
        listener = ids;
    }

    @Override
    public void reset() {
        matched.clear();
        found.clear();
        carry = new byte[0];
    }

    @Override
    public List<OrderedEntry> entries() {
        List<OrderedEntry> copy = new ArrayList<>(found);
        Collections.sort(copy);
        return copy;
    }

    @Override
    public IntSet snapshot() {
        return matched.copy();
    }

    /**
     * Searches the chunk, with the tail of the previous chunk in front so that a string split
     * between two chunks is found.
     */
    @Override
    public void write(byte[] data, int length) {
        if (data == null || length <= 0) {
            return;
        }
        int size = Math.min(length, data.length);
        byte[] window = new byte[carry.length + size];
        System.arraycopy(carry, 0, window, 0, carry.length);
        System.arraycopy(data, 0, window, carry.length, size);
        for (int i = 0; i < strings.length; i++) {
            int id = i + 1;
            if (strings[i].length > 0 && !matched.contains(id) && indexOf(window, strings[i]) >= 0) {
                matched.add(id);
                found.add(new OrderedEntry(i, strings[i], false, (byte) 0, strings[i].length));
                if (listener != null) {
                    listener.add(id);
                }
            }
        }
        int keep = Math.min(Math.max(maxLength - 1, 0), window.length);
        carry = Arrays.copyOfRange(window, window.length - keep, window.length);
    }

    private static int indexOf(byte[] data, byte[] pattern) {
        outer:
        for (int i = 0; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
