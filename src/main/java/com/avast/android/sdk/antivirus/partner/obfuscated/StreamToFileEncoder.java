/*
 * Copies an InputStream into a file through a 64 KiB buffer borrowed from a ByteArrayPool and
 * reports whether the copy completed; options is not used and the input stream is left open.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamToFileEncoder implements FileReadyCallback<InputStream> {
    private final ByteArrayPool bufferPool;

    public StreamToFileEncoder(ByteArrayPool bufferPool) {
        this.bufferPool = bufferPool;
    }

    @Override
    public boolean writeStreamToFile(InputStream data, File file, Options options) {
        boolean success = false;
        OutputStream os = null;

        final byte[] buffer = bufferPool.get(64 * 1024, byte[].class);

        try {
            os = new FileOutputStream(file);
            int read;
            // A 100,000-byte stream needs at least two passes, for example 65,536 then 34,464
            // bytes; -1 ends the loop.
            while ((read = data.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            // Closing before success is set makes a failed flush or close return false; the second
            // close in finally is then harmless.
            os.close();
            success = true;
        } catch (IOException e) {
            if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
                Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // Do nothing.
                }
            }
            // Returned on every path, including failure.
            bufferPool.put(buffer);
        }
        return success;
    }
}
