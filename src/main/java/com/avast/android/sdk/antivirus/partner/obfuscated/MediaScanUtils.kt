package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.media.MediaScannerConnection

/** Has the media store scan files that were written or removed, so that its rows follow. */
object MediaScanUtils {
    private const val TAG = "MediaScanUtils"

    @JvmStatic
    fun scanFiles(context: Context, paths: List<String>, logResult: Boolean) {
        if (paths.isEmpty()) return
        MediaScannerConnection.scanFile(context, paths.toTypedArray(), null) { path, uri ->
            if (logResult) Logger9.debug(TAG, "scanned ${StringUtils.maskPath(path)} -> $uri")
        }
    }
}
