package com.oplus.nearx.track.internal.utils

import android.os.Build
import com.avast.android.sdk.antivirus.partner.obfuscated.DeviceIdHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig

/** What the tracking SDK reports about the phone. */
object PhoneMsgUtil {

    @JvmStatic
    fun getBrand(): String = Build.BRAND ?: ""

    @JvmStatic
    fun getModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getOsVersion(): String? = Build.VERSION.RELEASE

    /** Whether the phone runs a development (non-user) build. */
    @JvmStatic
    fun isDevelopMode(): Boolean = Build.TYPE != "user"

    /** The device id the SDK samples events by. */
    @JvmStatic
    fun getDeviceId(): String? = DeviceIdHelper.getDeviceUid(TrackConfig.getContext())

    /** Whether the OS is version 11.3 or later, which keeps its track-type switches in settings. */
    @JvmStatic
    fun isOsVersion11_3(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
