// Stand-in for the maker's backup SDK: the channel through which a plugin reports progress to the backup engine.
package com.heytap.backup.sdk.component;

import android.os.Bundle;

public class BRPluginHandler {
    /** Receives each progress bundle a plugin reports. */
    public interface ProgressListener {
        void onProgress(Bundle progress);
    }

    private final ProgressListener mListener;

    public BRPluginHandler(ProgressListener listener) {
        mListener = listener;
    }

    public void updateProgress(Bundle progress) {
        if (mListener != null) {
            mListener.onProgress(progress);
        }
    }
}
