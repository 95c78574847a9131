// Stands in for the AI-unit library's com.oplus.aiunit.core.protocol.common.ErrorCode: why an AI unit cannot run.
package com.oplus.aiunit.core.protocol.common;

public enum ErrorCode {
    kErrorNone,
    kErrorRouterFail,
    kErrorNoInternet,
    kErrorNoDownload,
    kErrorSwitchClose,
    kErrorNoApply,
    kErrorApplying,
    kErrorApplyFail,
    kErrorNoAccount,
    kErrorOffline,
    kErrorRouteDisabled,
    kErrorLowMemory,
    kErrorLowBattery,
    kErrorLowPowerSaveModel,
    kErrorOverload,
    kErrorHighTemperature,
    kErrorUserForceLocal,
    kErrorPrivacyReject,
    kErrorUrlEmpty,
    UNKNOWN
}
