package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.pm.IPackageDataObserver

/**
 * Clears an app's cache files through the package manager, on devices where the OS's own cache
 * API is not there.
 */
object AppUninstaller {

    @JvmStatic
    fun deleteAppCache(context: Context, packageName: String, userId: Int, callback: RemoveCallback?) {
        context.packageManager.deleteApplicationCacheFilesAsUser(packageName, userId, object : IPackageDataObserver.Stub() {
            override fun onRemoveCompleted(name: String?, succeeded: Boolean) {
                callback?.onRemoveCompleted(name, succeeded)
            }
        })
    }
}
