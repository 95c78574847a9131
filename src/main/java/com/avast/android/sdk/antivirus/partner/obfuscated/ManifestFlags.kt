package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * What ManifestScanner found in an app's manifest: a launcher entry, an accessibility service and
 * a foreground service.
 */
class ManifestFlags(
    private var launcher: Boolean,
    private var accessibility: Boolean,
    private var foregroundService: Boolean
) {
    fun hasLauncher(): Boolean = launcher

    fun setLauncher(value: Boolean) {
        launcher = value
    }

    fun hasAccessibility(): Boolean = accessibility

    fun setAccessibility(value: Boolean) {
        accessibility = value
    }

    fun hasForegroundService(): Boolean = foregroundService

    fun setForegroundService(value: Boolean) {
        foregroundService = value
    }
}
