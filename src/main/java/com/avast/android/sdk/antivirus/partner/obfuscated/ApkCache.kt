package com.avast.android.sdk.antivirus.partner.obfuscated

/** One row of the apk_cache table: the APK files found under a folder and when it was walked. */
data class ApkCache(val dir: String, val apkList: List<String>, var scanTime: Long)
