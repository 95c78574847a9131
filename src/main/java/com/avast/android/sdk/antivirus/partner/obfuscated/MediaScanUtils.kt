package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.media.MediaScannerConnection
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Asks the media scanner to scan the given files, so that the media store shows (or drops) them.
 */
object MediaScanUtils {

    @JvmStatic
    fun scanFiles(context: Context, paths: List<String>, waitForResult: Boolean) {
        if (!waitForResult) {
            MediaScannerConnection.scanFile(context, paths.toTypedArray(), null, null)
            return
        }
        val latch = CountDownLatch(paths.size)
        MediaScannerConnection.scanFile(context, paths.toTypedArray(), null) { _, _ -> latch.countDown() }
        // Bounded, so a scanner that never calls back cannot hold the caller for good.
        latch.await(3, TimeUnit.SECONDS)
    }
}
