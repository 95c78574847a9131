/*
 * Creates a FileRecord from request details, then dispatches that record separately.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

public interface FileRequestDispatcher {
    FileRecord createRequest(int id, String filename, String scanMode, String packageName);

    void dispatch(FileRecord request);
}
