/*
 * Keeps the duplicate-file list held in TrackerRegistry in step with the dedup service and with
 * the user's selection. updateInfoList, reached from doInquiry, drops groups with fewer than two
 * files, carries each item's isSelected flag over by id, sorts by the remembered sort type and
 * posts a RESULT or EMPTY status. selectItem, deselectItem and processAllSelectState keep
 * selectedBaseInfoList, selectedSize and the items' isSelected flags agreeing, and each ends in
 * invalidateSelectedCountAndSize. checkBeforeScan uses hasInitList to choose between posting a
 * fresh status and only resyncing the selection. Updating and sorting run on Dispatchers.IO, so
 * every UI signal goes out through postValue.
 */
package com.oplus.phonemanager.compressanddedup.viewmodel

import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanableItem
import com.avast.android.sdk.antivirus.partner.obfuscated.DuplicateFileInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackerRegistry
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.compressanddedup.R
import com.oplus.phonemanager.compressanddedup.model.ItemStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

class FileDedupViewModel : BaseViewModel() {
    /**
     * The selection is resynced only when the registry list has become shorter than the selection,
     * for example 5 selected but 3 items left after a refresh; enableLive then receives true in
     * every case.
     */
    private fun invalidateSelectedCountAndSize() {
        val list = TrackerRegistry.currentItems()
        if (list != null && list.size < selectedBaseInfoList.size) {
            PhoneManagerLog.debug("FileDedupViewModel", "[invalidateSelectedCountAndSize] selected app has changed")
            updateSelectBaseInfoList(list)
        }
        PhoneManagerLog.debug("FileDedupViewModel", "[invalidateSelectedCountAndSize] selectCount: " + selectedBaseInfoList.size + ")")
        enableLive.postValue(true)
    }

    /**
     * Sorts the registry list in place. Type 0 orders by size descending, with ties going earliest
     * first. Type 1 orders by time ascending, with ties going largest first. Any other type keeps
     * the current order. Whenever a list exists and refresh is true, a refresh is posted, whatever
     * the type; updateInfoList passes false to hold it back.
     */
    private fun sortListDirect(type: Int, refresh: Boolean = true) {
        PhoneManagerLog.debug("FileDedupViewModel", "[sortListDirect] refresh=$refresh")
        val list = TrackerRegistry.currentItems()
        if (list != null) {
            when (type) {
                0 -> Collections.sort(list, SortPositionStore.SizeDescComparator())
                1 -> Collections.sort(list, SortPositionStore.TimeAscComparator())
            }
            if (refresh) {
                backgroundLive.postValue(true)
            }
        }
        PhoneManagerLog.debug("FileDedupViewModel", "[sortListDirect] end")
    }

    /**
     * This mutates the groups it receives: with reCheck, files whose isExist is false are removed
     * from each group's fileList before counting. A group survives only with two or more files, so
     * a group of three with two missing files drops out. Empty input gives an empty list.
     */
    private fun checkFileExist(
        serviceList: ArrayList<DuplicateFileInfo>,
        reCheck: Boolean
    ): ArrayList<DuplicateFileInfo> {
        val filterList = arrayListOf<DuplicateFileInfo>()

        // 只保留包含多个文件的分组
        val standardList = arrayListOf<DuplicateFileInfo>()
        serviceList.forEach {
            if (reCheck) {
                it.fileList.removeAll { file -> !file.isExist }
            }
            if (it.fileList.size > 1) {
                standardList.add(it)
            }
        }

        filterList.addAll(standardList)

        return filterList
    }

    private fun getDuplicateFileCount(): Int = TrackerRegistry.sumCounts()

    /**
     * Formats getRecyclableSize, not getTotalSize; getTitle shows this text.
     */
    fun getFormattedTotalSize(): String {
        return SizeFormatter.formatSize(BaseApplication.getAppContext(), getRecyclableSize())
    }

    override fun getType(): Int {
        return 1
    }

