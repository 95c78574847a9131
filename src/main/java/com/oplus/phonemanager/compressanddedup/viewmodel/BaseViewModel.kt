/*
 * Drives the shared screen logic for app compression and file deduplication through a status state
 * machine held in statusLive, which moves through scanning, inquiry, result, compressing and
 * compressed. Commands go to CompressDedupServiceProxy in background coroutines, and getType()
 * picks the path: 0 means app compression and any other value means file dedup. Results come back
 * through serviceListener, which updates LiveData with postValue. Subclasses supply the item list,
 * selection handling and doInquiry, while this class keeps selectedBaseInfoList, selectedSize and
 * savedSize. The service has to be bound first, through isSupport or initDataListFromService,
 * before any scan or compression call.
 */
package com.oplus.phonemanager.compressanddedup.viewmodel

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanableItem
import com.avast.android.sdk.antivirus.partner.obfuscated.SizeFormatter
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.AppIcons
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskProgressListener
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.R
import com.oplus.phonemanager.compressanddedup.BgDataInfoManager
import com.oplus.phonemanager.compressanddedup.CompressDedupServiceProxy
import com.oplus.phonemanager.compressanddedup.model.ItemStatus
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope

/**
 * Description : 应用压缩与文件查重基类
 */
abstract class BaseViewModel : ViewModel() {

    /**
     * MIN_SCAN_TIME is in milliseconds. A scan screen stays up at least this long after
     * startScanning, and every compress or dedup finish waits this long before showing COMPRESSED.
     */
    companion object {
        private const val TAG = "BaseViewModel"
        private const val MIN_SCAN_TIME = 500L

        /**
         * EMPTY, PARTIAL and ALL_SELECTED are the values selectState can return, and EMPTY is the
         * initial value of selectStateLive.
         */
        const val EMPTY = 0
        const val PARTIAL = 1
        const val ALL_SELECTED = 2

        val stateValues = intArrayOf(EMPTY, PARTIAL)
    }

    abstract fun getTitle(): String
    abstract fun getTotalCount(): Int
    /**
     * The type value decides every service call in this class: 0 selects the app compression
     * methods, and anything else selects the file dedup methods.
     */
    abstract fun getType(): Int

    /**
     * doInquiry always runs on the background dispatcher through startInquiry. Its flag is true
     * only after a scan that reported no progress, or one that ended before MIN_SCAN_TIME.
     */
    abstract fun doInquiry(delay: Boolean)
    abstract fun selectItem(baseInfo: CleanableItem)
    abstract fun deselectItem(baseInfo: CleanableItem)
    abstract fun processAllSelectState(isSelectAll: Boolean)
    abstract fun removeCompressedItem()
    abstract fun updateListItemStatus(status: ItemStatus)
    abstract fun sortList(type: Int)
    abstract fun checkBeforeScan()
    abstract fun initInfoList()
    /**
     * These sizes default to 0 unless a subclass overrides them.
     */
    open fun getTotalSize(): Long = 0
    open fun getRecyclableSize(): Long = 0
    open val compressedSize: Long
        get() = 0
    open val totalSavedSize: Long
        get() = 0

    /**
     * The formatted strings are recomputed on every read, so they always match the current
     * savedSize and selectedSize.
     */
    val savedSizeStr: String
        get() = SizeFormatter.formatSize(BaseApplication.getAppContext(), savedSize)
    val selectedSizeStr: String
        get() = SizeFormatter.formatSize(BaseApplication.getAppContext(), selectedSize)

    /**
     * savedSize is reset to 0 when compressing starts and when a scan ends or is cancelled, and is
     * filled by the compress and dedup finish or cancel callbacks. selectedSize is the byte sum
     * that updateSelectBaseInfoList computes.
     */
    var savedSize = 0L
    var selectedSize = 0L
    var lastUpdateTime = 0L

    /**
     * scanning is set to true only by startScanning, and cleared by cancelScanning and the
     * scan-cancel callbacks, not by the finish callbacks.
     */
    var scanning = false
    /**
     * scanStartTime is the wall-clock start of the current scan, used to measure how long the scan
     * ran. bindingActive holds the result of the latest bind attempt.
     */
    private var scanStartTime = 0L
    private var bindingActive = false
    /**
     * isStopped starts as true and is never changed in this class. While it is true, every
     * serviceListener callback except onStateChanged and onReset returns at once, and
     * cancelCompressing skips its pending-finish check.
     */
    var isStopped = true
    open val dedupSavedSize: Long
        get() = 0

