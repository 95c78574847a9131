package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.List;

/**
 * Told by the special-clean file loader (SpecialFileLoader) of the files of a kind: the list, their bytes and
 * their count.
 */
public interface SpecialFilesListener {
    void onFilesLoaded(List<SpecialFileItem> files, long totalBytes, long fileCount);
}