    override fun doInquiry(delay: Boolean) {
        PhoneManagerLog.debug("FileDedupViewModel", "[inquireData]")
        // This is set before the update starts, so the delayed path in updateInfoList measures the
        // time taken from this moment.
        lastUpdateTime = System.currentTimeMillis()
        updateInfoList(compressService.getDupFileList(), delay = delay)
    }

    override fun getTotalSize(): Long {
        return TrackerRegistry.sumSizes()
    }

    override fun getTotalCount(): Int {
        return TrackerRegistry.countItems()
    }
    override fun selectItem(baseInfo: CleanableItem) {
        PhoneManagerLog.debug("FileDedupViewModel", "[selectBaseInfo]")
        // The item joins the selection even when no registry item has its id. Only the first
        // registry item with a matching id gets its flag set.
        selectedBaseInfoList.add(baseInfo)
        selectedSize += baseInfo.size

        (baseInfo as? DuplicateFileInfo)?.let {
            TrackerRegistry.currentItems()?.let { list ->
                for (info in list) {
                    if (info.id == it.id) {
                        info.isSelected = true
                        break
                    }
                }
            }
        }
        invalidateSelectedCountAndSize()
    }

    override fun deselectItem(baseInfo: CleanableItem) {
        PhoneManagerLog.debug("FileDedupViewModel", "[unSelectBaseInfo]")
        selectedBaseInfoList.remove(baseInfo)
        selectedSize -= baseInfo.size
        // Clamped so the running total never goes below zero; for example, 100 minus 150 gives 0.
        if (selectedSize <= 0) selectedSize = 0L
        (baseInfo as? DuplicateFileInfo)?.let {
            TrackerRegistry.currentItems()?.let { list ->
                for (info in list) {
                    if (info.id == it.id) {
                        info.isSelected = false
                        break
                    }
                }
            }
        }
        invalidateSelectedCountAndSize()
    }

    /**
     * With no registry list, the work goes to initInfoList. Otherwise the service data is reloaded
     * with true, and hasInitList decides whether to post a fresh status or only resync the
     * selection.
     */
    override fun checkBeforeScan() {
        PhoneManagerLog.debug("FileDedupViewModel", "[checkBeforeScan] start init=${hasInitList.value}")
        val trackerRegistry = TrackerRegistry
        if (trackerRegistry.currentItems() == null) {
            PhoneManagerLog.debug("FileDedupViewModel", "[checkBeforeScan] initInfoList")
            initInfoList()
        } else {
            initDataListFromService(true)
            // A null hasInitList value does not equal false, so an unset flag takes the resync
            // branch and posts no status.
            if (hasInitList.value == false) {
                val status: StatusType
                // While dedup is running, only COMPRESSING is posted. Compressed items stay in the
                // list and no background refresh is posted.
                if (compressService.isDeduping) {
                    status = StatusType.COMPRESSING
                    PhoneManagerLog.debug("FileDedupViewModel", "[checkBeforeScan] COMPRESSING")
                    statusLive.postValue(status)
                } else {
                    // Compressed items are removed before the empty check, so a list holding only
                    // compressed items reports EMPTY.
                    removeCompressedItem()
                    status = trackerRegistry.currentItems()?.let { infoList ->
                        if (infoList.isNullOrEmpty()) {
                            StatusType.EMPTY
                        } else {
                            StatusType.RESULT
                        }

                    } ?: StatusType.EMPTY
                    statusLive.postValue(status)
                    PhoneManagerLog.debug("FileDedupViewModel", "[checkBeforeScan] status=$status")
                    backgroundLive.postValue(true)
                }
                hasInitList.postValue(true)
            } else {
                trackerRegistry.currentItems()?.let {
                    updateSelectBaseInfoList(it)
                }
            }
        }
    }

