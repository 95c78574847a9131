/*
 * Receives the engine's virus database check and update callbacks, records progress in updateState
 * and needUpdate, and passes milestones on to an optional StateListener. onCheckEvent and onCancel
 * set the state to 1, onCheckFinished sets it to 3 and onUpdateFinished sets it to 5; the getters
 * only read these fields back. A finished or cancelled cycle notifies the listener and then drops
 * it. The database check time is saved after a completed update or after a check that returns code
 * 1.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.phonemanager.common.BaseApplication;

public class UpdateListenerImpl implements UpdateListener {
    private Context context = null;
    private boolean needUpdate = false;
    private VirusEngine updateManager = null;
    private StateListener viewScan = null;
    /**
     * Starts at 1, the same value that onCheckEvent and onCancel restore.
     */
    private int updateState = 1;

    /**
     * Used with a scan-screen listener; the context comes from the application object instead of a
     * parameter.
     */
    public UpdateListenerImpl(StateListener viewScan) {
        PhoneManagerLog.debug("UpdateListenerImpl", "UpdateListenerImpl() construct by IViewScan.");
        this.viewScan = viewScan;
        Context appContext = BaseApplication.Companion.getAppContext();
        this.context = appContext;
        this.updateManager = VirusEngine.getInstance(appContext);
    }

    private void setUpdateState(int state) {
        this.updateState = state;
    }

    /**
     * Used without a listener, so listener callbacks are skipped until setViewScan supplies one.
     */
    public UpdateListenerImpl(Context context) {
        PhoneManagerLog.debug("UpdateListenerImpl", "UpdateListenerImpl() construct by Context.");
        this.viewScan = null;
        this.context = context.getApplicationContext();
        this.updateManager = VirusEngine.getInstance(this.context);
    }

    @Override
    public void onUpdateFinished(int engineId, String version) {
        StateListener iViewScan = this.viewScan;
        if (iViewScan != null) {
            iViewScan.onStart();
        }
        this.viewScan = null;
        setUpdateState(5);
        VirusRomUpdateUtil.saveDbCheckTime(this.context, System.currentTimeMillis());
        if (version == null) {
            version = this.updateManager.queryDatabaseVersion();
        }
        if (version == null) {
            version = "";
        }
        this.updateManager.handleEvent(this.context, engineId, version);
        PhoneManagerLog.debug("UpdateListenerImpl", "onUpdateFinished(), NEW virus-db-release: " + StringUtils.toLogString(version));
    }

    @Override
    public void onCheckEvent(int event) {
        PhoneManagerLog.debug("UpdateListenerImpl", "onCheckEvent(), event = " + event);
        setUpdateState(1);
    }

    @Override
    public int getUpdateState() {
        PhoneManagerLog.debug("UpdateListenerImpl", "getUpdateState() = " + this.updateState);
        return this.updateState;
    }

    @Override
    public boolean getNeedUpdate() {
        PhoneManagerLog.debug("UpdateListenerImpl", "getNeedUpdate() = " + this.needUpdate);
        return this.needUpdate;
    }

    @Override
    public void onCheckFinished(int code) {
        boolean updateNeeded;
        setUpdateState(3);
        if (code == 0) {
            updateNeeded = true;
        } else {
            updateNeeded = false;
        }
        PhoneManagerLog.debug("UpdateListenerImpl", "onCheckFinished() code = " + code + ", needUpdate = " + updateNeeded);
        this.needUpdate = updateNeeded;
        if (updateNeeded) {
            // isWifiActive only reports whether auto update is available. isMobileDataActive
            // requires that it is not, so at most one branch runs. In the first branch the update
            // starts with this object as its listener. In the second the listener is stopped but kept.
            if (isWifiActive(this.context)) {
                PhoneManagerLog.debug("UpdateListenerImpl", "onCheckFinished(), wifi active!");
                // This object is removed from the engine's cloud listeners, and the StateListener
                // is dropped without being notified.
                this.updateManager.removeCloudListener(this);
                this.viewScan = null;
            } else if (isMobileDataActive(this.context)) {
                PhoneManagerLog.debug("UpdateListenerImpl", "onCheckFinished(), mobile data active!");
                StateListener iViewScan = this.viewScan;
                if (iViewScan != null) {
                    iViewScan.onStop();
                }
            }
        } else {
            if (code == 1) {
                VirusRomUpdateUtil.saveDbCheckTime(this.context, System.currentTimeMillis());
            }
            this.viewScan = null;
            PhoneManagerLog.debug("UpdateListenerImpl", "check end no update!");
        }
    }

    @Override
    public void onCancel() {
        StateListener iViewScan = this.viewScan;
        if (iViewScan != null) {
            iViewScan.onResume();
        }
        this.viewScan = null;
        setUpdateState(1);
    }

    public boolean isWifiActive(Context context) {
        return AutoUpdateConfigs.isVirusDataAutoUpdateAvailable(context);
    }

    public void clearViewScan() {
        this.viewScan = null;
    }

    public void setViewScan(StateListener iViewScan) {
        this.viewScan = iViewScan;
    }

    /**
     * Any connection counts, Wi-Fi or mobile; for example, with auto update unavailable and only
     * Wi-Fi connected, this still returns true.
     */
    public boolean isMobileDataActive(Context context) {
        return !AutoUpdateConfigs.isVirusDataAutoUpdateAvailable(context) && (NetworkStatusKt.isWifiConnected(context) || NetworkStatusKt.isMobileConnected(context));
    }
}
