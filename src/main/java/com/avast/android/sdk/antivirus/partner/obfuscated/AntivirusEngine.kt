package com.avast.android.sdk.antivirus.partner.obfuscated

interface AntivirusEngine {
    fun cancelScan(isCancelAll: Boolean): Boolean

    /**
     * Add scan callback
     * @param scanListener
     */
    fun addScanListener(scanListener: VirusScanCallback)

    /**
     * remove scan callback
     * @param listener
     */
    fun removeScanListener(listener: VirusScanCallback)

    /**
     * release engine resource
     */
    fun release()

    /**
     * add ScanListener for this engine
     * @param scanListener
     */
    fun setScanListener(scanListener: VirusScanCallback?)

    /**
     * Obtains the scanning status.
     * @return status
     */
    fun getScanStatus(): Int
    /**
     * Nullable, so callers must handle a missing version.
     */
    fun getVirusDatabaseVersion(): String?
    fun isRunning(): Boolean

    /**
     * Starts the given operation.
     * @param where
     * @param mode
     * @param arg
     * @param arg2
     */
    fun startOperation(where: Int, mode: Int, arg: String?, arg2: String?)
}
