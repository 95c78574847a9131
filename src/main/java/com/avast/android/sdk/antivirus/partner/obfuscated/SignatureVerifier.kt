/*
 * Checks whether an installed package is signed by an expected certificate. The first signer's
 * certificate bytes are SHA-256 hashed, hex encoded and compared with the given key.
 * getPackageInfo picks the flags-object or int overload by SDK level. sha256 returns null when the
 * algorithm is missing, and toHex turns null into an empty string, so such a run never matches a
 * non-empty key.
 */
@file:JvmName("SignatureVerifier")

package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

private fun toHex(data: ByteArray?): String {
    val result = StringBuilder()
    data?.forEach {
        // Each byte becomes two uppercase hex digits, so a 32-byte digest gives 64 characters, and
        // the expected key must be uppercase to match.
        result.append(String.format("%02X", it))
    }
    return result.toString()
}

private fun sha256(data: ByteArray): ByteArray? {
    return try {
        val sha = MessageDigest.getInstance("SHA256")
        sha.digest(data)
    } catch (e: NoSuchAlgorithmException) {
        PhoneManagerLog.error("VerifyUtil", "computeSha256() noSuchAlgorithmException")
        null
    }
}

private fun getPackageInfo(context: Context, pkgName: String): PackageInfo =
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
        context.packageManager.getPackageInfo(
            pkgName,
            PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES.toLong())
        )
    } else {
        context.packageManager.getPackageInfo(
            pkgName,
            PackageManager.GET_SIGNING_CERTIFICATES
        )
    }


fun verifySignature(context: Context, pkgName: String?, signatureKey: String?): Boolean {
    var result = false
    // Null or empty inputs return false without querying the package manager or logging.
    if (!pkgName.isNullOrEmpty() && !signatureKey.isNullOrEmpty()) {
        try {
            // Only the first apkContentsSigners entry is compared; a missing signingInfo or an
            // empty list leaves the result false.
            val signatures = getPackageInfo(context, pkgName).signingInfo?.apkContentsSigners
            if (!signatures.isNullOrEmpty()) {
                val firstSignature = signatures[0].toByteArray()
                result = toHex(sha256(firstSignature)) == signatureKey
            }
        } catch (e: PackageManager.NameNotFoundException) {
            PhoneManagerLog.error("VerifyUtil", "verifySignature exception")
        }
        PhoneManagerLog.debug("VerifyUtil", "verifySignature result=$result")
    }
    return result
}
