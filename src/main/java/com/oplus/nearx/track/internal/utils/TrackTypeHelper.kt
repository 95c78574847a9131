package com.oplus.nearx.track.internal.utils

import android.provider.Settings
import android.text.TextUtils

import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig
import com.avast.android.sdk.antivirus.partner.obfuscated.LogHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackTypeEntry
import com.oplus.nearx.track.internal.storage.sp.SharePreferenceHelper

import java.util.concurrent.atomic.AtomicBoolean

class TrackTypeHelper {
    companion object Companion {
        private val firstCheck = AtomicBoolean(true)
        /**
         * Each entry owns one bit, and array order matches binary digits from the right.
         * parseTrackTypeList and the padding width depend on this order.
         */
        private val trackTypes = arrayOf(
            TrackTypeEntry(1),
            TrackTypeEntry(
                2,
                "oplus_customize_cta_user_experience"
            ),
            TrackTypeEntry(
                4,
                "oplus_customize_system_stable_plan_switch"
            )
        )

        private val isOsVersion11_3Lazy: Lazy<Boolean> = lazy { PhoneMsgUtil.isOsVersion11_3() }
        // the decimal default value of track types
        private var trackTypeDecimalDefault = 0
        private var trackTypeBinary = ""
        private var trackTypeMaxFigures = 0
        // the decimal of system settings track types
        private var systemTrackType = -1
        // the decimal of user settings track types
        private var userTrackTypeDecimal = -1
        // the framework first init of track types
        private var userHasInit = -1

        /**
         * @param status Int track switch value by system or self
         * @param trackType Int
         * @param addType Int
         */
        private fun mergeTrackType(status: Int, trackType: Int, addType: Int): Int {
            // -3 means the setting is absent or unreadable, and it counts as enabled like 1. 0
            // clears only this bit. Any other value returns 0 for the whole accumulated result,
            // not just this bit.
            return when (status) {
                -3, 1 -> trackType or addType
                0 -> trackType and addType.inv()
                else -> {
                    0
                }
            }
        }

        private fun appendLeadingZeros(trackType: String): String {
            // Before init() the width is 0, so strings come back unpadded.
            if (trackType.length >= trackTypeMaxFigures) {
                return trackType
            }
            val temp = StringBuffer(trackType)
            // Example: "1" with three track types becomes "001".
            while (temp.length < trackTypeMaxFigures) {
                temp.insert(0, "0")
            }
            LogHelper.getLogger().info("TrackTypeHelper", "appendTrackTypeToMaxFigures : $temp")
            return temp.toString()
        }

        /**
         * check if the track type is valid
         * @param types the type need to be check
         */
        private fun isValidTrackType(types: Int): Boolean {
            // With types 1, 2 and 4 the range is 1..7, so combined masks such as 5 are accepted.
            // Before init() every value is rejected.
            return (1 <= types
                    && types <= trackTypeDecimalDefault)
        }

        /**
         * get int system property by the settings key-name
         * @param property the settings key-name
         */
        private fun getSettingsInt(property: String): Int {
            // -3 is returned for an empty key, a setting missing from both tables, or any
            // exception.
            var result: Int = -3
            if (TextUtils.isEmpty(property)) {
                return result
            }
            try {
                TrackConfig.getContext().let { trackContext ->
                    result = Settings.Global.getInt(
                        trackContext.contentResolver,
                        property,
                        -3
                    )
                    // Global is checked first. System is consulted only when Global has no value.
                    if (result == -3) {
                        result = Settings.System.getInt(
                            trackContext.contentResolver,
                            property,
                            -3
                        )
                    }
                }
            } catch (e: Exception) {
                LogHelper.getLogger().error("TrackTypeHelper", e.toString())
            }
            return result
        }

        private fun getSystemTrackTypeDecimal(): Int {
            var trackTypeDecimal = 0
            trackTypes.forEach {
                // Types without a settings key are never set from system settings. They come only
                // from the user value.
                if (it.systemProperty.isNotEmpty()) {
                    val property = getSettingsInt(it.systemProperty)
                    LogHelper.getLogger()
                        .info("TrackTypeHelper", "getSystemTrackTypeDecimalRealTime systemProperty=[${it.systemProperty}] trackType=[${it.trackType}] property=[$property]")
                    trackTypeDecimal = mergeTrackType(property, trackTypeDecimal, it.trackType)
                }
                LogHelper.getLogger()
                    .info("TrackTypeHelper", "getSystemTrackTypeDecimalRealTime trackTypeDecimal=[$trackTypeDecimal]")
            }
            LogHelper.getLogger()
                .info("TrackTypeHelper", "getSystemTrackTypeDecimalRealTime trackTypeDecimal is $trackTypeDecimal")
            return trackTypeDecimal
        }

        /**
         * get the Binary Strings of the current track types
         * like : 011
         */
        private fun getTrackTypeBinary(): String {
            val systemTrackTypeDecimal = getSystemTrackTypeDecimal()
            val userTrackTypeDecimal = getUserTrackTypeDecimal()
            // trackTypeBinary = (!hasUserInit) ? trackTypeSystem.or(trackTypeUser) : trackTypeUser.
            val base =
                Integer.toBinaryString(systemTrackTypeDecimal and getUserHasInit().inv() or userTrackTypeDecimal)
            trackTypeBinary = appendLeadingZeros(base)
            LogHelper.getLogger().info("TrackTypeHelper", "getTrackTypeBinary trackTypeBinary[$trackTypeBinary]")
            return trackTypeBinary
        }

        private fun getUserHasInit(): Int {
            // -1 means not loaded. After the first read the value is cached for the process.
            if (userHasInit == -1) {
                // Types without a settings key default to user-initialized, so system settings
                // never override them.
                var defValue = 0
                trackTypes.forEach {
                    if (it.systemProperty.isEmpty()) {
                        defValue = defValue or it.trackType
                    }
                }
                userHasInit = SharePreferenceHelper.getPreferences()
                    .getInt("TRACK_TYPES_USER_HAS_INIT", defValue)
            }
            return userHasInit
        }

        private fun getUserTrackTypeDecimal(): Int {
            var defValue = 0
            trackTypes.forEach {
                if (it.systemProperty.isEmpty()) {
                    defValue = defValue or it.trackType
                }
            }
            // Read from preferences on every call rather than cached.
            userTrackTypeDecimal = SharePreferenceHelper.getPreferences()
                .getInt("TRACK_TYPES_USER_DECIMAL", defValue)
            return userTrackTypeDecimal
        }

        /**
         * init the track types default params, like : TRACK_TYPES_DECIMAL_DEFAULT & TRACK_TYPES_MAX_BINARY_FIGURES
         *
         */
        private fun initDefaultParams() {
            val trackTypesDecimalDefault = StringBuffer()
            var tempDecimalDefault = 0
            trackTypes.forEach {
                trackTypesDecimalDefault.append("1")
                tempDecimalDefault = tempDecimalDefault or it.trackType
            }
            // OR of all types, 7 for 1, 2 and 4. This assumes each type is a distinct single bit.
            trackTypeDecimalDefault = tempDecimalDefault
            // Digit count equals entry count, which is the same one-bit-per-entry assumption.
            trackTypeMaxFigures = trackTypes.size
            LogHelper.getLogger()
                .info("TrackTypeHelper", "initTrackTypeDefaultParams TRACK_TYPES_DECIMAL_DEFAULT[$trackTypeDecimalDefault], TRACK_TYPES_MAX_BINARY_FIGURES[$trackTypeMaxFigures]")
        }

        /**
         * systemTrackType has no change in OS 11.0 , only when reboot the app, after 11.3 it will auto update the realtime
         */
        private fun isOsVersion11_32(): Boolean = isOsVersion11_3Lazy.value

        private fun setTrackTypeBinary(value: String) {
            trackTypeBinary = value
        }

        /**
         * after user action, the operated track types are marked as user initialized,
         * so for them the effect track types take the user track types instead of the system track types.
         * @param trackType Int user operation track types, like 1 , 4
         */
        private fun saveUserInitDecimal(trackType: Int) {
            // Bits only accumulate here. Once a type is user-initialized, its system value is
            // masked out for good.
            setUserHasInit(getUserHasInit() or trackType)
            SharePreferenceHelper.getPreferences().setInt("TRACK_TYPES_USER_HAS_INIT", getUserHasInit())
            LogHelper.getLogger().info("TrackTypeHelper", "userInitDecimal : ${getUserHasInit()}")
        }

        private fun setUserHasInit(value: Int) {
            userHasInit = value
        }

        private fun setUserTrackTypeDecimal(value: Int) {
            userTrackTypeDecimal = value
        }

        /**
         * check the system propertiy value(os version 11.0) or operate the track types in the track sdk module only (os version 11.3)
         */
        fun checkTrackType() {
            // On 11.3 and later the system value is re-read on every check. Earlier versions read
            // it once per process.
            if (isOsVersion11_32()) {
                systemTrackType = getSystemTrackTypeDecimal()
            } else {
                if (firstCheck.get()) {
                    systemTrackType = getSystemTrackTypeDecimal()
                    firstCheck.set(false)
                }
            }

            LogHelper.getLogger().info("TrackTypeHelper", "checkTrackType systemTrackType[$systemTrackType]")
            // The same combination as getTrackTypeBinary, but it uses the cached systemTrackType
            // instead of a fresh read.
            val trackType = getUserTrackTypeDecimal() or (getUserHasInit().inv() and systemTrackType)
            TrackTypeHelper.setTrackTypeBinary(appendLeadingZeros(Integer.toBinaryString(trackType)))
            LogHelper.getLogger().info("TrackTypeHelper", "checkTrackType trackTypeBinary[$trackTypeBinary]")
        }

        /**
         * Get the parameter information of current track types( like : 011)
         * @return String current track types binary string
         */
        fun getTrackType(): String = getTrackTypeBinary()

        fun init() {
            initDefaultParams()
        }

        /**
         * Get the track types list from binary string
         * @param base String binary string of the track types, like 101
         * @return List<Int?> the track types whose figure is 1, like [1, 4]
         */
        fun parseTrackTypeList(base: String): List<Int?> {
            val trackTypesList = mutableListOf<Int?>()

            // A stored string of another width is rejected whole and gives an empty list.
            if (base.length != trackTypes.size) {
                LogHelper.getLogger()
                    .info("TrackTypeHelper", "parasTrackTypeList() sp binary length not match trackTypeArray size")
                return trackTypesList
            }
            for (i in base.length - 1 downTo 0) {
                // The rightmost character maps to trackTypes[0]. Example: "101" gives [1, 4].
                val trackTypeResult = trackTypes[base.length - 1 - i]
                if (base[i].toString() == "1") {
                    trackTypesList.add(trackTypeResult.trackType)
                }
            }
            LogHelper.getLogger().info("TrackTypeHelper", "parasTrackTypeList() trackTypes=$trackTypesList")
            return trackTypesList
        }

        /**
         * 埋点类型（实时 or 日志）开关赋值及计算（用户操作）
         * @param trackType Int 埋点类型的uid
         * @param enable Boolean 设置埋点类型的开关, true=开启，false=关闭
         */
        fun setTrackTypeEnable(trackType: Int, enable: Boolean) {
            LogHelper.getLogger().info("TrackTypeHelper", "setTrackTypeEnable trackType[$trackType], enable[$enable]")
            // trackType may be a mask of several types, since any value from 1 to the combined
            // default is accepted.
            if (!isValidTrackType(trackType)) {
                LogHelper.getLogger()
                    .info("TrackTypeHelper", "setTrackTypeEnable types[$trackType] is invalid")
                return
            }
            // 获取目前用户本地保存的快开设置的埋点类型
            val userSpTrackTypes = getUserTrackTypeDecimal()
            LogHelper.getLogger().info("TrackTypeHelper", "setTrackTypeEnable userSpTrackTypes[$userSpTrackTypes]")

            // 对要操作的trackType位进行赋值
            // 若用户操作的trackType开启，则该位置1，关闭，则该位置0
            val trackTypesUserDecimal =
                if (enable) userSpTrackTypes or trackType else userSpTrackTypes and trackType.inv()
            // The user value is stored before the bits are marked user-initialized. Once marked,
            // these bits ignore the system value and take only this stored one.
            SharePreferenceHelper.getPreferences().setInt("TRACK_TYPES_USER_DECIMAL", trackTypesUserDecimal)
            setUserTrackTypeDecimal(trackTypesUserDecimal)
            // 保存用户的初始化操作
            saveUserInitDecimal(trackType)
            LogHelper.getLogger().info("TrackTypeHelper", "setTrackTypeEnable trackTypesUserDecimal[$trackTypesUserDecimal]")
        }
    }
}
