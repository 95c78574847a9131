package com.avast.android.sdk.antivirus.partner.obfuscated

/** The files that a photo scan found. */
class ScanResult {
    val items: ArrayList<ScanItem> = ArrayList()
}

/** One found file: its path, size and time. */
data class ScanItem(val path: String, val size: Long, val time: Long)
