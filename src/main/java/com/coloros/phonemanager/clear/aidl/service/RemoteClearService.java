/*
 * Bound service that gives clients the binder of a trash-clearing manager, built on each bind from
 * the intent's scan source and action. Binding marks a background scan as started and unbinding
 * releases the manager. Destruction marks the scan ended and then ends the whole process.
 */
package com.coloros.phonemanager.clear.aidl.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog;
import com.avast.android.sdk.antivirus.partner.obfuscated.AppManagerUtils;
import com.avast.android.sdk.antivirus.partner.obfuscated.BackgroundScanMarker;
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteTrashClearManager;

/**
 * 远程清理 Service
 */
public class RemoteClearService extends Service {
    private static final String LOG_TAG = "RemoteClearService";
    private RemoteTrashClearManager clearService;

    @Override
    public IBinder onBind(Intent intent) {
        BackgroundScanMarker.markStart(getApplicationContext(), 256);
        // A missing extra yields -1, and the clean action below replaces the value with 5 whatever
        // the extra held.
        int scanType = intent.getIntExtra("scan_from", -1);
        boolean mIsCleanScan = "oplus.intent.action.clear.CLEAN_ABILITY".equals(intent.getAction());
        if (mIsCleanScan) {
            scanType = 5;
        }
        PhoneManagerLog.info(LOG_TAG, "onBind mFrom=" + scanType + ", this= " + this);
        // Each bind builds a new manager and replaces the field, so onUnbind releases only the
        // most recent one.
        clearService = new RemoteTrashClearManager(this, mIsCleanScan, scanType);
        return clearService.getBinder();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BackgroundScanMarker.markEnd(getApplicationContext());
        PhoneManagerLog.info(LOG_TAG, "onDestroy() killProcess--kill self(" + AppManagerUtils.getProcessName() + ")");
        // This runs after markEnd and logging, since nothing in this process executes past
        // killProcess.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public boolean onUnbind(Intent intent) {
        PhoneManagerLog.info(LOG_TAG, "onUnbind");
        if (clearService != null) {
            clearService.release();
        }
        return super.onUnbind(intent);
    }
}
