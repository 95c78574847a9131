/*
 * Keeps the app compression list in the shared CompressCache and holds each cached item's
 * isSelected flag in step with the inherited selectedBaseInfoList and selectedSize. A list from
 * compressService goes through updateInfoList on a background coroutine. There it is filtered,
 * keeps earlier selections by rawPackageName, and is sorted by selectStateLive before statusLive
 * and hasInitList are posted. checkBeforeScan chooses between a first load and restoring an
 * existing cache. The selection, sort and status methods all change the cached items in place, so
 * any holder of the cache list sees the change.
 */
package com.oplus.phonemanager.compressanddedup.viewmodel

import androidx.lifecycle.viewModelScope
import com.avast.android.sdk.antivirus.partner.obfuscated.AppCompressItem
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanableItem
import com.avast.android.sdk.antivirus.partner.obfuscated.CompressCache
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.filterRecentApps
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.compressanddedup.R
import com.oplus.phonemanager.compressanddedup.model.ItemStatus
import kotlinx.coroutines.launch
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList

class AppCompressViewModel : BaseViewModel() {

    override fun getType(): Int = 0

    /**
     * getTotalCount() is passed twice, first to pick the plural form and then as the first format
     * argument, with totalSizeText as the second.
     */
    override fun getTitle(): String =
        BaseApplication.appContext.resources.getQuantityString(
            R.plurals.app_compress_head_adapter_summary_v2, getTotalCount(), getTotalCount(), totalSizeText
        )

    /**
     * Formats the cache's total saved size, not the current selection size.
     */
    val totalSizeText: String
        get() = SizeFormatter.formatSize(BaseApplication.getAppContext(), totalSavedSize)

    /**
     * Reads the count straight from CompressCache, so it changes as soon as the cache is refilled
     * or pruned.
     */
    override fun getTotalCount(): Int = CompressCache.getCount()

    override fun doInquiry(delay: Boolean) {
        PhoneManagerLog.debug("AppCompressViewModel", "[inquireData]")
        // The timestamp is stored before the update starts, so updateInfoList can measure elapsed
        // time from the start of the inquiry when delay is true.
        lastUpdateTime = System.currentTimeMillis()
        updateInfoList(compressService.getAppCompressList(), delay)
    }

    /**
     * The argument may not be the same instance as the cached entry, so the cached item is found
     * by rawPackageName to clear its flag.
     */
    override fun deselectItem(baseInfo: CleanableItem) {
        PhoneManagerLog.debug("AppCompressViewModel", "[unSelectBaseInfo]")
        selectedBaseInfoList.remove(baseInfo)
        selectedSize -= baseInfo.size
        // Keeps the size from going negative, e.g. 300 selected minus a 500 item gives 0.
        if (selectedSize <= 0) {
            selectedSize = 0
        }
        if (baseInfo is AppCompressItem) {
            // Only the first cached entry with a matching package name is changed; nothing happens
            // if the cache is null or has no match.
            val iterator = CompressCache.getItems()?.iterator()
            if (iterator != null) {
                while (iterator.hasNext()) {
                    val itor = iterator.next()
                    if (itor.rawPackageName == baseInfo.rawPackageName) {
                        itor.isSelected = false;
                        break
                    }
                }
            }
        }
        invalidateSelectedCountAndSize()
    }

    /**
     * Mirror of deselectItem: adds the item and its size, then sets the flag on the cached entry
     * that has the same package name.
     */
    override fun selectItem(baseInfo: CleanableItem) {
        PhoneManagerLog.debug("AppCompressViewModel", "[selectBaseInfo]")
        selectedBaseInfoList.add(baseInfo)
        selectedSize += baseInfo.size
        if (baseInfo is AppCompressItem) {
            val iterator = CompressCache.getItems()?.iterator()
            var targetItem: AppCompressItem? = null
            if (iterator != null) {
                while (iterator.hasNext()) {
                    val itor = iterator.next()
                    if (itor.rawPackageName == baseInfo.rawPackageName) {
                        targetItem = itor
                        break
                    }
                }
            }
            if (targetItem != null) {
                targetItem.isSelected = true
            }
        }
        invalidateSelectedCountAndSize()
    }

    /**
     * Rebuilds the selection from the cache only when the cache has fewer items than the selection
     * list, e.g. after pruning leaves 3 cached items but 5 selected. In every case it then signals
     * enableLive.
     */
    private fun invalidateSelectedCountAndSize() {
        val cache = CompressCache.getItems()
        if (cache != null && cache.size < selectedBaseInfoList.size) {
            PhoneManagerLog.debug("AppCompressViewModel", "[invalidateSelectedCountAndSize] selected app has changed")
            updateSelectBaseInfoList(cache)
        }
        PhoneManagerLog.debug("AppCompressViewModel", "[invalidateSelectedCountAndSize] selectCount: " + selectedBaseInfoList.size + ")")
        enableLive.value = true
    }

