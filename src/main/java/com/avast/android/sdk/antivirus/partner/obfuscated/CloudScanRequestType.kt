package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.cloud.cloudscan.proto.ApiProto

/**
 * The cloud scan's request type for a scan's trigger scene: an install scan (400), a background
 * scan (500 and up, see [DefaultEngine.isBackgroundScene]) or one that the user opened.
 */
object CloudScanRequestType {
    @JvmStatic
    fun forScene(trigScene: Int): ApiProto.ScanParam.RequestType = when {
        trigScene == 400 -> ApiProto.ScanParam.RequestType.RT_INSTALL
        DefaultEngine.isBackgroundScene(trigScene) -> ApiProto.ScanParam.RequestType.RT_TIMED
        else -> ApiProto.ScanParam.RequestType.RT_OPEN
    }
}
