/*
 * Runs scanning and cleaning of message trash items through a bound remote service, reports the
 * results to a scan listener and caches them in the database. startScan and cleanTrashItem call
 * the service directly when it is connected. Otherwise they bind it and record a task type, and
 * dispatchPendingTasks replays that task once onServiceConnected fires. The service answers
 * through serviceCallback, which collects items into trashInfos, reports them, persists them and
 * marks the scan finished. Timeout runnables posted on TaskExecutor cancel stalled work, and
 * releaseService unbinds only when no scan or clean is running.
 */
package com.oplus.phonemanager.clear.appselfclean

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.avast.android.sdk.antivirus.partner.obfuscated.CacheRecord
import com.avast.android.sdk.antivirus.partner.obfuscated.CacheStateInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.EncryptedAppUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashItemScanListener
import com.avast.android.sdk.antivirus.partner.obfuscated.FeatureToggle
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.MmsCleanCallback
import com.avast.android.sdk.antivirus.partner.obfuscated.MmsCleanService
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.TrashClearUtils
import com.oplus.phonemanager.clear.ClearLifecycleObserver
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo
import com.oplus.phonemanager.common.feature.FeatureOption

/**
 * getInstance keeps one shared instance, so the context passed on first creation is the one kept
 * for binding, package queries and string lookups.
 */
class MMSCleanManager(private val context: Context) {


    /**
     * Null until onServiceConnected wraps the binder; unbindCleanService sets it back to null.
     */
    private var service: MmsCleanService? = null
    /**
     * Becomes true as soon as bindService succeeds, before the connection arrives, so a bind that
     * is still in progress is not started again.
     */
    private var isBound = false
    /**
     * Kept after the scan ends; receives onItemScanned for each item and onScanFinish from
     * finishScan.
     */
    private var listener: TrashItemScanListener? = null
    /**
     * Start of the latest remote scan, subtracted from the end time in saveResultsToDb to get the
     * scan duration.
     */
    private var lastScanStartTime = 0L

    /**
     * Holds one of the STATE_* values; SCANNING blocks a second startScan, and both SCANNING and
     * CLEARING block unbinding.
     */
    private var currentState = STATE_IDLE

    // 清理任务类型定义，IDLE 表示未处理，SCAN 表示扫描，CLEAN 表示清理
    private var currentTaskType = 0
    // 待执行的清理类型列表
    private val pendingTaskTypes = ArrayList<Int>()
    // 扫描过程中的垃圾信息列表，最终会写进数据库
    private val trashInfos = ArrayList<SdkTrashInfo>()

    /**
     * Guards binding, task dispatch, the start of a clean and release, which can run on the
     * caller's thread, the executor or binder callbacks.
     */
    private val lock = Any()

    // ---------捕获消息并准备操作, start----------
    fun startScan(listener: TrashItemScanListener, isBg: Boolean) {
        // The support check is lazy, so the package query runs only once per instance.
        val isSupport = isSupported()
        PhoneManagerLog.debug(TAG, "startScan:background:$isBg isSupport:$isSupport")
        // When unsupported, the listener is told the scan finished with no items, and the state
        // stays unchanged.
        if (!isSupport) {
            listener.onScanFinish()
            return
        }

        // A repeat call during a scan returns without notifying the new listener; the earlier
        // listener stays registered.
        if (currentState == STATE_SCANNING) {
            PhoneManagerLog.debug(TAG, "startScan: skip for scanning")
            return
        }

        currentState = STATE_SCANNING
        this.listener = listener

        val packageName = PACKAGE_NAME
        // A hidden or encrypted messaging app ends the scan at once with no items.
        if (EncryptedAppUtil.isAppEncrypted(packageName) || EncryptedAppUtil.isAppHidden(packageName)) {
            currentState = STATE_SCANNED
            listener.onScanFinish()
            PhoneManagerLog.debug(TAG, "startScan: skip for app hide or encrypted")
            return
        }

        // A valid cache rebuilds items from stored records and finishes without contacting the
        // service or posting a timeout.
        if (FeatureToggle.isCacheValid(NAME_TYPE_CLEAR_MMS)) {
            // 走缓存
            loadScanResultsFromCache()
            PhoneManagerLog.debug(TAG, "scan from cache")
            return
        }

        // Re-posting replaces any earlier timeout: 15000 ms in the foreground, 30000 ms in the
        // background.
        TaskExecutor.removeCallbacks(scanTimeoutRunnable)
        TaskExecutor.postDelayed(scanTimeoutRunnable, getTimeoutMillis(isBg))
        // Drops a pending delayed release so the service is not unbound while this scan runs.
        TaskExecutor.removeCallbacks(delayedReleaseRunnable)

        lastScanStartTime = System.currentTimeMillis()
        val tmpService = service
        // When connected, the scan starts now; otherwise it starts from dispatchPendingTasks after
        // the bind completes.
        if (tmpService != null) {
            tmpService.startScan(serviceCallback)
        } else {
            // 绑定失败，则限制扫描停止
            if (!bindCleanService(context)) {
                // On bind failure the timeout is withdrawn and the scan finished, so the listener
                // is not left waiting.
                TaskExecutor.removeCallbacks(scanTimeoutRunnable)
                finishScan()
            }
            // Set after bindCleanService, which resets the task type to idle when it starts a new
            // bind.
            currentTaskType = 1
        }
    }


