package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * A single result supplier of type R.
 */
public fun interface ResultSupplier<R> : FunctionDelegate<R> {
    /**
     * Takes no arguments; each call returns a value of type R.
     */
    public fun invoke(): R
}
