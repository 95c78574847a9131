/*
 * Describes how the messenger app's data is offered for cleaning: one cache cleaner and two file
 * cleaners for images and videos, keyed 601, 612 and 613. The constructor fills the inherited
 * items, maps and category lists in a fixed order. The cache is shown as a one-tap direct
 * category, and the two file types are grouped into one chat-file list category. getTypeFileIds
 * turns a type id back into the ids to clean, and getFilePaths lists the external folders
 * involved.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.specialclear.model.CleanerDataSet
import com.oplus.phonemanager.clear.specialclear.widget.CleanerDirectCategory
import com.oplus.phonemanager.clear.specialclear.widget.CleanerListCategory
import java.io.File
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class MessengerCleanerDataSet(context: Context) : CleanerDataSet() {

    /**
     * Order matters: context is set before any init reads it, and initBasicInfo runs before
     * initItems because the detail infos copy position.
     */
    init {
        this.context = context
        initBasicInfo()
        initItems()
        initStage()
        initDirectCategories()
        initJumpCategories()
        initPreviewCategories()
        initListCategories()
    }

    fun initBasicInfo() {
        position = 600
        // label holds the package name itself; name is the readable label resolved from it.
        label = "com.facebook.orca"
        name = TrashClearUtils.getAppLabel(context, "com.facebook.orca")
        stage = R.drawable.clear_preference_messenger
    }

    /**
     * Each cleaner is appended to items and also registered in itemMap under its id, so the list
     * and the map must stay in step.
     */
    fun initItems() {
        val cache = AppCacheCleaner(context, "app_messenger", 0)
        items.add(cache)
        itemMap[601] = cache

        val image = AppFileCleaner(context, "app_messenger", 2)
        items.add(image)
        itemMap[612] = image

        val video = AppFileCleaner(context, "app_messenger", 3)
        items.add(video)
        itemMap[613] = video

        initDetailInfos()
    }

    private fun initDetailInfos() {
        detailInfoMap[612] = CleanerDataSet.DetailShowInfo(
            position, 612,
            context.getString(R.string.clear_messenger_chat_image),
            context.getString(R.string.clear_messenger_chat_image_tip),
            getTypeTitle(1),
            2,
            1
        )
        detailInfoMap[613] = CleanerDataSet.DetailShowInfo(
            position, 613,
            context.getString(R.string.clear_messenger_chat_video),
            context.getString(R.string.clear_messenger_chat_video_tip),
            getTypeTitle(2),
            0,
            2
        )
    }

    override fun getFileIds(fileType: Int): ArrayList<Int>? = null

    override fun getFilePaths(): ArrayList<String> = arrayListOf(
        "${ClearDataPaths.externalRootPath}${File.separator}Movies/Messenger",
        "${ClearDataPaths.externalRootPath}${File.separator}Pictures/Messenger",
        "${ClearDataPaths.externalRootPath}${File.separator}audio/Messenger",
        "${ClearDataPaths.externalRootPath}${File.separator}com.facebook.orca/fb_temp"
    )

    /**
     * Returns a new list holding just the given id when it is 612 or 613; any other id, such as
     * 601, yields an empty list.
     */
    override fun getTypeFileIds(specialType: Int): MutableList<Int> {
        val typeIds = CopyOnWriteArrayList<Int>()
        when (specialType) {
            613 -> typeIds.add(613)
            612 -> typeIds.add(612)
        }
        return typeIds
    }

    override fun getCount(specialType: Int): Int = 0

    fun initDirectCategories() {
        val cache = CleanerDirectCategory.DirectCategoryState(601)
        cache.title = context.getString(R.string.clear_whatsapp_cache)
        cache.summary = context.getString(R.string.clear_messenger_cache_summary)
        cache.sizeText = context.getString(R.string.clear_wechat_clean_quick)
        cache.noticeState = 0
        cache.visible = true
        directCategoryMap[601] = cache
        directCategories.add(cache)
    }

    fun initJumpCategories() {}

    fun initPreviewCategories() {}

    /**
     * Ids and names are added in pairs, so index i in both lists describes the same file type; the
     * category is stored under key 0.
     */
    fun initListCategories() {
        val chatFileIds = ArrayList<Int>()
        val chatFileNames = ArrayList<String>()

        chatFileIds.add(612)
        chatFileNames.add(getTypeTitle(1))

        chatFileIds.add(613)
        chatFileNames.add(getTypeTitle(2))

        val chatFile = CleanerListCategory.ListCategoryState(chatFileIds, chatFileNames)
        chatFile.title = context.getString(R.string.clear_wechat_chat_file)
        chatFile.count = 0
        listCategories.add(chatFile)
        listCategoryMap[0] = chatFile
    }

    companion object
}
