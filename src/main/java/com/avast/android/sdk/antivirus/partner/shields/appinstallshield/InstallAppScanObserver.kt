package com.avast.android.sdk.antivirus.partner.shields.appinstallshield

import android.content.Context
import com.avast.android.sdk.antivirus.partner.detection.Detection

/**
 * A callback for AppInstallReceiver.
 */
public interface InstallAppScanObserver {

    /**
     * A called before the app scan. Same callback for use cases AppInstall and AppUpdate.
     */
    public fun onPreAppScan(context: Context?, packageName: String, action: Action)

    /**
     * A callback to receive the detections for use cases AppInstall and AppUpdate.
     * The action will be [Action.INSTALL] for installs and [Action.UPDATE] for updates.
     */
    public fun onAppScanResult(context: Context?, packageName: String, action: Action, detections: List<Detection>)

    /**
     * A callback if scan fails. Same callback for use cases AppInstall and AppUpdate. If the SDK is not initialized, this method will be called.
     */
    public fun onAppScanFailed(context: Context?, packageName: String, action: Action?)
}
