/*
 * Gzip-compresses one file into a sibling file named after it with .gz appended, optionally
 * deletes the source afterwards, and returns the new path.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class FileCompressor {
    public static String compressFile(String input, boolean deleteOriginal) throws IOException {
        File inputFile = new File(input);
        // For example, /tmp/scan.log becomes /tmp/scan.log.gz; opening the output stream
        // overwrites any file already at that path.
        String output = inputFile.getPath() + ".gz";

        try (FileInputStream fis = new FileInputStream(inputFile);
             FileOutputStream fos = new FileOutputStream(output);
             GZIPOutputStream gzipOS = new GZIPOutputStream(fos)) {
            byte[] buffer = new byte[5*1024];
            int len;
            while((len = fis.read(buffer, 0, buffer.length)) != -1){
                gzipOS.write(buffer, 0, len);
            }
            //close resources
            gzipOS.close();
            fis.close();
            fos.flush();
            fos.close();
        }

        // Reached only when compression finished without an IOException, so the source is not
        // removed after a failed copy.
        if(deleteOriginal) {
            inputFile.delete();
        }

        return output;
    }

}
