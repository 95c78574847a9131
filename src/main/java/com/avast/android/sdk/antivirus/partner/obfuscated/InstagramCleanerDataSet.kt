/*
 * Builds the cleaner model for Instagram: one cache cleaner and three file cleaners, a direct
 * category for the cache, a list category for images and videos, and detail entries, tied together
 * by the ids 301, 302 and 303. Everything is set up in the init block, whose order matters because
 * later steps read context and position set by earlier ones. Count queries return 0, and the only
 * path listed is the Instagram folder.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet
import com.oplus.phonemanager.clear.specialclear.widget.CleanerDirectCategory
import com.oplus.phonemanager.clear.specialclear.widget.CleanerListCategory
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class InstagramCleanerDataSet(context: Context) : CleanerDataSet() {
    companion object {
        private val INSTAGRAM_FOLDER = File.separator + "Instagram"
    }

    /**
     * context must be assigned first, and initAppInfo must precede addAppCleanerSets because
     * addDetailInfos, called from it, reads position.
     */
    init {
        this.context = context
        initAppInfo()
        addAppCleanerSets()
        initStage()
        addDirectCategories()
        addHiddenSets()
        addEmptyCategories()
        addListCategories()
    }

    fun addHiddenSets() {
    }

    fun addEmptyCategories() {
    }

    fun addAppCleanerSets() {
        val cacheCleaner = AppCacheCleaner(context, "app_instagram", 0)
        items.add(cacheCleaner)
        itemMap[301] = cacheCleaner
        val imageCleaner = AppFileCleaner(context, "app_instagram", 2)
        items.add(imageCleaner)
        itemMap[302] = imageCleaner
        val videoCleaner = AppFileCleaner(context, "app_instagram", 3)
        items.add(videoCleaner)
        itemMap[303] = videoCleaner
        // This cleaner is only in items, with no itemMap id, so no category or detail entry refers
        // to it.
        val otherCleaner = AppFileCleaner(context, "app_instagram", 1)
        items.add(otherCleaner)
        addDetailInfos()
    }

    fun addDirectCategories() {
        // Id 301 ties this direct category to the cache cleaner in itemMap. It starts visible.
        val directCategoryState = CleanerDirectCategory.DirectCategoryState(301)
        directCategoryState.title = context.getString(R.string.clear_whatsapp_cache)
        directCategoryState.summary = context.getString(R.string.clear_whatsapp_cache_summary)
        directCategoryState.sizeText = context.getString(R.string.clear_wechat_clean_quick)
        directCategoryState.noticeState = 0
        directCategoryState.visible = true
        directCategoryMap[301] = directCategoryState
        directCategories.add(directCategoryState)
    }

    fun addListCategories() {
        val ids = ArrayList<Int>()
        val titles = ArrayList<String>()
        // ids and titles are paired by index: 302 with type title 1 and 303 with type title 2,
        // matching the detail entries.
        ids.add(302)
        titles.add(getTypeTitle(1))
        ids.add(303)
        titles.add(getTypeTitle(2))
        val listCategoryState = CleanerListCategory.ListCategoryState(ids, titles)
        listCategoryState.title = context.getString(R.string.clear_wechat_chat_file)
        listCategoryState.count = 0
        listCategories.add(listCategoryState)
        // Registered under key 0, not under an item id.
        listCategoryMap[0] = listCategoryState
    }

    override fun getCount(specialType: Int): Int {
        return 0
    }

    override fun getFileIds(fileType: Int): ArrayList<Int>? {
        return null
    }

    override fun getTypeFileIds(specialType: Int): List<Int> {
        // Returns a one-element list for 302 or 303 and an empty list for any other type.
        val list: MutableList<Int> = CopyOnWriteArrayList()
        when (specialType) {
            302 -> list.add(302)
            303 -> list.add(303)
        }
        return list
    }

    override fun getFilePaths(): ArrayList<String> {
        val paths = ArrayList<String>()
        // On Android this is "/Instagram".
        paths.add(INSTAGRAM_FOLDER)
        return paths
    }

    fun initAppInfo() {
        position = 300
        label = "com.instagram.android"
        name = TrashClearUtils.getAppLabel(context, "com.instagram.android")
        stage = R.drawable.clear_preference_instagram
    }

    private fun addDetailInfos() {
        // Each entry is keyed by its item id and carries the position set by initAppInfo.
        detailInfoMap.put(
            302, CleanerDataSet.DetailShowInfo(
                position,
                302, context.getString(R.string.clear_whatsapp_image),
                context.getString(R.string.clear_whatsapp_image_summary),
                getTypeTitle(1), 2, 2
            )
        )
        detailInfoMap.put(
            303, CleanerDataSet.DetailShowInfo(
                position,
                303, context.getString(R.string.clear_whatsapp_video),
                context.getString(R.string.clear_whatsapp_video_summary),
                getTypeTitle(2), 0, 2
            )
        )
    }
}
