/*
 * Finds recently deleted photos and turns them into a photo category. scanRecentDeleted picks one
 * source by a shared preference flag: either the gallery's recyclefiles content provider, or
 * MediaStore files queried with trashed matching and then filtered on is_trashed. Errors on either
 * path are logged and leave a possibly empty ScanResult. buildCategoryInfo converts each ScanItem
 * into a PhotoItemInfo and passes the list to buildPhotoCategoryInfo. The companion's deletePhotos
 * removes the chosen items and asks the media scanner to rescan their paths.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.database.Cursor
import android.media.MediaScannerConnection
import android.os.Bundle
import android.provider.MediaStore
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.common.entity.PhotoGroupInfo
import com.oplus.phonemanager.common.entity.PhotoItemInfo
import com.oplus.phonemanager.common.feature.FeatureOption
import java.io.File
import java.util.Collections

class RecentDeletePhotoScanner : PhotoCategoryBuilder() {
    /**
     * Returns a path, size and time for each item it finds. The flag defaults to false, so the
     * MediaStore branch runs unless the preference has been set.
     */
    private fun scanRecentDeleted(): ScanResult {
        val list = ScanResult()
        val appContext = FeatureOption.appContextValue
        if (SharedPreferencesUtil.getValue(appContext, "isSupportGoAlbumRecentDelete", false) as Boolean) {
            val stringBuilder =
                TrashClearUtils.GALLERY_URI.buildUpon().appendEncodedPath("recyclefiles")
            val build = stringBuilder.build()
            // runCatching stops a failing query from escaping: the error is logged below, and
            // getOrNull yields null, so the use block is skipped and the result stays empty. A
            // null cursor is skipped the same way. The selection drops rows whose _data path is
            // null or empty.
            val result = runCatching {
                FeatureOption.appContextValue.contentResolver.query(
                    build, TrashClearUtils.GALLERY_PROJECTION, "_data IS NOT NULL AND _data <> ''", null, null
                )
            }
            result.exceptionOrNull()?.let {
                PhoneManagerLog.warn("RecentDeletePhotoScanner", "getScanResult cursor error: $it")
            }
            result.getOrNull()?.use { cursor ->
                val sizeIndex = cursor.getColumnIndex("_size")
                val dataIndex = cursor.getColumnIndex("_data")
                val dateIndex = cursor.getColumnIndex("date_added")
                while (cursor.moveToNext()) {
                    list.items.add(
                        ScanItem(
                        cursor.getString(dataIndex), cursor.getLong(sizeIndex), cursor.getLong(dateIndex)
                    ))
                }
            }
        } else {
            try {
                val context = FeatureOption.appContextValue
                val trashedMediaList = getTrashedMediaList(context)
                // getTrashedMediaList returns null when the query fails or finds no rows, and then
                // nothing is added.
                trashedMediaList?.forEach { path ->
                    val file = File(path)
                    // A path whose file no longer exists is dropped. Size and time are read from
                    // the file itself, with time being its last-modified stamp.
                    if (file.exists()) {
                        list.items.add(ScanItem(path, file.length(), file.lastModified()))
                    }
                }
            } catch (e: Exception) {
                PhoneManagerLog.warn("RecentDeletePhotoScanner", "getScanResult exception : $e")
            }
        }
        return list
    }

    override val categoryId: Int get() {
        return 5
    }

    /**
     * With no items, returns a PhotoCategoryInfo that carries only the category id. Otherwise each
     * ScanItem's path, size and time go into a PhotoItemInfo, and the result of
     * buildPhotoCategoryInfo on that filled list is returned instead.
     */
    suspend fun buildCategoryInfo(): PhotoCategoryInfo {
        val categoryInfo = PhotoCategoryInfo()
        categoryInfo.mCategoryId = categoryId
        val scanResult = scanRecentDeleted()
        if (scanResult.items.size > 0) {
            categoryInfo.mCount = scanResult.items.size
            val groupInfo = PhotoGroupInfo()
            groupInfo.mItemList = Collections.synchronizedList(arrayListOf())
            for (item in scanResult.items) {
                val itemInfo = PhotoItemInfo()
                itemInfo.mCategoryId = groupInfo.mCategoryId
                itemInfo.mIdGroup = groupInfo.mIdGroup
                itemInfo.mImagePath = item.path
                itemInfo.mFileSize = item.size
                itemInfo.mTime = item.time
                groupInfo.mItemList.add(itemInfo)
            }
            return buildPhotoCategoryInfo(groupInfo.mItemList)
        }
        return categoryInfo
    }

    companion object {

        /**
         * Queries external MediaStore files with the trashed-match argument, logs the list size
         * and the elapsed milliseconds, and returns the _data paths of trashed rows. Returns null
         * on any exception, or when the cursor is null or empty. The finally block closes the
         * cursor on every path.
         */
        fun getTrashedMediaList(context: Context): ArrayList<String>? {
            var cursor: Cursor? = null
            val projection = trashedProjection
            val contentUri = MediaStore.Files.getContentUri("external")

            try {
                val start = System.currentTimeMillis()
                // This ContentResolver.query overload takes the selection and its arguments inside
                // the Bundle rather than as separate parameters.
                cursor = context.getContentResolver().query(contentUri, projection, buildTrashedQueryArgs(), null)
                val mediaIdList = getTrashedMediaIds(cursor)
                val end = System.currentTimeMillis()
                val size = mediaIdList?.size
                val elapsed = end - start
                PhoneManagerLog.debug("RecentDeletePhotoScanner", "getIsTrashedMediaListFromMediaStore list.size = $size ,cost time = $elapsed")
                return mediaIdList
            } catch (e: Exception) {
                PhoneManagerLog.error("RecentDeletePhotoScanner", "getIsTrashedMediaListFromMediaStore", e)
            } finally {
                cursor?.close()
            }

            return null
        }
        private val trashedProjection: Array<String>
            get() = arrayOf("_id", "is_trashed", "_data")

        /**
         * Always sets the trashed-match argument. A non-empty where replaces the selection and
         * adds no arguments. A null or empty where falls back to a media_type IN ( ? ) selection
         * with one argument, which is the case for the call in getTrashedMediaList.
         */
        private fun buildTrashedQueryArgs(where: String? = null): Bundle {
            val queryArgs = Bundle()
            queryArgs.putInt("android:query-arg-match-trashed", 1)
            if (where != null && where.length != 0) {
                queryArgs.putString("android:query-arg-sql-selection", where)
            } else {
                queryArgs.putString("android:query-arg-sql-selection", "media_type IN ( ? )")
                queryArgs.putStringArray("android:query-arg-sql-selection-args", arrayOf("1"))
            }

            return queryArgs
        }

        /**
         * Reads columns by position, so it depends on the order of trashedProjection: index 1 is
         * is_trashed and index 2 is _data, so the list holds file paths, not ids. Returns null for
         * a null or empty cursor. Example: rows with is_trashed 1, 0, 1 give a list of two paths.
         */
        private fun getTrashedMediaIds(cursor: Cursor?): ArrayList<String>? {
            var mediaIdList: ArrayList<String>? = null
            if (cursor != null) {
                val count = cursor.count
                if (count <= 0) {
                    PhoneManagerLog.debug("RecentDeletePhotoScanner", "getIsTrashedMediaListFromMediaStore cursor.count <= 0")
                    return null
                }

                mediaIdList = ArrayList()

                while (cursor.moveToNext()) {
                    val isTrashed = cursor.getInt(1)
                    if (isTrashed == 1) {
                        val mediaId = cursor.getString(2)
                        mediaIdList.add(mediaId)
                    }
                }
                PhoneManagerLog.debug("RecentDeletePhotoScanner", "getIsTrashedMediaListFromMediaStore mediaIdList.size =  ${mediaIdList.size}")
            }
            return mediaIdList
        }

        @JvmStatic
        fun deletePhotos(context: Context, itemInfoList: List<PhotoItemInfo>?) {
            if (!itemInfoList.isNullOrEmpty()) {
                try {
                    val paths = ArrayList<String>()

                    for(item in itemInfoList) {
                        val path = item.mImagePath
                        paths.add(path)
                        item.deletePath()
                    }

                    MediaScannerConnection.scanFile(context, paths.toTypedArray(), null, null)
                } catch (e: Exception) {
                    PhoneManagerLog.warn("RecentDeletePhotoScanner", "exception : $e")
                }
            }
        }
    }
}
