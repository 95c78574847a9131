/*
 * A single-method interface, so a lambda can remove a key given a Context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

fun interface KeyRemover
{
    fun removeKey(context: Context,key: String)
}
