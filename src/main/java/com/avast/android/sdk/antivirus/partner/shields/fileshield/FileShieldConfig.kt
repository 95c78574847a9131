/*
 * Immutable file shield switches plus an optional scan observer, assembled by a builder whose
 * setters mutate and return the same builder so calls can be chained.
 */
package com.avast.android.sdk.antivirus.partner.shields.fileshield

class FileShieldConfig private constructor(
    val scanObserver: FileScanObserver?,
    val fileShieldEnabled: Boolean,
    val onReadScanEnabled: Boolean,
    val onWriteScanEnabled: Boolean
) {

    /**
     * Defaults turn on the shield and both read and write scanning with no observer, so building a
     * fresh builder enables everything.
     */
    data class Builder(
        private var scanObserver: FileScanObserver? = null,
        private var fileShieldEnabled: Boolean = true,
        private var onReadScanEnabled: Boolean = true,
        private var onWriteScanEnabled: Boolean = true
    ) {
        fun setScanObserver(observer: FileScanObserver): Builder =
            apply { this.scanObserver = observer }

        fun setEnabled(enabled: Boolean): Builder =
            apply { this.fileShieldEnabled = enabled }

        fun setOnReadScanEnabled(enabled: Boolean): Builder =
            apply { this.onReadScanEnabled = enabled }

        fun setOnWriteScanEnabled(enabled: Boolean): Builder =
            apply { this.onWriteScanEnabled = enabled }

        /**
         * Copies the builder's current values, so later setter calls never alter configs already
         * built.
         */
        fun build(): FileShieldConfig = FileShieldConfig(
            scanObserver = scanObserver,
            fileShieldEnabled = fileShieldEnabled,
            onReadScanEnabled = onReadScanEnabled,
            onWriteScanEnabled = onWriteScanEnabled
        )
    }
}
