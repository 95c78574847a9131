/*
 * Restores saved settings from a backup XML stream. For each start tag, parseStartTag offers the
 * tag name and its text to a fixed sequence of single-purpose parser functions, stopping at the
 * first one that claims the tag, and forwards any unclaimed tag to nextParser. Each parser
 * function is a lazily built closure over the constructor's Context and SharedPreferences.Editor.
 * It either writes the value into that editor and applies it at once, or hands it to a settings
 * helper. Numeric values are read with toInt and turned into flags by comparing them with 1, while
 * end tags are only logged and passed down the chain.
 */
package com.oplus.phonemanager.backup.parser

import android.content.Context
import android.content.SharedPreferences
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.PathUtils2
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoUpdateConfigs
import com.avast.android.sdk.antivirus.partner.obfuscated.EngineManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanGuard
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusRomUpdateUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import com.oplus.phonemanager.common.ad.AdHelper
import com.oplus.phonemanager.common.feature.AdDefenderFeature
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.common.notification.setShortcutEntrySwitchOn
import org.xmlpull.v1.XmlPullParser

/**
 * The editor is supplied by the caller and shared by every parser that writes preferences here.
 * Each put is followed by apply, so a value is queued for saving as soon as its tag is read rather
 * than once the whole stream is done.
 */
