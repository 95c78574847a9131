/*
 * Single-method callback that receives one Boolean success flag.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface FileDeletedCallback {

    fun onResult(success: Boolean)
}
