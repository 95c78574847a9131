package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.util.ArrayList;

/**
 * A special-clean kind that deletes its selected files itself (instead of through its preview
 * result), telling the callback of each path; returns the bytes freed.
 */
public interface SpecialFileDeleter {
    long deleteFiles(int specialType, ArrayList<String> paths, int timeGroup, SpecialSelection.RemoveCallback callback);
}
