/*
 * Adds an arity count to the FunctionDelegate contract for result type R.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ArityFunction<out R> : FunctionDelegate<R> {
    val arity: Int
}
