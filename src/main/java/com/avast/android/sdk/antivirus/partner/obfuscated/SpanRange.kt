package com.avast.android.sdk.antivirus.partner.obfuscated

/** A run of positions from [start] (included) to [end] (not included). */
class SpanRange(val start: Int, val end: Int)
