/*
 * Builds "startService: " followed by the component name's string form, each time it is invoked.
 */
package com.oplus.base.process

import android.content.ComponentName
import com.avast.android.sdk.antivirus.partner.obfuscated.ResultSupplier

private class StartServiceComponentMessage(
        private val componentName: ComponentName) : ResultSupplier<String> {
    override fun invoke(): String {
        return "startService: $componentName"
    }
}
