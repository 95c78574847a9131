/*
 * Holds the SDK settings as read-only values, which only Builder can create because the
 * constructor is private. newBuilder() starts from the defaults in Builder's parameters.
 * newBuilder(config) copies an existing config, so a caller can change a few fields and call
 * build() to get a new AvSdkConfig. Each setter reassigns one builder field and returns the
 * builder for chaining.
 */
package com.avast.android.sdk.antivirus.partner

import android.net.Uri

@Suppress("unused")
class AvSdkConfig private constructor(
    val communityIQEnabled: Boolean,
    val customAnalyticsServerAddress: Uri?,
    val customCloudScanningServiceRootUrl: String?,
    val customUpdateServiceRootUrl: String?,
    val customStorageDirectoryList: List<String>?,
    val fileShieldCustomSdCardRoots: List<String>?,
    val cloudScanningEnabled: Boolean,
    val cloudScanningTimeout: Long,
    val networkOperationEnabled: Boolean,
    val pupDetectionEnabled: Boolean,
) {

    companion object {

        @JvmStatic
        fun newBuilder() = Builder()

        /**
         * A null config reaches error(), which throws IllegalStateException whose message is the
         * text of the IllegalArgumentException passed to it.
         */
        @JvmStatic
        fun newBuilder(config: AvSdkConfig?) = config?.let { Builder(it) } ?: error(IllegalArgumentException("Config must not be null"))
    }

    /**
     * Data class, so equals, hashCode and copy cover all ten private fields. By default
     * communityIQEnabled is false, the custom addresses and lists are null, cloudScanningTimeout
     * is -1, and the cloud scanning, network operation and pupDetectionEnabled switches are true.
     */
    data class Builder(
        private var communityIQEnabled: Boolean = false,
        private var customAnalyticsServerAddress: Uri? = null,
        private var customCloudScanningServiceRootUrl: String? = null,
        private var customUpdateServiceRootUrl: String? = null,
        private var customStorageDirectoryList: List<String>? = null,
        private var fileShieldCustomSdCardRoots: List<String>? = null,
        private var cloudScanningEnabled: Boolean = true,
        private var cloudScanningTimeout: Long = -1L,
        private var networkOperationEnabled: Boolean = true,
        private var pupDetectionEnabled: Boolean = true,
    ) {
        /**
         * The arguments are positional, so their order must match the primary constructor;
         * swapping two values of the same type, such as two Booleans or two URL strings, would
         * still compile but would mix up the settings.
         */
        constructor(config: AvSdkConfig) : this(
            config.communityIQEnabled,
            config.customAnalyticsServerAddress,
            config.customCloudScanningServiceRootUrl,
            config.customUpdateServiceRootUrl,
            config.customStorageDirectoryList,
            config.fileShieldCustomSdCardRoots,
            config.cloudScanningEnabled,
            config.cloudScanningTimeout,
            config.networkOperationEnabled,
            config.pupDetectionEnabled,
        )

        fun setCommunityIQEnabled(enabled: Boolean) = apply {
            communityIQEnabled = enabled
        }

        fun setCustomAnalyticsServerAddress(address: Uri?) = apply {
            customAnalyticsServerAddress = address
        }

        fun setCustomUpdateServiceRootUrl(url: String?) = apply {
            customUpdateServiceRootUrl = url
        }

        fun setCustomCloudScanningServiceRootUrl(url: String?) = apply {
            customCloudScanningServiceRootUrl = url
        }

        fun setCustomStorageDirectoryList(dirList: List<String>?) = apply {
            customStorageDirectoryList = dirList
        }

        fun setFileShieldCustomSdCardRoots(roots: List<String>?) = apply {
            fileShieldCustomSdCardRoots = roots
        }

        fun setCloudScanningEnabled(enabled: Boolean) = apply {
            cloudScanningEnabled = enabled
        }

        /**
         * Stored as given with no range check, so any Long, including the default -1, reaches the
         * built config.
         */
        fun setCloudScanningTimeout(timeout: Long) = apply {
            this.cloudScanningTimeout = timeout
        }

        fun setNetworkOperationEnabled(enabled: Boolean) = apply {
            networkOperationEnabled = enabled
        }

        fun setPupDetectionEnabled(enabled: Boolean) = apply {
            pupDetectionEnabled = enabled
        }

        /**
         * Each call makes a new AvSdkConfig from the current field values; later setter calls
         * reassign builder fields and leave configs already built unchanged.
         */
        fun build() = AvSdkConfig(
            communityIQEnabled,
            customAnalyticsServerAddress,
            customCloudScanningServiceRootUrl,
            customUpdateServiceRootUrl,
            customStorageDirectoryList,
            fileShieldCustomSdCardRoots,
            cloudScanningEnabled,
            cloudScanningTimeout,
            networkOperationEnabled,
            pupDetectionEnabled,
        )
    }
}
