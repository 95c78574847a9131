/*
 * Measures device storage and turns it into sizes, labels and thresholds for the cleanup screens.
 * getSdTotalSize reads the internal volume through StatFs and rounds it up to a power-of-two
 * capacity. initDataThresholds picks low, full and photo-album thresholds from that capacity and
 * caches them in the object's fields. getTotalDataSize, getPhotoAlbumClearThreshold and
 * getStorageLevel fill those fields lazily before use, and getStorageLevel compares the current
 * free bytes from getSdAvailableSize with them. Folder sizes come either from a recursive walk
 * that skips media files or from a summing media-store query.
 */
package com.oplus.phonemanager.clear.utils

import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import android.text.TextUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.FileSizeFormatter2
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.oplus.media.MediaFile
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import java.io.File
import java.io.IOException
import java.nio.file.DirectoryStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import kotlin.io.path.name

object StorageUtil {

    private const val TAG: String = "StorageUtil"
    private const val SP_AVAILABLE_SIZE: String = "sp_available_size"
    /**
     * Rounded total capacity of the internal volume in bytes, set by initDataThresholds.
     */
    private var totalDataSize = 0L
    /**
     * Free-byte levels at or below which getStorageLevel reports low or full storage.
     */
    private var lowDataThreshold = 0L
    private var fullDataThreshold = 0L
    /**
     * Cached result of getExternalStorageTotalSize; 0 means not yet read or last read failed, so
     * the next call retries.
     */
    private var externalTotalSize = 0L
    /**
     * Together with sdTotalSizeFailed, decides whether the threshold getters call
     * initDataThresholds again, so a run whose capacity read failed is redone later.
     */
    private var thresholdsInitialized = false
    private var sdTotalSizeFailed = false
    private var photoAlbumClearThreshold = 0L

    fun getSdTotalSize(context: Context?): Long {
        // Fallback used when StatFs fails; it lands in the 1..2 branch below and becomes
        // 2_000_000_000.
        var totalSize = 1000_000_000L
        try {
            totalSize = StatFs(VolumeEnvironment.getInternalSdPath(context)).totalBytes
            sdTotalSizeFailed = false
        } catch (e: Exception) {
            PhoneManagerLog.warn(TAG, "getSDTotalSize() e: $e")
            sdTotalSizeFailed = true
        }
        // Capacity is counted in decimal gigabytes and rounded up to the next power of two:
        // 120_000_000_000 bytes gives 120, (119 shl 1) = 238, highest one bit 128, so
        // 128_000_000_000 is returned; an exact 128 stays 128 because 127 shl 1 = 254.
        val sizeInGb = totalSize / 1_000_000_000L
        // Below one gigabyte the raw byte count is kept unrounded.
        if (sizeInGb < 1) {
            PhoneManagerLog.debug(TAG, "getSDTotalSize() totalSize: $totalSize")
        } else if (sizeInGb in 1..2) {
            totalSize = 2_000_000_000L
        } else {
            //计算向上取整的整数倍
            val roundedSize = Integer.highestOneBit((sizeInGb.toInt() - 1)
                shl 1).toLong()
            PhoneManagerLog.debug(TAG, "getSDTotalSize() formatDisplaySize: $roundedSize")
            totalSize = roundedSize * 1_000_000_000L
        }
        return totalSize
    }

    fun getPhotoAlbumClearThreshold(context: Context): Long {
        // Retries initialization while the last capacity read failed, so the fallback capacity
        // doesn't fix the threshold permanently.
        if (!thresholdsInitialized ||sdTotalSizeFailed) {
           initDataThresholds(context)
        }
        return photoAlbumClearThreshold
    }

    fun getExternalStorageTotalSize(): Long {
        if (externalTotalSize == 0L) {
            try {
                val dataPathPrefix = Environment.getExternalStorageDirectory().path
                externalTotalSize = getFsTotalBytes(dataPathPrefix)
            } catch (t : Throwable) {
                PhoneManagerLog.error(TAG, "getExternalStorageTotalSize error occur, e = $t")
            }
        }
        return externalTotalSize
    }

