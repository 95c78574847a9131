/*
 * Stores the widgets-clean settings from a JSON config string in shared preferences, but only when
 * the config's "version" is greater than the stored version. The version is read first; only a
 * newer config is fully parsed with Gson, and its widgetsClean part is then written field by
 * field.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.getGson
import com.oplus.phonemanager.widgetsclean.entities.CommonFunctionEntity
import com.oplus.phonemanager.widgetsclean.entities.WidgetsCleanEntity

object CommonFunctionConfigParser {

    private const val TAG = "CommonFunctionConfigParser"

    fun saveCommonFunctionConfig(config: String) {
        // A missing or unparsable version becomes 0, which never passes the check against the
        // stored default of 0.
        var version = config.toJsonObjectOrNull()?.optLong("version") ?: 0L
        val localVersion = SharedPreferencesUtil.getValue(BaseApplication.getAppContext(), "sp_common_function_version", 0L)
        PhoneManagerLog.info(TAG, "saveCommonFunctionConfig version=$version,localVersion=$localVersion")
        // An equal version is skipped as well as an older one.
        if (version <= localVersion) return
        var commonFunctionEntity: CommonFunctionEntity? = null
        // Gson errors are logged and swallowed; the entity stays null and only a log line follows.
        runCatching {
            commonFunctionEntity = getGson().fromJson(config, CommonFunctionEntity::class.java)
        }.onFailure {
            PhoneManagerLog.error(TAG, "saveCommonFunctionConfig fromJson exception: ${it.message}")
        }
        commonFunctionEntity?.let {
            saveWidgetsCleanConfig(it.widgetsClean)
        } ?: PhoneManagerLog.info(TAG, "saveCommonFunctionConfig commonFunctionEntity is null")
    }

    private fun saveWidgetsCleanConfig(it: WidgetsCleanEntity?) {
        it?.also {
            PhoneManagerLog.info(TAG, "saveWidgetsCleanConfig it.enable=${it.enable}, it.timeGap=${it.timeGap}")

            // Each field is written only when non-null, so a field missing from the config keeps
            // its earlier stored value.
            it.enable?.also {
                SharedPreferencesUtil.put(BaseApplication.getAppContext(), "sp_common_widgets_clean_enable", it)
            }

            it.timeGap?.also {
                SharedPreferencesUtil.put(BaseApplication.getAppContext(), "sp_common_widgets_clean_time_gap", it)
            }
        }
    }

}
