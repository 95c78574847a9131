package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The scan requests an engine takes: installed apps and APK files together ([scanFast]), APK
 * files ([scanApks]), one package ([scanFile]) or one APK file ([scanForSystem]), each with the
 * scene that triggered it and the statistics session it counts in.
 */
interface VirusScanner {
    fun setScanListener(listener: VirusScanCallback?)

    fun scanFast(listener: VirusScanCallback, triggerScene: Int, sessionId: Int)

    fun removeScanListener(listener: VirusScanCallback)

    fun scanApks(listener: VirusScanCallback, triggerScene: Int, sessionId: Int)

    fun scanFile(listener: VirusScanCallback, packageName: String, sessionId: Int)

    fun scanForSystem(listener: VirusScanCallback, packageName: String, path: String?, triggerScene: Int, sessionId: Int)

    fun getVirusDatabaseVersion(): String?

    fun freeScan()

    fun getScanStatus(): Int

    fun cancelScan(triggerScene: Int)
}