    /**
     * getNoMediaFolderSize
     *
     * @param destination folder to measure.
     * @return total size of the non-media files in it
     */
    fun getNoMediaFolderSize(destination: File): Long {
        var size: Long = 0
        try {
            // Any error escaping the walk is logged and 0 is returned.
            size = getNonMediaDirSize(Paths.get(destination.absolutePath))
        } catch (e: Throwable) {
            PhoneManagerLog.error(TAG, "getNoMediaFolderSize error is ${e.message}")
        }
        return size
    }

    /**
     * getFilesSize
     *
     * @param contentUri uri to query.
     * @return summed file size, or 0 on failure
     */
    fun getFilesSize(
        context: Context,
        contentUri : Uri,
        selection : Bundle?,
        method: String?,): Long {
        // Without a context for this package no query runs and 0 is returned.
        val packageContext = getOwnPackageContext(context) ?: return 0
        var sum = 0L
        val startTime = System.currentTimeMillis()
        try {
            // The projection asks the provider for one aggregate column, the sum of the size
            // column, and the Bundle is passed as query arguments; a null cursor yields 0.
            val cursor: Cursor =
                packageContext.contentResolver.query(contentUri,
                    arrayOf("sum(${MediaStore.Files.FileColumns.SIZE})"), selection
                    , null
                ) ?: return 0
                    cursor.use {
                        // An empty result leaves sum at 0; otherwise the first row's only column
                        // holds the total. method only appears in the log line.
                        if(it.moveToFirst()){
                            val col = it.getLong(0)
                            sum = col
                        }
                    val time = System.currentTimeMillis() - startTime
                    PhoneManagerLog.debug(
                        TAG,
                        "getFilesSize size: $sum, cost $time ms, count: ${it.count}, summary: $method")
            }
        } catch (t : Throwable){
            PhoneManagerLog.error(TAG, "getFilesSize $contentUri  error", t)
            return 0
        }
        return sum
    }

    /**
     * getNonMediaDirSize
     *
     * @param destination directory to walk.
     * @return total size of the non-media files below it.
     */
    private fun getNonMediaDirSize(destination: Path): Long {
        var size: Long = 0
        try {
            // Entries whose name can't be encoded as UTF-8 are left out of the walk, and so are
            // their sizes.
            val filter = DirectoryStream.Filter<Path> { it -> isUtf8(it?.name) }
            Files.newDirectoryStream(destination, filter).use { it ->
                it.forEach {
                    // Directories are walked recursively; an IOException in one directory is
                    // logged and only that directory's partial sum is kept, while its siblings
                    // still count.
                    if (Files.isDirectory(it)) {
                        size += (getNonMediaDirSize(it.toAbsolutePath()))
                    } else {
                        // Only files that isMediaFile rejects add their size, so audio, image and
                        // video files are left out.
                        if (!isMediaFile(it.toAbsolutePath().toString())) {
                            size += Files.size(it)
                        }
                    }
                }
            }
        } catch (e: IOException) {
            PhoneManagerLog.error(TAG, "getFileList IOException is ${e.message}")
        }
        return size
    }

    @JvmStatic
    fun formatStorageSize(size: Long): String {
        // Below 999_000_000_000 bytes the size is formatted directly; above it the value is cut to
        // whole decimal gigabytes and re-expressed in binary units, e.g. 1_024_000_000_000 gives
        // 1024 * 1024^3 = 1_099_511_627_776 bytes before formatting.
        val totalSize: String = if (size < 999_000_000_000L) {
            SizeFormatter.formatSize(BaseApplication.getAppContext(), size)
        } else {
            val result = ((size / 1_000_000_000L) * 1024 * 1024 * 1024)
            TrashClearUtils.formatFileSize(BaseApplication.getAppContext(), result)
        }

        return totalSize
    }

    private fun isMediaFile(path: String): Boolean {
        // Empty paths and paths whose type MediaFile can't determine count as non-media.
        if (TextUtils.isEmpty(path)) {
            return false
        }
        val type = MediaFile.getFileType(path) ?: return false
        return (MediaFile.isAudioFileType(type.fileType)
                || MediaFile.isImageFileType(type.fileType)
                || MediaFile.isVideoFileType(type.fileType))
    }

