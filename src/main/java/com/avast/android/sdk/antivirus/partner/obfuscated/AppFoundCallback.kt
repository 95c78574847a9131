/*
 * Reports a found app to a listener by its type, label and package name.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface AppFoundCallback {

    fun onAppFound(type: Int, label: String, packageName: String)

}
