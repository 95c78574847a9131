package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import com.oplus.phonemanager.common.BaseApplication
import java.security.MessageDigest

/** An installed package's info with its signing certificates, and the hash of its signer. */
object PackageInfoUtil {

    /** The package's info with its signing certificates, or null when it is not installed. */
    @JvmStatic
    fun getPackageInfo(pkgName: String): PackageInfo? = runCatching {
        BaseApplication.appContext.packageManager.getPackageInfo(pkgName, PackageManager.GET_SIGNING_CERTIFICATES)
    }.getOrNull()

    /** The SHA-256 of the first signer's certificate as 64 hex digits, or "" when there is none. */
    @JvmStatic
    fun getSignatureHash(packageInfo: PackageInfo): String {
        val signer = packageInfo.signingInfo?.apkContentsSigners?.firstOrNull() ?: return ""
        return MessageDigest.getInstance("SHA-256").digest(signer.toByteArray())
            .joinToString("") { String.format("%02X", it) }
    }
}
