/*
 * Collects screenshot images from two fixed folders on internal storage into one photo group, then
 * builds a category from its item list. Missing folders are skipped. Later folders' items are
 * appended to the first group, and their sizes are added to its total.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.os.OplusUsbEnvironment
import com.oplus.phonemanager.common.entity.PhotoCategoryInfo
import com.oplus.phonemanager.common.entity.PhotoGroupInfo
import com.oplus.phonemanager.common.entity.PhotoItemInfo
import com.oplus.phonemanager.common.feature.FeatureOption
import java.io.File
import java.util.Collections

public class ScreenshotPhotoScanner : PhotoCategoryBuilder() {

    companion object {
    }

    /**
     * Computed anew on each read from the internal storage root: the DCIM and Pictures screenshot
     * folders, in that order.
     */
    private val screenshotDirs: List<File>
        private get() {
            val dcimScreenshotsPath =
                OplusUsbEnvironment.getInternalPath(FeatureOption.appContextValue) +
                        "/DCIM/Screenshots";
            val picturesScreenshotsPath =
                OplusUsbEnvironment.getInternalPath(FeatureOption.appContextValue) +
                        "/Pictures/Screenshots";
            return arrayOf<File>(File(dcimScreenshotsPath), File(picturesScreenshotsPath)).asList();
        }

    override val categoryId: Int get() {
        return 4
    }

    public suspend fun scanScreenshots(): PhotoCategoryInfo? {
        PhoneManagerLog.debug("ScreenShotPhotoScanner", "ScreenShotPhotoScanner scan()")
        var photoGroupInfo = PhotoGroupInfo()
        // A synchronized list, so later appends are guarded even when the first folder's group
        // replaces this one.
        photoGroupInfo.mItemList = Collections.synchronizedList(ArrayList<PhotoItemInfo>())
        for (next in screenshotDirs) {
            if (next.exists()) {
                val parseToPhotoGroupInfo = buildPhotoGroupInfo(next)
                // While the accumulated group reports empty, the next folder's group replaces it
                // outright instead of being merged.
                if (photoGroupInfo.isEmpty()) {
                    photoGroupInfo = parseToPhotoGroupInfo
                } else {
                    for (next2 in parseToPhotoGroupInfo.mItemList) {
                        photoGroupInfo.mItemList.add(next2)
                        photoGroupInfo.mTotalSize += next2.mFileSize
                    }
                }
            }
        }
        // Only the merged item list is passed on; the summed total size is not passed.
        return buildPhotoCategoryInfo(photoGroupInfo.mItemList)
    }
}