    /**
     * Main-thread code writes these with setValue. Service callbacks use postValue because it can
     * be called from any thread.
     */
    val emptyLive: MutableLiveData<Boolean> = MutableLiveData(false)
    val progressLive: MutableLiveData<Int> = MutableLiveData(0)
    val compressProgressLive: MutableLiveData<Int> = MutableLiveData(0)
    val packageNameLive: MutableLiveData<String> = MutableLiveData()
    //文件查重重复的组的id
    val groupIdLive: MutableLiveData<Int> = MutableLiveData()

    /**
     * 当前压缩界面的状态
     * @see StatusType
     */
    val statusLive: MutableLiveData<StatusType> = MutableLiveData(StatusType.INIT)
    /**
     * This class never writes enableLive, backgroundLive, selectStateLive or hasInitList; it only
     * creates them with their initial values.
     */
    val enableLive: MutableLiveData<Boolean> = MutableLiveData(true)
    val backgroundLive: MutableLiveData<Boolean> = MutableLiveData()
    val selectStateLive: MutableLiveData<Int> = MutableLiveData(EMPTY)
    val hasInitList: MutableLiveData<Boolean> = MutableLiveData(false)


    /**
     * Holds the items that were selected at the last updateSelectBaseInfoList call.
     * startCompressing copies it, so the background job works on a fixed snapshot.
     */
    val selectedBaseInfoList: ArrayList<CleanableItem> = ArrayList()

    // 三种状态：无数据或未选中为EMPTY，部分选中为PARTIAL，全部选中为ALL_SELECTED
    val selectState: Int
        get() {
            // For example, 5 items with 0 selected gives EMPTY, 5 with 3 selected gives PARTIAL,
            // and 5 with 5 selected gives ALL_SELECTED. A total of 0 always gives EMPTY.
            val totalCount = getTotalCount()
            val selectedCount = selectedBaseInfoList.size
            val result: Int =
                if (totalCount == 0 || selectedCount == 0) {
                    EMPTY
                } else {
                    if (totalCount == selectedCount) {
                        ALL_SELECTED
                    } else {
                        PARTIAL
                    }
                }
            PhoneManagerLog.debug(TAG, "[getSelectState] totalCount: $totalCount ,selectedCount: $selectedCount, state: $result")
            return result
        }

    /**
     * A single proxy object shared by every subclass instance. Binding and unbinding are keyed by
     * serviceListener.
     */
    val compressService = CompressDedupServiceProxy

    /**
     * 绑定服务并查询当前类型是否支持
     */
    val isSupport: Boolean
        get() {
            // Every read of isSupport binds the service as a side effect. When the bind fails,
            // support stays false and the service is not asked.
            bindingActive = compressService.bindAppCompressService(serviceListener, getType())
            var support = false
            if (bindingActive) {
                support = compressService.isSupport(getType())
            }
            PhoneManagerLog.error(TAG, "[isSupport] = $support, type = ${getType()}")
            return support
        }

    fun getAppIcon(packageName: String): Drawable? {
        // Falls back to the generic unknown icon when AppIcons.getAppIcon returns null.
        return AppIcons.getAppIcon(BaseApplication.getAppContext(), packageName)
            ?: BaseApplication.getAppContext().resources.getDrawable(R.drawable.clear_unknown_icon,
                BaseApplication.getAppContext().theme)
    }

    /**
     * This runs only from updateToNextStateWhenClickButton in the RESULT state, and that caller
     * then sets COMPRESSING. The progress and savedSize are reset before the background job
     * starts.
     */
    private fun startCompressing() {
        PhoneManagerLog.debug(TAG, "startCompressing() selectedBaseInfoList=${selectedBaseInfoList.size}, type=${getType()}")
        savedSize = 0L
        compressProgressLive.setValue(0)
        val list = ArrayList(selectedBaseInfoList)
        viewModelScope.launch(DispatcherProvider.background()) {
            compressService.apply {
                if (this@BaseViewModel.getType() == 0) {
                    setAppCompressList(list)
                    startAppCompress()
                } else {
                    setFileDedupList(list)
                    startFileDedup()
                }
            }
        }
    }

