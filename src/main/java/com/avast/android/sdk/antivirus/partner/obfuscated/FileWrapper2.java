/*
 * Specializes ObjectWrapper to hold a File, handing it straight to the base constructor.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.File;

public class FileWrapper2 extends ObjectWrapper<File> {
    public FileWrapper2(File file) {
        super(file);
    }
}