    /**
     * Resets the selection first, so selecting all never double-counts; e.g. cached sizes 100 and
     * 200 give selectedSize 300. With a null cache the selection just ends up empty and
     * backgroundLive is not signalled.
     */
    override fun processAllSelectState(isSelectAll: Boolean) {
        PhoneManagerLog.debug("AppCompressViewModel", "[processAllSelectState] start selectCount: " + selectedBaseInfoList.size)
        selectedSize = 0
        selectedBaseInfoList.clear()
        val cache = CompressCache.getItems()
        if (cache != null) {
            if (isSelectAll) {
                val iterator = cache.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    item.isSelected = true
                    selectedSize += item.size
                }
                selectedBaseInfoList.addAll(cache)
            } else {
                val iterator = cache.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    item.isSelected = false
                }
            }
            backgroundLive.value = true
            PhoneManagerLog.debug("AppCompressViewModel", "[processAllSelectState] end selectCount: " + selectedBaseInfoList.size + " selectedSize=" + selectedSize)
        }
        invalidateSelectedCountAndSize()
    }

    /**
     * Builds the list of items that are not yet compressed from a snapshot, then clears and
     * refills the same cache object instead of replacing it, so existing references keep working.
     */
    override fun removeCompressedItem() {
        val cache = CompressCache.getItems()
        if (cache != null) {
            val copyValue = ArrayList<AppCompressItem>();
            copyValue.addAll(cache)
            val removeList = mutableListOf<AppCompressItem>()
            val iterator = copyValue.iterator()
            while (iterator.hasNext()) {
                val itor = iterator.next()
                val isCompressed = itor.isCompressed
                if (!isCompressed) {
                    removeList.add(itor)
                }
            }
            cache.clear()
            cache.addAll(removeList)
            updateSelectBaseInfoList(cache, true)
            PhoneManagerLog.debug("AppCompressViewModel", "[removeCompressedItem] list.size=" + cache.size + ", select.size=" + selectedBaseInfoList.size + " ,compressedSize=" + savedSize)
        }
    }

    /**
     * ENABLE first prunes compressed items, so only pending ones get the new status.
     */
    override fun updateListItemStatus(status: ItemStatus) {
        PhoneManagerLog.debug("AppCompressViewModel", "[updateListItemStatus] StatusType: $status")
        if (status == ItemStatus.ENABLE) {
            removeCompressedItem()
        }
        val cache = CompressCache.getItems()
        if (cache != null) {
            val iterator = cache.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (status == ItemStatus.LOADING) {
                    //不更改已完成的状态
                    if (item.status != ItemStatus.DONE) {
                        item.status = status;
                    }
                } else {
                    // Any status other than LOADING overwrites every item, including DONE.
                    item.status = status;
                }
            }
            updateSelectBaseInfoList(cache)
        }
    }

    /**
     * Does nothing while compressing. Otherwise it clears only the cached flags;
     * selectedBaseInfoList and selectedSize are left unchanged.
     */
    fun resetSelectedState() {
        if (statusLive.value != StatusType.COMPRESSING) {
            PhoneManagerLog.debug("AppCompressViewModel", "[resetSelectedState]")
            val cache = CompressCache.getItems()
            if (cache != null) {
                val iterator = cache.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    item.isSelected = false
                }
            }
        }
    }

    override fun sortList(type: Int) {
        val selectState = selectStateLive.value
        // Writes selectStateLive only when the type changes, which avoids a redundant
        // notification.
        if (selectState == null || selectState != type) {
            selectStateLive.value = type
        }
        // Sorting runs off the main thread, so sortListDirect must use postValue.
        viewModelScope.launch(DispatcherProvider.background()) {
            sortListDirect(type, true)
        }
    }

    /**
     * Sorts the cached list in place, so the order persists for every reader of the cache.
     */
    private fun sortListDirect(type: Int, notifyUpdate: Boolean) {
        PhoneManagerLog.debug("AppCompressViewModel", "[sortListDirect]")
        var sortList = CompressCache.getItems()
        if (sortList != null) {
            // 0 sorts by size descending and 1 by last use, oldest first. Any other type keeps the order but still
            // notifies.
            when (type) {
                0 -> {
                    Collections.sort(sortList, SortPositionStore.SizeDescComparator())
                }

                1 -> {
                    Collections.sort(sortList, SortPositionStore.TimeAscComparator())
                }
            }
            // postValue is used because both callers run this on the background dispatcher.
            if (notifyUpdate) {
                backgroundLive.postValue(true)
            }
        }
        PhoneManagerLog.debug("AppCompressViewModel", "[sortListDirect] end")
    }

    /**
     * Exposes the live cache, not a copy; it is null before the first load.
     */
    val appCompressList: List<AppCompressItem>?
        get() {
            return CompressCache.getItems()
        }

    /**
     * A null cache means nothing has been loaded yet. Otherwise the service data is refreshed, and
     * the status is settled only if the list was never marked initialized.
     */
    override fun checkBeforeScan() {
        PhoneManagerLog.debug("AppCompressViewModel", "[checkBeforeScan] start init=" + hasInitList.value)
        if (CompressCache.getItems() == null) {
            PhoneManagerLog.debug("AppCompressViewModel", "[checkBeforeScan] initInfoList")
            initInfoList()
        } else {
            initDataListFromService(true)
            //在没有初始化成功的时候，逻辑走到这里
            if (hasInitList.value == false) {
                if (compressService.isCompressing) {
                    PhoneManagerLog.debug("AppCompressViewModel", "[checkBeforeScan] COMPRESSING")
                    statusLive.value = StatusType.COMPRESSING
                } else {
                    // Compressed items are dropped first, so RESULT is chosen only when pending
                    // items remain.
                    removeCompressedItem()
                    val cache = CompressCache.getItems()
                    val value = if (cache != null && cache.isNotEmpty()) {
                        StatusType.RESULT
                    } else {
                        StatusType.EMPTY
                    }
                    statusLive.value = value
                    PhoneManagerLog.debug("AppCompressViewModel", "[checkBeforeScan] status=" + value)
                    backgroundLive.value = true
                }
                // Set on both branches, so this block runs only once per initialization.
                hasInitList.value = true
            } else {
                //这里处理已经保存过状态时，重新恢复状态的逻辑
                val cache = CompressCache.getItems()
                if (cache != null) {
                    updateSelectBaseInfoList(cache)
                }
            }
        }
    }

    /**
     * Both sizes come from CompressCache rather than from the selection held here.
     */
    override val compressedSize: Long
        get() = CompressCache.getCompressedSize()

    override val totalSavedSize: Long
        get() = CompressCache.getSavedSize()

    fun updateInfoList(serviceList: ArrayList<AppCompressItem>, delay: Boolean = false) {
        viewModelScope.launch(DispatcherProvider.background()) {
            // Recent apps are filtered out before anything is cached or counted.
            val list = filterRecentApps(serviceList)
            PhoneManagerLog.debug("AppCompressViewModel", "[updateInfoList] serviceList=" + serviceList.size + ", list=" + list.size)
            val cache = CompressCache.getItems()
            if (cache != null) {
                // A snapshot of the old items is taken before the cache is cleared, so their
                // selection flags can still be read.
                val copyValue = ArrayList<AppCompressItem>();
                copyValue.addAll(cache)
                for (item in list) {
                    for (copyItem in copyValue) {
                        if (copyItem.rawPackageName == item.rawPackageName) {
                            // 相同包名保存原来的选择状态
                            item.isSelected = copyItem.isSelected;
                            break
                        }
                    }
                }
                // The existing cache object is refilled in place; a new CopyOnWriteArrayList is
                // created only on the first load, and it allows iteration while other calls modify
                // the list.
                cache.clear()
                cache.addAll(list)
            } else {
                val cacheList = CopyOnWriteArrayList<AppCompressItem>()
                cacheList.addAll(list)
                CompressCache.setItems(cacheList)
            }
            PhoneManagerLog.debug("AppCompressViewModel", "[updateInfoList] selectedBaseInfoList=" + selectedBaseInfoList.size)
            val currentType = selectStateLive.value
            if (currentType != null) {
                // When delay is true the sort does not notify, because the delayed path below
                // posts once after the pause.
                sortListDirect(currentType, !delay)
            }
            val items = CompressCache.getItems()
            if (items != null) {
                updateSelectBaseInfoList(items)
            }
            if (delay) {
                val now = System.currentTimeMillis()
                val delta = now - lastUpdateTime
                // Makes the list appear no sooner than one second after doInquiry; e.g. finishing
                // 400 ms after lastUpdateTime sleeps 600 ms. An interrupt is logged and the update
                // continues.
                if (delta < 1000) {
                    try {
                        Thread.sleep(1000 - delta)
                    } catch (e: InterruptedException) {
                        PhoneManagerLog.error("AppCompressViewModel", "[updateInfoList] sleep e=$e")
                    }
                    PhoneManagerLog.debug("AppCompressViewModel", "[updateInfoList] sleep delta=$delta")
                }
                val cache = CompressCache.getItems()
                if (cache != null) {
                    backgroundLive.postValue(true)
                }
            }
            // The status reflects the cache count after the refill, not the raw service list.
            if (getTotalCount() > 0) {
                statusLive.postValue(StatusType.RESULT)
            } else {
                statusLive.postValue(StatusType.EMPTY)
            }
            // Posted last, so checkBeforeScan and initInfoList take their restore paths on later
            // calls.
            hasInitList.postValue(true)
        }
    }

    override fun initInfoList() {
        PhoneManagerLog.debug("AppCompressViewModel", "[initInfoList] hasInitList.value=" + hasInitList.value)
        // When already initialized, it only revalidates the selection and signals enableLive
        // instead of reloading.
        if (hasInitList.value == true) {
            invalidateSelectedCountAndSize()
            return
        }
        initDataListFromService(false)
    }
}
