/*
 * Counts gallery items, finds the newest photo or video, and opens a gallery app from a context.
 * scanGalleryTimeline runs three content-resolver queries in order. The first is a count pass over
 * a URI and projection chosen lazily from the legacy-device flag. The other two are newest-first
 * image and video queries, whose top rows give times and paths. The counts and the newer path go
 * into one PhotoCategoryListener, or the method returns null on failure or an empty gallery.
 * openGallery launches a fixed gallery package and, on legacy devices, falls back to
 * launchGooglePhotos when any exception is thrown.
 */
package com.oplus.phonemanager.clear.photoclear.scanner.gallery

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhotoCategoryListener
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.common.feature.FeatureOption

class GalleryScanner {

    /**
     * Returns null when any query or cursor read throws, and also when both counts are zero.
     */
    suspend fun scanGalleryTimeline(): PhotoCategoryListener? {
        val cursor = try {
            val mContext = FeatureOption.appContextValue
            mContext.contentResolver.query(galleryContentUri,
                galleryProjection,
                null, null, null)
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "scanGalleryTimeline exception : $e")
            return null
        }
        var imageCount = 0
        var videoCount = 0
        try {
            // A null or empty cursor leaves both counts at zero, which ends the scan with null
            // below.
            if (cursor != null && cursor.count > 0) {
                while (cursor.moveToNext()) {
                    // The branch follows the projection chosen in the companion. On legacy devices
                    // column 0 is the MIME type string, so "image/jpeg" counts as an image while
                    // "video/mp4" or a null value does not. Otherwise column 0 is the integer
                    // media type, compared with MEDIA_TYPE_IMAGE.
                    val isImage = if (galleryProjection[INDEX_MEDIA_TYPE] ==
                        MediaStore.Files.FileColumns.MIME_TYPE) {
                        cursor.getString(INDEX_MEDIA_TYPE)?.startsWith("image/") == true
                    } else {
                        cursor.getInt(INDEX_MEDIA_TYPE) == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                    }
                    if (isImage) {
                        imageCount++
                    } else {
                        // Every row that is not an image is counted here, whatever its actual
                        // type.
                        videoCount++
                    }
                }
            }

            PhoneManagerLog.debug(TAG, "scanGalleryTimeline,cursor=$cursor" +
                " imageCount=$imageCount, videoCount=$videoCount")
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "scanGalleryTimeline exception : $e")
            return null
        } finally {
            // Closes the count cursor on every path, including the early return in the catch.
            cursor?.close()
        }

        // Counts only grow from zero, so this is the case where no rows were seen.
        if (imageCount <= 0 && videoCount <= 0) {
            return null
        }
        val scc = PhotoCategoryListener()
        scc.primaryCount = imageCount
        scc.secondaryCount = videoCount
        var result: PhotoCategoryListener? = scc

        var imageTime: Long = 0
        var imagePath: String? = null
        var imageCursor: Cursor? = null
        try {
            val mContext = FeatureOption.appContextValue
            // Sorted by DATE_TAKEN descending so the first row is the newest image; column 0 is
            // its time and column 1 its file path.
            imageCursor = mContext.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.DATA),
                null, null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC")
            // With no rows, imageTime stays 0 and imagePath stays null.
            if (imageCursor != null && imageCursor.count > 0 && imageCursor.moveToNext()) {
                imageTime = imageCursor.getLong(0)
                imagePath = imageCursor.getString(1)
            }
            PhoneManagerLog.debug(TAG, "scanGalleryTimeline imageTime=$imageTime")
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "scanGalleryTimeline image path exception : $e")
            // The video query still runs, but no result is returned.
            result = null
        } finally {
            imageCursor?.close()
        }

        val videoCursor = try {
            val mContext = FeatureOption.appContextValue
            mContext.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DATA),
                null, null,
                MediaStore.Video.Media.DATE_TAKEN + " DESC")
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "scanGalleryTimeline video path exception : $e")
            // Unlike a failed image query, a failure here returns at once.
            return null
        }
        var videoTime: Long = 0
        var videoPath: String? = null
        try {
            if (videoCursor != null && videoCursor.count > 0 && videoCursor.moveToNext()) {
                videoTime = videoCursor.getLong(0)
                videoPath = videoCursor.getString(1)
            }
            PhoneManagerLog.debug(TAG, "scanGalleryTimeline videoTime=$videoTime")
        } catch (e: Exception) {
            PhoneManagerLog.error(TAG, "scanGalleryTimeline video path exception : $e")
            return null
        } finally {
            videoCursor?.close()
        }

        // Picks the newer item, and ties go to the image. For example, imageTime 2000 with
        // videoTime 1500 gives imagePath, and 1500 with 2000 gives videoPath. If both queries had
        // no rows, 0 >= 0 chooses the null imagePath.
        val latestImagePath: String?
        if (imageTime >= videoTime) {
            latestImagePath = imagePath
        } else {
            latestImagePath = videoPath
        }
        // result is null here only after the image query failed, in which case no path is set.
        result?.setImagePath(latestImagePath)

        return result
    }

    companion object {
        private const val TAG = "GalleryScanner"
        private const val INDEX_MEDIA_TYPE = 0

        /**
         * Evaluated once on first use. Non-legacy devices read a gallery provider's timeline URI;
         * legacy devices read the platform images collection.
         */
        private val galleryContentUri: Uri by lazy {
            if (!FeatureOption.isLegacyDeviceFlag()) {
                Uri.parse("content://com.oppo.gallery3d.open.provider/timeline")
            } else {
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
        }

        /**
         * Column 0 must stay the type column, because INDEX_MEDIA_TYPE reads it and the scan
         * compares this array's first entry to choose string or integer parsing.
         */
        private val galleryProjection: Array<String> by lazy {
            if (!FeatureOption.isLegacyDeviceFlag()) {
                arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE,
                    MediaStore.Files.FileColumns.SIZE)
            } else {
                arrayOf(MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.SIZE)
            }
        }

        private fun launchGooglePhotos(context: Context) {
            try {
                // Tries the first package name, then the second; the empty string marks that
                // neither is installed, and the method then returns without launching.
                val packageName = if (PackageUtils.isPackageInstalled(context,
                        "com.google.android.apps.photos")) {
                    "com.google.android.apps.photos"
                } else if (PackageUtils.isPackageInstalled(context,
                        "com.google.android.apps.photosgo")) {
                    "com.google.android.apps.photosgo"
                } else {
                    ""
                }
                if (packageName.isEmpty()) {
                    return
                }

                val launchIntent = Intent()
                launchIntent.setPackage(packageName)
                launchIntent.addCategory("android.intent.category.LAUNCHER")
                val packageManager = context.packageManager
                // Looks up the package's launcher activities so the intent can target the first
                // one explicitly; with none found, the intent keeps only the package and category.
                val infos: List<ResolveInfo?>? = packageManager?.queryIntentActivities(launchIntent, 0)
                if (infos != null && infos.size >= 1) {
                    val className = infos[0]!!.activityInfo.name
                    launchIntent.component = ComponentName(packageName, className)
                }
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(launchIntent)
            } catch (e: Exception) {
                // Errors are logged with the sanitized message and not rethrown.
                PhoneManagerLog.error(TAG, "exception : ${StringUtils.sanitize(e.toString())}")
            }
        }

        /**
         * 打开图库首页
         */
        @SuppressLint("QueryPermissionsNeeded")
        fun openGallery(context: Context) {
            try {
                val packageName = "com.oneplus.gallery"
                // A disabled gallery is not launched; a dialog is shown instead.
                // MATCH_DISABLED_COMPONENTS lets getApplicationInfo find the app while it is
                // disabled.
                if (!PackageUtils.isPackageEnabled(context, packageName)) {
                    val packageManager = context.packageManager
                    val galleryInfo = packageManager.getApplicationInfo(packageName,
                        PackageManager.MATCH_DISABLED_COMPONENTS)
                    PackageUtils.showForbiddenAppDialog(context,
                        galleryInfo,
                        context.getString(R.string.clear_photo_gallery_category_title))
                    return
                }

                val launchIntent = Intent()
                launchIntent.setPackage(packageName)
                launchIntent.addCategory("android.intent.category.LAUNCHER")
                val packageManager = context.packageManager
                val infos: List<ResolveInfo?>? = packageManager?.queryIntentActivities(launchIntent, 0)
                if (infos != null && infos.size >= 1) {
                    val className = infos[0]!!.activityInfo.name
                    launchIntent.component = ComponentName(packageName, className)
                }

                // Extras read by the gallery: a view type of 1, the calling package name and the
                // title string resource id.
                launchIntent.putExtra("external_view_type", 1)
                launchIntent.putExtra("navigate_parent_package", context.packageName)
                launchIntent.putExtra("navigate_title_id", R.string.clear_photo_activity_title)
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                // NEW_TASK is added only on SDK 32 and above; below that only CLEAR_TASK is set.
                if (FeatureOption.isSdk32AndAbove()) {
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(launchIntent)
            } catch (e: Exception) {
                // On legacy devices, any failure falls back to launchGooglePhotos, for example
                // getApplicationInfo throwing when the package is absent or the start failing.
                // Elsewhere the failure is only logged.
                if (FeatureOption.isLegacyDeviceFlag()) {
                    launchGooglePhotos(context)
                } else {
                    PhoneManagerLog.error(TAG, "exception : ${StringUtils.sanitize(e.toString())}")
                }
            }
        }
    }
}
