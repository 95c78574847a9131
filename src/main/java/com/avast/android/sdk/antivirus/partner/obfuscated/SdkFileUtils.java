/*
 * File helpers for creating parent directories, deleting files and directory trees, and reading
 * and writing whole files as bytes, text or lines. Writes create missing parent directories first.
 * Deletion comes in two styles. One style throws on failure: deleteFile, deleteDirectory and
 * deleteContents, which recurse through each other. The other, deleteRecursively, reports failure
 * by returning false. Text reads default to the platform charset while text writes default to
 * UTF-8, so pass the same charset both ways when the text must round-trip.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

public final class SdkFileUtils {
    public static void ensureParentDirs(File file) {
        File parent = file.getParentFile();
        // mkdirs returns false for a directory that already exists, so the existence check keeps
        // makeDirs from warning in that case.
        if (parent != null && !parent.exists()) {
            makeDirs(parent);
        }
    }

    public static void makeDirs(File file) {
        if (!file.mkdirs()) {
            SdkLog.logger.warn("Directories not created [%s]", file.getName());
        }
    }

    /**
     * Tries every child even after a failure. Only the last IOException is rethrown, and earlier
     * ones are lost.
     */
    public static void deleteContents(File file) throws IOException {
        IOException exception = null;
        for (File child : listFilesOrThrow(file)) {
            try {
                deleteFile(child);
            } catch (IOException e) {
                exception = e;
            }
        }
        if (exception != null) {
            throw exception;
        }
    }

    // Throws an undeclared IOException when the directory cannot be listed.
    public static File[] listFilesOrThrow(File dir) {
        // A missing path or a plain file is rejected with IllegalArgumentException, not
        // IOException.
        if (!dir.exists()) {
            throw new IllegalArgumentException(dir + " does not exist");
        }
        if (!dir.isDirectory()) {
            throw new IllegalArgumentException(dir + " is not a directory");
        }
        File[] files = dir.listFiles();
        if (files == null) {
            throw sneakyThrow(new IOException("Failed to list contents of " + dir));
        }
        return files;
    }

    /**
     * Stops at the first child that cannot be deleted and returns false, leaving the remaining
     * entries in place. For a plain file it is just a single delete.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            if (children != null) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = deleteRecursively(new File(dir, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return dir.delete();
    }

    public static void deleteDirectory(File dir) throws IOException {
        // A directory that does not exist counts as already deleted.
        if (!dir.exists()) {
            return;
        }
        deleteContents(dir);
        if (!dir.delete()) {
            throw new IOException("Unable to delete directory " + dir + ".");
        }
    }

    public static void deleteFile(File file) throws IOException {
        if (file.isDirectory()) {
            deleteDirectory(file);
            return;
        }
        // Existence is read before deleting so a failure can say which case it was:
        // FileNotFoundException when the file was absent, IOException when it existed but could
        // not be removed.
        boolean filePresent = file.exists();
        if (!file.delete()) {
            if (!filePresent) {
                throw new FileNotFoundException("File does not exist: " + file);
            } else {
                throw new IOException("Unable to delete file: " + file);
            }
        }
    }

    public static byte[] readBytes(File file) throws IOException {
        byte[] data;
        try (FileInputStream fis = new FileInputStream(file)) {
            try (FileChannel fileChannel = fis.getChannel()) {
                // The channel size is cast to int, and the whole file is mapped read-only and
                // copied into one array.
                int len = (int) fileChannel.size();
                ByteBuffer byteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, len);
                data = new byte[len];
                byteBuffer.get(data);
            }
        }
        return data;
    }

    public static String readText(File file, String charset) throws IOException {
        if (charset == null) {
            charset = Charset.defaultCharset().name();
        }
        // The builder is presized to the file's byte length, and the file is then read in 50K-char
        // chunks until read returns -1.
        StringBuilder sb = new StringBuilder((int) file.length());
        try (InputStreamReader isr = new InputStreamReader(new FileInputStream(file), charset)) {
            int BUFFER_SIZE = 1024 * 50;
            char[] buffer = new char[BUFFER_SIZE];
            int numChars;
            while ((numChars = isr.read(buffer)) != -1) {
                sb.append(buffer, 0, numChars);
            }
        }
        return sb.toString();
    }

    public static String readText(String filePath, String charset) throws IOException {
        return readText(new File(filePath), charset);
    }

    public static String[] readLines(File file, String charset) throws IOException {
        if (charset == null) {
            charset = Charset.defaultCharset().name();
        }
        // The reader is handed to StreamUtils.readLines, which does the line splitting.
        return StreamUtils.readLines(new InputStreamReader(new FileInputStream(file), charset));
    }

    public static String[] readLines(String filePath, String charset) throws IOException {
        return readLines(new File(filePath), charset);
    }

    public static void writeBytes(File file, byte[] data) throws IOException {
        writeBytes(file, data, false);
    }

    /**
     * Missing parent directories are created first. With append false, any existing content is
     * replaced.
     */
    public static void writeBytes(File file, byte[] data, boolean append) throws IOException {
        ensureParentDirs(file);
        try (FileOutputStream fos = new FileOutputStream(file, append)) {
            fos.write(data);
        }
    }

    public static void writeText(File file, String text) throws IOException {
        writeText(file, text, false, null);
    }

    public static void writeText(File file, String text, boolean append, String charset) throws IOException {
        ensureParentDirs(file);
        try (OutputStreamWriter pw = new OutputStreamWriter(new FileOutputStream(file, append),
                charset != null ? charset : "UTF-8")) {
            // String.valueOf writes the text "null" when text is null, and the charset defaults to
            // UTF-8 when none is given.
            pw.write(String.valueOf(text));
        }
    }

    /**
     * Generic rethrow used by listFilesOrThrow: T is inferred as RuntimeException, so the
     * IOException leaves without a throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
