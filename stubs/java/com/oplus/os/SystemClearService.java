// Stands in for the OS's native "SystemClearService" (android.hardware.ISystemClearManager), which
// the system resource cleanup binds: call 1 deletes a file or folder (replies 0 when it is gone),
// call 3 lists the files under a path (pattern flag 1: the path's last part is a name pattern in
// its folder) as records of path, length and last-modified time.
package com.oplus.os;

import android.os.Binder;
import android.os.Parcel;
import java.io.File;

public class SystemClearService extends Binder {
    public static final String SERVICE_NAME = "SystemClearService";
    private static final String DESCRIPTOR = "android.hardware.ISystemClearManager";
    private static final SystemClearService INSTANCE = new SystemClearService();

    public static SystemClearService getInstance() {
        return INSTANCE;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        data.enforceInterface(DESCRIPTOR);
        String path = data.readString();
        if (code == 1) {
            File file = new File(path);
            reply.writeInt(deleteAll(file) && !file.exists() ? 0 : -1);
            return true;
        }
        if (code == 3) {
            int regex = data.readInt();
            File root = new File(path);
            if (regex == 1) {
                File[] files = root.getParentFile() == null ? null : root.getParentFile().listFiles();
                if (files != null) {
                    for (File f : files) {
                        if (f.isFile() && f.getName().matches(root.getName())) {
                            write(reply, f);
                        }
                    }
                }
            } else {
                list(reply, root);
            }
            return true;
        }
        return false;
    }

    private static void list(Parcel reply, File file) {
        File[] children = file.listFiles();
        if (children == null) {
            if (file.isFile()) {
                write(reply, file);
            }
            return;
        }
        for (File child : children) {
            list(reply, child);
        }
    }

    private static void write(Parcel reply, File file) {
        reply.writeString(file.getPath());
        reply.writeLong(file.length());
        reply.writeLong(file.lastModified());
    }

    private static boolean deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        return file.delete();
    }
}
