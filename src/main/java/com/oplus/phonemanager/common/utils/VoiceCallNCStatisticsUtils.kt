/*
 * Sends key/value statistics events through StatisticsReporter about the voice call NC feature:
 * the main switch, the FC switch, per-app states, call duration, entry type and switch click
 * location. Switch states come from Settings.System integers where only 1 means on, and per-app
 * lists come from JSON strings in Settings.System that Gson parses. Each switch or per-app report
 * runs only while its SharedPreferences click flag is true, and callers raise that flag through
 * the setXxxClicked methods. The two per-app reports clear their flag before sending, while the
 * two switch reports leave it set. Package names pass through StringUtils.mask, and each app goes
 * out as its own event.
 */
package com.oplus.phonemanager.common.utils

import android.content.ContentResolver
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import android.util.Log

import androidx.annotation.Keep

import com.avast.android.sdk.antivirus.partner.obfuscated.FailedPathSet
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallAppSupportListHelper
import com.google.gson.Gson

object VoiceCallNCStatisticsUtils {
    private const val TAG = "VoiceCallNCStatisticsUtils"
    /**
     * SharedPreferences keys for the four click flags. Each is read with a default of false, so a
     * key that was never written blocks its report.
     */
    private const val VOICECALLNC_APP_SWITCH_CLICKED = "voicecallnc_app_switch_clicked"
    private const val VOICECALLNC_FC_SWITCH_CLICKED = "voicecallnc_fc_switch_clicked"
    private const val VOICECALLNC_SWITCH_CLICKED = "voicecallnc_switch_clicked"
    private const val VOICECALLNC_APP_FC_SWITCH_CLICKED = "voicecallnc_app_fc_switch_clicked"

    @Keep
    class VoiceCallNCAppSateInfoList {
        var enabled: MutableSet<String> = FailedPathSet()
        var disabled: MutableSet<String> = FailedPathSet()
        var notSet: MutableSet<String>? = FailedPathSet()
        var notInstalled: MutableSet<String>? = FailedPathSet()
    }

    /**
     * Matches the JSON under op_voice_call_floating_control_list, which has only enabled and
     * disabled sets.
     */
    @Keep
    class VoiceCallNCFCAppSateInfoList{
        var enabled: MutableSet<String> = FailedPathSet()
        var disabled: MutableSet<String> = FailedPathSet()
    }

    /**
     * Has no click gate, so every call sends the current main switch state as "true" or "false"
     * under voicecallnc_call_state.
     */
    @JvmStatic
    fun reportCallState(context: Context?) {
        if (null == context) {
            return
        }

        val cr = context.contentResolver
        val enabled = isVoiceCallNcEnabled(cr)

        val kvMap= HashMap<String, String>()
        kvMap["state"] = enabled.toString()


        StatisticsReporter.reportKvMap(
            context, "voicecallnc_call_state", kvMap
        )
    }

    /**
     * Sends only while the FC click flag is set. The flag is not cleared here, so every later call
     * reports again until setFcSwitchClicked(context, false) runs. The event id is the same one
     * that reportFcAppStatus uses.
     */
    @JvmStatic
    fun reportFcSwitchState(context: Context?) {
        if (null == context) {
            return
        }
        if(!isFcSwitchClicked(context)) {
            PhoneManagerLog.debug(TAG, "[onFCSwitchState]:no clicks, no need to report data !")
            return
        }

        val cr = context.contentResolver
        val enabled = isVoiceCallNcFcEnabled(cr)
        Log.d(TAG,"[onFCSwitchState]:isVoiceCallNcFCEnable =$enabled")


        val kvMap= HashMap<String, String>()
        kvMap["fc_switch_status"] = enabled.toString()

        StatisticsReporter.reportKvMap(
            context, "voicecallnc_fc_switch_status", kvMap
        )
    }

    /**
     * Reads the same setting as reportCallState, but only while the main click flag is set, and it
     * sends under voicecallnc_switch_status. This method also leaves the flag set.
     */
    @JvmStatic
    fun reportSwitchState(context: Context?) {
        if (null == context) {
            return
        }
        if(!isSwitchClicked(context)) {
            PhoneManagerLog.debug(TAG, "[onSwitchState]:no clicks, no need to report data !")
            return
        }

        val cr = context.contentResolver
        val enabled = isVoiceCallNcEnabled(cr)
        Log.d(TAG,"[onSwitchState]:isVoiceCallNcEnable =$enabled")


        val kvMap= HashMap<String, String>()
        kvMap["switch_status"] = enabled.toString()

        StatisticsReporter.reportKvMap(
            context, "voicecallnc_switch_status", kvMap
        )
    }

