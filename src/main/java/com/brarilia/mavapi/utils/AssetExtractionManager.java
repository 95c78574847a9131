package com.brarilia.mavapi.utils;

import android.content.SharedPreferences;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the engine's files that the app ships under one assets folder into the engine's install
 * folder; a file already copied at the same size (kept in the preferences) is left as it is.
 */
public final class AssetExtractionManager {
    private AssetExtractionManager() {
    }

    public static void extract(AssetManager assets, String assetDir, String destDir, SharedPreferences prefs)
            throws IOException {
        String[] names = assets.list(assetDir);
        if (names == null || names.length == 0) {
            return;
        }
        File dest = new File(destDir);
        if (!dest.isDirectory() && !dest.mkdirs()) {
            throw new IOException("Failed to create " + destDir);
        }
        SharedPreferences.Editor editor = prefs.edit();
        byte[] buffer = new byte[8192];
        for (String name : names) {
            File target = new File(dest, name);
            long copied = prefs.getLong(name, -1L);
            if (target.isFile() && target.length() == copied) {
                continue;
            }
            try (InputStream in = assets.open(assetDir + "/" + name); OutputStream out = new FileOutputStream(target)) {
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            editor.putLong(name, target.length());
        }
        editor.apply();
    }
}
