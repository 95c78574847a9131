package com.brarilia.mavapi.utils;

import java.io.File;

/** File helpers of the engine's folders. */
public final class FileUtils {
    private FileUtils() {
    }

    /** Makes the folder at path (and its parents) if it is not there; false when it can't be had. */
    public static boolean prepareDir(String path) {
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
