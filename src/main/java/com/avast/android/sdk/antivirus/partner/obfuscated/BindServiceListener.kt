/*
 * Callback contract for bind, unbind, refresh and release events, each receiving a Context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

interface BindServiceListener{
    fun onBind(context: Context)
    fun onUnbind(context: Context)
    fun onRefresh(context: Context)
    fun onRelease(context: Context)
}
