/*
 * Exposes two Voice Call NC answers to whatever calls the provider through call(). The data
 * methods do no work: query, insert and getType return null, and delete and update return 0.
 * call() builds a Bundle that always carries a visibility code and, for one method name, also an
 * on/off text for the current setting.
 */
package com.oplus.phonemanager.voicecallnc

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.VoiceCallNcSettingsHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption

class VoiceCallNCVisibilityProvider : ContentProvider() {

    companion object {
        private const val TAG = "VoiceCallNCVisibilityProvider"
        private const val KEY_PRIVACY_SWITCH_ASSIGNMENT = "com.oplus.settings.assignment"
        private const val PRIVACY_SWITCH_ASSIGNMENT_METHOD = "getAssignment"
        private const val ITEM_VISIBLE = "com.oplus.settings.item_visible"
        private const val VISIBILITY_ATTR = "getVisibilityAttr"
        /**
         * Codes put under ITEM_VISIBLE; call() only ever puts ACTIVE or INACTIVE.
         */
        private const val ITEM_VISIBLE_ACTIVE = 0
        private const val ITEM_VISIBLE_INACTIVE = 1
        private const val ITEM_VISIBLE_UNAVAILABLE = 2
    }

    /**
     * Returning true marks the provider as loaded.
     */
    override fun onCreate() = true

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0

    override fun getType(uri: Uri): String? = null

    /**
     * The visibility code is ACTIVE only for getVisibilityAttr on a device with voice features.
     * Every other method name, getAssignment included, gets INACTIVE, so call("getAssignment")
     * returns INACTIVE plus the assignment text.
     */
    override fun call(method: String, arg: String?, extras: Bundle?) = Bundle().apply {
        if (VISIBILITY_ATTR == method && FeatureOption.hasVoiceFeatures()) {
            PhoneManagerLog.debug(TAG,"call " + method + " and show")
            putInt(ITEM_VISIBLE, ITEM_VISIBLE_ACTIVE)
        } else {
            PhoneManagerLog.debug(TAG,"call " + method + " and hide")
            putInt(ITEM_VISIBLE, ITEM_VISIBLE_INACTIVE)
        }
        if (PRIVACY_SWITCH_ASSIGNMENT_METHOD == method) {
            putString(
                KEY_PRIVACY_SWITCH_ASSIGNMENT,
                kotlin.runCatching {
                    BaseApplication.appContext?.run {
                        (if (contentResolver.let { VoiceCallNcSettingsHelper.isVoiceCallNcEnabled(it) }) {
                            // Picks the on or off string by what
                            // VoiceCallNcSettingsHelper.isVoiceCallNcEnabled reports for the
                            // content resolver.
                            resources.getString(R.string.privacy_voice_call_nc_on)
                        } else {
                            resources.getString(R.string.privacy_voice_call_nc_off_v2)
                        }) ?: ""
                    } ?: ""
                }.onFailure {
                    PhoneManagerLog.error(TAG, "call $method error")
                }.getOrElse { "" })
        }
    }
}