    /**
     * Runs the timeout body on the calling thread: it cancels an active remote scan, finishes the
     * scan and may release the service.
     */
    fun runScanTimeout() {
        scanTimeoutRunnable.run()
    }


    fun cleanTrashItem(trashInfo: SdkTrashInfo) {
        PhoneManagerLog.debug(TAG, "cleanUp:" + trashInfo.mDataType)
        if (!isSupported()) return
        // mDataType carries the service item id that createTrashInfo stored, either 11 or 12.
        val itemId = trashInfo.mDataType
        if (itemId <= 0) {
            PhoneManagerLog.debug(TAG, "cleanUp skip for mDataType is invalid")
            return
        }
        // CLEARING keeps releaseService from unbinding while the clean is in flight.
        currentState = STATE_CLEARING
        TaskExecutor.removeCallbacks(delayedReleaseRunnable)

        synchronized(lock) {
            TaskExecutor.removeCallbacks(cleanTimeoutRunnable)
            // A 20000 ms timeout that cancels the clean and marks it cleared if no finish arrives.
            TaskExecutor.postDelayed(
                cleanTimeoutRunnable,
                CLEAN_MMS_TIMEOUT_NOT_OPTIMIZE
            )
            val tmpService = service
            if (tmpService != null) {
                tmpService.cleanItems(listOf(itemId), serviceCallback)
            } else if (bindCleanService(context)) {
                currentTaskType = 2
                if (!pendingTaskTypes.contains(itemId)) {
                    pendingTaskTypes.add(itemId)
                } else {
                    PhoneManagerLog.debug(TAG, "cleanUp:skip for duplicate item:$itemId")
                }
            } else {
                // On this path the state stays CLEARING until the clean timeout sets it to
                // CLEARED.
                PhoneManagerLog.debug(TAG, "cleanUp-bindService fail")
            }
        }
    }
    // ---------捕获消息并准备操作, end----------


    // -------------扫描服务 start---------------
    private fun bindCleanService(context: Context): Boolean {
        synchronized(lock) {
            // bindService is called only when not already bound; the return value reflects either
            // a new bind or one still pending.
            if (!isBound) {
                currentTaskType = 0
                val intent = Intent()
                intent.action = "oplus.intent.action.CLEAN_UP"
                intent.setPackage(PACKAGE_NAME)
                // BIND_AUTO_CREATE starts the service if it is not running; the same action and
                // package are checked in mIsSupported.
                isBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            }
        }
        return isBound
    }

    /**
     * Runs on the executor after a connection and replays the single task recorded while binding.
     */
    private fun dispatchPendingTasks() {
        synchronized(lock) {

            when (currentTaskType) {
                TASK_TYPE_SCAN -> {
                    // The scan is started only if it is still SCANNING, since a timeout or
                    // disconnect may already have finished it.
                    if (currentState == STATE_SCANNING) {
                        service?.startScan(serviceCallback)
                    }
                }

                TASK_TYPE_CLEAN -> {
                    // All queued ids go in one cleanItems call, and the queue is emptied whether
                    // or not a call was made.
                    if (pendingTaskTypes.isNotEmpty()) {
                        service?.cleanItems(pendingTaskTypes, serviceCallback)
                    }
                    pendingTaskTypes.clear()
                }
            }

            // Reset so a later reconnection does not replay the same task.
            currentTaskType = TASK_TYPE_IDLE
        }
    }

    private val serviceConnection = object : ServiceConnection{
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            PhoneManagerLog.info(TAG, "onServiceConnected: curTaskType:$currentTaskType")
            synchronized(lock) {
                // Converts the raw binder into the service interface used by every remote call.
                service = MmsCleanService.Stub.asInterface(iBinder)
                isBound = true
            }
            // Dispatch is moved to the executor rather than run inside the connection callback.
            TaskExecutor.executeDeprecated { dispatchPendingTasks() }
        }

