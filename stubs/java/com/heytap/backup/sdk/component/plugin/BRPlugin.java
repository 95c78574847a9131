// Stand-in for the maker's backup SDK: what backup and restore plugins share (engine config, progress handler, files).
package com.heytap.backup.sdk.component.plugin;

import android.content.Context;
import android.os.Bundle;

import com.heytap.backup.sdk.common.host.BREngineConfig;
import com.heytap.backup.sdk.component.BRPluginHandler;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class BRPlugin {
    private Context mContext;
    private BRPluginHandler mPluginHandler;
    private BREngineConfig mConfig;
    private final List<Closeable> mOpenFiles = new ArrayList<>();

    public void onCreate(Context context, BRPluginHandler pluginHandler, BREngineConfig config) {
        mContext = context;
        mPluginHandler = pluginHandler;
        mConfig = config;
    }

    public abstract Bundle onPrepare(Bundle param);

    public abstract Bundle onPreview(Bundle param);

    public abstract void onPause(Bundle param);

    public abstract void onContinue(Bundle param);

    public abstract void onCancel(Bundle param);

    public abstract Bundle onDestroy(Bundle param);

    public Context getContext() {
        return mContext;
    }

    public BREngineConfig getBREngineConfig() {
        return mConfig;
    }

    public BRPluginHandler getPluginHandler() {
        return mPluginHandler;
    }

    /** Opens the file at path for this plugin's direction; it stays open until the run ends. */
    public FileDescriptor getFileDescriptor(String path) {
        try {
            return open(path, mOpenFiles);
        } catch (IOException e) {
            return null;
        }
    }

    abstract FileDescriptor open(String path, List<Closeable> openFiles) throws IOException;

    /** Closes the files handed out by getFileDescriptor. */
    public void closeFiles() {
        for (Closeable c : mOpenFiles) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        mOpenFiles.clear();
    }
}
