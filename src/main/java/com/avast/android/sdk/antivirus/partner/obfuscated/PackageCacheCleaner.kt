/*
 * Calls two hidden PackageManager methods through reflection: one clears a package's cache files
 * for a user, the other deletes a package. Each looks up its method by name and parameter types,
 * passes null as the framework observer, and then calls the caller's callback directly. Success
 * means only that the reflective call returned without throwing. Any exception, including a
 * missing class or method, is caught, reported as failure and logged.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.pm.PackageManager
import com.oplus.wrapper.content.pm.IPackageDeleteObserver
import java.lang.reflect.Method

object PackageCacheCleaner {
    @JvmStatic
    fun clearCache(
        context: Context,
        packageName: String?,
        userId: Int,
        packageDataObserver: RemoveCallback?
    ) {
        val packageManager = context.packageManager
        try {
            val clazz = PackageManager::class.java
            // The observer type is resolved by name to build the exact parameter list for
            // getDeclaredMethod; if the class cannot be found, the catch reports failure.
            val iPackageDataObserverClass = Class.forName("android.content.pm.IPackageDataObserver")
            val deleteApplicationCacheFilesAsUserMethod: Method =
                clazz.getDeclaredMethod(
                    "deleteApplicationCacheFilesAsUser",
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    iPackageDataObserverClass
                )
            // isAccessible is set before invoke so that a non-public declaration can still be
            // called.
            deleteApplicationCacheFilesAsUserMethod.isAccessible = true
            deleteApplicationCacheFilesAsUserMethod.invoke(
                packageManager,
                packageName,
                userId,
                null
            )
            // This is reported as soon as invoke returns, so true means the call did not throw,
            // not that the framework signalled completion.
            if (packageDataObserver != null) {
                packageDataObserver.onRemoveCompleted(packageName, true)
            }
        } catch (e: Exception) {
            if (packageDataObserver != null) {
                packageDataObserver.onRemoveCompleted(packageName, false)
            }
            PhoneManagerLog.error("AospPackageManagerNative", e.message, e)
        }
    }

    @JvmStatic
    fun deletePackage(
        context: Context,
        packageName: String,
        observer: IPackageDeleteObserver?,
        flags: Int
    ) {
        val packageManager = context.packageManager
        try {
            val clazz = PackageManager::class.java
            val iPackageDeleteObserverClass = Class.forName("android.content.pm.IPackageDeleteObserver")
            val deletePackageMethod: Method =
                clazz.getDeclaredMethod(
                    "deletePackage",
                    String::class.java,
                    iPackageDeleteObserverClass,
                    Int::class.javaPrimitiveType
                )
            deletePackageMethod.isAccessible = true
            // Arguments follow the lookup order of name, observer and flags, and flags are passed
            // through unchanged.
            deletePackageMethod.invoke(packageManager, packageName, null, flags)
            if (observer != null) {
                // The caller's observer receives code 1 here and code 0 in the catch below.
                observer.packageDeleted(packageName, 1)
            }
        } catch (e: Exception) {
            if (observer != null) {
                observer.packageDeleted(packageName, 0)
            }
            PhoneManagerLog.error("AospPackageManagerNative", e.message, e)
        }
    }
}
