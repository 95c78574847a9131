package com.avast.android.sdk.antivirus.partner.obfuscated;

/**
 * What one virus definitions update did: the definitions format and revision it fetched, and how
 * many files it patched, downloaded in full, kept or deleted.
 */
public class UpdateStatistics {
    public String format;
    public String revision;
    public long bytesWritten;
    public int fileCount;
    public int patchedCount;
    public int fullUpdatedCount;
    public int retainedCount;
    public int deletedCount;
}
