package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * 类型标记
 */
interface Marker