    /**
     * Builds a fresh single-entry map for each call, so a list of N apps produces N separate
     * events rather than one combined map.
     */
    @JvmStatic
    private fun reportFcAppStatus(context: Context, key: String, value: String) {
        val kvMap= HashMap<String, String>()
        kvMap[key] = value

        StatisticsReporter.reportKvMap(
            context, "voicecallnc_fc_switch_status", kvMap
        )
    }

    /**
     * Works like reportFcAppStatus but sends under voicecallnc_switch_status, the same event id
     * that reportSwitchState uses.
     */
    @JvmStatic
    private fun reportAppStatus(context: Context, key: String, value: String) {
        val kvMap= HashMap<String, String>()
        kvMap[key] = value

        StatisticsReporter.reportKvMap(
            context, "voicecallnc_switch_status", kvMap
        )
    }

    /**
     * Gathers the supported apps, sorts them by install and stored state, and sends one masked
     * event for each app.
     */
    @JvmStatic
    fun reportAppEnabledStatus(context: Context?) {
        if (null == context) {
            return
        }
        if(!isAppSwitchClicked(context)) {
            PhoneManagerLog.debug(TAG, "[onAppEnabledStatus]:no clicks, no need to report data !")
            return
        }

        // The flag is cleared before any work, so a second call reports nothing until a click sets
        // the flag again.
        setAppSwitchClicked(context, false)
        val appStateInfoList = classifyInstalledApps(context)

        // For example, take supported apps a, b and c, where a is in the stored enabled list, b is
        // installed but in neither stored list, and c is not installed. The result is app_enable
        // for a, app_not_set for b and app_not_installed for c.
        for (item in appStateInfoList.enabled) {
            reportAppStatus(context, "app_enable", StringUtils.mask(item))
        }
        for (item in appStateInfoList.disabled) {
            reportAppStatus(context, "app_disable", StringUtils.mask(item))
        }

        //上报未设置， 未安装
        if (appStateInfoList.notSet!= null) {
            for (item in appStateInfoList.notSet!!) {
                reportAppStatus(context, "app_not_set",  StringUtils.mask(item))
            }
        }
        if (appStateInfoList.notInstalled != null) {
            for (item in appStateInfoList.notInstalled!!) {
                reportAppStatus(context, "app_not_installed", StringUtils.mask(item))
            }
        }

    }

    /**
     * Unlike reportAppEnabledStatus, this sends the stored FC lists as they are, with no check
     * against the supported-app list or install state.
     */
    @JvmStatic
    fun reportFcAppEnabledStatus(context: Context?) {
        if (null == context) {
            return
        }
        if(!isAppFcSwitchClicked(context)) {
            PhoneManagerLog.debug(TAG, "[onFCAppEnabledStatus]:no clicks, no need to report data !")
            return
        }

        // The flag is cleared before loading, so a repeat call skips until the next click.
        setAppFcSwitchClicked(context, false)
        val appStateInfoList = loadFcAppStateList(context)

        for (item in appStateInfoList.enabled) {
            reportFcAppStatus(context, "fc_app_enable", StringUtils.mask(item))
        }
        for (item in appStateInfoList.disabled) {
            reportFcAppStatus(context, "fc_app_disable", StringUtils.mask(item))
        }

    }

    /**
     * A null context sends nothing. The duration is sent as its decimal string with no unit
     * conversion.
     */
    @JvmStatic
    fun reportCallTotalDuration(context: Context?, callDuration: Long) {
        context?.let {
            val kvMap= HashMap<String, String>()
            kvMap["duration"] = callDuration.toString()
            StatisticsReporter.reportKvMap(
                it, "voicecallnc_call_total_duration", kvMap
            )
        }
    }

    /**
     * Sends the raw int as a string. A null context sends nothing.
     */
    @JvmStatic
    fun reportEnterType(context: Context?, enterType: Int) {
        context?.let {
            val kvMap= HashMap<String, String>()
            kvMap["type"] = enterType.toString()
            StatisticsReporter.reportKvMap(
                it, "voicecallnc_enter", kvMap
            )
        }
    }

    /**
     * Sends the raw int location as a string, in the same way as reportEnterType.
     */
    @JvmStatic
    fun reportSwitchClickLocation(context: Context?, clickLocation: Int) {
        context?.let {
            val kvMap= HashMap<String, String>()
            kvMap["location"] = clickLocation.toString()
            StatisticsReporter.reportKvMap(
                it, "voicecallnc_switch_click_location", kvMap
            )
        }
    }

    /**
     * A missing setting (null) or an empty string gives a new instance with empty sets. Any other
     * text is handed to Gson as-is.
     */
    @JvmStatic
    private fun loadAppStateList(context: Context): VoiceCallNCAppSateInfoList {
        val token =
            Settings.System.getString(context.contentResolver, "op_voice_call_controll_list")
        if (!TextUtils.isEmpty(token)) {
            return Gson().fromJson(
                token,
                VoiceCallNCAppSateInfoList::class.java
            )
        }
        return createAppStateInfoList()
    }

