/*
 * An open base holding a timestamp defaulting to 0 and an enabled flag defaulting to false.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

open class StatusRecord
{
    var timestamp:Long = 0L
    var enabled:Boolean = false
}