        override fun onBindingDied(name: ComponentName) {
            PhoneManagerLog.warn(TAG,"onBindingDied")
            // Drops the binding; a running scan is then reported finished, while a clean in
            // progress is left to its timeout.
            unbindCleanService()
            if (currentState == STATE_SCANNING) {
                finishScan()
            }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            PhoneManagerLog.info(TAG,"service disconnected")
            // Same handling as a dead binding: unbind, and finish any scan that is still running.
            unbindCleanService()
            if (currentState == STATE_SCANNING) {
                finishScan()
            }
        }
    }

    /**
     * Receives the service's events; the scan events fill, report and persist trashInfos.
     */
    private val serviceCallback = object : MmsCleanCallback.Stub(){
        override fun onCleanUpStart() {
            currentState = STATE_CLEARING
            PhoneManagerLog.debug(TAG, "onCleanUpStart")
        }

        override fun onCleanUpFinish(size: Long) {
            currentState = STATE_CLEARED
            PhoneManagerLog.debug(TAG, "onCleanUpFinish size:$size")
            // A completed clean cancels its timeout and, in the background, schedules an unbind
            // after 3000 ms.
            TaskExecutor.removeCallbacks(cleanTimeoutRunnable)
            releaseServiceIfPaused(true)
        }

        override fun onCleanUpCancel() {
            currentState = STATE_CLEARED
            PhoneManagerLog.debug(TAG, "onCleanUpCancel")
        }

        override fun onScanProgress(
            name: String,
            itemId: Int,
            size: Long,
            advice: Boolean,
            desc: String
        ) {
            PhoneManagerLog.debug(TAG, "onScanProgress: itemId:$itemId size:$size adviceDelete:$advice itemName:$name desc:$desc")
            // Items with a size of 0 or less, or an unknown id, come back null and are dropped.
            val sdkTrashInfo = createTrashInfo(name, itemId, size, advice, desc)
            sdkTrashInfo?.let { trashInfos.add(it) }
        }

        override fun onScanFinish() {
            PhoneManagerLog.debug(TAG, "onScanFinish")
            // Order matters: the timeout is cancelled, items are reported, the cache is written,
            // and only then does the listener get onScanFinish.
            TaskExecutor.removeCallbacks(scanTimeoutRunnable)
            reportTrashInfos()
            saveResultsToDb(trashInfos)

            finishScan()
            releaseServiceIfPaused(true)
        }

        override fun onScanStart() {
            PhoneManagerLog.debug(TAG, "onScanStart")
            // Clears items from any previous scan so they are not reported again.
            trashInfos.clear()
        }

        override fun onScanCancel() {
            PhoneManagerLog.debug(TAG, "onScanCancel")
            // A cancelled scan finishes without reporting or saving the items it collected.
            finishScan()
        }

    }

    private fun unbindCleanService() {
        try {
            // isBound is cleared even without a service; unbindService is called only if a
            // connection existed, and any exception is logged.
            synchronized(lock) {
                isBound = false
                if (service != null) {
                    service = null
                    context.unbindService(serviceConnection)
                }
            }
        } catch (e: Exception) {
            PhoneManagerLog.warn(TAG, "unbind failed, " + e.message)
        }
    }
    // -------------扫描服务 end---------------




    
    private fun saveResultsToDb(results: List<SdkTrashInfo>) {
        // Each item becomes a cache record whose selected flag is 1 when deletion is advised and 0
        // otherwise.
        val dbTrashInfos = ArrayList<CacheRecord>()
        for (info in results) {
            val isSelected = if (info.mAdviceDelete) 1 else 0
            dbTrashInfos.add(
                CacheRecord(
                    0,
                    null, null, isSelected, null,
                    info.mPackageName,
                    info.mDataType,
                    3,
                    "",
                    info.mSize,
                    null
                )
            )
        }

        val scanDao = ClearDatabaseAccessor.getScanInfoStore()
        scanDao?.apply {
            // Replaces all stored records of category 3, the category that
            // loadScanResultsFromCache reads back.
            removeType(3)
            saveScanInfoList(dbTrashInfos)
        }

        val scanEndTime = System.currentTimeMillis()
        val dao = ClearDatabaseAccessor.getCacheDao()
        dao?.let {
            // The duration runs from the remote scan start, for example a start at 1000 and an end
            // at 4500 gives 3500.
            val costTime = scanEndTime - this.lastScanStartTime
            val cacheInfo = CacheStateInfo(0, NAME_TYPE_CLEAR_MMS, scanEndTime, costTime, null)
            PhoneManagerLog.debugLazy(TAG) {
                buildDbLogMessage(NAME_TYPE_CLEAR_MMS)
            }
            dao.saveInfo(cacheInfo)
        }
    }

    private fun buildDbLogMessage(cacheType: String): String {
        return "saveDateToDb addCacheStateInfo for $cacheType"
    }

    private fun createTrashInfo(
        name: String?,
        itemId: Int,
        size: Long,
        advice: Boolean,
        desc: String?,
    ): SdkTrashInfo? {
        // Zero or negative sizes produce no item.
        if (size <= 0) {
            return null
        }

        // The incoming desc and name are ignored; both texts come from localized strings chosen by
        // item id.
        val desc: String
        val descExt: String
        when (itemId) {
            FILE_ID_MESSAGE_INVALID_SMS_VERIFICATION -> {
                desc = context.getString(R.string.clear_mms_desc_expired_verification_code)
                descExt = context.getString(R.string.clear_mms_desc_ext_expired_verification_code)
            }

            FILE_ID_MESSAGE_INVALID_SMS_SERVICE_NO -> {
                desc = context.getString(R.string.clear_mms_desc_expired_service_number)
                descExt = context.getString(R.string.clear_mms_desc_ext_expired_service_number)
            }

            else -> {
                PhoneManagerLog.debug(TAG, "skip for invalid itemId")
                return null
            }
        }

        val t = SdkTrashInfo()
        t.mFromSDK = 64
        t.mType = 128
        t.mPackageName = PACKAGE_NAME
        t.mSize = size
        // The app label is looked up again for every item built.
        t.mAppName = context.let { TrashClearUtils.getAppLabel(it, PACKAGE_NAME) }
        t.mDesc = desc
        t.mUIType = 2
        t.mAdviceDelete = advice
        t.mWhiteListType = 12
        // 设置了白名单，不选中
        t.mSelected = advice && !t.mInWhiteList
        t.mCount = 1
        t.mDeleteAdviceStr = descExt
        // This id is what cleanTrashItem later sends to the service.
        t.mDataType = itemId
        return t
    }
    
    
    private fun finishScan() {
        // Reached from every end of a scan: success, cancel, timeout, bind failure, disconnect and
        // cache load.
        currentState = STATE_SCANNED
        listener?.onScanFinish()
    }


    private fun reportTrashInfos() {
        for (trashInfo in trashInfos) {
            // Advised items are reported with priority 3 and others with priority 2, all under
            // category 4.
            var priority = 2
            if (trashInfo.mAdviceDelete) {
                priority = 3
            }
            listener?.onItemScanned(
                4,
                trashInfo,
                priority
            )
        }
    }


    private fun isServiceAvailable(context: Context, intent: Intent?): Boolean {
        val list = context.packageManager.queryIntentServices(intent!!, 0)
        // True when at least one service resolves the intent.
        return list.size > 0
    }


    private fun loadScanResultsFromCache() {
        val dao = ClearDatabaseAccessor.getScanInfoStore()
        val dbInfoList = dao?.getScanInfoList(3)
        trashInfos.clear()
        val list = dbInfoList
        if (list != null) {
            for (info in list) {
                // The record's category serves as the item id, and a non-zero level means deletion
                // is advised; other ids are dropped by createTrashInfo.
                val trashInfo = createTrashInfo("", info.category, info.size, info.level != 0, "")
                trashInfo?.let { trashInfos.add(it) }
            }
        }

        // Reports and finishes synchronously, so lastScanStartTime is not updated for cached
        // results.
        reportTrashInfos()
        finishScan()
    }

    private val scanTimeoutRunnable = Runnable {
        PhoneManagerLog.debug(TAG, "scanTimeoutRunnable scan timeout isAppPause=" + ClearLifecycleObserver.isInBackground() + " currentState:" + currentState + "!")
        try {
                // The remote cancel is sent only while scanning; a RemoteException is logged, and
                // the scan is still finished.
                if (currentState == STATE_SCANNING) {
                    service?.cancelScan()
                }
        } catch (e: RemoteException) {
            PhoneManagerLog.error(TAG, "scanTimeoutRunnable RemoteException!")
        }

        finishScan()
        // Releases at once, without delay, if the app is in the background.
        releaseServiceIfPaused(false)
    }

    private val cleanTimeoutRunnable = Runnable {
        PhoneManagerLog.debug(TAG, "cleanTimeoutRunnable clean timeout isAppPause=" + ClearLifecycleObserver.isInBackground() + " currentState:" + currentState + "!")
        try {
                if (currentState == STATE_CLEARING) {
                    service?.cancelClean()
                }
        } catch (e: RemoteException) {
            PhoneManagerLog.error(TAG, "scanTimeoutRunnable RemoteException!")
        }
        // Marked cleared even when the cancel failed or no clean was running.
        currentState = STATE_CLEARED
        releaseServiceIfPaused(false)
    }

    private fun getTimeoutMillis(isBg: Boolean): Long {
        return if (isBg) {
            CLEAN_MMS_TIMEOUT_BG
        } else {
            CLEAN_MMS_TIMEOUT_FG
        }
    }

    private fun isSupported(): Boolean {
        return mIsSupported.value
    }

    /**
     * Computed once; outside the China region it is always false, otherwise it is true when the
     * clean-up service resolves.
     */
    private val mIsSupported: Lazy<Boolean> = lazy {
        if (FeatureOption.isChinaRegion()) {
            val intent = Intent("oplus.intent.action.CLEAN_UP")
            intent.setPackage(PACKAGE_NAME)
            isServiceAvailable(context, intent)
        } else {
            false
        }
    }


    private fun releaseServiceIfPaused(delay: Boolean) {
        // Release happens only while the app is in the background, so the foreground keeps the
        // binding for further requests.
        if (ClearLifecycleObserver.isInBackground()) {
            releaseService(delay)
        }
    }

    fun releaseService(delay: Boolean = false) {
        if (!isBound) return

        TaskExecutor.removeCallbacks(delayedReleaseRunnable)
        // A delayed release replaces any earlier pending one and rechecks the state when it runs.
        if (delay) {
            TaskExecutor.postDelayed(
                delayedReleaseRunnable,
                DELAYED_RELEASE_INTERVAL
            )
            return
        }

        synchronized(lock) {
            // Unbinding is skipped during a scan or clean; the timeout and finish callbacks call
            // release again afterwards.
            val skipUnbind = !isBound || currentState == STATE_SCANNING || currentState == STATE_CLEARING
            if (skipUnbind) {
                PhoneManagerLog.debug(
                    TAG,
                    "unBindService() return bindService=" + isBound + ", currentState=" + currentState
                )
                return
            }
            PhoneManagerLog.debug(TAG, "unBindService")
            kotlin.runCatching {
                // The service's release is attempted before unbinding, and any exception it throws
                // is logged so unbinding still happens.
                service?.release()
            }.exceptionOrNull()?.let {
                PhoneManagerLog.debug(TAG,"release " + it.message)
            }
            unbindCleanService()
        }
    }

    private fun onDelayedRelease() {
        releaseService()
    }

    private val delayedReleaseRunnable = Runnable {
        onDelayedRelease()
    }

    companion object {
        // 扫描与清理状态
        private const val STATE_IDLE = 0
        private const val STATE_SCANNING = 1
        private const val STATE_SCANNED = 2
        private const val STATE_CLEARING = 3
        private const val STATE_CLEARED = 4

        private const val TASK_TYPE_IDLE = 0
        private const val TASK_TYPE_SCAN = 1
        private const val TASK_TYPE_CLEAN = 2

        /**
         * Item ids sent by the service; createTrashInfo accepts only these two.
         */
        private const val FILE_ID_MESSAGE_INVALID_SMS_SERVICE_NO = 11
        private const val FILE_ID_MESSAGE_INVALID_SMS_VERIFICATION = 12

        private const val PACKAGE_NAME = "com.android.mms"

        private const val DELAYED_RELEASE_INTERVAL: Long = 3000 // 延迟解绑毫秒
        private const val NAME_TYPE_CLEAR_MMS = "type_clear_mms"
        private const val CLEAN_MMS_TIMEOUT_BG: Long = 30000   // 扫描 30 秒钟 超时

        /**
         * Timeout for a clean request.
         */
        private const val CLEAN_MMS_TIMEOUT_NOT_OPTIMIZE: Long = 20000

        private const val CLEAN_MMS_TIMEOUT_FG: Long = 15000   // 扫描 15 秒钟 超时

        private const val TAG = "MMSCleanManager"


        /**
         * Volatile plus the double check under the class lock means only one instance is created
         * even with concurrent first calls.
         */
        @Volatile
        private var instance: MMSCleanManager? = null
        fun getInstance(context: Context): MMSCleanManager {
            if (instance == null) {
                synchronized(MMSCleanManager::class.java) {
                    if (instance == null) {
                        instance = MMSCleanManager(context)
                    }
                }
            }
            return instance!!
        }
    }
}
