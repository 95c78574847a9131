/*
 * Accepts a file when its category shares a bit with the accumulated flags, or when the category
 * is 31.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.File;

public class FileFlagFilter extends ScanRule {

    protected int flags;

    public FileFlagFilter(int matchesFlags) {
        addFlags(matchesFlags);
    }

    @Override
    public boolean accept(File file) {
        return matchesFlags(FileTypeHelper.getFileCategory(file));
    }

    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public boolean matchesFlags(int flags) {
        // With flags 5, category 4 matches because 5 & 4 = 4, while category 2 gives 0 and does
        // not.
        return (this.flags & flags) != 0 || flags == 31;
    }
}
