/*
 * Asks the device's access control manager which apps the current user has locked or hidden. Each
 * query runs inside runCatching, so any failure is logged and turned into false or null instead of
 * being thrown.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.app.OPlusAccessControlManager

object EncryptedAppUtil {
    @JvmStatic
    fun isAppEncrypted(packageName: String): Boolean {
        val result = runCatching {
            val encrypted = OPlusAccessControlManager.getInstance()
                .isEncryptedPackage(packageName, OPlusAccessControlManager.USER_CURRENT)
            PhoneManagerLog.infoFormat(
                "EncryptedAppUtil",
                "isAppEncrypted [%s] = $encrypted",
                packageName,
                1
            )
            encrypted
        }
        result.exceptionOrNull()?.let {
            PhoneManagerLog.error("EncryptedAppUtil", "isAppEncrypted exception: $it")
        }
        // When the query throws, the package is reported as not encrypted.
        return result.getOrDefault(false)
    }

    @JvmStatic
    fun isAppHidden(packageName: String): Boolean {
        val result = runCatching {
            val hidden = OPlusAccessControlManager.getInstance()
                .getAccessControlAppsInfo("type_hide",OPlusAccessControlManager.USER_CURRENT)
                ?.containsKey(packageName) == true
            hidden
        }
        result.exceptionOrNull()?.let {
            PhoneManagerLog.error("EncryptedAppUtil", "isAppHided exception: $it")
        }
        return result.getOrDefault(false)
    }

    @JvmStatic
    fun getAllHideApps(): Map<String, Int>? {
        val result = runCatching {
            val infos = OPlusAccessControlManager.getInstance()
                .getAccessControlAppsInfo("type_hide",OPlusAccessControlManager.USER_CURRENT)
            infos
        }
        result.exceptionOrNull()?.let {
            PhoneManagerLog.error("EncryptedAppUtil", "getAllHideApps exception: $it")
        }
        // Null here means the query failed or the manager returned null.
        return result.getOrNull()
    }

    @JvmStatic
    fun getAllLockedApps(): Map<String, Int>? {
        val result = runCatching {
            val infos = OPlusAccessControlManager.getInstance()
                .getAccessControlAppsInfo("type_encrypt",OPlusAccessControlManager.USER_CURRENT)
            // A second query for user id 999 is merged into the current user's map, and its values
            // win for packages present in both.
            val infosSystem = OPlusAccessControlManager.getInstance()
                .getAccessControlAppsInfo("type_encrypt",999)
            // If either query or this merge fails, the method logs the error and returns null.
            infos.putAll(infosSystem)
            infos
        }
        result.exceptionOrNull()?.let {
            PhoneManagerLog.error("EncryptedAppUtil", "getAllLockedApps exception: $it")
        }
        return result.getOrNull()
    }
}