    /**
     * Follows the same rule as loadAppStateList: empty or missing text gives empty sets.
     */
    @JvmStatic
    private fun loadFcAppStateList(context: Context):  VoiceCallNCFCAppSateInfoList {
        val token =
            Settings.System.getString(context.contentResolver, "op_voice_call_floating_control_list")
        if (!TextUtils.isEmpty(token)) {
            return Gson().fromJson(
                token,
                VoiceCallNCFCAppSateInfoList::class.java
            )
        }
        return VoiceCallNCFCAppSateInfoList()
    }

    /**
     * Iterates the supported-app list rather than the stored lists, so stored packages outside the
     * supported list are dropped. The enabled set is checked before the disabled set, so an app
     * found in both ends up as enabled.
     */
    @JvmStatic
    private fun classifyInstalledApps(context: Context): VoiceCallNCAppSateInfoList {
        val installedList = loadAppStateList(context)
        val appStateInfoList = createAppStateInfoList()
        //上报已安装签约应用列表
        val listSupport = VoiceCallAppSupportListHelper.getSupportedApps(context)
        for (item in listSupport) {
            val installed = PackageUtils.isPackageInstalled(context, item)
            if (installed) {
                if (installedList.enabled.contains(item)) {
                    appStateInfoList.enabled.add(item)
                } else {
                    if (installedList.disabled.contains(item)) {
                        appStateInfoList.disabled.add(item)
                    } else {
                        appStateInfoList.notSet?.add(item)
                    }
                }
            }else{
                appStateInfoList.notInstalled?.add(item)
            }
        }
        return appStateInfoList
    }

    /**
     * Each call returns a new instance, so callers never share sets.
     */
    @JvmStatic
    fun createAppStateInfoList(): VoiceCallNCAppSateInfoList {
        return VoiceCallNCAppSateInfoList()
    }

    /**
     * Only the value 1 counts as on. A missing setting defaults to 0, and any other value, such as
     * 2, yields false.
     */
    @JvmStatic
    private fun isVoiceCallNcEnabled(cr: ContentResolver): Boolean {
        return 1 == Settings.System.getInt(cr, "op_voice_call_nc_enabled", 0)
    }

    /**
     * Applies the same 1-only rule to the FC setting, and it logs the raw value first.
     */
    @JvmStatic
    private fun isVoiceCallNcFcEnabled(cr: ContentResolver): Boolean {
        val result = Settings.System.getInt(cr, "op_voice_call_nc_fc_enabled", 0)

        PhoneManagerLog.debug("VoiceCallNCStatisticsUtils","isVoiceCallNcFCEnable = $result")

        return 1 == result
    }

    /**
     * Both null and false are stored as false because of the == true comparison. The three setters
     * below follow this same rule for their own keys.
     */
    @JvmStatic
    fun setAppSwitchClicked(context: Context, clicked: Boolean?) {
        SharedPreferencesUtil.put(
            context, VOICECALLNC_APP_SWITCH_CLICKED, clicked == true
        )
    }

    /**
     * The stored value is cast to Boolean, with false as the default when the key is absent. The
     * three getters below read their own keys in the same way.
     */
    @JvmStatic
    fun isAppSwitchClicked(context: Context): Boolean {
        return SharedPreferencesUtil.getValue(context, VOICECALLNC_APP_SWITCH_CLICKED, false) as Boolean
    }

    @JvmStatic
    fun setFcSwitchClicked(context: Context, clicked: Boolean?) {
        SharedPreferencesUtil.put(
            context, VOICECALLNC_FC_SWITCH_CLICKED, clicked == true
        )
    }

    @JvmStatic
    fun isFcSwitchClicked(context: Context): Boolean {
        return SharedPreferencesUtil.getValue(context, VOICECALLNC_FC_SWITCH_CLICKED, false)as Boolean
    }

    @JvmStatic
    fun setSwitchClicked(context: Context, clicked: Boolean?) {
        SharedPreferencesUtil.put(
            context, VOICECALLNC_SWITCH_CLICKED, clicked == true
        )
    }

    @JvmStatic
    fun isSwitchClicked(context: Context): Boolean {
        return SharedPreferencesUtil.getValue(context, VOICECALLNC_SWITCH_CLICKED, false)as Boolean
    }

    @JvmStatic
    fun setAppFcSwitchClicked(context: Context, clicked: Boolean?) {
        SharedPreferencesUtil.put(
            context, VOICECALLNC_APP_FC_SWITCH_CLICKED, clicked == true
        )
    }

    @JvmStatic
    fun isAppFcSwitchClicked(context: Context): Boolean {
        return SharedPreferencesUtil.getValue(context, VOICECALLNC_APP_FC_SWITCH_CLICKED, false)as Boolean
    }
}
