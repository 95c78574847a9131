/*
 * Supplies the text, size, count and preview image paths shown for one photo clean-up category.
 * Category 6 uses its own count and size, set through setCount and setTotalSize. Category 7 reads
 * counts and an image path from the PhotoCategoryManager callback. Category 8 takes its size from
 * SceneUtil's gallery size, and other lookups read the manager's entry for the id. Title and
 * summary strings go through formatText, whose type code chooses the format arguments.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

class PhotoClearCategoryData(
    val categoryId: Int,
    private var iconId: Int,
    private var titleId: Int,
    private var titleIdType: Int,
    private var summeryId: Int,
    private var summeryIdType: Int,
    private var tipsId: Int
) {
    /**
     * Read only when categoryId is 6, so other categories ignore setCount and setTotalSize.
     */
    private var count = 0
    private var totalSize: Long = 0

    fun getIconId(): Int {
        return this.iconId
    }

    fun getTitle(context: Context): String {
        return formatText(context, this.titleId, this.titleIdType)
    }

    fun getSummary(context: Context): String {
        return formatText(context, this.summeryId, this.summeryIdType)
    }

    fun getTitleIdType(): Int {
        return this.titleIdType
    }

    fun setSummeryId(summeryId: Int) {
        this.summeryId = summeryId
    }

    fun setTitleId(titleId: Int) {
        this.titleId = titleId
    }

    /**
     * typeId 1 formats the total size, with category 8 shown at 95% of the gallery size. typeId 3
     * formats getTotalSize without a context, which is 0 for category 8, and any other typeId
     * yields null.
     */
    fun getSizeText(context: Context, typeId: Int): String? {
        var sizeText: String? = null
        if (typeId != 1) {
            if (typeId == 3) {
                sizeText = TrashClearUtils.formatFileSize(context, (this.getTotalSize()))
            }
        } else {
            // Category 8 reports 95% of the gallery size
            sizeText = TrashClearUtils.formatFileSize(context,
                if (this.categoryId == 8) (this.getTotalSize(context) * 0.95f).toLong() else this.getTotalSize())
        }
        return sizeText
    }

    /**
     * Type 1 fills the string with the formatted size. Type 2 picks a plural form by getCount and
     * passes the count, and type 3 also passes the size, read without a context. Any other type
     * loads the string unformatted. Example: type 2 with a count of 5 selects the plural for 5 and
     * inserts 5.
     */
    fun formatText(context: Context, id: Int, type: Int): String {
        var result: String
        var count: Int
        when (type) {
            1 -> {
                // Example: a category 8 gallery of 1,000,000 bytes shows as about 950,000, since
                // toLong truncates the Float product.
                result = context.getString(id, TrashClearUtils.formatFileSize(context,
                    if (this.categoryId == 8) (this.getTotalSize(context) * 0.95f).toLong() else this.getTotalSize()))
            }
            2 -> {
                count = getCount()
                result = context.resources.getQuantityString(id, count, count)
            }
            3 -> {
                count = getCount()
                result = context.resources.getQuantityString(id, count, count, TrashClearUtils.formatFileSize(context, getTotalSize()))
            }
            else -> result = context.getString(id)
        }
        return result
    }

    /**
     * Category 7 adds the callback's primary and secondary counts and gives 0 when there is no
     * callback. Ids other than 6 and 7 use the manager entry's mCount, or 0 when no entry exists.
     */
    fun getCount(): Int {
        return when (categoryId) {
            6 -> {
                count
            }
            7 ->{
                val callback = PhotoCategoryManager.getInstance().getCallback()
                if (callback != null) callback.primaryCount + callback.secondaryCount else 0
            }
            else -> {
                val data = PhotoCategoryManager.getInstance().getCategory(categoryId)
                return data?.mCount ?: 0
            }
        }
    }

    fun setCount(count: Int) {
        this.count = count
    }

    public fun setTotalSize(size: Long) {
        this.totalSize = size
    }

    /**
     * The context matters only for category 8, which reports 0 without one. Ids other than 6 and 8
     * return the manager entry's size, or 0 when there is no entry.
     */
    fun getTotalSize(context: Context? = null): Long {
        var result: Long = 0
        if (categoryId == 6) {
            result = totalSize
        } else if (categoryId == 8) {
            if (context != null) {
                result = SceneUtil.getGalleryImageSize(context)
            }
        } else {
            val photoCategoryElement = PhotoCategoryManager.getInstance().getCategory(categoryId)
            if (photoCategoryElement != null) {
                result = photoCategoryElement.getTotalSize()
            }
        }
        return result
    }

    /**
     * Returns null when getCount is 0 or less. Otherwise category 7 asks the callback, and other
     * categories return the first item's path from the first group whose item list is non-empty.
     */
    val firstImagePath: String?
        get() {
            val count = getCount()
            if (count <= 0) {
                return null
            }
            if (this.categoryId == 7) {
                val callback: PhotoCategoryListener? = PhotoCategoryManager.getInstance().getCallback()
                return if(callback!=null) callback.getImagePath() else null
            }
            val manager: PhotoCategoryManager = PhotoCategoryManager.getInstance()
            val photoCategoryElement = manager.getCategory(this.categoryId)
            if (photoCategoryElement != null) {
                val groupList = photoCategoryElement.mGroupList
                if (groupList != null) {
                    for (group in groupList) {
                        val itemList = group.mItemList
                        if (itemList != null && !itemList.isEmpty()) {
                            val imageElement = itemList[0]
                            return imageElement.mImagePath
                        }
                    }
                }
            }
            return null
        }

    /**
     * Gathers paths across groups in order and returns as soon as it holds four. If the entry or
     * its group list is missing, or fewer than four paths exist, it returns null. Category 7 has
     * no callback branch here.
     */
    fun getImagePaths(): kotlin.collections.List<String?>? {
        val imageCount = getCount()
        if (imageCount <= 0) {
            return null
        }
        val list: ArrayList<String?> = ArrayList<String?>()
        val manager: PhotoCategoryManager = PhotoCategoryManager.getInstance()
        val element = manager.getCategory(this.categoryId) ?: return null
        val groupList = element.mGroupList ?: return null
        for (group in groupList) {
            val itemList = group.mItemList
            if (itemList != null && !itemList.isEmpty()) {
                val photoNumber = itemList.size
                for (i in 0 until photoNumber) {
                    list.add(itemList[i].mImagePath)
                    if (list.size >= 4) {
                        return list
                    }
                }
            }
        }
        return null
    }

    /**
     * Compares only constructor values, so count and totalSize never affect equality or hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhotoClearCategoryData) return false

        if (categoryId != other.categoryId) return false
        if (iconId != other.iconId) return false
        if (titleId != other.titleId) return false
        if (titleIdType != other.titleIdType) return false
        if (summeryId != other.summeryId) return false
        if (summeryIdType != other.summeryIdType) return false
        if (tipsId != other.tipsId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = categoryId
        result = 31 * result + iconId
        result = 31 * result + titleId
        result = 31 * result + titleIdType
        result = 31 * result + summeryId
        result = 31 * result + summeryIdType
        result = 31 * result + tipsId
        return result
    }

    override fun toString(): String {
        return "PhotoClearCategoryData(categoryId=$categoryId, iconId=$iconId, titleId=$titleId, titleIdType=$titleIdType, summeryId=$summeryId, summeryIdType=$summeryIdType, tipsId=$tipsId)"
    }

    companion object{

    }
}
