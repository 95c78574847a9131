/*
 * Reads the device API level from Build.VERSION.SDK_INT and checks it against levels 30, 31 and
 * 32.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.Build
import android.util.Log

/**
 * 获取当前设备系统版本号
 */
fun getSdkVersion(): Int {
    // Stays 0 if the catch below is taken, so the checks would then return false.
    var sdkVersion = 0
    try {
        sdkVersion = Build.VERSION.SDK_INT
    } catch (e: NumberFormatException) {
        Log.e("VersionUtils", "[getSDKVersion] error : $e")
    }
    return sdkVersion
}

/**
 * 是否为Android 11版本
 */
fun isSdkVersion30(): Boolean {
    return getSdkVersion() == 30
}

/**
 * 是否为Android 12或者Android 12L版本。
 */
fun isSdkVersion31Or32(): Boolean {
    val sdkVersion: Int = getSdkVersion()
    return sdkVersion == 32 || sdkVersion == 31
}
