// Stand-in for the maker's standard-id SDK (the device's DUID and OUID from the OS id service): no such service answers here, so ids are unsupported and empty.
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

object ContextUtils {
    @Volatile
    private var context: Context? = null

    @JvmStatic
    fun init(context: Context) {
        this.context = context.applicationContext ?: context
    }

    @JvmStatic
    fun setContext(context: Context) = init(context)

    @JvmStatic
    fun clear(context: Context) {
        this.context = null
    }

    @JvmStatic
    fun isSupported(): Boolean = false

    @JvmStatic
    fun isSupported(context: Context): Boolean = isSupported()

    @JvmStatic
    fun getDuid(context: Context): String = ""

    @JvmStatic
    fun getOuid(context: Context): String = ""

    @JvmStatic
    fun getOUIDStatus(context: Context): Boolean = false

    /** The OUID, as OuidProvider reads it. */
    @JvmStatic
    fun getValue(context: Context): String = getOuid(context)
}
