/*
 * Defines a single yes/no query and holds one shared implementation whose answer is true on every
 * call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface BooleanCheck
{
    fun isTrue(): Boolean

    companion object
    {
        private val ALWAYS_TRUE = object : BooleanCheck
        {
            override fun isTrue(): Boolean
            {
                return true
            }
        }

        val alwaysTrue: BooleanCheck
            get() = ALWAYS_TRUE
    }
}
