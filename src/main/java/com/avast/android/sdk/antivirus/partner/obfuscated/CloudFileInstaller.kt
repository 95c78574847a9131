package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import java.io.File

/**
 * Implementations must accept a null cloudVersion.
 */
interface CloudFileInstaller {
    /**
     * Accepts a cloud file and its version.
     *
     * The cloud file version is optional and may be null.
     */
    fun installCloudFile(context: Context, cloudFile: File, cloudVersion: Long?)
}