    private fun cancelCompressing() {
        PhoneManagerLog.debug(TAG, "cancelCompressing(), type=${getType()}")
        // This only applies when a finish callback has already arrived and its delayed COMPRESSED
        // switch is still waiting. Without this step, a cancel in that window would still lead to
        // COMPRESSED. The status is settled here, and the service is told to cancel either way.
        if (!isStopped && handler.hasCallbacks(compressFinishRunnable)) {
            PhoneManagerLog.debug(TAG, "cancelCompressing() removeCallbacks")
            handler.removeCallbacks(compressFinishRunnable)

            if (getTotalCount() > 0) {
                statusLive.setValue(StatusType.RESULT)
            } else {
                statusLive.setValue(StatusType.EMPTY)
            }
        }

        viewModelScope.launch(DispatcherProvider.background()) {
            compressService.apply {
                if (this@BaseViewModel.getType() == 0) {
                    cancelAppCompress()
                } else {
                    cancelFileDedup()
                }
            }
        }
    }

    /**
     * Posted when a scan finishes before MIN_SCAN_TIME has passed. If the screen is still SCANNING
     * when it runs, it fills the progress to 100 and starts a delayed inquiry; otherwise it does
     * nothing.
     */
    private val scanFinishRunnable: Runnable = object : Runnable {
        override fun run() {
            if (statusLive.value == StatusType.SCANNING) {
                PhoneManagerLog.debug(TAG, "onScanFinish() startInquiry MIN_SCAN_TIME")
                progressLive.setValue(100)
                startInquiry(true)
            } else {
                PhoneManagerLog.debug(TAG, "onScanFinish() status error MIN_SCAN_TIME!")
            }
        }
    }

    /**
     * Posted MIN_SCAN_TIME after a compress or dedup finish. It only changes COMPRESSING to
     * COMPRESSED, so a status change in between, such as a cancel, leaves the status alone.
     */
    private val compressFinishRunnable: Runnable = object : Runnable {
        override fun run() {
            if (statusLive.value == StatusType.COMPRESSING) {
                PhoneManagerLog.debug(TAG, "onComPressFinish() delay")
                statusLive.setValue(StatusType.COMPRESSED)
            } else {
                PhoneManagerLog.debug(TAG, "onComPressFinish() delay status error!")
            }
        }
    }

    fun setBackground(background: Boolean) {
        PhoneManagerLog.debug(TAG, "[setBackground] = $background")
        compressService.setBackground(background)
    }

    //初始化应用压缩信息
    fun initDataListFromService(bindServiceOnly: Boolean) {
        // Runs in the background, so the status is published with postValue. It binds only if not
        // already bound, and bindServiceOnly stops right after that. Once bound, a service that is
        // already compressing shows RESULT; otherwise the screen goes to INQUIRY and starts an
        // inquiry. A failed bind shows EMPTY and sets emptyLive.
        PhoneManagerLog.debug(TAG, "[initDefaultAppInfoList] bindServiceOnly=$bindServiceOnly")
        viewModelScope.launch(DispatcherProvider.background()) {
            if (!bindingActive) {
                bindingActive = compressService.bindAppCompressService(serviceListener, getType())
            }
            if (bindServiceOnly) {
                return@launch
            }

            if (bindingActive) {
                PhoneManagerLog.debug(TAG, "[initDefaultAppInfoList] bindServiceSuccess isCompressing=${compressService.isCompressing}")
                compressService.setBackground(false)
                if (!compressService.isCompressing) {
                    statusLive.postValue(StatusType.INQUIRY)
                    startInquiry(false)
                } else {
                    statusLive.postValue(StatusType.RESULT)
                }
            } else {
                statusLive.postValue(StatusType.EMPTY)
                emptyLive.postValue(true)
            }
        }
    }

    fun loadIcon(imageView: ImageView, packageName: String) {
        // The tag records which package this view should show. A recycled view that was retagged
        // for another package before the icon finished loading ignores the stale icon.
        imageView.tag = packageName
        // viewModelScope runs on the main dispatcher by default, so only the lookup itself is
        // moved to the background, and setImageDrawable runs on the main thread.
        viewModelScope.launch {
            val icon = withContext(DispatcherProvider.background()) {
                getAppIcon(packageName)
            }
            icon?.takeIf { imageView.tag == packageName }?.run {
                    imageView.setImageDrawable(this)
            }
        }
    }

    fun startInquiry(delay: Boolean = false) {
        PhoneManagerLog.debug(TAG, "startInquiry(), type=${getType()}")
        viewModelScope.launch(DispatcherProvider.background()) {
            doInquiry(delay)
        }
    }

