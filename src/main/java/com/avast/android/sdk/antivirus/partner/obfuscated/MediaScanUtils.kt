package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.media.MediaScannerConnection

/**
 * Asks the media scanner to scan the given files, so that the media store shows (or drops) them.
 */
object MediaScanUtils {

    @JvmStatic
    fun scanFiles(context: Context, paths: List<String>, waitForResult: Boolean) {
        MediaScannerConnection.scanFile(context, paths.toTypedArray(), null, null)
    }
}