    /**
     * The duplicate count picks the plural form and is also the first format argument; the second
     * argument is the formatted recyclable size.
     */
    override fun getTitle(): String = BaseApplication.appContext.resources.getQuantityString(
        R.plurals.app_dedup_head_adapter_summary_v2,
        getDuplicateFileCount(),
        getDuplicateFileCount(),
        getFormattedTotalSize()
    )

    fun getInfoList(): List<DuplicateFileInfo>? =
        TrackerRegistry.currentItems()

    override fun getRecyclableSize(): Long {
        return TrackerRegistry.sumInactiveSizes()
    }

    override fun initInfoList() {
        PhoneManagerLog.debug("FileDedupViewModel", "[initInfoList] hasInitList.value=${hasInitList.value}")
        // After the first load, only the selection counters are rechecked. Before it, the service
        // data is loaded with false, unlike the true passed by checkBeforeScan.
        if (hasInitList.value == true) {
            invalidateSelectedCountAndSize()
        } else {
            initDataListFromService(false)
        }
    }

    /**
     * When delay is set, the list refresh is held back until at least one second has passed since
     * lastUpdateTime. hasInitList is set to true at the end of every run.
     */
    fun updateInfoList(serviceList: ArrayList<DuplicateFileInfo>, reCheck: Boolean = false, delay: Boolean = false) {
        viewModelScope.launch(Dispatchers.IO) {
            val list = checkFileExist(serviceList, reCheck)
            PhoneManagerLog.debug("FileDedupViewModel", "[updateInfoList] serviceList=${serviceList.size}, list=${list.size}")
            val dataList = TrackerRegistry.currentItems()

            // The existing list object is cleared and refilled rather than replaced, so anyone
            // holding the registry list sees the new items. Only when no list exists is a new
            // CopyOnWriteArrayList registered.
            if (dataList != null) {
                val listCopy = ArrayList<DuplicateFileInfo>()
                listCopy.addAll(dataList)

                // 只更新状态
                for (newItem in list) {
                    // Selection carries over only by matching id. New items with no earlier match
                    // keep the isSelected value they arrived with.
                    for (oldItem in listCopy) {
                        if (oldItem.id == newItem.id) {
                            newItem.isSelected = oldItem.isSelected
                            break
                        }
                    }
                }
                dataList.clear()
                dataList.addAll(list)
            } else {
                TrackerRegistry.setItems(CopyOnWriteArrayList<DuplicateFileInfo>().apply {
                    addAll(list)
                })
            }
            PhoneManagerLog.debug("FileDedupViewModel", "[updateInfoList] selectedBaseInfoList=${selectedBaseInfoList.size}")
            // Sorting happens only once a sort type has been chosen. With delay, the sort posts no
            // refresh and leaves it to the delayed block below.
            selectStateLive.value?.let {
                sortListDirect(it, !delay)
            }
            TrackerRegistry.currentItems()?.let { updateSelectBaseInfoList(it) }
            if (delay) {
                // Example: if the work ended 300 ms after lastUpdateTime, the thread sleeps 700
                // ms; at 1000 ms or more it does not sleep. An interrupt is only logged, and the
                // refresh still follows.
                val deltaTime = System.currentTimeMillis() - lastUpdateTime
                if (deltaTime < 1000L) {
                    try {
                        Thread.sleep(1000L - deltaTime)
                    } catch (e: InterruptedException) {
                        PhoneManagerLog.warn("FileDedupViewModel", "[updateInfoList] sleep e=$e")
                    }
                    PhoneManagerLog.debug("FileDedupViewModel", "[updateInfoList] sleep delta=$deltaTime")
                }
                if (TrackerRegistry.currentItems() != null) {
                    backgroundLive.postValue(true)
                }
            }
            // RESULT needs getTotalCount above zero. hasInitList is posted after the status.
            val status: StatusType = if (getTotalCount() > 0) {
                StatusType.RESULT
            } else {
                StatusType.EMPTY
            }
            statusLive.postValue(status)
            hasInitList.postValue(true)
        }
    }

