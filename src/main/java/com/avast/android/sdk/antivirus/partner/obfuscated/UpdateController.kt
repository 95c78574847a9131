/*
 * Callback contract where init, update and check report Int results, update also passes a String,
 * and check takes an isBack flag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface UpdateController {
    fun init(callback: Function1<in Int, Unit>)

    fun stop()

    fun update(callback: Function2<in Int, in String, Unit>)

    fun check(
        isBack: Boolean,
        callback: Function1<in Int, Unit>
    )
}
