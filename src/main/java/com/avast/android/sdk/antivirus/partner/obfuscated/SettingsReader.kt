package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ContentResolver
import android.net.Uri
import android.text.TextUtils

/**
 * getStringOrDefault treats an empty string the same as null, so it never returns an empty value
 * unless default is empty.
 */
interface SettingsReader {
    /**
     * Returns the value produced by [block], or [default] when it is null or empty.
     */
    fun getStringOrDefault(default: String, block: () -> String?): String =
        block()?.takeIf { !TextUtils.isEmpty(it) } ?: default

    fun getFloat(cr: ContentResolver, name: String, def: Float): Float
    fun getInt(cr: ContentResolver, name: String, def: Int): Int
    fun getLong(cr: ContentResolver, name: String, def: Long): Long
    fun getString(cr: ContentResolver, name: String, def: String): String

    fun getUriFor(name: String): Uri
}
