/*
 * Orders files by their extension string. When sortMode is not positive, two directories instead
 * fall back to the base comparator, or to last-modified time when sortOrder is 9. The mode is
 * static, so setSortMode affects every user of INSTANCE and COMPARATOR.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.File;
import java.util.Comparator;

import org.apache.commons.io.FilenameUtils;

public class FileSortComparator extends BaseFileComparator {
    private static int sortMode = 0;
    public static final FileSortComparator INSTANCE = new FileSortComparator();
    public static final Comparator<File> COMPARATOR = INSTANCE.comparator();
    private static int sortOrder = 0;

    public static void setSortMode(int mode) {
        sortMode = mode;
    }

    @Override
    public int compare(File file, File file2) {
        if (sortMode > 0) {
            // Extensions compare case-sensitively, and a name without one yields an empty string
            // that sorts first, e.g. "a" before "b.txt".
            return FilenameUtils.getExtension(file.getName()).compareTo(FilenameUtils.getExtension(file2.getName()));
        }
        if (!file.isDirectory() || !file2.isDirectory()) {
            return FilenameUtils.getExtension(file.getName()).compareTo(FilenameUtils.getExtension(file2.getName()));
        }
        if (sortOrder != 9) {
            return super.compare(file, file2);
        }
        // Newest directory first
        long lastModified = file2.lastModified() - file.lastModified();
        if (lastModified < 0) {
            return -1;
        }
        return lastModified > 0 ? 1 : 0;
    }
}
