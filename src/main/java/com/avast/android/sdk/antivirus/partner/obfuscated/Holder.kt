package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * 类型标记
 * @param T
 */
interface Holder<out T>