    fun isUtf8(str: String?): Boolean {
        return canEncodeUtf8(str)
    }

    /**
     * CharsetEncoder.canEncode returns false for text such as an unpaired surrogate; any thrown
     * error is logged and also gives false.
     */
    private fun canEncodeUtf8(str: String?): Boolean {
        return try {
            Charsets.UTF_8.newEncoder().canEncode(str)
        } catch (t: Throwable) {
            PhoneManagerLog.debug(TAG, "is not UTF-8 ,error is ${t.message}")
            false
        }
    }

    fun getThresholdForTotal(total: Long): Long {
        // Only exact power-of-two totals from 16 to 256 GB map to about a fifth of the capacity,
        // and anything from 512 GB up maps to 52 GB; other totals, e.g. 100_000_000_000, give 0.
        return when {
            total == 16_000_000_000L -> 3_200_000_000L
            total == 32_000_000_000L -> 6_500_000_000L
            total == 64_000_000_000L -> 13_000_000_000L
            total == 128_000_000_000L -> 26_000_000_000L
            total == 256_000_000_000L -> 52_000_000_000L
            total >= 512_000_000_000L -> 52_000_000_000L
            else -> 0L
        }
    }

    fun buildUserDataSelection(userId: Int): String {
        // For userId 10 this gives a LIKE prefix match on file paths starting with
        // /storage/emulated/10.
        val dataPath = "/storage/emulated/$userId"
        return "${MediaStore.Files.FileColumns.DATA} LIKE '$dataPath%'"
    }

    fun getOwnPackageContext(context: Context): Context? {
        try {
            // Flags 0 create a plain context for the app's own package; a NameNotFoundException is
            // logged and null returned.
            return context.createPackageContext(context.applicationContext.packageName, 0)
        } catch (exception: PackageManager.NameNotFoundException) {
            PhoneManagerLog.error(TAG, "Not able to get Context", exception)
            return null
        }
    }

    private fun getFsTotalBytes(dir: String): Long{
        val statFs = StatFs(dir)
        // Total file-system size is block size times block count.
        val blockSize = statFs.blockSizeLong
        val blockCount = statFs.blockCountLong
        return blockSize * blockCount
    }

    @JvmStatic
    fun getTotalDataSize(context: Context? = FeatureOption.appContextValue): Long {
        if (!thresholdsInitialized ||sdTotalSizeFailed) {
            initDataThresholds(context)
        }
        return totalDataSize
    }

    @JvmStatic
    fun getSdAvailableSize(context: Context?): Long {
        var availableSize = 1000_000_000L
        try {
            // Each successful read is stored in shared preferences; when StatFs fails the stored
            // value is returned, and if none was stored (0) the 1_000_000_000 fallback is.
            availableSize = StatFs(VolumeEnvironment.getInternalSdPath(context)).freeBytes
            SharedPreferencesUtil.put(context, SP_AVAILABLE_SIZE, availableSize)
        } catch (e: Exception) {
            PhoneManagerLog.warn(TAG, "getSDAvailableSize() e: $e")
            val spSize = SharedPreferencesUtil.getValue(context, SP_AVAILABLE_SIZE, 0L)
            if (spSize != 0L) {
                availableSize = spSize!!
            }
        }
        PhoneManagerLog.debug(TAG, "getSDAvailableSize() availableSize: $availableSize")
        return availableSize
    }

