package com.avast.android.sdk.antivirus.partner.obfuscated

/** A block of work handed to a guard that runs it and logs what it throws. */
fun interface LogMessage<T> {
    operator fun invoke(): T
}
