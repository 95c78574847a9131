package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A single result supplier of type R: Kotlin's own Function0, so invoke() takes no arguments and
 * each call returns a value of type R.
 */
public typealias ResultSupplier<R> = () -> R