    fun initDataThresholds(context: Context?) {
        // Falls back to the application context held by FeatureOption; with neither, thresholds
        // stay as they are.
        val ctx = context ?: FeatureOption.appContextValue
        if (ctx == null) {
            PhoneManagerLog.warn(TAG, "initDataThreshold with null context")
            return
        }
        // Skipped once thresholds exist and came from a successful capacity read.
        if(thresholdsInitialized && !sdTotalSizeFailed) return
        totalDataSize = getSdTotalSize(ctx)

        // Because totals are rounded to powers of two and the checks are strict, a 128 GB volume
        // lands in the > 64 GB branch (low 7_000_000_000, full 1_000_000_000, album
        // 12_800_000_000) and a 64 GB one in the > 32 GB branch (low 4_500_000_000, album
        // 6_400_000_000). The four largest tiers hold the same values.
        if (totalDataSize > 512_000_000_000L) {
            lowDataThreshold = 7_000_000_000L
            fullDataThreshold = 1_000_000_000L
            photoAlbumClearThreshold = 6_400_000_000L + 6_400_000_000L
        } else if (totalDataSize > 256_000_000_000L) {
            lowDataThreshold = 7_000_000_000L
            fullDataThreshold = 1_000_000_000L
            photoAlbumClearThreshold = 6_400_000_000L + 6_400_000_000L
        } else if (totalDataSize > 128_000_000_000L) {
            lowDataThreshold = 7_000_000_000L
            fullDataThreshold = 1_000_000_000L
            photoAlbumClearThreshold = 6_400_000_000L + 6_400_000_000L
        } else if (totalDataSize > 64_000_000_000L) {
            lowDataThreshold = 7_000_000_000L
            fullDataThreshold = 1_000_000_000L
            photoAlbumClearThreshold = 6_400_000_000L + 6_400_000_000L
        } else if (totalDataSize > 32_000_000_000L) {
            lowDataThreshold = 4_500_000_000L
            fullDataThreshold = 1_000_000_000L
            photoAlbumClearThreshold = 3_200_000_000L + 3_200_000_000L
        } else if (totalDataSize > 16_000_000_000L) {
            lowDataThreshold = 3_750_000_000L
            fullDataThreshold = 1_000_000_000L
            photoAlbumClearThreshold = 1_600_000_000L + 1_600_000_000L
        } else {
            lowDataThreshold = 1_250_000_000L
            fullDataThreshold = 800_000_000L
            photoAlbumClearThreshold = 1_600_000_000L + 1_600_000_000L
        }
        // Set even when getSdTotalSize fell back, while sdTotalSizeFailed stays true, so getters
        // that check both flags recompute later.
        thresholdsInitialized = true
        PhoneManagerLog.debug(TAG, "sPhotoAlbumClearThreshold = $photoAlbumClearThreshold")
        PhoneManagerLog.debug(TAG, "DataLowThreshold = $lowDataThreshold")
        PhoneManagerLog.debug(TAG, "DataFullThreshold = $fullDataThreshold")
        PhoneManagerLog.debug(TAG, "TotalData = $totalDataSize")
    }

    fun getStorageLevel(
        context: Context? = FeatureOption.appContextValue
    ) : String {
        // Unlike the other getters this checks only thresholdsInitialized, so thresholds built
        // from a failed capacity read are reused here.
        if (!thresholdsInitialized) {
            initDataThresholds(context)
        }
        val availableSize = getSdAvailableSize(context)
        // Full is checked first because its threshold is the smaller one; e.g. on a 128 GB volume
        // 5_000_000_000 free bytes is at most 7_000_000_000 but above 1_000_000_000, giving the
        // low label.
        return when {
            availableSize <= fullDataThreshold -> "scene_storage_full_threshold"
            availableSize <= lowDataThreshold -> "scene_storage_low_threshold"
            else -> "scene_storage_under_threshold"
        }
    }

    /** 获取回收站垃圾预估大小 */
    fun getTrashSize(): Long {
        // The recycle directory sits at the external storage root; if it is absent or not a
        // directory the size is 0.
        val trashDir = File(Environment.getExternalStorageDirectory(), ".FileManagerRecycler")
        val trashSize = if (trashDir.isDirectory) {
            // Measured with the non-media walk, so audio, image and video files in the recycle
            // directory aren't counted.
            getNoMediaFolderSize(trashDir)
        } else {
            0L
        }
        val dataPathPrefix = Environment.getExternalStorageDirectory()
        val trashSizeFormated = FileSizeFormatter2.formatBytes(trashSize)

        PhoneManagerLog.info(
            TAG,
            "dataPathPrefix $dataPathPrefix, trashSize: $trashSizeFormated"
        )
        return trashSize
    }
}