    fun resetSelectedState() {
        // Only the items' isSelected flags are cleared; selectedBaseInfoList and selectedSize stay
        // as they are. While COMPRESSING is showing, nothing changes.
        if (statusLive.value != StatusType.COMPRESSING) {
            PhoneManagerLog.debug("FileDedupViewModel", "[resetSelectedState]")
            TrackerRegistry.currentItems()?.run {
                for (info in this) {
                    info.isSelected = false
                }
            }
        }
    }

    override fun processAllSelectState(isSelectAll: Boolean) {
        PhoneManagerLog.debug("FileDedupViewModel", "[processAllSelectState] start selectCount: ${selectedBaseInfoList.size}")
        // The selection is rebuilt from scratch. Select-all flags every item, sums their sizes and
        // adds them all, so items of 10 and 30 give a selectedSize of 40. Otherwise the flags are
        // cleared and the selection stays empty. With no registry list the selection is still
        // emptied, but no refresh is posted.
        selectedSize = 0
        selectedBaseInfoList.clear()
        TrackerRegistry.currentItems()?.run {
            if (isSelectAll) {
                for (info in this) {
                    info.isSelected = true
                    selectedSize += info.size
                }
                selectedBaseInfoList.addAll(this)
            } else {
                for (info in this) {
                    info.isSelected = false
                }
            }
            backgroundLive.postValue(true)
            PhoneManagerLog.debug(
                "FileDedupViewModel",
                "[processAllSelectState] end selectCount: ${selectedBaseInfoList.size} selectedSize=$selectedSize"
            )
        }
        invalidateSelectedCountAndSize()
    }

    /**
     *  更新列表中各项的状态，状态为 ENABLE 时先移除已压缩的数据
     */
    override fun updateListItemStatus(status: ItemStatus) {
        PhoneManagerLog.debug("FileDedupViewModel", "[updateListItemStatus] StatusType: ${status}")
        // Dropping compressed items first means only the remaining items receive the ENABLE
        // status.
        if (status == ItemStatus.ENABLE) {
            removeCompressedItem()
        }
        TrackerRegistry.currentItems()?.let { list ->
            for (item in list) {
                if (status == ItemStatus.LOADING) { // LOADING 时不修改已完成(DONE)的项
                    if (item.status != ItemStatus.DONE) {
                        item.status = status
                    }
                } else {
                    item.status = status
                }
            }
            // The selection is resynced after every status change, whatever the status.
            updateSelectBaseInfoList(list)
        }
    }

    override fun removeCompressedItem() {
        TrackerRegistry.currentItems()?.let { list ->
            val copyList = ArrayList<DuplicateFileInfo>()
            copyList.addAll(list)
            // Despite its name, this collects the items that are kept, those with isCompressed
            // false.
            val removedList = ArrayList<DuplicateFileInfo>()
            for (item in copyList) {
                if (!item.isCompressed) {
                    removedList.add(item)
                }
            }
            // The same list object is refilled, so the registry keeps its reference.
            list.run {
                clear()
                addAll(removedList)
            }
            updateSelectBaseInfoList(list, true)
            PhoneManagerLog.debug(
                "FileDedupViewModel",
                "[removeCompressedItem] list.size=${list.size}, select.size=${selectedBaseInfoList.size} ,compressedSize=${compressedSize}"
            )
        }
    }

    override val dedupSavedSize: Long
        get() = TrackerRegistry.sumActiveSizes()

    /**
     * The new type is posted only when it differs. The sort uses the type argument directly,
     * because postValue updates selectStateLive later. The sort runs even when the type is
     * unchanged.
     */
    override fun sortList(type: Int) {
        val selectSort = selectStateLive.value
        if (selectSort == null || selectSort != type) {
            selectStateLive.postValue(type)
        }

        viewModelScope.launch(Dispatchers.IO) {
            sortListDirect(type)
        }
    }
}
