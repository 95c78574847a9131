/*
 * Decodes a File into a FileWrapper2 around that same File, accepting every source and ignoring
 * width, height and options.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.File;

public class FileDecoder implements ResourceDecoder<File, File> {

    @Override
    public boolean handles(File source, Options options) {
        return true;
    }

    @Override
    public Resource<File> decode(File source, int width, int height, Options options) {
        return new FileWrapper2(source);
    }
}
