package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Log

/**
 * The app's log. Debug lines are written only while one of the device's log switches is on
 * ([init]); info, warnings and errors always. The format variants put their one argument into
 * the message masked by [StringUtils]: a path when the mask type is [MASK_PATH], else a name.
 */
object PhoneManagerLog {

    private const val DEFAULT_TAG = "PhoneManager"
    const val MASK_PATH = 0

    @Volatile
    private var debugEnabled = false

    @JvmStatic
    fun debug(message: String?) = debug(DEFAULT_TAG, message)

    @JvmStatic
    fun debugLazy(tag: String, message: () -> String?) {
        if (debugEnabled) Log.d(tag, message().orEmpty())
    }

    @JvmStatic
    fun debug(tag: String, message: String?) {
        if (debugEnabled) Log.d(tag, message.orEmpty())
    }

    @JvmStatic
    fun debug(tag: String, message: String?, throwable: Throwable?) {
        if (debugEnabled) Log.d(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    @JvmOverloads
    fun debugFormat(tag: String, format: String, arg: Any?, maskType: Int = 1) {
        if (debugEnabled) Log.d(tag, format(format, arg, maskType))
    }

    @JvmStatic
    fun error(message: String?) = error(DEFAULT_TAG, message)

    @JvmStatic
    fun error(tag: String, message: String?) {
        Log.e(tag, message.orEmpty())
    }

    @JvmStatic
    fun error(tag: String, message: String?, throwable: Throwable?) {
        Log.e(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    fun errorLazy(tag: String, message: () -> String?) {
        Log.e(tag, message().orEmpty())
    }

    @JvmStatic
    fun errorFormat(tag: String, format: String, arg: Any?, maskType: Int) {
        Log.e(tag, format(format, arg, maskType))
    }

    @JvmStatic
    fun info(tag: String, message: String?) {
        Log.i(tag, message.orEmpty())
    }

    @JvmStatic
    fun infoFormat(tag: String, format: String, arg: Any?, maskType: Int) {
        Log.i(tag, format(format, arg, maskType))
    }

    /** Turns debug lines on when either of the device's log switches is on. */
    @JvmStatic
    fun init(panicLogOn: Boolean, assertLogOn: Boolean) {
        debugEnabled = panicLogOn || assertLogOn
    }

    @JvmStatic
    fun isDebugEnabled(): Boolean = debugEnabled

    @JvmStatic
    fun warn(message: String?) = warn(DEFAULT_TAG, message)

    @JvmStatic
    fun warn(tag: String, message: String?) {
        Log.w(tag, message.orEmpty())
    }

    @JvmStatic
    fun warn(tag: String, message: String?, throwable: Throwable?) {
        Log.w(tag, message.orEmpty(), throwable)
    }

    @JvmStatic
    fun warnFormat(tag: String, format: String, arg: Any?, maskType: Int) {
        Log.w(tag, format(format, arg, maskType))
    }

    private fun format(format: String, arg: Any?, maskType: Int): String {
        val value = arg?.toString()
        val masked = if (maskType == MASK_PATH) StringUtils.maskPath(value) else StringUtils.mask(value)
        return String.format(format, masked)
    }
}
