package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

class AppScanTarget(
    private val context: Context,
    private val key: String
) : BaseTaskGroup() {
    companion object {
        private const val TAG = "AppScanTarget"
    }

    /**
     * The scanner count is logged once per scanner, so the same size repeats for each entry.
     */
    private fun initPaths() {
        for (scanner in scanners) {
            Logger9.debug(TAG, "[initPaths] size: " + scanners.size)
            scanner.initPaths()
        }
    }

    override fun prepare() {
        initPaths()
    }

    override fun addScanners() {
        // Without external storage no scanners are registered, so prepare then has nothing to
        // initialise.
        if (!MediaScanHelper.isExternalStorageAvailable()) {
            return
        }
        // One cache cleaner at index 0, then file cleaners for indices 1 through 5, all sharing
        // the same key.
        addScanner(AppCacheCleaner(context, key, 0))
        addScanner(AppFileCleaner(context, key, 1))
        addScanner(AppFileCleaner(context, key, 2))
        addScanner(AppFileCleaner(context, key, 3))
        addScanner(AppFileCleaner(context, key, 4))
        addScanner(AppFileCleaner(context, key, 5))
    }
}
