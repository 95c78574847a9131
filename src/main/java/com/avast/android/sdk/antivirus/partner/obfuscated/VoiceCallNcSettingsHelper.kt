/*
 * Reads and writes the voice-call noise-cancellation and floating-control settings in
 * Settings.System and Settings.Global. It also inspects the current audio mode and communication
 * device, and shows or hides a status bar tip by calling updateStatusBarTip on the
 * SYSTEM_INFO_PROVIDER content provider. The on/off settings are written as 1 or 0 and read with a
 * default of 0, so a key that was never written counts as off. Tip updates build a Bundle and hand
 * the provider call to TaskExecutor.executeDeprecated; failures are caught and logged rather than
 * thrown. One-time prompts use shared-preference flags that start true and are set to false on
 * first use.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.PreferencesUtils
import com.oplus.phonemanager.voicecallnc.R

object VoiceCallNcSettingsHelper {
    private const val TAG = "VoiceCallNcSettingsHelper"
    private val SYSTEM_INFO_PROVIDER = Uri.parse("content://com.oplus.systemui.OplusSystemInfoProvider")

    /**
     * Returns null, not 0, when the service is missing or is not an AudioManager, because
     * getOrDefault applies only when an exception is thrown. A thrown exception yields 0, which
     * equals MODE_NORMAL, so isAudioNormal then returns true.
     */
    private fun getAudioMode(context: Context): Int? {
        return kotlin.runCatching {
            context.getSystemService(Context.AUDIO_SERVICE)?.let { it as? AudioManager }?.mode
        }.onFailure {
            PhoneManagerLog.error(TAG,"getAudioMode error :$it")
        }.getOrDefault(0)
    }

    @JvmStatic
    fun getDialerIcon(context: Context): Drawable? {
        return kotlin.runCatching {
            context.packageManager.let {
                it.getActivityInfo(
                    ComponentName("com.android.contacts", "com.android.contacts.DialtactsActivityAlias")
                    , PackageManager.GET_META_DATA
                ).loadIcon(it)
            }
        }.onSuccess {
            PhoneManagerLog.info(TAG, "getDialerIcon success defaultIcon = ${it!=null}")
        }.onFailure {
            PhoneManagerLog.error(TAG, "getDialerIcon error = ${it.message}")
        }.getOrNull()
    }

    /**
     * A key that was never written comes back as an empty string rather than null;
     * setVoiceCallAppList writes the same key.
     */
    @JvmStatic
    fun getVoiceCallAppList(contentResolver: ContentResolver): String {
        val string = Settings.System.getString(contentResolver, "op_voice_call_controll_list")
        return if (string == null) {
            ""
        } else {
            string!!
        }
    }

    /**
     * Same null-to-empty handling as getVoiceCallAppList, but for the floating-control list key.
     */
    @JvmStatic
    fun getVoiceCallFCAppList(contentResolver: ContentResolver): String {
        val string = Settings.System.getString(contentResolver, "op_voice_call_floating_control_list")
        return if (string == null) {
            ""
        } else {
            string!!
        }
    }

    /**
     * Posts the bundle to the provider and reads its Result int. Both outcomes are logged at info
     * level under the hideStatusBarVoiceCallMessage name, since that method is its caller.
     */
    private fun updateStatusBar(context: Context, bundle: Bundle) {
        kotlin.runCatching {
            context.contentResolver.call(SYSTEM_INFO_PROVIDER, "updateStatusBarTip", null, bundle)?.getInt("Result")
        }.onSuccess {
            PhoneManagerLog.info(TAG, "hideStatusBarVoiceCallMessage success = $it")
        }.onFailure {
            PhoneManagerLog.info(TAG, "hideStatusBarVoiceCallMessage fail = ${it.message}")
        }
    }

    /**
     * Returns true at most once for headsets and at most once for the speaker. The headset case is
     * the first call that finds a wired headphone, wired headset, USB, Bluetooth SCO or BLE
     * headset. The speaker case is the first call on the built-in speaker while voice features are
     * absent or privacy noise is supported. Each case sets its own preference flag to false, so
     * later calls for that case return false.
     */
    @JvmStatic
    fun isNotSupportDeviceFirstCommunication(context: Context): Boolean {
        var result = false
        val type = kotlin.runCatching {
            context.applicationContext.getSystemService(Context.AUDIO_SERVICE)?.let { it as? AudioManager }?.communicationDevice
        }.onFailure {
            PhoneManagerLog.error(TAG,"isNotSupportDeviceFirstCommunication error :$it")
        }.getOrNull()?.type?:0

        if (type != AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
            if (type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                || type == AudioDeviceInfo.TYPE_WIRED_HEADSET
                || type == AudioDeviceInfo.TYPE_USB_HEADSET
                || type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                || type == AudioDeviceInfo.TYPE_BLE_HEADSET) {
                if (PreferencesUtils.getBoolean(context.applicationContext, "voice_call_nc_preferences", "first_headset_show", true)) {
                    result = true
                    PreferencesUtils.putValue(context.applicationContext, "voice_call_nc_preferences", "first_headset_show", false)
                }
            }
        } else if ((!FeatureOption.hasVoiceFeatures() || isPrivacyNoiseSupported(context.applicationContext))
            && PreferencesUtils.getBoolean(context.applicationContext, "voice_call_nc_preferences", "first_builtin_speaker_show", true)) {
            result = true
            PreferencesUtils.putValue(context.applicationContext, "voice_call_nc_preferences", "first_builtin_speaker_show", false)
        }
        PhoneManagerLog.info(TAG,"isNotSupportDeviceFirstCommunication type = $type and result = $result")
        return result
    }

    /**
     * MODE_IN_COMMUNICATION still counts as supported here; only MODE_IN_CALL blocks it.
     */
    private fun isPrivacyNoiseSupported(context: Context): Boolean {
        return FeatureOption.isPrivacyNoiseFeatureSupported() && !isInCallMode(context)
    }

    /**
     * Builds the full tip bundle: slot privacy_noise, the status bar icon, the text and desc
     * resource ids, eventType 2 and the caller's showType. It then calls the same provider method
     * as updateStatusBar, logging the outcome instead of throwing.
     */
    private fun sendPrivacyNoiseMessage(context: Context, messageTextRes: Int, messageContentRes: Int, showType: Int) {
        val createWithResource = Icon.createWithResource(context, R.drawable.ic_voice_call_nc_status_bar)
        val bundle = Bundle()
        bundle.putString("slot", "privacy_noise")
        bundle.putParcelable("icon", createWithResource)
        bundle.putBoolean("isIconTnt", true)
        // text and desc carry resource ids as ints, not resolved strings.
        bundle.putInt("text", messageTextRes)
        bundle.putInt("desc", messageContentRes)
        bundle.putInt("eventType", 2)
        bundle.putInt("showType", showType)
        kotlin.runCatching {
            context.contentResolver.call(SYSTEM_INFO_PROVIDER, "updateStatusBarTip", null, bundle)?.getInt("Result")
        }.onSuccess {
            PhoneManagerLog.info(TAG, "sendPrivacyNoiseMessage success = $it")
        }.onFailure {
            PhoneManagerLog.info(TAG, "sendPrivacyNoiseMessage fail = ${it.message}")
        }
    }

    /**
     * Replaces the whole stored list with the given string; getVoiceCallAppList reads the same key
     * back.
     */
    @JvmStatic
    fun setVoiceCallAppList(contentResolver: ContentResolver, voiceCallAppList: String) {
        Settings.System.putString(contentResolver, "op_voice_call_controll_list", voiceCallAppList)
        PhoneManagerLog.info(TAG,"setVoiceCallNcAppList")
    }

    @JvmStatic
    fun setVoiceCallFCAppList(contentResolver: ContentResolver, voiceCallFCAppList: String) {
        Settings.System.putString(contentResolver, "op_voice_call_floating_control_list", voiceCallFCAppList)
        PhoneManagerLog.info(TAG,"setVoiceCallNcFCAppList")
    }

    /**
     * Writes 1 for true and 0 for false, matching isVoiceCallNcFcEnabled, which treats only 1 as
     * on.
     */
    fun setVoiceCallNcFcEnabled(contentResolver: ContentResolver?, enable: Boolean) {
        var value = 1
        val name = "op_voice_call_nc_fc_enabled"
        if (!enable) {
            value = 0
        }
        Settings.System.putInt(contentResolver, name, value)
    }

    /**
     * Uses the same string resource for both text and desc, with showType 1, and goes through the
     * queued showPrivacyNoiseMessage path.
     */
    fun showStatusBarVoiceCallMessage(context: Context) {
        PhoneManagerLog.info(TAG,"showStatusBarVoiceCallMessage")
        showPrivacyNoiseMessage(context, R.string.voice_call_nc_enable, R.string.voice_call_nc_enable, 1)
    }

    /**
     * After this write, needShowVoiceCallNcDetail returns false, since it returns true only while
     * the key is 0 or unset.
     */
    fun setHasShownVoiceCallNcDetail(contentResolver: ContentResolver) {
        Settings.System.putInt(contentResolver, "has_show_voice_call_nc_detail", 1)
    }

    /**
     * The bundle carries only eventType 2 and showType 4, with no slot, icon or text. The provider
     * call is handed to TaskExecutor rather than made directly.
     */
    fun hideStatusBarVoiceCallMessage(context: Context) {
        PhoneManagerLog.info(TAG,"hideStatusBarVoiceCallMessage")
        val bundle = Bundle()
        bundle.putInt("eventType", 2)
        bundle.putInt("showType", 4)
        TaskExecutor.executeDeprecated(Runnable {
            updateStatusBar(context, bundle)
        })
    }

    /**
     * True for MODE_IN_CALL or MODE_IN_COMMUNICATION; a null mode gives false.
     */
    fun isAudioInCall(context: Context): Boolean {
        var result = false
        val audioMode = getAudioMode(context)
        PhoneManagerLog.info(TAG,"isAudioInCall audioMode = $audioMode")
        if (audioMode == AudioManager.MODE_IN_CALL || audioMode == AudioManager.MODE_IN_COMMUNICATION) {
            return true
        }
        return result
    }

    /**
     * Narrower than isAudioInCall: MODE_IN_COMMUNICATION gives false here, as does a null mode.
     */
    fun isInCallMode(context: Context): Boolean {
        return getAudioMode(context) == AudioManager.MODE_IN_CALL
    }

    fun isAudioNormal(context: Context): Boolean {
        var result = false
        val audioMode = getAudioMode(context)
        PhoneManagerLog.info(TAG,"isAudioNormal audioMode = $audioMode")
        if (audioMode == AudioManager.MODE_NORMAL) {
            result = true
        }
        return result
    }

    /**
     * Per-app flag in voice_call_fc_preferences keyed by package name; a package never written
     * reads as false.
     */
    fun isAppFloatingControlEnabled(context: Context, packageName: String): Boolean {
        return PreferencesUtils.getBoolean(context.applicationContext,
            "voice_call_fc_preferences",
            packageName,
            false)
    }

    /**
     * Only exactly 1 means enabled; an unset key or any other value reads as off.
     */
    fun isSuperPowerSaveEnabled(contentResolver: ContentResolver): Boolean {
        val value = Settings.System.getInt(contentResolver, "super_powersave_mode_state", 0)
        PhoneManagerLog.info(TAG,"isSuperPowerSaveEnable = $value")
        return value == 1
    }

    fun isVoiceCallNcEnabled(contentResolver: ContentResolver): Boolean {
        val value = Settings.System.getInt(contentResolver, "op_voice_call_nc_enabled", 0)
        PhoneManagerLog.info(TAG,"isVoiceCallNcEnable = $value")
        return value == 1
    }

    fun isVoiceCallNcFcEnabled(contentResolver: ContentResolver): Boolean {
        val value = Settings.System.getInt(contentResolver, "op_voice_call_nc_fc_enabled", 0)
        PhoneManagerLog.info(TAG,"isVoiceCallNcFCEnable = $value")
        return value == 1
    }

    /**
     * Reads Settings.Global, unlike the other flags here, which use Settings.System; no method in
     * this object writes this key.
     */
    fun isVoiceCallNcOpen(contentResolver: ContentResolver): Boolean {
        val value = Settings.Global.getInt(contentResolver, "op_voice_call_nc_state", 0)
        PhoneManagerLog.info(TAG,"isVoiceCallNcOpen = $value")
        return value == 1
    }

    fun needShowVoiceCallNcDetail(contentResolver: ContentResolver): Boolean {
        val value = Settings.System.getInt(contentResolver, "has_show_voice_call_nc_detail", 0)
        PhoneManagerLog.info(TAG, "needShowVoiceCallNCDetail = $value")
        return value == 0
    }

    /**
     * The runnable captures the context and builds the bundle only when TaskExecutor runs it.
     */
    fun showPrivacyNoiseMessage(context: Context, textResId: Int, descResId: Int, showType: Int) {
        TaskExecutor.executeDeprecated(Runnable {
            sendPrivacyNoiseMessage(context, textResId, descResId, showType)
        })
    }

    /**
     * Writes 1 or 0 under the key that isVoiceCallNcEnabled reads.
     */
    fun setVoiceCallNcEnabled(contentResolver: ContentResolver?, enable: Boolean) {
        var value = 1
        val name = "op_voice_call_nc_enabled"
        if (!enable) {
            value = 0
        }
        Settings.System.putInt(contentResolver, name, value)
    }

    /**
     * Whether turning vocal prominence off has been followed up (see handleDisable).
     */
    fun isDisableHandled(contentResolver: ContentResolver): Boolean {
        return Settings.System.getInt(contentResolver, "op_voice_call_nc_disable_handled", 0) == 1
    }

    /**
     * The first time the user turns vocal prominence off, the floating control that depends on it
     * goes off too and the status bar tip goes away; written 1 so that it is done once.
     */
    fun handleDisable(context: Context) {
        setVoiceCallNcFcEnabled(context.contentResolver, false)
        hideStatusBarVoiceCallMessage(context)
        // Nothing here checks isDisableHandled first, so calling this again repeats both earlier
        // steps and rewrites the marker.
        Settings.System.putInt(context.contentResolver, "op_voice_call_nc_disable_handled", 1)
    }

    /**
     * Stores the raw int unchanged, unlike the boolean setters; no method in this object reads
     * this key.
     */
    fun setVoiceCallNcSwitch(contentResolver: ContentResolver?, value: Int) {
        Settings.System.putInt(contentResolver, "op_voice_call_nc_switch", value)
    }
}
