/*
 * Translates an integer state into an ErrorCode; any state not listed, negatives included, maps to
 * ErrorCode.UNKNOWN.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.aiunit.core.protocol.common.ErrorCode

object ErrorCodeMapper {
    @JvmStatic
    fun toErrorCode(state: Int): ErrorCode {
        return when (state) {
            0 -> ErrorCode.kErrorRouterFail
            // States 1 through 4 all map to kErrorNone.
            1, 2, 3, 4 -> ErrorCode.kErrorNone
            5 -> ErrorCode.kErrorNoInternet
            6 -> ErrorCode.kErrorNoDownload
            7 -> ErrorCode.kErrorSwitchClose
            8 -> ErrorCode.kErrorNoApply
            9 -> ErrorCode.kErrorApplying
            10 -> ErrorCode.kErrorApplyFail
            11 -> ErrorCode.kErrorNoAccount
            12 -> ErrorCode.kErrorOffline
            13 -> ErrorCode.kErrorRouteDisabled
            // State 14 maps to the same kErrorSwitchClose as state 7, so a code cannot be traced
            // back to one state.
            14 -> ErrorCode.kErrorSwitchClose
            // Values 900 to 907 map one to one onto the remaining codes; for example, 903 gives
            // kErrorOverload.
            900 -> ErrorCode.kErrorLowMemory
            901 -> ErrorCode.kErrorLowBattery
            902 -> ErrorCode.kErrorLowPowerSaveModel
            903 -> ErrorCode.kErrorOverload
            904 -> ErrorCode.kErrorHighTemperature
            905 -> ErrorCode.kErrorUserForceLocal
            906 -> ErrorCode.kErrorPrivacyReject
            907 -> ErrorCode.kErrorUrlEmpty
            else -> ErrorCode.UNKNOWN
        }
    }
}
