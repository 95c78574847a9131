// Stand-in for the maker's backup SDK: the base of a plugin that reads the app's data back from a backup.
package com.heytap.backup.sdk.component.plugin;

import android.os.Bundle;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public abstract class RestorePlugin extends BRPlugin {
    public abstract void onRestore(Bundle param);

    /** Restore files are opened for reading. */
    @Override
    FileDescriptor open(String path, List<Closeable> openFiles) throws IOException {
        FileInputStream in = new FileInputStream(path);
        openFiles.add(in);
        return in.getFD();
    }
}
