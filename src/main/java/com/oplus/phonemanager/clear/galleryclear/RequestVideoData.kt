/*
 * Registers the activity's video listener on VideoScanManager, then starts a video scan that
 * reports to the activity's callback.
 */
package com.oplus.phonemanager.clear.galleryclear

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.videoclear.VideoScanManager

internal fun requestVideoData(
    context: Context,
    activity: GalleryClearActivity
) {
    PhoneManagerLog.debug("GalleryClearActivityTAG", "requestVideoData")
    VideoScanManager.getInstance(context).addVideoScanListener(
        GalleryClearActivity.getVideoListener(activity)
    )
    // The listener is added before the scan starts, and the context's identity hash code is passed
    // as the scan's first argument.
    VideoScanManager.getInstance(context).startScan(
        System.identityHashCode(context),
        GalleryClearActivity.getVideoCallback(activity),
        true
    )
}
