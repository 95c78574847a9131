package com.avast.android.sdk.antivirus.partner.obfuscated

/** One track type: its bit, and the system setting that switches it ("" when none does). */
data class TrackTypeEntry(val trackType: Int, val systemProperty: String = "")
