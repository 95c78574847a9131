/*
 * Contract for a component that sets itself up from an Android Context.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

interface ContextInitializer {

     fun initialize(context: Context)
}
