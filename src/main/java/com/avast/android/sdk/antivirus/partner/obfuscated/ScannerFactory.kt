/*
 * Builds a new ScannerComponent on each call, ignoring the context and callback.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

class ScannerFactory : ComponentFactory {
    override fun create(context: Context, listener: ComponentProvider.BooleanCallback): ComponentProvider {
        return ScannerComponent()
    }
}
