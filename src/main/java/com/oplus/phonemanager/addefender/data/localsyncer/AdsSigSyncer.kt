/*
 * Pushes per-package ad signature rules into system-side storage in two ways: by packing rules
 * into a Bundle handed to the data-sync service under the "ad_rule" submodule, and by writing the
 * repository's full rule set as a JSON config file. syncOnAppAllowed drives both in turn, first
 * the Bundle update, then the file rewrite. syncSwitchChanged uses the same data-sync channel with
 * an "updateSettings" type and no rules. On both paths, rules longer than MAX_SIG_LEN characters
 * are dropped and the sync goes on without them.
 */
package com.oplus.phonemanager.addefender.data.localsyncer

import android.os.Bundle
import android.os.RemoteException
import com.avast.android.sdk.antivirus.partner.obfuscated.UserIdProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.pairWith
import com.avast.android.sdk.antivirus.partner.obfuscated.SigKeyUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.google.gson.Gson
import com.oplus.datasync.OplusDataSyncManager
import com.oplus.phonemanager.addefender.data.DataInjector
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.settings.OplusSettings
import com.oplus.wrapper.os.UserHandle
import java.io.IOException

object AdsSigSyncer {
    private const val TAG = "adSigRuleSyncer"
    private const val SUB_MODULE_NAME = "ad_rule"
    /**
     * Upper bound in characters for one signature: a 4096-character rule is kept, a 4097-character
     * one is skipped.
     */
    private const val MAX_SIG_LEN = 4096

    /**
     * 将[pkgAdSigs]中的广告规则同步到系统缓存，长度超过 [MAX_SIG_LEN] 的规则会被跳过
     * @param replaceAll 是否全量同步
     */
    suspend fun syncAdSigToSystemCache(
        pkgAdSigs: List<Pair<String, String>>?,
        replaceAll: Boolean
    ): Boolean {
        // A null list counts as nothing to sync and reports success without contacting the
        // service; an empty list still sends a Bundle with only the type and user fields.
        if (pkgAdSigs == null) {
            return true
        }
        // Android 13 and above take the user id from the platform wrapper, older versions from
        // UserIdProvider; the id is sent as "userid" in the Bundle.
        val user = if (FeatureOption.isAboveAndroid13()) {
            UserHandle.myUserId()
        } else {
            UserIdProvider.getUserId()
        }

        PhoneManagerLog.debug(TAG, "syncAdSigToSystemCache pkgAdSigs = ${pkgAdSigs.size}, replaceAll = $replaceAll, user = $user")
        var result = false
        val bundle = Bundle().apply {
            putString("updatelist", "sync_rule")
            // Each package name becomes its own Bundle key, so a package listed twice keeps only
            // the last signature put for it.
            pkgAdSigs.forEach {
                val pkg = it.first
                val sig = it.second
                if (sig.length > MAX_SIG_LEN) {
                    PhoneManagerLog.warn(TAG, "sync ${StringUtils.mask(pkg)}, sig length too long, skip")
                    // Only this pair is skipped; the remaining pairs are still added.
                    return@forEach
                }
                putString(pkg, sig)
                PhoneManagerLog.debug(TAG, "sync ${StringUtils.mask(pkg)}, length: ${sig.length}")
            }
            if (replaceAll) {
                putString("updateType", "replaceAll")
            } else {
                putString("updateType", "updateSection")
            }
            putInt("userid", user)
        }
        // Only a RemoteException from the service becomes false; any other exception propagates to
        // the caller.
        result = try {
            OplusDataSyncManager.getInstance().updateAppData(SUB_MODULE_NAME, bundle)
        } catch (e: RemoteException) {
            PhoneManagerLog.error(TAG, "syncAdSigToSystemCache error!")
            false
        }

        PhoneManagerLog.debug(TAG, "syncAdSigToSystemCache result = $result")
        return result
    }

    suspend fun syncAdSigToSystemFile(): Boolean {
        val adRulesMap = mutableMapOf<String, String>()
        val gson = Gson()
        // Each package maps to a map of version code to signature, flattened here into one map
        // keyed by SigKeyUtil.makeKey(pkg, versionCode).
        val allowList = DataInjector.getRepository().getDisallowedAppsAdSig()
        allowList.forEach { (pkg, sigMap) ->
            sigMap.forEach { (versionCode, sig) ->
                if (sig.length > MAX_SIG_LEN) {
                    return@forEach
                }
                adRulesMap[SigKeyUtil.makeKey(pkg, versionCode)] = sig
            }
        }
        PhoneManagerLog.debug(TAG, "syncAdSigToSystemFile size = ${adRulesMap.size}")
        try {
            // The whole flattened map is serialized as one JSON object and written as a single
            // string to app_ad_rules.json under the ad_rule directory; only an IOException maps to
            // false.
            val adjson = gson.toJson(adRulesMap)
            OplusSettings.writeConfigString(
                FeatureOption.appContextValue,
                "$SUB_MODULE_NAME/app_ad_rules.json",
                0,
                adjson
            )
        } catch (e: IOException) {
            PhoneManagerLog.error(TAG, "syncAdSigToSystemFile error!", e)
            return false
        }

        PhoneManagerLog.debug(TAG, "syncAdSigToSystemFile success!")
        return true
    }

    suspend fun syncOnAppAllowed(pkgList: List<String>?) {
        // A null or empty list does nothing, so neither the service nor the file is touched.
        if (pkgList.isNullOrEmpty()) {
            return
        }
        // Each package is paired with an empty signature under its default key; for example, two
        // packages give two entries with "" values, sent with replaceAll false.
        val pairs = mutableListOf<Pair<String, String>>().apply {
            pkgList.forEach { pkgName ->
                add(SigKeyUtil.makeDefaultKey(pkgName) pairWith "")
            }
        }.toList()
        // The Bundle update runs before the file rewrite, and both Boolean results are ignored.
        syncAdSigToSystemCache(pairs, false)
        syncAdSigToSystemFile()
    }

    suspend fun syncSwitchChanged(isOn: Boolean): Boolean {
        var result = false
        // The Bundle carries only the update type and the user id, with no rule entries.
        val bundle = Bundle().apply {
            putString("updatelist", "sync_rule")
            putString("updateType", "updateSettings")
            val user = if (FeatureOption.isAboveAndroid13()) {
                UserHandle.myUserId()
            } else {
                UserIdProvider.getUserId()
            }
            putInt("userid", user)
        }
        // Same error handling as the rule sync: a RemoteException yields false, anything else
        // propagates.
        result = try {
            OplusDataSyncManager.getInstance().updateAppData(SUB_MODULE_NAME, bundle)
        } catch (e: RemoteException) {
            PhoneManagerLog.error(TAG, "syncAdSigToSystemCache error!")
            false
        }
        PhoneManagerLog.debug(TAG, "syncSwitchChanged result=$result")
        return result
    }
}
