package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Process;

/**
 * Sets how much CPU the calling scan thread may take. Background scans call setThreadLevel(2) at
 * the start of each worker thread so that they yield to what the user is doing.
 */
public class ScanThreadManager {

    private static final ScanThreadManager INSTANCE = new ScanThreadManager();

    public static ScanThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Level 2 is the background level; any other level gives the thread the default priority.
     */
    public void setThreadLevel(int level) {
        Process.setThreadPriority(level == 2 ? Process.THREAD_PRIORITY_BACKGROUND : Process.THREAD_PRIORITY_DEFAULT);
    }
}
