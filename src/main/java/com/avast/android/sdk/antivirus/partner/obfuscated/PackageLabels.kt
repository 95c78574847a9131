package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import com.oplus.phonemanager.common.BaseApplication

/**
 * The apps that the user has hidden or locked through the system's app access control; the
 * clean engine leaves their data alone.
 */
object PackageLabels {

    @JvmStatic
    fun getExcludedPackages(): List<String> {
        val packages = LinkedHashSet<String>()
        EncryptedAppUtil.getAllHideApps()?.let { packages.addAll(it.keys) }
        EncryptedAppUtil.getAllLockedApps()?.let { packages.addAll(it.keys) }
        return packages.toList()
    }

    /**
     * The icon of a cloned (multi-app) package: the clone shows its original's icon; null when
     * the package is not installed.
     */
    @JvmStatic
    fun getMultiAppIcon(packageName: String): Drawable? = try {
        BaseApplication.appContext.packageManager.getApplicationIcon(packageName)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }

    /** A clone runs its original's package, so it carries the original's signature. */
    @JvmStatic
    fun getMultiAppSignature(packageName: String): String =
        SignatureUtils.getSignatureHash(BaseApplication.appContext, packageName)
}
