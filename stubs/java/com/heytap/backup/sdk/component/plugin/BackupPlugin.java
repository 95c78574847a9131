// Stand-in for the maker's backup SDK: the base of a plugin that writes the app's data into a backup.
package com.heytap.backup.sdk.component.plugin;

import android.os.Bundle;

import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public abstract class BackupPlugin extends BRPlugin {
    public abstract void onBackup(Bundle param);

    /** Backup files are created (with their folders) and emptied, ready to be written. */
    @Override
    FileDescriptor open(String path, List<Closeable> openFiles) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        RandomAccessFile raf = new RandomAccessFile(file, "rw");
        raf.setLength(0);
        openFiles.add(raf);
        return raf.getFD();
    }
}
