package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.avast.android.sdk.antivirus.partner.scan.EngineDataFile;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the definitions streams that the scan context pool is built from; a missing stream reads
 * as null, which the pool refuses.
 */
public abstract class StreamLoader {

    public static byte[] readBuffer(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return StreamUtils.readBytes(in);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static EngineDataFile loadHolder(InputStream in) throws InstantiationException {
        byte[] data = readBuffer(in);
        return data == null ? null : new EngineDataFile(data);
    }
}