    /**
     * Unbinds with the same listener object that was used to bind, so later service callbacks stop
     * reaching this instance.
     */
    override fun onCleared() {
        super.onCleared()
        PhoneManagerLog.debug(TAG, "onCleared()")
        compressService.unBindAppCompressService(serviceListener)
    }

    /**
     * Posting the runnables to the main looper lets them call setValue on statusLive and
     * progressLive.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    //服务端开始扫描
    fun startScanning() {
        // setValue makes the status change immediate, so this must be called on the main thread.
        // Only the service request itself goes to the background.
        PhoneManagerLog.debug(TAG, "startScanning(), type=${getType()}")
        scanning = true
        scanStartTime = System.currentTimeMillis()
        progressLive.setValue(0)
        statusLive.setValue(StatusType.SCANNING)

        viewModelScope.launch(DispatcherProvider.background()) {
            compressService.apply {
                if (this@BaseViewModel.getType() == 0) {
                    startAppCompressScan()
                } else {
                    startFileDupScan()
                }
            }
        }

    }

    /**
     * 将选中的内容设置到selectedBaseInfoList，并计算selectedSize
     */
    fun updateSelectBaseInfoList(list: List<CleanableItem>, resetToEnable: Boolean = false) {
        // For example, items of sizes 10 (selected), 20 (not selected) and 30 (selected) give
        // selectedSize 40 and two list entries. resetToEnable sets every item to ENABLE, whether
        // selected or not.
        selectedSize = 0
        selectedBaseInfoList.clear()
        for (item in list) {
            if (resetToEnable) {
                item.status = ItemStatus.ENABLE
            }
            if (item.isSelected) {
                selectedSize += item.size
                selectedBaseInfoList.add(item)
            }
        }
        PhoneManagerLog.debug(TAG, "[updateSelectBaseInfoList] selectedSize=$selectedSize, select.size=${selectedBaseInfoList.size}")
    }

    fun updateToNextStateWhenClickButton() {
        // Each state maps to an action. RESULT starts compressing and moves to COMPRESSING.
        // SCANNING and COMPRESSING only ask the service to cancel and leave the final status to
        // the cancel helpers or callbacks. Any other state shows RESULT, or EMPTY when there are
        // no items.
        PhoneManagerLog.debug(TAG, "updateToNextStateWhenClickButton() currentStatus=${statusLive.value}")
        var update = true
        val nextStatus = when (statusLive.value) {
            StatusType.RESULT -> {
                //开始压缩
                startCompressing()
                StatusType.COMPRESSING
            }
            StatusType.SCANNING -> {
                //取消扫描
                cancelScanning()
                update = false
                StatusType.SCANNING
            }
            StatusType.COMPRESSING -> {
                //取消压缩
                cancelCompressing()
                update = false
                StatusType.COMPRESSING
            }
            else -> {
                if (getTotalCount() <= 0) {
                    StatusType.EMPTY
                } else {
                    StatusType.RESULT
                }
            }
        }
        // update is false in the two cancel branches, so this write cannot overwrite the status
        // the cancel helpers may have just set.
        if (update && statusLive.value != nextStatus) {
            statusLive.setValue(nextStatus)
        }
        PhoneManagerLog.debug(TAG, "updateToNextStateWhenClickButton() end currentStatus=${statusLive.value}")
    }

    fun saveBgDataSize() {
        // A negative selectedSize is clamped to 0 before it is scheduled for the notification.
        val bgSize = selectedSize.coerceAtLeast(0L)
        BgDataInfoManager.schedulePauseNotification(bgSize, getType())
    }

    fun clearBgData() {
        BgDataInfoManager.cancelNotification(getType())
    }

    fun cancelScanning() {
        PhoneManagerLog.debug(TAG, "cancelScanning(), type=${getType()}")
        scanning = false
        // Same pending-finish handling as cancelCompressing: if the delayed scanFinishRunnable is
        // still waiting, it is removed and the status is settled here. Unlike cancelCompressing,
        // this check does not depend on isStopped.
        if (handler.hasCallbacks(scanFinishRunnable)) {
            PhoneManagerLog.debug(TAG, "cancelScanning() removeCallbacks")
            handler.removeCallbacks(scanFinishRunnable)

            if (getTotalCount() > 0) {
                statusLive.setValue(StatusType.RESULT)
            } else {
                statusLive.setValue(StatusType.EMPTY)
            }
        }

        viewModelScope.launch(DispatcherProvider.background()) {
            compressService.apply {
                if (this@BaseViewModel.getType() == 0) {
                    cancelAppCompressScan()
                } else {
                    cancelFileDupScan()
                }
            }
        }
    }

