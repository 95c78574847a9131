/*
 * Holds fixed byte constants built in static initializers when the class loads. Four parts are
 * joined into one 68-byte key that callers can test input against. An algorithm signature is built
 * from a short identifier prefix followed by the bytes of VirusAlgorithm.AV_VIRUS_ALGO_ALGO.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.VirusAlgorithm;

import java.nio.ByteBuffer;

public abstract class ConfigConstants {

    /*
     * part1 ~ part4 are joined into the 68-byte combined key.
     */
    public final static byte[] part1 = new byte[] {
        88, 53, 79, 33, 80, 37, 64, 65, 80, 91, 52, 92, 80, 90, 88, 53
    };

    public final static byte[] part2 = new byte[] {
        52, 40, 80, 94, 41, 55, 67, 67, 41, 55, 125, 36, 69, 73, 67, 65
    };

    public final static byte[] part3 = new byte[] {
        82, 45, 83, 84, 65, 78, 68, 65, 82, 68, 45, 65, 78, 84, 73, 86
    };

    public final static byte[] part4 = new byte[] {
        73, 82, 85, 83, 45, 84, 69, 83, 84, 45, 70, 73, 76, 69, 33, 36, 72, 43, 72, 42
    };

    public final static byte[] combinedKey;

    static {
        // 68 equals the part lengths 16 + 16 + 16 + 20, so the buffer fills exactly. This block
        // must stay below the part declarations because static initializers run in text order, and
        // the parts would otherwise still be null.
        ByteBuffer buffer = ByteBuffer.allocate(68);
        buffer.put(part1).put(part2).put(part3).put(part4);
        // array() returns the buffer's backing array itself, so combinedKey and the buffer share
        // storage.
        combinedKey = buffer.array();
    }

    public static boolean matchesCombinedKey(byte[] prefix) {
        // Delegates to ByteUtils.prefixEquals, passing the full key length of 68.
        return ByteUtils.prefixEquals(combinedKey, prefix, 68);
    }

    private final static byte[] algoIdentifier = new byte[] { 69, 105, 99, 97, 114, 124, 124 }; // Eicar||

    public final static byte[] algoSignature;

    static {
        // The length is the identifier's 7 bytes plus the encoded algorithm name. getBytes uses
        // the platform default charset, the same encoding as the copy below, so the two lengths
        // agree.
        algoSignature = new byte[algoIdentifier.length + VirusAlgorithm.AV_VIRUS_ALGO_ALGO.getBytes().length];
        System.arraycopy(algoIdentifier, 0, algoSignature, 0, algoIdentifier.length);
        byte[] algoBytes = VirusAlgorithm.AV_VIRUS_ALGO_ALGO.getBytes();
        System.arraycopy(algoBytes, 0, algoSignature, algoIdentifier.length, algoBytes.length);
    }

    /**
     * @return full signature for ALGO algorithm
     */
    public static byte[] getAlgoSignature() {
        // Returns the shared static array itself, not a copy.
        return algoSignature;
    }
}
