package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

/**
 * The received files of a special-clean app of one kind (index 1 other, 2 images, 3 videos,
 * 4 audio, 5 documents): those under the app's media and files folders.
 */
class AppFileCleaner(context: Context, key: String, index: Int) : AppCacheCleaner(context, key, index) {

    override fun getFolders(packageName: String): List<String> =
        listOf("Android/media/$packageName", "Android/data/$packageName/files")

    override fun createScanRule(): ScanRule = FileFlagFilter(FLAGS.getOrElse(index) { 16 })

    private companion object {
        // FileTypeHelper's categories by index: other, image, video, audio, document.
        val FLAGS = intArrayOf(0, 16, 1, 2, 4, 8)
    }
}
