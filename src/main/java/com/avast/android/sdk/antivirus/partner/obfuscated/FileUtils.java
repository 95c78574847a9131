/*
 * Filesystem helpers for an update store: finding the newest update directory, computing relative
 * paths, deleting trees, listing files and reading or writing whole files. getDataDir opens the
 * private "upd_data" directory and hands it to getLatestUpdateDir. That method keeps only entries
 * named as two digit runs joined by one underscore and picks the highest. Tree walks use explicit
 * stacks or queues instead of recursion.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public abstract class FileUtils {

    /**
     * Returns the latest update directory inside the private "upd_data" directory.
     *
     * @param ctx Context
     * @return File directory
     */
    static public File getDataDir(Context ctx) {
        // Context.getDir creates the directory if needed, so a null from getDataDir comes from
        // getLatestUpdateDir.
        final File root = ctx.getDir("upd_data", Context.MODE_PRIVATE);

        return getLatestUpdateDir(ctx, root);
    }

    static public File getLatestUpdateDir(Context ctx, File rootDir) {
        if (rootDir == null || !rootDir.isDirectory()) {
            return null;
        }

        // only names of the form "<int>_<long>" are update directories
        final String[] dirs = rootDir.list(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // The regex allows only digits and one underscore; parsing then also rejects
                // numbers that overflow, such as a first part of 3000000000.
                if (!name.matches("^[\\d]+_[\\d]+$")) {
                    return false;
                }

                final int index = name.indexOf('_');
                if (index != name.lastIndexOf('_')) {
                    return false;
                }

                try {
                    Integer.parseInt(name.substring(0, index));
                    Long.parseLong(name.substring(index + 1));
                } catch (NumberFormatException e) {
                    return false;
                }

                return true;
            }
        });

        if (dirs == null) {
            // File.list can still return null after the isDirectory check, for example on an I/O
            // error.
            SdkLogger.updateLogger.debug("Last update dir is null: %s", rootDir.getAbsolutePath());
            return null;
        }

        if (dirs.length == 0) {
            SdkLogger.updateLogger.debug("Update dir is empty: %s", rootDir.getAbsolutePath());
            return null;
        }

        // Names are compared numerically, int prefix first and long suffix only on a tie: among
        // 2_5, 10_1 and 10_3 the result is 10_3.
        String lastDir = "";
        int maxIndex = -1;
        long maxVersion = -1;

        for (String dir : dirs) {
            final int index = dir.indexOf('_');
            try {
                final int dirIndex = Integer.parseInt(dir.substring(0, index), 10);
                final long ver = Long.parseLong(dir.substring(index + 1), 10);

                if (maxIndex < dirIndex || (maxIndex == dirIndex && maxVersion < ver)) {
                    maxIndex = dirIndex;
                    maxVersion = ver;
                    lastDir = dir;
                    SdkLogger.updateLogger.debug("Latest dir: %s", dir);
                }
            } catch (NumberFormatException e) {
                SdkLogger.updateLogger.debug("Bad number format: %s", dir);
            }
        }

        // lastDir is always set once any name matched, since parsed values are never below -1;
        // this check still rejects a plain file whose name matches.
        final File latest = new File(rootDir, lastDir);
        if (!latest.exists() || !latest.isDirectory()) {
            SdkLogger.updateLogger.debug("Data file directory does not exist or is not a directory");
            return null;
        }

        SdkLogger.updateLogger.debug("Returning update directory: %s", latest.getAbsolutePath());

        return latest;
    }

    /**
     * Returns the path with forward slashes, or null unless file lies strictly inside container;
     * the separator in the test keeps /a/bc/x out of /a/b, and container itself gives null.
     */
    static public String relativePath(File container, File file) {
        final String ctrPath = container.getAbsolutePath();
        final String filePath = file.getAbsolutePath();
        if (!filePath.startsWith(ctrPath + File.separator)) {
            return null;
        }

        final String relPath = filePath.substring(ctrPath.length() + 1);
        return relPath.replace('\\', '/');
    }

    /**
     * Deletes what the directory holds and keeps the directory.
     */
    public static void deleteContents(File dir) {
        final File[] content = dir.listFiles();
        if (content != null) {
            for (File item : content) {
                deleteRecursively(item);
            }
        }
    }

    /**
     * A non-empty directory is pushed back under its children, so it is popped again after they
     * are gone and deleted as empty. Any failure to list or delete ends the whole walk through
     * break. Paths that are neither file nor directory, such as missing ones, are skipped.
     */
    static public void deleteRecursively(File file) {
        final Stack<File> toDelete = new Stack<File>();
        toDelete.add(file);

        while (!toDelete.isEmpty()) {
            final File item = toDelete.pop();

            if (item.isDirectory()) {
                final File[] content = item.listFiles();
                if (content == null) {
                    SdkLogger.fileLogger.debug("Cannot delete folder: %s", item.getAbsolutePath());
                    break;
                }

                if (content.length == 0) {

                    if (!item.delete()) {
                        SdkLogger.fileLogger.debug("Cannot delete empty directory: %s", item.getAbsolutePath());
                        break;
                    }

                    continue;
                }

                // delete this directory as the last thing
                toDelete.add(item);
                //add the rest as items to delete
                toDelete.addAll(Arrays.asList(content));
            } else if (item.isFile()) {
                if (!item.delete()) {
                    SdkLogger.fileLogger.debug("Cannot delete file: %s", item.getAbsolutePath());
                    break;
                }
            }
        }
    }

    /**
     * Deletes all entries of the parent directory except the one named "except".
     */
    public static void deleteOtherDirs(File parent, final String except) {
        // A null except keeps nothing, and plain files are deleted as well as directories.
        final File[] dirs = parent.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return except == null || !filename.equals(except);
            }
        });
        if (dirs != null) {
            for (File dir : dirs) {
                SdkLogger.fileLogger.info("Deleting directory: %s", dir.getAbsolutePath());
                FileUtils.deleteRecursively(dir);
            }
        }
    }

    /**
     * Closing happens in finally, so an exception from write still closes the stream and reaches
     * the caller.
     */
    public static void writeBytes(File file, byte[] bytes) throws IOException {
        FileOutputStream os = null;
        try {
           os = new FileOutputStream(file.getPath());
           os.write(bytes, 0, bytes.length);
        } finally {
            StreamUtils.closeQuietly(os);
        }
    }

    /**
     * Collects regular files at any depth but not path itself, breadth-first because remove takes
     * the head of the LinkedList; unlistable directories add nothing.
     */
    public static List listAllFiles(File path) {
        final List files = new ArrayList();
        final LinkedList stack = new LinkedList();

        final File[] directFiles = path.listFiles();
        if (directFiles != null) {
            stack.addAll(Arrays.asList(directFiles));
        }

        while (!stack.isEmpty()) {
            final File file = (File) stack.remove();
            if (file.isDirectory()) {
                final File[] subFiles = file.listFiles();
                if (subFiles != null) {
                    stack.addAll(Arrays.asList(subFiles));
                }
            } else if (file.isFile()) {
                files.add(file);
            }
        }

        return files;
    }

    /**
     * Reads file content and returns it as a byte array.
     *
     * @param file A File whose content should be read.
     * @return byte array containing the file content
     * @throws IOException if the file cannot be read
     */
    public static byte[] readBytes(File file) throws IOException {
        FileInputStream inputStream = null;
        ByteArrayOutputStream baos = null;
        try {
            inputStream = new FileInputStream(file);
            // file.length() only sets the starting capacity; the loop reads until end of stream,
            // so the result holds the full content even if the size differs.
            baos = new ByteArrayOutputStream((int) file.length());

            byte[] buffer = new byte[1024];
            int read;
            while ((read = inputStream.read(buffer)) >= 0) {
                baos.write(buffer, 0, read);
            }
        } finally {
           StreamUtils.closeQuietly(inputStream, baos);
        }
        // ByteArrayOutputStream.close has no effect, so its bytes can still be read after the
        // finally block.
        return baos.toByteArray();
    }
}
