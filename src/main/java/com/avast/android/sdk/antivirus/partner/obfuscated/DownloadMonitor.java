/*
 * Tracks which stored downloads are still preparing or running, and marks them failed if 30
 * seconds pass without any update. The constructor seeds tracking from the backing store and
 * registers a listener. That listener's insert, update and remove callbacks all go through
 * updateDownload or updateDownloads. Those methods keep downloadingKeys current and, while the set
 * is non-empty, re-arm a delayed message on a dedicated handler thread, so each update pushes the
 * deadline back. When the message fires, TimeoutHandler rewrites every still-active entry as
 * failed through setAll. getInstance and getHandler use the same LOCK for lazy creation.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.fenrenia.oaps.api.download.DownloadStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DownloadMonitor extends ObservableStorage {

    /**
     * getInstance reads this without holding the lock, so volatile is what makes the
     * double-checked creation publish a fully built monitor.
     */
    public static volatile DownloadMonitor instance = null;
    /**
     * Guards both singleton creation and handler creation. getHandler is reached from the
     * constructor while getInstance already holds this lock, which works because Java monitors are
     * reentrant.
     */
    public static Object LOCK = new Object();
    /**
     * Delay in milliseconds (30000 = 30 s) between the latest update and the timeout check.
     */
    private static final int TIMEOUT = 30000;

    /**
     * Message code for the timeout; TimeoutHandler compares msg.what against this constant.
     */
    private static final int MSG_TIMEOUT = 10000;

    /**
     * Forwards store events to the tracking methods. A single removal becomes an update with null
     * info, which drops the key from tracking.
     */
    public DownloadListener listener = new DownloadListener() {
        @Override
        public void onBatchInserted(Map<String, DownloadInfo> downloadInfoMap) {
            dispatchBatchUpdate(DownloadMonitor.this, downloadInfoMap);
        }

        @Override
        public void onInserted(String packageName, DownloadInfo downloadInfo) {
            dispatchUpdate(DownloadMonitor.this, packageName, downloadInfo);
        }

        @Override
        public void onUpdated(String packageName, DownloadInfo downloadInfo) {
            dispatchUpdate(DownloadMonitor.this, packageName, downloadInfo);
        }

        @Override
        public void onBatchUpdated(Map<String, DownloadInfo> downloadInfoMap) {
            dispatchBatchUpdate(DownloadMonitor.this, downloadInfoMap);
        }

        @Override
        public void onRemoved(String packageName, DownloadInfo downloadInfo) {
            dispatchUpdate(DownloadMonitor.this, packageName, null);
        }

        @Override
        public void onBatchRemoved(Map<String, DownloadInfo> downloadInfoMap) {
            // Removed entries are reported with null info so they stop being tracked
            Map<String, DownloadInfo> tmp = new HashMap<>();
            // Only the keys are copied. Null or empty input still produces an empty map, which
            // goes on to updateDownloads so the timer is re-evaluated.
            if (downloadInfoMap != null && !downloadInfoMap.isEmpty()) {
                Iterator<String> it = downloadInfoMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    tmp.put(key, null);
                }
            }
            dispatchBatchUpdate(DownloadMonitor.this, tmp);
        }
    };

    public Handler handler = null;

    /**
     * Code used when scheduling and cancelling the timeout message; it starts equal to
     * MSG_TIMEOUT.
     */
    public int timeoutMessage = MSG_TIMEOUT;

    /**
     * Thread-safe set of package names whose last known status is PREPARE or STARTED; whether it
     * is empty decides if the timer runs.
     */
    public Set<String> downloadingKeys = new CopyOnWriteArraySet<String>();

    public static void dispatchUpdate(DownloadMonitor monitor, String key, DownloadInfo info) {
        monitor.updateDownload(key, info);
    }

    public static void dispatchBatchUpdate(DownloadMonitor monitor, Map<String, DownloadInfo> infos) {
        monitor.updateDownloads(infos);
    }

    /**
     * Lazily creates the single monitor. The inner check stops a thread that was waiting on LOCK
     * from building a second one.
     */
    public static DownloadMonitor getInstance() {

        if (instance == null) {
            synchronized (LOCK) {

                if (instance == null) {

                    instance = new DownloadMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Field initializers, including listener, run right after super, so listener can be used here.
     * Seeding with getAll before registering means entries already in the store are tracked, and
     * they may start the timer at once.
     */
    public DownloadMonitor() {
        super(new DownloadRequestStore());
        listener.onBatchInserted(getAll());
        registerListener(listener);
    }



    @Override
    public DownloadInfo merge(DownloadInfo mine, DownloadInfo newData) {
        return mergeDownloadInfo(mine, newData);
    }

    /**
     * Only the first call creates the HandlerThread and its TimeoutHandler. Later calls return the
     * same handler, so every timeout message is queued and handled on that one thread.
     */
    public final Handler getHandler() {
        synchronized (LOCK) {
            if (handler == null) {

                HandlerThread handlerThread = new HandlerThread("oaps_download");
                handlerThread.start();
                handler = new TimeoutHandler(handlerThread.getLooper(), this);
            }

            return handler;
        }
    }

    /**
     * A null newData yields a fresh empty DownloadInfo rather than mine. Otherwise the seven
     * fields are copied from newData onto mine, changing it in place, or onto a new object when
     * mine is null.
     */
    public DownloadInfo mergeDownloadInfo(DownloadInfo mine, DownloadInfo newData) {
        if (newData == null) {
            return new DownloadInfo();
        }

        DownloadInfo mergeInfo = mine;
        if (mergeInfo == null) {
            mergeInfo = new DownloadInfo();
        }

        mergeInfo.setDownloadedLength(newData.getDownloadedLength());
        mergeInfo.setStatus(newData.getStatus());
        mergeInfo.setErrorCode(newData.getErrorCode());
        mergeInfo.setTotalLength(newData.getTotalLength());
        mergeInfo.setPercent(newData.getPercent());
        mergeInfo.setSpeed(newData.getSpeed());
        mergeInfo.setPackageName(newData.getPackageName());
        return mergeInfo;
    }

    /**
     * Calling getHandler here creates the handler thread on first use, even when there is only
     * something to cancel.
     */
    public final void cancelTimeout() {
        Handler mHandler = getHandler();
        if (mHandler.hasMessages(timeoutMessage)) {
            mHandler.removeMessages(timeoutMessage);
        }
    }

    /**
     * Example: given "a" with STARTED, "b" with any other status and "c" with null, a is added
     * while b and c are removed. If a remains, the 30-second timer restarts.
     */
    public final void updateDownloads(Map<String, DownloadInfo> downloadInfoList) {
        if (downloadInfoList != null && !downloadInfoList.isEmpty()) {
            Iterator<String> it = downloadInfoList.keySet().iterator();
            while (it.hasNext()) {
                String packageName = it.next();
                DownloadInfo info = downloadInfoList.get(packageName);
                if (info != null) {
                    if (DownloadStatus.PREPARE.index() != info.getStatus() &&
                            DownloadStatus.STARTED.index() != info.getStatus()) {
                        downloadingKeys.remove(packageName);
                    } else {
                        downloadingKeys.add(packageName);
                    }
                } else {
                    // A null entry removes its key unless the key is null or empty.
                    if (!TextUtils.isEmpty(packageName)) {
                        downloadingKeys.remove(packageName);
                    }
                }
            }
        }

        // This also runs for null or empty input, so the timer always reflects the current set.
        if (downloadingKeys.size() > 0) {
            scheduleTimeout();
        } else {
            cancelTimeout();
        }
    }

    /**
     * Single-entry form of updateDownloads, using the same status rules.
     */
    public final void updateDownload(String key, DownloadInfo info) {
        if (info != null) {
            if (DownloadStatus.PREPARE.index() != info.getStatus() &&
                    DownloadStatus.STARTED.index() != info.getStatus()) {
                downloadingKeys.remove(key);
            } else {
                downloadingKeys.add(key);
            }
        } else {
            if (!TextUtils.isEmpty(key)) {
                downloadingKeys.remove(key);
            }
        }

        if (downloadingKeys.size() > 0) {
            scheduleTimeout();
        } else {
            cancelTimeout();
        }
    }

    public final void scheduleTimeout() {
        Handler mHandler = getHandler();
        // Removing any pending message first keeps only one timeout queued, and the 30 seconds
        // count from this call.
        if (mHandler.hasMessages(timeoutMessage)) {
            mHandler.removeMessages(timeoutMessage);
        }
        Message message = mHandler.obtainMessage(timeoutMessage);
        mHandler.sendMessageDelayed(message, TIMEOUT);
    }

    public static class TimeoutHandler extends  Handler {
        /**
         * The monitor itself is passed in here, used through its SettingsStore methods.
         */
        public SettingsStore callback;
        public TimeoutHandler(Looper looper, SettingsStore callback) {
            super(looper);
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other code are ignored.
            if (msg.what == MSG_TIMEOUT) {
                // Marks downloads that are still preparing or running as failed
                Map<String, DownloadInfo> values = new HashMap<>();
                Map<String, DownloadInfo> downloading = callback.getAll();
                if (downloading != null && !downloading.isEmpty()) {
                    Iterator<String> it = downloading.keySet().iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        DownloadInfo info = downloading.get(key);
                        // Entries in any other status are left untouched.
                        if (DownloadStatus.PREPARE.index() != info.getStatus() &&
                                DownloadStatus.STARTED.index() != info.getStatus()) {

                        } else {
                            info.setStatus(DownloadStatus.FAILED.index());
                            info.setErrorCode(-10004);
                            // Only the changed entries are collected, and they are written back
                            // together in one setAll call.
                            values.put(key, info);
                            if (DebugLog2.isEnabled()) {
                                DebugLog2.log("oaps_sdk_download", "timeout: " + info.toString());
                            }
                        }
                    }
                }

                // Nothing is written when no entry was still active.
                if (!values.isEmpty()) {
                    callback.setAll(values);
                }
            }
        }
    }
}
