package com.avast.android.sdk.antivirus.partner.obfuscated

/** Wraps a [Throwable]. */
class ThrowableHolder(val cause: Throwable)
