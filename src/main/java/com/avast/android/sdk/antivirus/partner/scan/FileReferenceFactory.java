/*
 * Wraps a FileReference built from the handler, path and descriptor in a SmartReference. It uses
 * soft holding when the path contains any of four markers and hard holding otherwise.
 */
package com.avast.android.sdk.antivirus.partner.scan;

import android.os.Handler;

import com.avast.android.sdk.antivirus.partner.obfuscated.FileReference;

/**
 * File reference's factory
 * 
 */
public abstract class FileReferenceFactory {
    public static SmartReference create(Handler handler, String path, int fd) {
        FileReference ref = new FileReference(handler, path, fd);
        // These are plain substring checks, so "/." also matches hidden files such as
        // /sdcard/.nomedia.
        if (path.contains("/Android/data/") || path.contains("/Android/obb/")
                || path.contains("/Android/media/") || path.contains("/.")) {
            // Files in app-specific or hidden directories
            // are held through a soft reference
            return new SmartReference(ref, SmartReference.ReferenceType.REFERENCE_SOFT);
        }

        return new SmartReference(ref, SmartReference.ReferenceType.REFERENCE_HARD);
    }
}
