/*
 * Converts Avast detections into the app's ScanResult and VirusInfo types, and both the app and
 * file results build their VirusInfo through extractVirusInfo.
 */
package com.oplus.phonemanager.library.sdk_avast

import android.content.Context
import com.avast.android.sdk.antivirus.partner.detection.Detection
import com.avast.android.sdk.antivirus.partner.obfuscated.PathUtils2
import com.oplus.phonemanager.dependeninjectability.vr.entity.ScanResult
import com.oplus.phonemanager.dependeninjectability.vr.entity.VirusInfo

/**
 * A null receiver gives null through ?.run, and the return inside the inline run leaves the whole
 * function. Only infected classifications produce a VirusInfo, and a missing name becomes an empty
 * string.
 */
fun Detection?.extractVirusInfo(): VirusInfo? = this?.run {
    if (classification.isInfected) {
        return VirusInfo(
            1003,
            AvastUtil.getTypeFromClassification(classification),
            name ?: "",
            ""
        )
    }
    return null
}

fun Detection?.toCommonAppScanResult(context: Context, pkgName: String): ScanResult {
    // App results pass true and the signature hash of the package. File results pass false and an
    // empty string.
    return ScanResult(111, true, pkgName, PathUtils2.getSignatureHash(context, pkgName), extractVirusInfo())
}

fun Detection?.toCommonFileScanResult(context: Context, path: String): ScanResult {
    return ScanResult(111, false, path, "", extractVirusInfo())
}