class SettingsTagParser(private val mContext: Context,
                        private val editor: SharedPreferences.Editor
) : AbsTagParser() {

    /**
     * Every parser returns true only when it recognises the tag, and that result is what stops
     * parseStartTag from trying the rest. The by lazy delegate builds the function on first access
     * and reuses that instance afterwards. The backed-up tag name here differs from the preference
     * key the value is written under.
     */
    private val transferVersionParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?): Boolean {
            var handle = false
            when (tag) {
                "tag_transform_version" -> {
                    handle = true
                    PhoneManagerLog.info(
                        TAG, "parseTransferVersion " + tag + "=" + value
                    )
                    // A value that is not a plain integer makes toInt throw NumberFormatException
                    // before anything is written. The exception then leaves parseStartTag, so the
                    // tag is neither marked handled nor forwarded; the same holds for every toInt
                    // call in this class.
                    editor.putInt("tag_transfer_version", value.toInt())
                    editor.apply()
                }
            }
            return handle
        }
    }

    /**
     * The value is copied under the same key name it arrived with, unlike the transfer version
     * above.
     */
    val autoExamSettingsParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?): Boolean {
            var handle = false
            when (tag) {
                "auto_examination" ->  {
                    handle = true
                    PhoneManagerLog.info(
                        TAG, "parseAutoExamSettings " + tag + "=" + value
                    )
                    editor.putInt("auto_examination", value.toInt())
                    editor.apply()
                }
            }
            return handle
        }
    }

    val autoClearSettingsParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?): Boolean {
            var handle = false
            when (tag) {
                "auto_clear" -> {
                    handle = true
                    PhoneManagerLog.info(
                        TAG, "parseAutoClearSettings " + tag + "=" + value
                    )
                    editor.putInt("auto_clear", value.toInt())
                    editor.apply()
                }
            }
            return handle
        }
    }

    /**
     * Groups several clean-up tags that go to different stores. The log line is written only after
     * a branch has matched, so tags it does not know pass on to the next parser without any entry
     * from here.
     */
    val clearSettingsParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?): Boolean {
            var handle = false
            when (tag) {
                "cloud_acceler_engine" -> {
                    handle = true
                    ClearSettings.setCloudAccelerEngine(
                        mContext, value.toInt()
                    )
                }
                "Setting_acceler_engine" -> {
                    handle = true
                    ClearSettings.setSettingAccelerEngine(
                        mContext,  value.toInt()
                    )
                }
                "disable_acceler_engine" -> {
                    handle = true
                    ClearSettings.setDisableAccelerEngine(
                        mContext, value.toInt()
                    )
                }
                "backup_clear_dialog_show" -> {
                    // Stored as a boolean: the text "1" gives true, and "0" or any other integer
                    // gives false.
                    handle = true
                    SharedPreferencesUtil.put(
                        mContext, "Settings_clear_dialog_preference_new", value
                                .toInt() == 1
                    )
                }
                "auto_scan_tencent" -> {
                    // Follows the same rule as the line above, except the flag goes to ScanGuard
                    // instead of a preference.
                    handle = true
                    ScanGuard.setSpecialCacheState(
                        mContext, value.toInt() == 1
                    )
                }
                else -> {}
            }
            if (handle) {
                PhoneManagerLog.info(TAG, "parseClearSettings " + tag + "=" + value)
            }
            return handle
        }
    }

    /**
     * Unlike the editor-based parsers, this one neither logs nor touches editor; the switch is
     * applied only through GrayProductFeature.
     */
    val grayProductSettingsParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?) : Boolean {
            var handle = false
            when(tag) {
                "grayproduct_function_switch" ->{
                    handle = true
                    GrayProductFeature.setBlockingSwitchValue(value.toInt() == 1, false)
                }
            }
            return handle
        }
    }

    val adDefenderSettingsParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?) : Boolean {
            var handle = false
            when(tag) {
                "addefender_function_switch" ->{
                    handle = true
                    AdDefenderFeature.setDefenderSwitch(value.toInt() == 1, false)
                }
            }
            return handle
        }
    }

    val adSettingsParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?) : Boolean {
            var handle = false
            when(tag) {
                "ad_switch" -> {
                    handle = true
                    AdHelper.setAdEnabled(mContext, value.toInt() == 1)
                }
            }
            return handle
        }
    }

    /**
     * A single tag drives two settings. The ad switch and the tool-box preference both receive the
     * same flag, so whichever of ad_switch and tool_switch_settings appears later in the stream
     * decides the final ad state.
     */
    val toolSwitchParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun (tag: String, value: String, parser: XmlPullParser?) : Boolean{
            var handle = false
            when(tag) {
                "tool_switch_settings" -> {
                    handle = true
                    AdHelper.setAdEnabled(mContext, value.toInt() == 1)
                    SharedPreferencesUtil.put(mContext, "Settings_tool_box_preference_new", value
                            .toInt() == 1)
                }
            }
            return handle
        }
    }

    /**
     * Writes through the ContentResolver instead of editor, so this value does not depend on the
     * shared editor being saved.
     */
    val voiceCallNCSwitchParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?) : Boolean {
            var handle = false
            when(tag) {
                "voice_call_nc_switch" -> {
                    handle = true
                    VoiceCallNcSettingsHelper.setVoiceCallNcEnabled(
                        mContext.contentResolver, value.toInt() == 1
                    )
                }
            }
            return handle
        }
    }

    /**
     * The list text is passed through unchanged, with no parsing or checking of its contents in
     * this parser.
     */
    val voiceCallNCAppListParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?) : Boolean {
            var handle = false
            when(tag) {
                "voice_call_app_control_list" -> {
                    handle = true
                    value.let {
                        VoiceCallNcSettingsHelper.setVoiceCallAppList(
                            mContext.contentResolver,
                            it
                        )
                    }
                }
            }
            return handle
        }
    }

    val voiceCallNCFCSwitchParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?) : Boolean {
            var handle = false
            when(tag) {
                "voice_call_nc_fc_switch" -> {
                    handle = true
                    VoiceCallNcSettingsHelper.setVoiceCallNcFcEnabled(
                        mContext.contentResolver, value.toInt() == 1
                    )
                }
            }
            return handle
        }

    }

    val voiceCallNCFCAppListParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?) : Boolean {
            var handle = false
            when(tag) {
                "voice_call_fc_app_control_list" -> {
                    handle = true
                    value.let {
                        VoiceCallNcSettingsHelper.setVoiceCallFCAppList(
                            mContext.contentResolver,
                            it
                        )
                    }
                }
            }
            return handle
        }
    }

    /**
     * This parser logs the tag before it applies the value, whereas the clear, virus and WLAN
     * parsers log only after a match.
     */
    val notificationShortcutEntryParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?) : Boolean {
            var handle = false
            when(tag) {
                "backup_notification_shortcut_entry" -> {
                    handle = true
                    PhoneManagerLog.info(
                        TAG, "parseNotificationShortcutEntry " + tag + "=" + value
                    )
                    // Uses toIntOrNull, so unlike the other switches a non-numeric value turns the
                    // entry off instead of throwing. For example, "1" gives on, while "abc" or ""
                    // gives off.
                    setShortcutEntrySwitchOn(mContext, value.toIntOrNull() == 1)
                }
            }
            return handle
        }
    }

    /**
     * Three of the four branches call a dedicated setter with false as the last argument. The
     * gray-product branch instead goes through the generic setAutoUpdateValue, passing its own tag
     * name as the key and true as the flag.
     */
    val wlanAutoUpdateSettingsParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?) : Boolean {
            var handle = false
            when(tag) {
                "main_wlan_auto_update_virus_data" -> {
                    handle = true
                    AutoUpdateConfigs.setVirusDataMode(
                        mContext, value.toInt(),
                        false
                    )
                }
                "main_wlan_auto_update_clean_rule" -> {
                    handle = true
                    AutoUpdateConfigs.setCleanRuleMode(
                        mContext, value.toInt(),
                        false
                    )
                }
                "main_gray_product_auto_update" -> {
                    handle = true
                    AutoUpdateConfigs.setAutoUpdateValue(
                        mContext, value.toInt(),
                        "main_gray_product_auto_update", true
                    )
                }
                "main_wlan_auto_update_clean_rule_new" -> {
                    handle = true
                    AutoUpdateConfigs.setCleanRuleModeAndLegacy(
                        mContext, value.toInt(),
                        false
                    )
                }
                else -> {}
            }
            if (handle) {
                PhoneManagerLog.info(TAG, "parseWlanAutoUpdateSettings " + tag + "=" + value)
            }
            return handle
        }
    }

    /**
     * The first three tags are copied into editor as-is. virus_scan_engine is checked against the
     * current engine configuration before it is kept.
     */
    val virusSettingsParser: (String, String, XmlPullParser?) -> Boolean by lazy {
        fun(tag: String, value: String, parser: XmlPullParser?) : Boolean {
            var handle = false
            when(tag) {
                "default_virus_scan_engine" -> {
                    handle = true
                    editor.putInt("default_virus_scan_engine", value.toInt())
                    editor.apply()
                }
                "cloud_default_virus_scan_engine" -> {
                    handle = true
                    editor.putInt("cloud_default_virus_scan_engine", value.toInt())
                    editor.apply()
                }
                "disable_virus_scan_engine" -> {
                    handle = true
                    editor.putInt("disable_virus_scan_engine", value.toInt())
                    editor.apply()
                }
                "virus_scan_engine" -> {
                    handle = true
                    VirusRomUpdateUtil.getStoredEngine(mContext)
                    val current = EngineManager.getCurrentEngineItem(mContext)
                    // When there is no current engine item, the restored engine is dropped. The
                    // tag still counts as handled, though, and is not forwarded.
                    if (current != null) {
                        // For example, with primaryEngine 1 and secondaryEngines listing 3, a
                        // value of "3" is stored and "5" is discarded without a log of the
                        // rejection. The parse log below still reports the tag, because handle is
                        // already true.
                        val engineId = value.toInt()
                        // Only restore an engine that the current configuration supports
                        if (engineId == current.primaryEngine
                            || PathUtils2.toIntList(current.secondaryEngines).contains(engineId)
                        ) {
                            editor.putInt("virus_scan_engine", value.toInt())
                            editor.apply()
                        }
                    }
                }
            }
            if (handle) {
                PhoneManagerLog.info(TAG, "parseVirusSettings $tag=$value")
            }
            return handle
        }
    }

    /**
     * End tags are never consumed here. Every one is logged and handed to nextParser, and the safe
     * call skips the hand-off when there is no next parser.
     */
    override fun parseEndTag(tagName: String) {
        PhoneManagerLog.info(TAG, "parseEndTag $tagName")
        nextParser?.parseEndTag(tagName)
    }

    /**
     * The sub-parsers are tried in a fixed order, and each if (!handle) check skips the rest once
     * one of them claims the tag. The tag names in these parsers do not overlap, so the order
     * affects only how many parsers run before a match, not which one wins.
     */
    override fun parseStartTag(tagName: String, text: String, xmlParser: XmlPullParser?) {
        var handle = false
        // Assigning here discards the false initial value; that initial value only matters if this
        // first call were removed.
        handle = transferVersionParser(tagName, text, xmlParser)
        if(!handle) {
            handle = autoExamSettingsParser(tagName, text, xmlParser)
        }
        if(!handle) {
            handle = autoClearSettingsParser(tagName, text, xmlParser)
        }
        if(!handle) {
            handle = clearSettingsParser(tagName, text, xmlParser)
        }
        if(!handle) {
            handle = virusSettingsParser(tagName, text, xmlParser)
        }
        if(!handle) {
            handle = wlanAutoUpdateSettingsParser(tagName, text, xmlParser)
        }
        if(!handle) {
            handle = grayProductSettingsParser(tagName, text, xmlParser)
        }
        if(!handle) {
            handle = adDefenderSettingsParser(tagName, text, xmlParser)
        }
        if(!handle) {
            handle = adSettingsParser(tagName, text, xmlParser)
        }
        if(!handle) {
            handle = toolSwitchParser(tagName, text, xmlParser)
        }
        if(!handle) {
            handle = voiceCallNCSwitchParser(tagName, text, xmlParser)
        }
        if(!handle) {
            handle = voiceCallNCAppListParser(tagName, text, xmlParser)
        }
        if(!handle) {
            handle = voiceCallNCFCSwitchParser(tagName, text, xmlParser)
        }
        if(!handle) {
            handle = voiceCallNCFCAppListParser(tagName, text, xmlParser)
        }
        if(!handle) {
            handle = notificationShortcutEntryParser(tagName, text, xmlParser)
        }
        // Reached only for tags that no parser above recognised. They go to nextParser with the
        // same text and XmlPullParser, and with no next parser the tag is dropped without a log
        // entry.
        if(!handle) {
            nextParser?.parseStartTag(tagName, text, xmlParser)
        }
    }

    companion object {
        /**
         * Shared log tag for every PhoneManagerLog call in this class, including those inside the
         * lazily built parsers.
         */
        private const val TAG = "SettingsTagParser"
    }
}
