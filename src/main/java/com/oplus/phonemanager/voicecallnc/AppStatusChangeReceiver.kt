/*
 * Keeps two stored app lists in step when a supported voice-call app is installed or removed.
 * onReceive filters the broadcast and hands handlePackageChange to TaskExecutor. That method
 * checks the package against VoiceCallAppSupportListHelper's supported list and, by action,
 * updates the NC list. When FeatureOption reports FC support, it also updates the FC list. Each
 * update method reads a JSON settings value through VoiceCallNcSettingsHelper, edits its enabled
 * and disabled sets with Gson, writes it back and then records a per-package preference flag.
 */
package com.oplus.phonemanager.voicecallnc

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallAppSupportListHelper
import com.google.gson.Gson
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.PreferencesUtils

class AppStatusChangeReceiver : BroadcastReceiver() {

    private val TAG = "AppStatusChangeReceiver"

    /**
     * Created on first use and shared by both update methods for parsing and writing the lists.
     */
    private val gsonUtils by lazy { Gson() }

    override fun onReceive(context: Context?, intent: Intent) {
        // A broadcast with no action or no data URI is ignored; the URI's scheme-specific part is
        // taken as the package name.
        val action: String = intent.action ?: return
        val pkgName: String = intent.data?.schemeSpecificPart ?: return
        // Only the presence of the replacing extra is checked, not its value, so any broadcast
        // carrying it is dropped before any list is touched.
        val isReplacing: Boolean = intent.hasExtra("android.intent.extra.REPLACING")
        PhoneManagerLog.debugFormat(TAG, "onReceive change %s, action:$action, isReplacing:$isReplacing", pkgName, 1)
        if (isReplacing) {
            PhoneManagerLog.debug(TAG, "onReceive is replace return")
            return
        }
        TaskExecutor.executeDeprecated { handlePackageChange(context, pkgName, action) }
    }

    private fun handlePackageChange(context: Context?, pkgName: String, action: String) {
        if (context == null) {
            return
        }
        // Packages outside the supported list leave both stored lists and all preferences
        // unchanged.
        val scheduledList = VoiceCallAppSupportListHelper.getSupportedApps(context)
        if (!scheduledList.contains(pkgName)) {
            return
        }
        if (action == "oplus.intent.action.PACKAGE_ADDED" || action == "oplus.intent.action.PACKAGE_ADDED") {
            updateVoiceCallNcAppList(context, pkgName, true)
            if (FeatureOption.isVoiceCallFcSupported()) {
                updateVoiceCallNcFcAppList(context, pkgName,false)
            }
        } else if (action == "oplus.intent.action.PACKAGE_REMOVED" || action == "oplus.intent.action.PACKAGE_REMOVED") {
            updateVoiceCallNcAppList(context, pkgName, false)
            if (FeatureOption.isVoiceCallFcSupported()) {
                updateVoiceCallNcFcAppList(context, pkgName,false)
            }
        }
    }

    private fun updateVoiceCallNcFcAppList(context: Context, pkgName: String, isAdd: Boolean) {
        kotlin.runCatching {
            var voiceCallNcFCAppList: VoiceCallFCAppList? = null
            val voiceCallNcFCAppListJson: String = VoiceCallNcSettingsHelper.getVoiceCallFCAppList(context.contentResolver)
            if (voiceCallNcFCAppListJson.isNotEmpty()) {
                voiceCallNcFCAppList = VoiceCallFCAppList::class.java.run { gsonUtils.fromJson(voiceCallNcFCAppListJson, this) }
                if (isAdd) {
                    voiceCallNcFCAppList?.enabled?.add(pkgName)
                } else {
                    voiceCallNcFCAppList?.enabled?.remove(pkgName)
                }
                // The package leaves the disabled set on both add and remove. For example, with
                // enabled [a] and disabled [b], removing b gives enabled [a] and disabled [].
                voiceCallNcFCAppList?.disabled?.remove(pkgName)
                VoiceCallNcSettingsHelper.setVoiceCallFCAppList(context.contentResolver, gsonUtils.toJson(voiceCallNcFCAppList))
                PhoneManagerLog.debug(TAG, "updateVoiceCallNcFCAppList update voice call fc list success")
            }
            // This write sits outside the JSON branch, so the flag is stored under the package
            // name even when no FC list JSON exists yet.
            PreferencesUtils.putValue(context.applicationContext, "voice_call_fc_preferences", pkgName, false)
        }.onSuccess {
            PhoneManagerLog.debug(TAG, "updateVoiceCallNcFCAppList parse fc list success")
        }.onFailure {
            PhoneManagerLog.error(TAG, "updateVoiceCallNcFCAppList parse fc list fail and ${it.message}")
        }
   }

    private fun updateVoiceCallNcAppList(context: Context, pkgName: String, isAdd: Boolean) {
        kotlin.runCatching {
            if (FeatureOption.isAndroid15OrAbove()) {
                PhoneManagerLog.debug(TAG, "updateVoiceCallNcAppList not support and hide list")
                // Because runCatching is inline, this return leaves updateVoiceCallNcAppList
                // itself, skipping the JSON update, the preference write and the onSuccess log.
                return
            }
            var voiceCallNcAppList: VoiceCallAppList? = null
            val voiceCallNcAppListJson: String = VoiceCallNcSettingsHelper.getVoiceCallAppList(context.contentResolver)
            if (voiceCallNcAppListJson.isNotEmpty()) {
                voiceCallNcAppList = VoiceCallAppList::class.java.run { gsonUtils.fromJson(voiceCallNcAppListJson, this) }
                if (isAdd) {
                    voiceCallNcAppList?.enabled?.add(pkgName)
                } else {
                    voiceCallNcAppList?.enabled?.remove(pkgName)
                }
                voiceCallNcAppList?.disabled?.remove(pkgName)
                VoiceCallNcSettingsHelper.setVoiceCallAppList(context.contentResolver, gsonUtils.toJson(voiceCallNcAppList))
                PhoneManagerLog.debug(TAG, "updateVoiceCallNcAppList update voice call nc list success")
            }
            // Unlike the FC path, which stores false, this path stores true for the package.
            PreferencesUtils.putValue(context.applicationContext, "voice_call_nc_preferences", pkgName, true)
        }.onSuccess {
            PhoneManagerLog.debug(TAG, "updateVoiceCallNcAppList parse voice call nc list success")
        }.onFailure {
            PhoneManagerLog.error(TAG, "updateVoiceCallNcAppList parse voice call nc list fail and ${it.message}")
        }
    }

}
