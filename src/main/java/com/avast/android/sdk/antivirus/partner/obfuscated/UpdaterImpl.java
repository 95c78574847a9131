/*
 * Guards calls to an update manager built for a given engine id. Check and update run only with a
 * non-null listener whose state is neither 2 nor 4, and check also needs Wi-Fi or mobile
 * connectivity. The listener is set on the manager just before each operation starts; cancel
 * forwards directly.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated;

import android.content.Context;

import com.oplus.phonemanager.virusdetect.scanner.UpdateManagerImpl;

class UpdaterImpl implements Updater {
    private static final String TAG = "UpdaterImpl";
    private Context context;
    private UpdateManager updateManager;

    public UpdaterImpl(Context context, int engineId) {
        this.context = context;
        this.updateManager = new UpdateManagerImpl(context, engineId);
    }

    @Override
    public void check(UpdateListener updateListener, boolean isBack) {
        if (updateListener == null) {
            PhoneManagerLog.warn(TAG, "updateListener == null, skip check!");
        } else if (updateListener.getUpdateState() == 2 || updateListener.getUpdateState() == 4 || !(NetworkStatusKt.isWifiConnected(this.context) || NetworkStatusKt.isMobileConnected(this.context))) {
        } else {
            // Reached only when the listener state is neither 2 nor 4 and Wi-Fi or mobile is
            // connected; otherwise check returns without logging.
            PhoneManagerLog.info(TAG, "check() starting...");
            this.updateManager.setListener(updateListener);
            this.updateManager.check(isBack);
        }
    }

    @Override
    public void cancel() {
        this.updateManager.cancel();
    }

    @Override
    public void update(UpdateListener updateListener) {
        PhoneManagerLog.info(TAG, "update()");
        if (updateListener == null) {
            PhoneManagerLog.warn(TAG, "updateListener == null, skip update!");
        } else if (updateListener.getUpdateState() == 2 || updateListener.getUpdateState() == 4) {
        } else {
            // The update starts only when the listener reports a needed update; otherwise a
            // warning is logged and nothing runs.
            if (updateListener.getNeedUpdate()) {
                PhoneManagerLog.info(TAG, "update() starting...");
                this.updateManager.setListener(updateListener);
                this.updateManager.update();
                return;
            }
            PhoneManagerLog.warn(TAG, "no update info!");
        }
    }
}
