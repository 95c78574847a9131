package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.File;
import java.io.FileFilter;

/**
 * Which files a special-clean scan counts; this one takes every file.
 */
public class ScanRule implements FileFilter {
    @Override
    public boolean accept(File file) {
        return true;
    }
}
