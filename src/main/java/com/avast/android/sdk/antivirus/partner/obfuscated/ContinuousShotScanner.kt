/*
 * Scans the Cshot folder under the internal storage's DCIM/Camera path, where each subfolder is
 * treated as one continuous-shot burst. It returns the bursts as a photo category with id 1. Each
 * subfolder goes to the inherited buildPhotoGroupInfo, and only groups with at least two items are
 * kept. Their item counts are summed into mCount, and the list is sorted newest first. A missing
 * folder or a null listing returns the category before mGroupList is assigned.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.os.OplusUsbEnvironment
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.common.entity.PhotoGroupInfo
import com.oplus.phonemanager.common.feature.FeatureOption
import java.io.File

internal class ContinuousShotScanner : PhotoCategoryBuilder() {
    private class PhotoGroupTimeComparator :
        Comparator<PhotoGroupInfo> {
        override fun compare(photoGroupInfo1: PhotoGroupInfo, photoGroupInfo2: PhotoGroupInfo): Int {
            // The arguments are swapped so that groups sort by mTime in descending order.
            return compareValues(photoGroupInfo2.mTime, photoGroupInfo1.mTime)
        }
    }

    override val categoryId: Int
        get() = 1

    private fun getShotImgDir(): File? {
        val shotImgDirPath =
            OplusUsbEnvironment.getInternalPath(FeatureOption.appContextValue) + "/DCIM/Camera/Cshot"
        return File(shotImgDirPath).takeIf { it.exists() }
    }

    suspend fun scanPhotoCategories(): PhotoCategoryInfo {
        val photoCategoryInfo = PhotoCategoryInfo()
        photoCategoryInfo.mCategoryId = categoryId
        val shotImgDir = getShotImgDir()
        shotImgDir ?: return photoCategoryInfo
        // listFiles returns null on an I/O error, which is treated the same as a missing folder.
        val shotImgDirFiles = shotImgDir.listFiles() ?: return photoCategoryInfo
        PhoneManagerLog.debug(TAG, "shotImgDir.size = ${shotImgDirFiles.size}")
        photoCategoryInfo.mGroupList = ArrayList()
        val groupDirList = shotImgDirFiles.filterTo(ArrayList()) { it.isDirectory }
        var photoCount = 0
        for (groupDir in groupDirList) {
            try {
                // A folder name that does not parse as a Long throws NumberFormatException, which
                // the catch logs before that folder is skipped.
                val time = groupDir.name.toLong()
                val photoGroupInfo = buildPhotoGroupInfo(groupDir, time)
                if (photoGroupInfo.itemCount >= 2) {
                    // This is the index in the unfiltered listing, so plain files listed earlier
                    // shift the number.
                    photoGroupInfo.mIdGroup = shotImgDirFiles.indexOf(groupDir)
                    photoCount += photoGroupInfo.itemCount
                    // For names below VALID, the group time becomes the larger of the name value
                    // and the earliest item's mTime.
                    if (time < VALID) {
                        photoGroupInfo.mTime = maxOf(time, photoGroupInfo.mItemList.minOf { it.mTime })
                    }
                    photoCategoryInfo.mGroupList.add(photoGroupInfo)
                }
            } catch (e: Exception) {
                PhoneManagerLog.error(TAG, "getPhotoGroupInfo. e = $e")
            }

        }
        photoCategoryInfo.mCount = photoCount
        with(photoCategoryInfo.mGroupList) {
            if (size > 1) {
                sortWith(PhotoGroupTimeComparator())
            }
        }
        return photoCategoryInfo
    }

    companion object {
        private const val TAG = "ContinuousShotPhotoScanner"
        private const val VALID = 1262275200000L
    }
}
