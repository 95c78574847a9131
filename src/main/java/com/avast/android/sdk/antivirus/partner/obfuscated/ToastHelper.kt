/*
 * Shows a toast through the application context after cancelling the previous one. The file-level
 * lastToast is shared by both functions.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.widget.Toast

private var lastToast: Toast? = null

fun showLongToast(context: Context, text: String) {
    lastToast?.cancel()
    lastToast = Toast.makeText(context.applicationContext, text, Toast.LENGTH_LONG).also { it?.show() }
}

fun showShortToast(context: Context, text: String) {
    lastToast?.cancel()
    lastToast = Toast.makeText(context.applicationContext, text, Toast.LENGTH_SHORT).also { it?.show() }
}
