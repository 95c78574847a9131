/*
 * Adapts a result supplier to Runnable; run invokes it and drops whatever it returns.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

internal class FunctionRunnable(private val action: ResultSupplier) : Runnable {

    override fun run() {
        action.invoke()
    }

}
