/*
 * Holds a snapshot of storage usage in bytes per category, plus two flags and a cache time, and
 * carries it between components as a Parcelable. The parcel constructor and writeToParcel must
 * handle the same fields in the same order and types, because CREATOR rebuilds instances through
 * that constructor. toString formats each size with FileSizeFormatter2 for logging.
 */
package com.oplus.phonemanager.clear.storage

import android.os.Parcel
import android.os.Parcelable
import com.avast.android.sdk.antivirus.partner.obfuscated.FileSizeFormatter2
class StorageResult() : Parcelable {
    /**
     * Starts true, so a fresh instance is marked as needing an update until a caller clears it;
     * every size field starts at zero.
     */
    var isNeedUpdate = true
    var totalSize = 0L
    var totalUsedSize = 0L
    var allAppsSize = 0L
    var imagesSize = 0L
    var videosSize = 0L
    var audiosSize = 0L
    var documentsSize = 0L
    var apksSize = 0L
    var archivesSize = 0L
    var trashSize = 0L
    var otherFilesSize = 0L
    /**
     * Gates otherUsersSize in hasPositiveSize: when false, a positive otherUsersSize alone does
     * not count.
     */
    var hashOtherUser = false
    var otherUsersSize = 0L
    var systemSize = 0L
    var otherSystemSize = 0L
    var cacheTime = 0L

    /**
     * Returns true if any single size is above zero, so a fresh instance gives false. Example:
     * every size zero except otherUsersSize = 5 with hashOtherUser false gives false; with
     * hashOtherUser true it gives true.
     */
    fun hasPositiveSize(): Boolean {
        return totalSize > 0L || totalUsedSize > 0L || allAppsSize > 0L || imagesSize > 0L || videosSize > 0L || audiosSize > 0L || documentsSize > 0L || apksSize > 0L || archivesSize > 0L || trashSize > 0L || otherFilesSize > 0L || (hashOtherUser && otherUsersSize > 0L) || systemSize > 0L || otherSystemSize > 0L
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. isNeedUpdate comes after
     * otherSystemSize here, not first as declared, and reordering only one side shifts every later
     * value.
     */
    constructor(parcel: Parcel) : this() {
        totalSize = parcel.readLong()
        totalUsedSize = parcel.readLong()
        allAppsSize = parcel.readLong()
        imagesSize = parcel.readLong()
        videosSize = parcel.readLong()
        audiosSize = parcel.readLong()
        documentsSize = parcel.readLong()
        apksSize = parcel.readLong()
        archivesSize = parcel.readLong()
        trashSize = parcel.readLong()
        otherFilesSize = parcel.readLong()
        // Booleans travel as one byte: any nonzero byte reads as true.
        hashOtherUser = parcel.readByte() != 0.toByte()
        otherUsersSize = parcel.readLong()
        systemSize = parcel.readLong()
        otherSystemSize = parcel.readLong()
        isNeedUpdate = parcel.readByte() != 0.toByte()
        cacheTime = parcel.readLong()
    }

    override fun toString(): String {
        return "StorageResult(\ntotalSize=${FileSizeFormatter2.formatBytes(totalSize)}, \ntotalUsedSize=${FileSizeFormatter2.formatBytes(totalUsedSize)}, \nallAppsSize=${FileSizeFormatter2.formatBytes(allAppsSize)}, \nimagesSize=${FileSizeFormatter2.formatBytes(imagesSize)}, \nvideosSize=${FileSizeFormatter2.formatBytes(videosSize)}, \naudiosSize=${FileSizeFormatter2.formatBytes(audiosSize)}, \ndocumentsSize=${FileSizeFormatter2.formatBytes(documentsSize)}, \napksSize=${FileSizeFormatter2.formatBytes(apksSize)}, \narchivesSize=${FileSizeFormatter2.formatBytes(archivesSize)}, \ntrashSize=${FileSizeFormatter2.formatBytes(trashSize)}, \notherFilesSize=${FileSizeFormatter2.formatBytes(otherFilesSize)}, \nisNeedAnim=$isNeedUpdate}, \notherUsersSize=${FileSizeFormatter2.formatBytes(otherUsersSize)}, \nsystemSize=${FileSizeFormatter2.formatBytes(systemSize)}, \notherSystemSize=${FileSizeFormatter2.formatBytes(otherSystemSize)}, \notherSystemSize=$cacheTime}"
    }

    /**
     * Zero declares no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(totalSize)
        dest.writeLong(totalUsedSize)
        dest.writeLong(allAppsSize)
        dest.writeLong(imagesSize)
        dest.writeLong(videosSize)
        dest.writeLong(audiosSize)
        dest.writeLong(documentsSize)
        dest.writeLong(apksSize)
        dest.writeLong(archivesSize)
        dest.writeLong(trashSize)
        dest.writeLong(otherFilesSize)
        dest.writeByte(if (hashOtherUser) 1 else 0)
        dest.writeLong(otherUsersSize)
        dest.writeLong(systemSize)
        dest.writeLong(otherSystemSize)
        dest.writeByte(if (isNeedUpdate) 1 else 0)
        dest.writeLong(cacheTime)
    }

    companion object CREATOR : Parcelable.Creator<StorageResult> {
        override fun createFromParcel(parcel: Parcel): StorageResult {
            return StorageResult(parcel)
        }

        override fun newArray(size: Int): Array<StorageResult?> {
            return arrayOfNulls(size)
        }
    }

}
