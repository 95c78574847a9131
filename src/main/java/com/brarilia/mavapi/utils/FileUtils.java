package com.brarilia.mavapi.utils;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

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

    /** Writes text to the file at path and returns it. */
    public static File writeTextToFile(String path, String text) throws java.io.IOException {
        File file = new File(path);
        try (okio.BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeUtf8(text);
        }
        return file;
    }

    /** Renames each existing file to its name plus extension; the renamed files, or null on a failure. */
    public static List<File> addExtension(List<File> files, String extension) {
        List<File> renamed = new ArrayList<>();
        for (File file : files) {
            if (!file.exists()) {
                continue;
            }
            File target = new File(file.getPath() + extension);
            if (!file.renameTo(target)) {
                removeExtension(renamed, extension);
                return null;
            }
            renamed.add(target);
        }
        return renamed;
    }

    /** Gives each file back the name without the extension. */
    public static void removeExtension(List<File> files, String extension) {
        if (files == null) {
            return;
        }
        for (File file : files) {
            String path = file.getPath();
            if (path.endsWith(extension)) {
                file.renameTo(new File(path.substring(0, path.length() - extension.length())));
            }
        }
    }

    public static boolean deleteFile(File file) {
        return !file.exists() || file.delete();
    }

    public static void deleteFiles(List<File> files) {
        if (files != null) {
            for (File file : files) {
                deleteFile(file);
            }
        }
    }

    /** The file's digest (an algorithm MessageDigest knows) in hex, or null when it can't be read. */
    public static String computeChecksumForFile(File file, String algorithm) {
        if (!file.isFile()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(algorithm);
            try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                digest.update(source.readByteArray());
            }
            return ByteString.of(digest.digest()).hex();
        } catch (Exception e) {
            return null;
        }
    }
}
