package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.clear.videoclear.data.VideoCategory

/**
 * Receives the clear engine's video scan of the apps' video folders: its start, each app as it is
 * started and as its videos are found (null when it has none), and the end of the scan.
 */
interface VideoAppScanCallback {
    fun onScanStart()

    fun onScanAppStart(pkgName: String, isCanceled: Boolean)

    fun onAppScanned(pkgName: String, videoCategory: VideoCategory?, isCanceled: Boolean)

    fun onScanFinished(isCanceled: Boolean)
}
