/*
 * Persists opaque byte records as one file per record under a per-store subdirectory of the
 * no-backup files area, and moves records out of an older app-private directory. save first calls
 * enforceLimit, which halves the folder once it reaches getMaxEntries, then writes a file named by
 * save time plus a random UUID and remembers that name for loadLast. migrateLegacy runs at most
 * once per instance: it reads the legacy folder, re-saves each record through save and then
 * removes that folder. Methods that touch files lock on the instance, so reads, writes, trimming
 * and clearing do not interleave.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BurgerStore {

    /**
     * Name of this store's subdirectory, also used in log messages.
     */
    public final String name;
    /**
     * File name of the most recent successful save, or null before any save and after clear;
     * loadLast reads it.
     */
    public volatile String lastFileName;
    /**
     * Starts true and is cleared by the first migrateLegacy call, so migration is attempted at
     * most once per instance, even if that attempt fails.
     */
    public final AtomicBoolean migrationPending = new AtomicBoolean(true);

    public BurgerStore(String name) {
        this.name = name;
    }

    /**
     * Passes noBackup false and createIfMissing false, so it targets the legacy folder without
     * creating it.
     */
    public synchronized void deleteLegacy(Context context) {
        try {
            final File directory = getDirectory(context, false, false);
            if (directory.exists()) {
                FileUtils.deleteContents(directory);
                if (!directory.delete()) {
                    DebugLogger.logger.warning("Failed to delete legacy folder");
                }
            }
            // Context.getDir creates the shared parent folder, so it is removed here once no other
            // store's subdirectory is left in it.
            final File parent = directory.getParentFile();
            if (parent != null && parent.exists()) {
                final File[] siblings = parent.listFiles();
                if (siblings != null && siblings.length == 0) {
                    parent.delete();
                }
            }

        } catch (SecurityException ex) {
            DebugLogger.logger.errorException(ex, "Failed to delete legacy files");
        }
    }

    /**
     * Reads from the no-backup location.
     */
    public synchronized ArrayList<byte[]> loadEntries(final Context context) {
        return loadEntries(context, true);
    }

    /**
     * Returns every non-empty file's bytes in the order listFiles gives, which is unspecified; a
     * file that cannot be read is logged and skipped rather than failing the whole load.
     */
    public synchronized ArrayList<byte[]> loadEntries(final Context context, boolean noBackup) {
        final ArrayList<byte[]> array = new ArrayList<>();
        final File dir = getDirectory(context, noBackup, true);
        // listFiles returns null when the directory is missing or unreadable, which yields an
        // empty list.
        final File[] entries = dir.listFiles();
        if (entries == null) {
            return array;
        }
        for (final File entry : entries) {
            try {
                final byte[] bytes = FileUtils.readBytes(entry);
                if (bytes.length != 0) {
                    array.add(bytes);
                }
            } catch (FileNotFoundException e) {
                DebugLogger.logger.errorException(e, "Unable to locate persisted " + name);
            } catch (IOException e) {
                DebugLogger.logger.errorException(e, "Unable to load persisted " + name);
            }
        }
        return array;
    }

    /**
     * Resetting lastFileName first makes loadLast return null even if some deletions fail.
     */
    public synchronized void clear(final Context context) {
        lastFileName = null;
        final File dir = getDirectory(context, true, true);
        final File[] entries = dir.listFiles();
        if (entries == null) {
            return;
        }
        for (File entry : entries) {
            if (!entry.delete()) {
                DebugLogger.logger.debug("Failed to delete file " + entry.getAbsolutePath());
            }
        }
    }

    /**
     * Returns true only when the file was written; write errors are logged and reported as false.
     */
    public boolean save(final Context context, final byte[] bytes) {
        synchronized (this) {
            // Trimming happens before the write, so the new record is never among the files
            // discarded.
            enforceLimit(context);
            // The millisecond prefix makes name order follow save time; the UUID keeps two saves
            // in the same millisecond from colliding.
            final String fileName = System.currentTimeMillis() + UUID.randomUUID().toString();
            try {
                if (saveFile(context, bytes, fileName)) {
                    lastFileName = fileName;
                    return true;
                }
            } catch (FileNotFoundException e) {
                DebugLogger.logger.errorException(e, "Unable to locate file for persisting of " + name);
            } catch (IOException e) {
                DebugLogger.logger.errorException(e, "Unable to save " + name);

            }
        }
        return false;
    }

    /**
     * Checks without creating anything, so calling it leaves no empty legacy folder behind.
     */
    public boolean hasLegacyDirectory(final Context context) {
        final File dir = getDirectory(context, false, false);
        return dir.isDirectory();
    }

    /**
     * Not synchronized itself; save calls it while holding the instance lock.
     */
    public final void enforceLimit(final Context context) {
        final File dir = getDirectory(context, true, true);
        final File[] entries = dir.listFiles();
        if (entries == null) {
            return;
        }
        final int maxCount = getMaxEntries();
        //if we are at the limit, truncate queue to 50%
        if (entries.length >= maxCount) {
            DebugLogger.logger.warning("Queue full, discarding records");
            // Names start with the save time, so name order is age order.
            Arrays.sort(entries);
            // Deletes the oldest half, rounding down: with a limit of 100 and 100 files, 50 are
            // removed; with 101 files, 50 are removed and 51 remain.
            for (int i = 0; i < entries.length / 2; i++) {
                if (!entries[i].delete()) {
                    DebugLogger.logger.debug("Failed to delete old file " + entries[i].getAbsolutePath());
                }
            }
        }
    }

    /**
     * Returns false when the target directory could not be created; write failures propagate as
     * IOException to save.
     */
    public boolean saveFile(final Context context, byte[] bytes, final String fileName) throws IOException {
        synchronized (this) {
            final File dir = getDirectory(context, true, true);
            if (dir.isDirectory()) {
                FileUtils.writeBytes(new File(dir, fileName), bytes);
                return true;
            } else {
                return false;
            }

        }
    }

    /**
     * Builds the parent folder and appends name; with noBackup the parent is created here
     * regardless of createIfMissing, while createIfMissing only governs the per-store leaf.
     */
    public File getDirectory(final Context context, boolean noBackup, boolean createIfMissing) {
        final File path;

        if (noBackup) {
            path = new File(context.getNoBackupFilesDir(), "BurgerMessages");
            if (!path.exists() && !path.mkdir()) {
                DebugLogger.logger.warning("Unable to create directory for Burger " + path.getAbsolutePath());
            }
        } else {
            path = context.getDir("BurgerMessages", Context.MODE_PRIVATE);
        }
        final File dir = new File(path, name);
        if (createIfMissing) {
            if (!dir.exists() && !dir.mkdir()) {
                DebugLogger.logger.warning("Unable to create directory for Burger " + dir.getAbsolutePath());
            }
            // Only logs; callers still get the path and later listFiles or writes fail on it.
            if (!dir.isDirectory()) {
                DebugLogger.logger.warning("Invalid directory specified for persistence.");
            }
        }

        return dir;
    }

    /**
     * Entry count at which enforceLimit trims the folder.
     */
    public abstract int getMaxEntries();

    /**
     * Throws IOException if the remembered file can no longer be read.
     */
    public byte[] loadLast(final Context context) throws IOException {
        synchronized (this) {
            if (lastFileName != null) {
                final File dir = getDirectory(context, true, true);
                return FileUtils.readBytes(new File(dir, lastFileName));
            }
            return null;
        }
    }

    public void migrateLegacy(final Context context) {
        // getAndSet clears the flag atomically, so concurrent callers cannot both run the
        // migration.
        if (migrationPending.getAndSet(false)) {
            try {
                if (hasLegacyDirectory(context)) {
                    final ArrayList<byte[]> entries = loadEntries(context, false);
                    for (byte[] entry : entries) {
                        // Going through save applies the entry limit and gives each record a new
                        // time-ordered name in the no-backup folder.
                        save(context, entry);
                    }
                    deleteLegacy(context);
                }
            } catch (Exception e) {
                DebugLogger.logger.errorException(e, "Failed to migrate legacy data");
            }
        }
    }
}
