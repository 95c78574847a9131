/*
 * Writes the app's settings into a backup XML stream as a single settings element whose children
 * each carry one setting as text. serializeData opens that element at a four-space indent, calls
 * the serialize methods in a fixed order, and closes it at the same indent. Each child is written
 * as newline, eight-space indent, start tag, text and end tag, so every child sits one level below
 * settings. Values come from the injected SharedPreferences, helper objects, feature flags and the
 * content resolver, with booleans written as "1" or "0" and numbers as decimal strings. The class
 * only writes into an already started document and never opens or ends the document itself.
 */
package com.oplus.phonemanager.backup.composer

import android.content.Context
import android.content.SharedPreferences
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanGuard
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearSettings
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoUpdateConfigs
import com.oplus.phonemanager.backup.SafeXMLComposer
import com.oplus.phonemanager.common.ad.AdHelper
import com.oplus.phonemanager.common.feature.AdDefenderFeature
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.feature.GrayProductFeature
import com.oplus.phonemanager.common.notification.hasPostNotificationPermission
import com.oplus.phonemanager.common.notification.isShortcutEntrySwitchOn
import org.xmlpull.v1.XmlSerializer

class SettingsTagComposer(
    private val context: Context,
    private val sp: SharedPreferences
) : ITagComposer {

    /**
     * Writes the constant "1" under tag_transform_version; it does not depend on any stored
     * setting, and serializeData emits it before every other child.
     */
    private fun serializeTransferVersion(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "tag_transform_version")
        serializer.text("1")
        serializer.endTag(null, "tag_transform_version")
    }

    /**
     * The int stored under "auto_examination" in sp is written as decimal text, and a missing key
     * gives 0. SharedPreferences.getInt throws ClassCastException when the key holds a non-int
     * value, and that holds for every sp.getInt read in this class.
     */
    fun serializeAutoExamSettings(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "auto_examination")
        serializer.text(
            sp.getInt(
                "auto_examination",
                0
            ).toString()
        )
        serializer.endTag(null, "auto_examination")
    }

    /**
     * Unlike the other preference reads, the fallback is AdHelper.getDefaultAutoClearIndex() rather than 0. With
     * no stored value, the current ad type is written.
     */
    fun serializeAutoClearSettings(serializer: XmlSerializer) {
        // Uses the same eight-space indent as every other child, so the tag lines up with its
        // siblings under settings.
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "auto_clear")
        serializer.text(
            sp.getInt(
                "auto_clear",
                AdHelper.getDefaultAutoClearIndex()
            ).toString()
        )
        serializer.endTag(null, "auto_clear")
    }

    /**
     * Writes five children: three values from ClearSettings, then two boolean states as "1" or "0".
     */
    fun serializeClearSettings(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "Setting_acceler_engine")
        // The three ClearSettings values are written with toString(), so each one's text is
        // whatever that getter's return type renders.
        serializer.text(ClearSettings.getSettingAccelerEngine(context).toString())
        serializer.endTag(null, "Setting_acceler_engine")

        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "cloud_acceler_engine")
        serializer.text(ClearSettings.getCloudAccelerEngine(context).toString())
        serializer.endTag(null, "cloud_acceler_engine")

        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "disable_acceler_engine")
        serializer.text(ClearSettings.getDisableAccelerEngine(context).toString())
        serializer.endTag(null, "disable_acceler_engine")

        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "auto_scan_tencent")
        // The boolean from ScanGuard.getSpecialCacheState becomes 1 or 0 before toString(), so the
        // text is always "1" or "0".
        serializer.text(
            if (ScanGuard.getSpecialCacheState(context)) {
                1
            } else {
                0
            }.toString()
        )
        serializer.endTag(null, "auto_scan_tencent")

        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "backup_clear_dialog_show")
        // The lookup defaults to true and its result is cast to Boolean, so a device with no
        // stored value backs up "1" here, not "0".
        serializer.text(
            if ((SharedPreferencesUtil.getValue(
                    context,
                    "Settings_clear_dialog_preference_new",
                    true
                ) as Boolean)
            ) {
                1
            } else {
                0
            }.toString()
        )
        serializer.endTag(null, "backup_clear_dialog_show")
    }

    /**
     * Writes four ints from sp, each under a tag equal to its preference key, and each defaults to
     * 0 when absent. A device that never stored them writes four "0" values.
     */
    fun serializeVirusSettings(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "virus_scan_engine")
        serializer.text(
            sp.getInt(
                "virus_scan_engine",
                0
            ).toString()
        )
        serializer.endTag(null, "virus_scan_engine")

        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "default_virus_scan_engine")
        serializer.text(
            sp.getInt(
                "default_virus_scan_engine",
                0
            ).toString()
        )
        serializer.endTag(null, "default_virus_scan_engine")

        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "cloud_default_virus_scan_engine")
        serializer.text(
            sp.getInt(
                "cloud_default_virus_scan_engine",
                0
            ).toString()
        )
        serializer.endTag(null, "cloud_default_virus_scan_engine")

        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "disable_virus_scan_engine")
        serializer.text(
            sp.getInt(
                "disable_virus_scan_engine",
                0
            ).toString()
        )
        serializer.endTag(null, "disable_virus_scan_engine")
    }

    /**
     * The first three values each add 1 when FeatureOption.isTablet() is true. For example, a
     * clean-rule mode of 2 is written as "3" on a tablet and "2" otherwise. The fourth value,
     * main_gray_product_auto_update, is written without that offset.
     */
    fun serializeWlanAutoUpdateSettings(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "main_wlan_auto_update_clean_rule")
        serializer.text(
            "${AutoUpdateConfigs.getCleanRuleMode(context) + if (FeatureOption.isTablet()) 1 else 0}"
        )
        serializer.endTag(null, "main_wlan_auto_update_clean_rule")

        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "main_wlan_auto_update_clean_rule_new")
        // Reads the same kind of value as the previous tag but through resolveCleanRuleMode
        // instead of getCleanRuleMode, so the two tags can differ.
        serializer.text(
            "${AutoUpdateConfigs.resolveCleanRuleMode(context) + if (FeatureOption.isTablet()) 1 else 0}"
        )
        serializer.endTag(null, "main_wlan_auto_update_clean_rule_new")

        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "main_wlan_auto_update_virus_data")
        serializer.text(
            "${AutoUpdateConfigs.getVirusDataMode(context) + if (FeatureOption.isTablet()) 1 else 0}"
        )
        serializer.endTag(null, "main_wlan_auto_update_virus_data")

        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "main_gray_product_auto_update")
        // The preference key passed to getAutoUpdateValue is the same string as the tag name.
        serializer.text(
            "${AutoUpdateConfigs.getAutoUpdateValue(context, "main_gray_product_auto_update")}"
        )
        serializer.endTag(null, "main_gray_product_auto_update")
    }

    /**
     * isBlockingSwitchOn is called with the argument false, and its result is written as 1 or 0.
     */
    fun serializeGrayProductSwitch(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "grayproduct_function_switch")
        serializer.text(
            if (GrayProductFeature.isBlockingSwitchOn(false)) {
                1
            } else {
                0
            }.toString()
        )
        serializer.endTag(null, "grayproduct_function_switch")
    }

    fun serializeAdDefenderSwitch(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "addefender_function_switch")
        serializer.text(
            if (AdDefenderFeature.isDefenderSwitchOn()) {
                1
            } else {
                0
            }.toString()
        )
        serializer.endTag(null, "addefender_function_switch")
    }

    /**
     * Whether ads are enabled comes from AdHelper.isAdEnabled(context), not from sp, and is
     * written as 1 or 0.
     */
    fun serializeAdSettings(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "ad_switch")
        serializer.text(
            if (AdHelper.isAdEnabled(context)) {
                1
            } else {
                0
            }.toString()
        )
        serializer.endTag(null, "ad_switch")
    }

    /**
     * The state is read through AutoUpdateConfigs.isFlagEnabled with the preference key "Settings_tool_box_preference_new",
     * not from sp.
     */
    fun serializeToolSettings(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "tool_switch_settings")
        serializer.text(
            if (AutoUpdateConfigs.isFlagEnabled(context, "Settings_tool_box_preference_new")) {
                1
            } else {
                0
            }.toString()
        )
        serializer.endTag(null, "tool_switch_settings")
    }

    /**
     * This method and the three after it read through context.contentResolver rather than sp. The
     * two switches are written as 1 or 0.
     */
    fun serializeVoiceCallNCSettings(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "voice_call_nc_switch")
        serializer.text(
            if (VoiceCallNcSettingsHelper.isVoiceCallNcEnabled(context.contentResolver)) {
                1
            } else {
                0
            }.toString()
        )
        serializer.endTag(null, "voice_call_nc_switch")
    }

    fun serializeVoiceCallNCAppSettings(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "voice_call_app_control_list")
        // The app list is written with toString(), so a reader must parse exactly the text form
        // that object produces.
        serializer.text(VoiceCallNcSettingsHelper.getVoiceCallAppList(context.contentResolver).toString())
        serializer.endTag(null, "voice_call_app_control_list")
    }

    fun serializeVoiceCallNCFCSettings(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "voice_call_nc_fc_switch")
        serializer.text(
            if (VoiceCallNcSettingsHelper.isVoiceCallNcFcEnabled(context.contentResolver)) {
                1
            } else {
                0
            }.toString()
        )
        serializer.endTag(null, "voice_call_nc_fc_switch")
    }

    fun serializeVoiceCallNCFCAppSettings(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "voice_call_fc_app_control_list")
        // Same pattern as the other app list, but for the FC list, again written as its toString()
        // form.
        serializer.text(VoiceCallNcSettingsHelper.getVoiceCallFCAppList(context.contentResolver).toString())
        serializer.endTag(null, "voice_call_fc_app_control_list")
    }

    fun serializeNotificationShortcutEntry(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "        ")
        serializer.startTag(null, "backup_notification_shortcut_entry")

        // The && short-circuits: without the post-notification permission, isShortcutEntrySwitchOn
        // is not called and "0" is written whatever the switch holds.
        val isEnabled = hasPostNotificationPermission(context) && isShortcutEntrySwitchOn(context)

        serializer.text(
            if (isEnabled) {
                1
            } else {
                0
            }.toString()
        )
        serializer.endTag(null, "backup_notification_shortcut_entry")
    }

    /**
     * The child order below is fixed, and a reader walking the element sees tags in this order.
     * Nothing here catches exceptions, so one thrown by any helper propagates after some children
     * are already written and before settings is closed.
     */
    override fun serializeData(serializer: XmlSerializer) {
        SafeXMLComposer.addNewlineAndIndent(serializer, "    ")
        serializer.startTag(null, "settings")

        // The version marker is written first, ahead of every setting.
        serializeTransferVersion(serializer)

        serializeAutoExamSettings(serializer)
        serializeAutoClearSettings(serializer)
        serializeClearSettings(serializer)
        serializeVirusSettings(serializer)

        serializeWlanAutoUpdateSettings(serializer)
        serializeGrayProductSwitch(serializer)
        serializeAdDefenderSwitch(serializer)
        serializeAdSettings(serializer)
        serializeToolSettings(serializer)

        serializeVoiceCallNCSettings(serializer)
        serializeVoiceCallNCAppSettings(serializer)
        serializeVoiceCallNCFCSettings(serializer)
        serializeVoiceCallNCFCAppSettings(serializer)

        serializeNotificationShortcutEntry(serializer)

        // The newline and four-space indent before the end tag put </settings> on its own line,
        // aligned with its start tag.
        SafeXMLComposer.addNewlineAndIndent(serializer, "    ")
        serializer.endTag(null, "settings")
    }
}
