/*
 * Builds the IntentFilter that matches package added and removed broadcasts for the package change
 * receiver.
 */
package com.oplus.phonemanager.grayproduct.allow

import android.content.IntentFilter

internal object AllowedAppActivityPackageChangeFilter : Function0<IntentFilter> {
    override fun invoke(): IntentFilter = IntentFilter().apply {
        addAction("oplus.intent.action.PACKAGE_REMOVED")
        addAction("oplus.intent.action.PACKAGE_REMOVED")
        addAction("oplus.intent.action.PACKAGE_ADDED")
        addAction("oplus.intent.action.PACKAGE_ADDED")
        // The package scheme gives each matched intent a package URI to read the name from.
        addDataScheme("package")
    }
}
