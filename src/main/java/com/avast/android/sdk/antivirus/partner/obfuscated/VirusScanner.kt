package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * The scan requests an engine takes: installed apps and APK files together ([scanFast]), APK
 * files ([scanApks]), one package ([scanFile]) or one APK file ([scanForSystem]), each with the
 * scene that triggered it and the statistics session it counts in.
 */
interface VirusScanner {
    fun setScanListener(listener: ScanCallback4?)

    fun scanFast(listener: ScanCallback4, triggerScene: Int, sessionId: Int)

    fun removeScanListener(listener: ScanCallback4)

    fun scanApks(listener: ScanCallback4, triggerScene: Int, sessionId: Int)

    fun scanFile(listener: ScanCallback4, packageName: String, sessionId: Int)

    fun scanForSystem(listener: ScanCallback4, packageName: String, path: String?, triggerScene: Int, sessionId: Int)

    fun getVirusDatabaseVersion(): String?

    fun freeScan()

    fun getScanStatus(): Int

    fun cancelScan(triggerScene: Int)
}
