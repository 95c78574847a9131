/*
 * Builds a StorageResult snapshot of storage usage. collectStorageResult fills media and file
 * sizes from MediaStore queries and category lookups, then adds installed app and game sizes from
 * StorageStatsManager. Other and system sizes are derived last from the device totals, by
 * subtracting the category fields already set. Media provider data can be capped per package,
 * under a system setting read once per process.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.usage.StorageStatsManager
import android.content.ContentResolver
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Process
import android.os.storage.StorageManager
import android.provider.MediaStore
import android.provider.Settings
import android.util.ArraySet
import android.util.Log
import com.oplus.phonemanager.clear.storage.StorageResult
import com.oplus.phonemanager.clear.utils.StorageUtil
import com.oplus.phonemanager.common.BaseApplication
import java.time.Instant
import java.util.UUID

class StorageDataHelper(
    private val storageStatsManager: StorageStatsManager,
    private val packageManager: PackageManager
) {
    /**
     * Stats are queried only on the default internal volume.
     */
    private val storageUuid: UUID = StorageManager.UUID_DEFAULT

    fun collectStorageResult(context: Context): StorageResult {
        PhoneManagerLog.debug(TAG, "getStorageResult: start")
        // Fixed at 0 for the selection and the category lookups, while the app stats below use the
        // calling process's user handle.
        val userId: Int = 0
        val selection = StorageUtil.buildUserDataSelection(userId)
        // One bundle is shared by the image, video and audio queries, each filtered by the same
        // user selection.
        val args = Bundle().apply {
            putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
        }
        val storageResult = StorageResult()
        // Image
        val imageSize = StorageUtil.getFilesSize(
            context,
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            args,
            "IMAGE"
        )
        storageResult.imagesSize = imageSize
        // Video
        val videosSize = StorageUtil.getFilesSize(
            context,
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            args,
            "VIDEO"
        )
        storageResult.videosSize = videosSize
        // Audio
        val audiosSize = StorageUtil.getFilesSize(
            context,
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
            args,
            "AUDIO"
        )
        storageResult.audiosSize = audiosSize
        // Installation packages
        val apkSize = MediaFileQuery.getCategorySize(context, userId, 16, null)
        storageResult.apksSize = apkSize
        // Document
        val docSize = MediaFileQuery.getCategorySize(context, userId, 3, null)
        storageResult.documentsSize = docSize
        // Other files
        val otherFilesSize = MediaFileQuery.getCategorySize(context, userId, 22, null)
        storageResult.otherFilesSize = otherFilesSize
        //回收站
        val trashArgs = Bundle().apply {
            // MATCH_ONLY limits the Files query to trashed rows across every media type, under the
            // same user selection.
            putInt(MediaStore.QUERY_ARG_MATCH_TRASHED, MediaStore.MATCH_ONLY)
            putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
        }
        val trashSize = StorageUtil.getFilesSize(
            context,
            MediaStore.Files.getContentUri("external"),
            trashArgs, "TRASH"
        )
        val trashSearchSize = MediaFileQuery.getCategorySize(context, userId, 23, null)
        // Trash is the sum of the MediaStore trash query and a separate category lookup, e.g. 300
        // plus 200 bytes stores 500.
        storageResult.trashSize = trashSize + trashSearchSize
        // Archives
        val archivesSize = MediaFileQuery.getCategorySize(context, userId, 26, null)
        storageResult.archivesSize = archivesSize
        // Apps and games
        val appStorageSizes = loadAppStorageUsage()
        storageResult.allAppsSize = appStorageSizes.appsSize + appStorageSizes.gamesSize
        //其他部分
        val totalSize = StorageUtil.getTotalDataSize(context)
        // Used size is the data total minus the available size, e.g. 100 GB total and 30 GB free
        // give 70 GB used.
        val usedSize = totalSize - StorageUtil.getSdAvailableSize(context)
        // Must run after every category field above is set, since it subtracts them; with 50 GB of
        // categories and 70 GB used, otherSize is 20 GB.
        val otherSize = computeOtherSize(storageResult, usedSize)
        // System size is the data total minus the external storage total, e.g. 100 GB minus 92 GB
        // gives 8 GB.
        val systemSize = totalSize - StorageUtil.getExternalStorageTotalSize()
        //其他系统大小 = 其他部分 - 系统大小
        val otherSystemSize = otherSize - systemSize
        storageResult.totalSize = totalSize
        storageResult.totalUsedSize = usedSize
        storageResult.systemSize = systemSize
        storageResult.otherSystemSize = otherSystemSize
        val currentTimeSeconds = Instant.now().epochSecond
        // Stored in epoch seconds, not milliseconds.
        storageResult.cacheTime = currentTimeSeconds
        PhoneManagerLog.debug(TAG, "getStorageResult: end")
        return storageResult
    }

    /**
     * Sums each installed package's code bytes and resolved data bytes into games or apps, or
     * returns all zeros without the usage permission.
     */
    private fun loadAppStorageUsage(): AppStorageSizes {
        Log.d(TAG, "Loading apps")
        val loadedPackages = ArraySet<String>()
        val apps = packageManager.getInstalledApplications(0)
        val result = AppStorageSizes()
        // Without the permission both totals stay 0, so allAppsSize is 0 and that space ends up
        // inside otherSize.
        if (!UsagePermissionHelper.isUsagePermissionGranted(BaseApplication.appContext)) {
            PhoneManagerLog.debug(TAG, "Loading appsAndGamesSize has no AppUsagePermission")
            return result
        }
        val currentUser = Process.myUserHandle()
        for (app in apps) {
            try {
                // May throw, for instance when the package no longer exists; the catch below skips
                // that package.
                val appStorageStats = storageStatsManager.queryStatsForPackage(storageUuid, app.packageName, currentUser)
                val appDataSize = resolveAppDataSize(app.packageName, appStorageStats.dataBytes)
                val appSize = appStorageStats.appBytes + appDataSize
                // A repeated name adds its app bytes to sharedSize but still adds its full size to
                // a category below.
                if (loadedPackages.contains(app.packageName)) {
                    // Package already seen: its app bytes also count as shared size
                    result.sharedSize += appStorageStats.appBytes
                } else {
                    loadedPackages.add(app.packageName)
                }
                // An explicit game category wins, audio, video and image count as apps, and any
                // other category falls back to the game flag; so an image-category app with
                // FLAG_IS_GAME counts as an app.
                when (app.category) {
                    ApplicationInfo.CATEGORY_GAME ->
                        result.gamesSize += appSize
                    ApplicationInfo.CATEGORY_AUDIO, ApplicationInfo.CATEGORY_VIDEO, ApplicationInfo.CATEGORY_IMAGE ->
                        result.appsSize += appSize
                    else -> {
                        when {
                            (app.flags and ApplicationInfo.FLAG_IS_GAME) != 0 -> {
                                result.gamesSize += appSize
                            }

                            else -> {
                                result.appsSize += appSize
                            }
                        }
                    }
                }
            } catch (throwable: Throwable) {
                // A failure for one package is logged, that package adds nothing, and the loop
                // goes on.
                Log.w(TAG, "App unexpectedly not found", throwable)
            }
        }
        PhoneManagerLog.debug(TAG, "Obtaining result completed")
        return result
    }

    class AppStorageSizes {
        var appsSize: Long = 0L
        var sharedSize: Long = 0L
        var gamesSize: Long = 0L
    }

    /**
     * 已用大小减去上面磁盘信息返回的各个结果值
     */
    private fun computeOtherSize(
        storageResult: StorageResult,
        usedSize: Long
    ): Long {
        // Subtracts all nine category fields, including allAppsSize, from the used size.
        return usedSize - (storageResult.allAppsSize
                + storageResult.imagesSize + storageResult.videosSize + storageResult.audiosSize
                + storageResult.documentsSize + storageResult.apksSize + storageResult.archivesSize
                + storageResult.trashSize + storageResult.otherFilesSize)
    }

    /**
     * Only the listed media provider packages are capped, at 5242880 bytes, when the setting
     * allows; e.g. 8000000 becomes 5242880, while 4000000 passes through.
     */
    private fun resolveAppDataSize(packageName: String, srcDataSize: Long): Long {
        // Cached in the companion for the process lifetime, so later setting changes are not seen;
        // a missing setting defaults to 1, which enables capping.
        if (mediaProviderResolveEnabled == null) {
            mediaProviderResolveEnabled = Settings.System.getInt(
                BaseApplication.appContext.contentResolver,
                "oplus_settings_resolve_media_provider", 1
            ) == 1
        }

        if (mediaProviderResolveEnabled!! &&
            containsPackage(MEDIA_PROVIDER_PACKAGES, packageName)
        ) {
            // Only sizes strictly above the cap are changed and logged; exactly 5242880 is
            // returned as is.
            if (srcDataSize > 5242880L) {
                PhoneManagerLog.warn(
                    TAG,
                    "resolveAppDataSize $packageName, srcDataSize: " + SizeFormatter.formatSize(
                        BaseApplication.appContext, srcDataSize
                    )
                )
                return 5242880L
            }
        }
        return srcDataSize
    }

    companion object {
        private const val TAG: String = "StorageDataHelper"

        private val MEDIA_PROVIDER_PACKAGES: Array<String> = arrayOf(
            "com.android.providers.media.module",
            "com.google.providers.media.module"
        )
        /**
         * Null means not yet read; shared by every instance.
         */
        private var mediaProviderResolveEnabled: Boolean? = null

        /**
         * Exact, case-sensitive linear match; an empty array returns false.
         */
        fun containsPackage(array: Array<String>, value: String): Boolean {
            for (item in array) {
                if (item == value) return true
            }
            return false
        }
    }
}
