package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Sentinel used to indicate that a specific decision has not yet been made.
 */
@JvmField
internal val noDecision: Any = SentinelValue("NO_DECISION")
