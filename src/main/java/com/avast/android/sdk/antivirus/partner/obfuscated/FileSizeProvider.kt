/*
 * Declares a Named type that supplies a TypeDescriptor of ISuccess.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface FileSizeProvider : Named {

    fun getDescriptor(): TypeDescriptor<ISuccess>
}