    /**
     * Receives the service's progress, finish and cancel events.
     */
    private val serviceListener = object : TaskProgressListener {
        override fun onStateChanged(type: Int) {
            // Only this callback is filtered by type. onReset reacts for any type and falls back
            // to RESULT or EMPTY based on the item count.
            if (getType() != type) return
            PhoneManagerLog.debug(TAG, "onRemoteException()")
            if (getTotalCount() > 0) {
                statusLive.postValue(StatusType.RESULT)
            } else {
                statusLive.postValue(StatusType.EMPTY)
            }
        }

        override fun onReset() {
            PhoneManagerLog.debug(TAG, "onServiceDisConnected()")
            if (getTotalCount() > 0) {
                statusLive.postValue(StatusType.RESULT)
            } else {
                statusLive.postValue(StatusType.EMPTY)
            }
        }

        override fun onComPressCancel(savedSize: Long) {
            // A cancel is only accepted while COMPRESSING. It keeps the partial saved size
            // reported by the service and returns to RESULT.
            if (isStopped) return
            if (statusLive.value == StatusType.COMPRESSING) {
                PhoneManagerLog.debug(TAG, "onComPressCancel()")
                this@BaseViewModel.savedSize = savedSize
                statusLive.postValue(StatusType.RESULT)
            } else {
                PhoneManagerLog.debug(TAG, "onComPressCancel() status error!")
            }
        }

        override fun onComPressFinish(savedSize: Long) {
            if (isStopped) return
            PhoneManagerLog.debug(TAG, "onComPressFinish()")
            // The saved size is stored at once, but the switch to COMPRESSED waits MIN_SCAN_TIME
            // through compressFinishRunnable, which cancelCompressing can still remove.
            this@BaseViewModel.savedSize = savedSize
            handler.postDelayed(compressFinishRunnable, MIN_SCAN_TIME)
        }

        override fun onDedupCancel() {
            if (isStopped) return
            if (statusLive.value == StatusType.COMPRESSING) {
                PhoneManagerLog.debug(TAG, "onDedupCancel()")
                // For dedup, the saved amount comes from the subclass's dedupSavedSize rather than
                // from the callback.
                savedSize = dedupSavedSize
                statusLive.postValue(StatusType.RESULT)
            } else {
                PhoneManagerLog.debug(TAG, "onDedupCancel() status error!")
            }
        }

        override fun onDedupProgress(groupId: Int, dedupFileCount: Long, totalFileCount: Long) {
            if (isStopped) return
            // Negative ids and repeats of the current group are ignored. The change is sent to the
            // main dispatcher so that setValue is allowed.
            if (groupId >= 0 && groupId != groupIdLive.value) {
                this@BaseViewModel.viewModelScope.launch(DispatcherProvider.main()) {
                    groupIdLive.setValue(groupId)
                }
            }
            // This guard avoids dividing by zero and percentages above 100. For example, 3 of 8
            // files gives 37, because toInt truncates 37.5.
            if (dedupFileCount > totalFileCount || totalFileCount <= 0) {
                return
            }
            val percent = (dedupFileCount.toFloat() / totalFileCount * 100).toInt()
            PhoneManagerLog.debug(TAG, "onDedupProgress() percent=$percent")
            compressProgressLive.postValue(percent)
        }

        override fun onDedupFinish() {
            if (isStopped) return
            savedSize = dedupSavedSize
            PhoneManagerLog.debug(TAG, "onDedupFinish()")
            handler.postDelayed(compressFinishRunnable, MIN_SCAN_TIME)
        }

        override fun onCompressProgress(packageName: String?, compressFileCount: Long, totalFileCount: Long) {
            if (isStopped) {
                return
            }
            packageName?.let {
                // The package name is compared and set on the main dispatcher, so an unchanged
                // name triggers no new emission.
                this@BaseViewModel.viewModelScope.launch(DispatcherProvider.main()) {
                    if (it != packageNameLive.value) {
                        packageNameLive.setValue(it)
                    }
                }
            }
            if (compressFileCount > totalFileCount || totalFileCount <= 0) {
                return
            }
            val percent = (compressFileCount.toFloat() / totalFileCount * 100).toInt()
            PhoneManagerLog.debug(TAG, "onCompressProgress()  percent=$percent")
            compressProgressLive.postValue(percent)
        }

        // A cancelled file scan goes straight to an inquiry with no delay, but only if the screen
        // is still SCANNING.
        override fun onDupScanCancel() {
            if (isStopped) return
            scanning = false
            savedSize = 0
            if (statusLive.value == StatusType.SCANNING) {
                PhoneManagerLog.debug(TAG, "onDupScanCancel() startInquiry")
                startInquiry(false)
            } else {
                PhoneManagerLog.debug(TAG, "onDupScanCancel() status error!")
            }
        }

        override fun onDupScanFinish() {
            if (isStopped) return
            savedSize = 0
            val delta = System.currentTimeMillis() - scanStartTime
            PhoneManagerLog.debug(TAG, "onDupScanFinish() delta=$delta")

            // For example, a scan that ends 180 ms after starting posts scanFinishRunnable with a
            // 320 ms delay. If the scan ran longer and never reported progress, the bar is filled
            // to 100 and the inquiry is started with its delay flag set; otherwise the inquiry
            // runs without delay.
            if (delta >= MIN_SCAN_TIME) {
                if (statusLive.value == StatusType.SCANNING) {
                    val refresh = progressLive.value == 0
                    PhoneManagerLog.debug(TAG, "onDupScanFinish() startInquiry refresh=$refresh")
                    if (refresh) {
                        progressLive.postValue(100)
                    }
                    startInquiry(refresh)
                } else {
                    PhoneManagerLog.debug(TAG, "onDupScanFinish()  status error!")
                }
            } else {
                handler.postDelayed(scanFinishRunnable, MIN_SCAN_TIME - delta)
            }
        }

        // Progress is the truncated percentage of files scanned, for example 45 of 200 gives 22.
        // It is posted only when it differs from the current value.
        override fun onDupScanProgress(scanFileCount: Long, totalFileCount: Long) {
            if (isStopped) return
            if (totalFileCount <= 0) {
                return
            }
            val value = (scanFileCount.toFloat() / totalFileCount * 100).toInt()
            PhoneManagerLog.debug(TAG, "onDupScanProgress() scanFileCount=$scanFileCount, totalFileCount=$totalFileCount, value=$value")
            val old = progressLive.value
            if (old != value) {
                progressLive.postValue(value)
            }
        }

        // Mirrors onDupScanCancel for the app compression scan.
        override fun onScanCancel() {
            if (isStopped) return
            scanning = false
            savedSize = 0
            if (statusLive.value == StatusType.SCANNING) {
                PhoneManagerLog.debug(TAG, "onScanCancel() startInquiry")
                startInquiry(false)
            } else {
                PhoneManagerLog.debug(TAG, "onScanCancel() status error!")
            }
        }

        // Mirrors onDupScanFinish: it waits out the rest of MIN_SCAN_TIME, or starts the inquiry
        // at once if the scan took long enough.
        override fun onScanFinish() {
            if (isStopped) return
           savedSize = 0
           val delta = System.currentTimeMillis() - scanStartTime
            PhoneManagerLog.debug(TAG, "onScanFinish() delta=$delta")
            if (delta >= MIN_SCAN_TIME) {
                if (statusLive.value == StatusType.SCANNING) {
                    val refresh = progressLive.value == 0
                    PhoneManagerLog.debug(TAG, "onScanFinish() startInquiry refresh=$refresh")
                   if (refresh) {
                       progressLive.postValue(100)
                   }
                   startInquiry(refresh)
                } else {
                    PhoneManagerLog.debug(TAG, "onScanFinish()  status error!")
                }
            } else {
                handler.postDelayed(scanFinishRunnable, MIN_SCAN_TIME - delta)
            }
        }

        // Mirrors onDupScanProgress, counting apps instead of files.
        override fun onScanProgress(scanAppCount: Long, totalAppCount: Long) {
            if (isStopped) return
            if (totalAppCount <= 0) {
                return
            }
            val value = (scanAppCount.toFloat() / totalAppCount * 100).toInt()
            PhoneManagerLog.debug(TAG, "onScanProgress() scanAppCount=$scanAppCount, totalAppCount=$totalAppCount, value=$value")
            val old = progressLive.value
            if (old != value) {
                progressLive.postValue(value)
            }
        }

    }

}
