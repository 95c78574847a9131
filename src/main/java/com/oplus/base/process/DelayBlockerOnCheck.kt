/*
 * Holds an owner wrapper and a passTime value for a delay-check message supplier of the () ->
 * String shape.
 */
package com.oplus.base.process

import com.avast.android.sdk.antivirus.partner.obfuscated.ObjectWrapper

internal class DelayBlockerOnCheck(private val owner: ObjectWrapper, private val passTime: Long) :
    () -> String {
    override fun invoke(): String {
        StringBuilder().append("delay ")
        throw NullPointerException()
    }
}
