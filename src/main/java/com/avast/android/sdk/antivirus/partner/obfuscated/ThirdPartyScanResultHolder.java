/*
 * Hands one scan result map from the thread that receives it to the threads that need it.
 * getThirdPartyScanResult returns at once if the map is already set; otherwise it waits on lock
 * for up to five minutes. setThirdPartyScanResult and onCancel both wake the waiters. The result
 * can be null after a timeout, a cancellation or an interrupt.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import com.oplus.cloud.cloudscan.proto.ApiProto;

import java.util.Map;

public class ThirdPartyScanResultHolder implements CancelListener {
    /**
     * Volatile so the unlocked fast-path read sees a map set on another thread.
     */
    private volatile Map<String, ApiProto.ApkResult> scanResults = null;
    /**
     * Never reset, so after a cancel, any later call made before a result arrives returns null at
     * once.
     */
    private volatile boolean cancelled = false;
    private Object lock = new Object();

    /**
     * 当扫描结果没有回来时候，一直阻塞
     * 超时时间默认5分钟
     */
    public Map<String, ApiProto.ApkResult> getThirdPartyScanResult() {
        CloudScanEngineLog.info("getThirdPartyScanResult enter");
        if (scanResults != null) {
            CloudScanEngineLog.info("has inited,return");
            return scanResults;
        }

        synchronized (lock) {
            // Rechecked under the lock so that a result set between the fast path and here is not
            // missed by waiting for a notify that has already happened.
            if (scanResults == null && !cancelled) {
                try {
                    // 5 * 60 * 1000 = 300000 ms.
                    lock.wait(5 * 60 * 1000);
                } catch (InterruptedException e) {
                    CloudScanEngineLog.error(e.getMessage());
                }
            }
        }
        return scanResults;
    }

    /**
     * 结果回来时设置结果并唤醒阻塞后的线程
     */
    public void setThirdPartyScanResult(Map<String, ApiProto.ApkResult> map) {
        CloudScanEngineLog.info("setThirdPartyScanResult enter");
        // A null map is dropped, leaving waiters blocked until the timeout or a cancel.
        if (map == null) {
            CloudScanEngineLog.error("set thirdPartyScanResult map is null");
            return;
        }
        synchronized (lock) {
            scanResults = map;
            // notifyAll() wakes every waiting thread.
            lock.notifyAll();
        }
    }

    @Override
    public void onCancel() {
        synchronized (lock) {
            cancelled = true;
            lock.notifyAll();
        }
    }
}
