package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.specialclear.model.SpecialPreviewResultWrapper
import java.io.File

/**
 * The received files of a special-clean app of one kind (index 1 other, 2 images, 3 videos,
 * 4 audio, 5 documents): those under the app's media and files folders. Once scanned, they go to
 * the preview cache by age (ExpireTypeCalculator), as the preview cleaners' results do.
 */
class AppFileCleaner(context: Context, key: String, index: Int) : AppCacheCleaner(context, key, index) {

    override fun getFolders(packageName: String): List<String> =
        listOf("Android/media/$packageName", "Android/data/$packageName/files")

    override fun createScanRule(): ScanRule = FileFlagFilter(FLAGS.getOrElse(index) { 16 })

    override fun publish(files: List<File>) {
        val result = SpecialPreviewResultWrapper(trashType)
        for (expireType in intArrayOf(1, 2, 8, 16)) {
            result.expireTrashes.put(expireType, HashSet())
            result.expireSizeMap[expireType] = 0L
        }
        for (file in files) {
            val expireType = ExpireTypeCalculator.getExpireType(file.lastModified())
            result.expireTrashes.get(expireType).add(file.absolutePath)
            result.expireSizeMap[expireType] = result.expireSizeMap[expireType]!! + file.length()
            result.trashSizeMap[file.absolutePath] = file.length()
        }
        result.updateTotalSize()
        PreviewCacheManager.getInstance().putPreviewResult(result)
    }

    private companion object {
        val FLAGS = intArrayOf(0, 16, 1, 2, 4, 8)
    }
}
