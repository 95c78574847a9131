/*
 * Drives a self-clean service that another app exposes under a fixed intent action. It binds to
 * that service, asks whether self cleaning is supported, registers a scan callback and can trigger
 * a clean. Scan results arrive through scanCallback into cacheSize and totalTrashSize, then go to
 * the PackageSizeListener and into the scan-info database, so later requests can be answered from
 * the five-minute freshness window or the stored row. One integer state, shared by every path,
 * gates re-entry, binding and unbinding: 0 before any scan, 1 scanning, 2 result ready, 3
 * cleaning, 4 clean ended. isSupport binds and blocks until connected, while scan and safeCleanUp
 * bind without waiting and leave the remote call to afterServiceConnected once a binder exists.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.os.RemoteException
import com.oplus.phonemanager.clear.ClearLifecycleObserver
import com.oplus.phonemanager.clear.R
import com.oplus.phonemanager.clear.db.ClearDatabaseAccessor
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo

class AppSelfCleanPolicy(
    private val context: Context,
    private val pkg: String,
    private val listener: PackageSizeListener
) {

    /**
     * Progress marker read by every entry point: 1 blocks a second scan and any unbind, 3 blocks a
     * second clean, and hasResult treats 2 and above as done.
     */
    private var state = 0

    /**
     * Parts requested from the service: finish types with bit 1 set update cacheSize, and finish
     * types of 2 or more update totalTrashSize. 4 is the rescan that follows a clean.
     */
    private var scanType = 0

    /**
     * OR of every type reported by onScanFinish during the current service scan; scan resets it to
     * 0 before asking the service.
     */
    private var finishType = 0

    private var cacheSize: Long = 0

    /**
     * cacheSize captured before a type 4 rescan, so buildTrashInfo can report how much the size
     * changed after the clean.
     */
    private var lastCacheSize: Long = 0

    private var totalTrashSize: Long = 0

    /**
     * Start of the current service scan, used only for the cost time that saveCache records.
     */
    private var scanStartTime: Long = 0

    private var isSupport = false

    /**
     * True while a binding is held; bindService skips rebinding when it is set, and unBindService
     * returns early when it is not.
     */
    private var bound = false

    /**
     * Set by waitConnect when all 40 polls passed without a connection; a later disconnect then
     * unbinds instead of keeping the binding.
     */
    private var timedOut = false

    private var serviceConnected = false

    /**
     * Set by getAction and by a finished clean; the next scan bypasses both the five-minute
     * freshness check and the database cache, once.
     */
    private var backFromThirdApp = false

    /**
     * Set by getAction so that the next pause-triggered unbind is deferred by 5 seconds instead of
     * running at once.
     */
    private var delayUnbind = false

    /**
     * Start time of the last scan, used for the freshness check; it begins at 0, so the first scan
     * is always treated as stale.
     */
    private var scanTime: Long = 0

    private var service: IAppSelfClean? = null

    /**
     * Action reported by the connected service; thirdAppActionCache holds the one read from the
     * database and is used whenever this is empty.
     */
    private var thirdAppAction: String? = null
    private var thirdAppActionCache: String? = null

    private val description: String = context.getString(R.string.app_cache_files)
    /**
     * One instance reused by every buildTrashInfo call, so each call overwrites the fields of the
     * object it returned before.
     */
    private val trashInfo = SdkTrashInfo()

    /**
     * Runs when a scan hasn't finished within getTimeoutMillis. It passes scanType to the
     * service's setMode, reports size 0 to the listener, and unbinds if the app is in the
     * background.
     */
    private val scanTimeoutRunnable = Runnable {
        PhoneManagerLog.info("AppSelfCleanPolicy", "scanTimeoutRunnable scan timeout isAppPause=" + ClearLifecycleObserver.isInBackground() + "!")
        try {
            service?.let { service ->
                service.setMode(scanType)
            }
        } catch (e: Throwable) {
            PhoneManagerLog.error("AppSelfCleanPolicy", "scanTimeoutRunnable e=" + e.message + "!")
        }
        finishWithCachedResult()
        unbindIfPaused()
    }

    /**
     * Runs 20 seconds after safeCleanUp unless onSafeCleanUpFinish removed it. It calls startClean
     * on the service, then ends the clean with state 4.
     */
    private val cleanTimeoutRunnable = Runnable {
        PhoneManagerLog.info("AppSelfCleanPolicy", "cleanTimeoutRunnable scan timeout isAppPause=" + ClearLifecycleObserver.isInBackground() + "!")
        try {
            service?.startClean()
        } catch (e: Throwable) {
            PhoneManagerLog.error("AppSelfCleanPolicy", "cleanTimeoutRunnable RemoteException!")
        }
        markCleanTimeout()
        unbindIfPaused()
    }

    /**
     * Posted with a 5 second delay by unBindService when delayUnbind is set; bindService removes
     * it, so a new bind cancels the pending unbind.
     */
    private val unbindRunnable = Runnable {
        PhoneManagerLog.info("AppSelfCleanPolicy", "unBindServiceRunnable!")
        unBindService(false)
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName, iBinder: IBinder) {
            service = IAppSelfClean.Stub.asInterface(iBinder)
            // waitConnect polls this flag, so it is set as soon as the binder is wrapped and
            // before the follow-up work is queued.
            serviceConnected = true
            bound = true
            PhoneManagerLog.debugFormat("AppSelfCleanPolicy", "onServiceConnected %s", pkg, 1)
            TaskExecutor.execute { afterServiceConnected() }
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            serviceConnected = false
            bound = false
            service = null
            PhoneManagerLog.debugFormat("AppSelfCleanPolicy", "onServiceDisconnected %s", pkg, 1)
            // If waitConnect already gave up, the binding that was left behind is released rather
            // than kept.
            if (timedOut) {
                TaskExecutor.execute { unBindService(false) }
            }
        }
    }

    private fun getTimeoutMillis(background: Boolean): Long {
        // Background scans wait 30 s. Foreground scans wait 2 s when the type_safe_clear cache is
        // valid and not half, and 15 s otherwise.
        return if (background) 30000L else if (FeatureToggle.isCacheValid("type_safe_clear") && !FeatureToggle.isHalfCache("type_safe_clear")) 2000L else 15000L
    }

    private fun isScanStale(): Boolean {
        // 300000 ms is five minutes; while scanTime is still 0 this is always true.
        return System.currentTimeMillis() - scanTime > 300000
    }

    /**
     * Replaces the stored row for this package (kind 2). The old row is always deleted, but the
     * new one is written only when isSupport, so an unsupported package ends up with no row. It
     * then saves a state entry stamped with now if supported or 0 otherwise, together with the
     * time since scanStartTime.
     */
    private fun saveCache(){
        val list = arrayListOf<CacheRecord>()
        list.add(CacheRecord(0, 0, 0, 0, 0, pkg, 0, 2, thirdAppAction?:thirdAppActionCache?:"",
            cacheSize, totalTrashSize.toString()))

        ClearDatabaseAccessor.getScanInfoStore()?.apply {
            deleteScanInfo(2,pkg)
            PhoneManagerLog.info("AppSelfCleanPolicy", "saveThirdAppCacheDataToDB isSupport=$isSupport mSize=$cacheSize, appTotalTrashSize=$totalTrashSize")
            if (isSupport) {
                saveScanInfoList(list)
            }
        }
        val now = System.currentTimeMillis()
        val costTime = now - scanStartTime
        ClearDatabaseAccessor.getCacheDao()?.let { dataCacheDao ->
            val cacheStateInfo = CacheStateInfo(0, "type_third_app_self_clear", if (isSupport) now else 0L, costTime, null)
            PhoneManagerLog.info("AppSelfCleanPolicy", "saveThirdAppCacheDataToDB costTime=$costTime")
            dataCacheDao.saveInfo(cacheStateInfo)
        }
    }

    /**
     * Ends a scan without service data. It marks the result ready, clears totalTrashSize when
     * scanType has bit 2 set, and reports 0 to the listener; used on bind failure and on scan
     * timeout.
     */
    private fun finishWithCachedResult() {
        state = 2
        if (this.scanType and 2 != 0) {
            totalTrashSize = 0
        }
        listener.onPackageSize(pkg, this.scanType, 0L)
    }

    /**
     * Loads the stored row into the size fields and, if the row carries a non-empty action,
     * reports totalTrashSize and returns true. An empty action returns false but leaves the loaded
     * sizes in place, so scan goes on to ask the service.
     */
    private fun scanFromCache(): Boolean {
        if (scanType == 4) {
            lastCacheSize = cacheSize
        }
        val scanInfo = ClearDatabaseAccessor.getScanInfoStore()?.getScanInfo(2, pkg)
        if (scanInfo != null) {
            thirdAppActionCache = scanInfo.pathsJson
            cacheSize = scanInfo.size
            // data1 holds totalTrashSize as text, the form in which saveCache writes it.
            totalTrashSize = scanInfo.data1?.toLong() ?: 0L
            PhoneManagerLog.info("AppSelfCleanPolicy", "scanFromCacheTypeThirdApp mSize=$cacheSize, appTotalTrashSize=$totalTrashSize")
            if(thirdAppActionCache.isNullOrEmpty()){
                PhoneManagerLog.info("AppSelfCleanPolicy", "scanFromCacheTypeThirdApp empty!")
                return false
            }
            state = 2
            listener.onPackageSize(pkg, scanType, totalTrashSize)
            return true
        }
        PhoneManagerLog.info("AppSelfCleanPolicy", "scanFromCacheTypeThirdApp null")
        return false
    }

    private val scanCallback = object : SdkScanner.ScanCallback() {
        override fun onScanStart(type: Int) {
            PhoneManagerLog.info("AppSelfCleanPolicy", "onScanStart type=$type")
        }

        override fun onScanProgress(path: String?, currentSize: Long, percent: Int) {
            if (path != null) {
                PhoneManagerLog.debugFormat("AppSelfCleanPolicy", "onScanProgress path= %s, currentSize=$currentSize, percent=$percent", path, 0)
            }
        }

        override fun onScanCancel(type: Int) {
            PhoneManagerLog.info("AppSelfCleanPolicy", "onScanCancel")
            state = 2
        }

        override fun onScanFinish(type: Int, size: Long) {
            // Parts accumulate across callbacks; for example, scanType 3 completes after a type 1
            // and a type 2 callback OR together to 3.
            finishType = finishType or type
            PhoneManagerLog.info("AppSelfCleanPolicy", buildString {
                append("onScanFinish type=").append(type).append(", currentFinishType=").append(finishType).append(", currentScanType=").append(scanType)
                append(", size=").append(size)
            })
            // Sizes below 1 MB are reported as zero
            if ((type and 1) != 0) {
                cacheSize = if (size >= 1048576L) size else 0
            }
            // Any type of 2 or more, including 4, sets totalTrashSize; a type of 3 sets both sizes
            // from the same value.
            if (type >= 2) {
                totalTrashSize = if (size >= 1048576L) size else 0
            }
            // Done when the reported parts equal the request or reach at least 3 together.
            // Completion cancels the timeout, persists the result, reports totalTrashSize for
            // scanType 2 or above and cacheSize otherwise, and unbinds if the app is paused.
            if (finishType == scanType || finishType >= 3) {
                state = 2
                TaskExecutor.removeCallbacks(scanTimeoutRunnable)
                saveCache()
                listener.onPackageSize(pkg, scanType, if (scanType >= 2) totalTrashSize else cacheSize)
                unbindIfPaused()
            }
        }

        override fun onSafeCleanUpStart() {
            PhoneManagerLog.info("AppSelfCleanPolicy", "onSafeCleanUpStart")
            state = 3
        }

        override fun onSafeCleanUpFinish(size: Long) {
            PhoneManagerLog.info("AppSelfCleanPolicy", "onSafeCleanUpFinish size=$size")
            // A finished clean makes a rescan due: in the foreground it scans type 4 at once,
            // forced past freshness and cache by backFromThirdApp; in the background it only
            // unbinds.
            state = 4
            backFromThirdApp = true
            TaskExecutor.removeCallbacks(cleanTimeoutRunnable)
            TaskExecutor.execute {
                if (!ClearLifecycleObserver.isInBackground()) {
                    scan(4, false)
                } else {
                    unBindService(false)
                }
            }
        }

        override fun onSafeCleanUpCancel() {
            PhoneManagerLog.info("AppSelfCleanPolicy", "onSafeCleanUpCancel")
            state = 4
        }
    }

    /**
     * Unbinds only while the app is in the background, so a visible UI keeps the connection for
     * the next scan or clean.
     */
    private fun unbindIfPaused() {
        PhoneManagerLog.info("AppSelfCleanPolicy", "unBindServiceIfPause isAppPause=" + ClearLifecycleObserver.isInBackground())
        if (ClearLifecycleObserver.isInBackground()) {
            unBindService(false)
        }
    }

    // Polls up to 40 times, 100 ms apart, for the service connection
    private fun waitConnect() {
        if (serviceConnected) {
            return
        }
        var sleepTime = 0
        try {
            do {
                sleepTime++
                Thread.sleep(100)
            } while (!serviceConnected && sleepTime < 40)
        } catch (e: Throwable) {
            PhoneManagerLog.error("AppSelfCleanPolicy", "waitConnect error " + e.message)
        }
        // sleepTime reaches 40 only when the loop ran out after about 4 s; an interrupted sleep
        // leaves it below 40, so timedOut stays false.
        timedOut = sleepTime == 40
        PhoneManagerLog.info("AppSelfCleanPolicy", "waitConnect time=" + (sleepTime * 100L) + ", timeout=" + (sleepTime == 40))
    }

    /**
     * Issues the remote call that the current state needs once a binder exists. It first fetches
     * the action if none is known, then registers the scan callback in state 1 or starts the clean
     * in state 3; other states do nothing. Remote errors are logged and swallowed, which leaves
     * the timeout runnables to end the operation.
     */
    private fun afterServiceConnected() {
        PhoneManagerLog.debugFormat("AppSelfCleanPolicy", "afterServiceDisconnected currentState=$state, pkg=%s", pkg, 1)
        service?.let {service ->
            try {
                if(thirdAppAction.isNullOrEmpty()){
                    thirdAppAction = service.action
                    PhoneManagerLog.info("AppSelfCleanPolicy", "afterServiceDisconnected thirdAppAction=$thirdAppAction")
                }
            } catch (e: Throwable) {
                // ignored
            }
        }
        when (state) {
            1 -> {
                service?.let {
                    try {
                        // Once any check has reported support, it stays true.
                        this.isSupport = this.isSupport || it.isSelfCleanRunning()

                            PhoneManagerLog.info("AppSelfCleanPolicy", "afterServiceDisconnected scan isAbTestSupport=$isSupport")
                            if (scanType == 4) {
                                lastCacheSize = cacheSize
                            }

                            it.registerCallback(scanType, scanCallback)
                    } catch (e: Throwable) {
                        PhoneManagerLog.error("AppSelfCleanPolicy", "afterServiceDisconnected scan error=" + e.message)
                    }
                } ?: PhoneManagerLog.debugFormat("AppSelfCleanPolicy", "afterServiceDisconnected appSelfCleanService = null pkg=%s", pkg, 1)
            }
            3 -> {
                try {
                    service?.startClean()
                } catch (e: Throwable) {
                    PhoneManagerLog.error("AppSelfCleanPolicy", "afterServiceDisconnected safeCleanUp error=" + e.message)
                }
            }
        }
    }

    @Synchronized
    private fun bindService(): Boolean {
        // Cancelling a pending delayed unbind first means a rebind within the 5 s window reuses
        // the existing binding.
        TaskExecutor.removeCallbacks(unbindRunnable)
        if (!this.bound) {
            try {
                // Context.bindService returns false when nothing in pkg handles the action; bound
                // then stays false and every caller treats that as failure.
                bound = context.bindService(
                    Intent("com.oplus.phonemanager.appselfclean.service").setPackage(pkg),
                    serviceConnection,
                    Context.BIND_AUTO_CREATE
                )
            } catch (e: RemoteException) {
                PhoneManagerLog.info("AppSelfCleanPolicy", "bindService error = $e")
                bound = false
            }

            PhoneManagerLog.debugFormat("AppSelfCleanPolicy", "bindService %s , result=" + bound, pkg, 1)
        }
        return bound
    }

    private fun markCleanTimeout() {
        state = 4
    }

    fun getPkg(): String {
        return pkg
    }

    fun getCacheSize(): Long {
        return cacheSize
    }

    /**
     * Reads the stored action and returns true only if an activity in pkg resolves a VIEW intent
     * for that action URI with enter_from=oplus appended. A missing row or an empty action gives
     * false.
     */
    fun hasCache(): Boolean {
        val scanInfo = ClearDatabaseAccessor.getScanInfoStore()?.getScanInfo(2, pkg)
        thirdAppActionCache = scanInfo?.pathsJson
        val storedTrashSize = scanInfo?.data1
        PhoneManagerLog.info("AppSelfCleanPolicy", "hasCache size = ${storedTrashSize ?: -1}, thirdAppActionCache=$thirdAppActionCache")
        val action = thirdAppActionCache
            if (!action.isNullOrEmpty()) {
            val intent = Intent("android.intent.action.VIEW")
            intent.setPackage(pkg)
            intent.data = Uri.parse("$action?enter_from=oplus")
            val hasAction = PackageUtils.hasActivityForIntent(context, intent)
            PhoneManagerLog.info("AppSelfCleanPolicy", "hasCache available=$hasAction")
            return hasAction
        }
        return false
    }

    fun hasResult(): Boolean {
        return state >= 2
    }

    /**
     * Blocks the calling thread for up to about 4 s in waitConnect, then asks the service. A
     * failed bind, a missing service or an exception gives false, and an unsupported package is
     * unbound right away.
     */
    fun isSupport(): Boolean {
        PhoneManagerLog.info("AppSelfCleanPolicy", "isSupport start")
        if (!bindService()) {
            PhoneManagerLog.info("AppSelfCleanPolicy", "isSupport bind fail!")
            return false
        }
        waitConnect()
        try {
            this.isSupport = service != null && service?.isSelfCleanRunning() == true
        } catch (e: Throwable) {
            this.isSupport = false
            PhoneManagerLog.error("AppSelfCleanPolicy", "isSupport exception:$e")
        }
        PhoneManagerLog.debugFormat("AppSelfCleanPolicy", "isSupport end isSupport=" + this.isSupport + ", pkg=%s", pkg, 1)
        if (!this.isSupport) {
            unBindService(false)
        }
        return this.isSupport
    }

    /**
     * A bind failure ends the clean at once with state 4, and a clean already running is left
     * alone. Otherwise the 20 s timeout is re-armed and startClean is sent now if connected, or
     * later from onServiceConnected.
     */
    fun safeCleanUp() {
        if (!bindService()) {
            PhoneManagerLog.info("AppSelfCleanPolicy", "safeCleanUp bind fail!")
            markCleanTimeout()
            return
        }
        if (state == 3) {
            PhoneManagerLog.info("AppSelfCleanPolicy", "scan scanning!")
            return
        }
        PhoneManagerLog.info("AppSelfCleanPolicy", "safeCleanUp serviceHasConnect=$serviceConnected")
        state = 3
        TaskExecutor.removeCallbacks(cleanTimeoutRunnable)
        TaskExecutor.postDelayed(cleanTimeoutRunnable, 20000L)
        if (!serviceConnected) {
            return
        }
        afterServiceConnected()
    }

    /**
     * Within five minutes of the last scan and without backFromThirdApp, it reports the stored
     * totalTrashSize instead of scanning, and type 4 reports nothing. Otherwise it binds, refuses
     * re-entry while state is 1, and unless forced tries the database before arming the timeout
     * and asking the service.
     */
    fun scan(type: Int, background: Boolean = false) {
        val needRefresh = isScanStale()
        PhoneManagerLog.info("AppSelfCleanPolicy", "scan type=$type isBackFromThirdApp=$backFromThirdApp, currentState=$state, fresh=$needRefresh")
        if (!needRefresh && !backFromThirdApp) {
            PhoneManagerLog.info("AppSelfCleanPolicy", "scan no need refresh in five min!")
            if (type != 4) {
                this.state = 2
                listener.onPackageSize(pkg, scanType, totalTrashSize)
            }
            return
        }
        // backFromThirdApp forces exactly one refresh and is cleared here; otherwise a background
        // scan is what forces it.
        val forceRefresh = if (backFromThirdApp) {
            backFromThirdApp = false
            true
        } else {
            background
        }

        scanType = type
        if (!bindService()) {
            PhoneManagerLog.info("AppSelfCleanPolicy", "scan bind fail!")
            finishWithCachedResult()
            return
        }
        if (state == 1) {
            PhoneManagerLog.info("AppSelfCleanPolicy", "scan scanning!")
            return
        }
        PhoneManagerLog.info("AppSelfCleanPolicy", "scan type=$type, background=$background, forceRefresh=$forceRefresh")

        // scanTime is set before the cache check, so a result served from the database also starts
        // a new five-minute window.
        scanTime = System.currentTimeMillis()

        state = 1
        if (!forceRefresh) {
            val isLoadCache = FeatureToggle.isCacheValid("type_third_app_self_clear")
            PhoneManagerLog.info("AppSelfCleanPolicy", "scan serviceHasConnect=$serviceConnected, isLoadCache=$isLoadCache")
            if (isLoadCache && scanFromCache()) {
                PhoneManagerLog.info("AppSelfCleanPolicy", "scan scanFromCacheTypeThirdApp return!")
                return
            }
        }
        scanStartTime = System.currentTimeMillis()
        // Reset so that parts reported by an earlier scan can't complete this one.
        finishType = 0
        TaskExecutor.removeCallbacks(scanTimeoutRunnable)
        TaskExecutor.postDelayed(scanTimeoutRunnable, getTimeoutMillis(background))
        if (!serviceConnected) {
            return
        }
        afterServiceConnected()
    }

    @Synchronized
    fun unBindService(becauseOfPause: Boolean = false) {
        if (becauseOfPause && delayUnbind) {
            delayUnbind = false
            TaskExecutor.removeCallbacks(unbindRunnable)
            TaskExecutor.postDelayed(unbindRunnable, 5000L)
            PhoneManagerLog.info("AppSelfCleanPolicy", "unBindService() delay 5 s!")
            return
        }
        if (!bound || state == 1) {
            PhoneManagerLog.info("AppSelfCleanPolicy", "unBindService() return bindService=$bound, currentState=$state")
            return
        }
        PhoneManagerLog.debugFormat("AppSelfCleanPolicy", "unBindService becauseOfPause=" + becauseOfPause + ", pkg=%s", pkg, 1)
        service?.let {
            bound = false
            serviceConnected = false
        } ?: PhoneManagerLog.info("AppSelfCleanPolicy", "unBindService appSelfCleanService = null!")
        try {
            service?.let {
                it.release()
            }
        } catch (e: Throwable) {
            PhoneManagerLog.error("AppSelfCleanPolicy", "unBindService release error=" + e.message)
        }
        service?.let {
            try {
                context.unbindService(serviceConnection)
            } catch (e: Throwable) {
                PhoneManagerLog.error("AppSelfCleanPolicy", "unBindService unbind error=" + e.message)
            }
        }
    }

    /**
     * Returns null when neither cacheSize nor lastCacheSize is positive; otherwise it fills and
     * returns the shared trashInfo.
     */
    fun buildTrashInfo(type: Int): SdkTrashInfo? {
        if (cacheSize > 0 || lastCacheSize > 0) {
            val pkg = this.pkg
            trashInfo.apply {
                mFromSDK = 32
                mType = 128
                mPackageName = pkg
                mSize = this@AppSelfCleanPolicy.cacheSize
                if (pkg.contains("_multi")) {
                    // Strips the last 6 characters, the length of "_multi", before the name
                    // lookup; for example, "com.x_multi" becomes "com.x".
                    mAppName = getMultiApplicationName(pkg.substring(0, pkg.length - 6))
                } else {
                    mAppName = TrashClearUtils.getAppLabel(context, pkg)
                }
                mDesc = description
                mUIType = 2
                mAdviceDelete = true
                mWhiteListType = 12
                mSelected = !trashInfo.mInWhiteList
                // For type 4 this is the change since the size before the clean; for example, 50
                // MB before and 20 MB after gives -30 MB.
                mUpdateSize = if (type == 4) this@AppSelfCleanPolicy.cacheSize - lastCacheSize else 0L
                PhoneManagerLog.info("AppSelfCleanPolicy", "buildTrashInfo mUpdateSize=$mUpdateSize")
            }

            return trashInfo
        }
        return null
    }

    /**
     * Marks the next pause unbind for delay and the next scan for a forced refresh, then prefers
     * the live action over the stored one.
     */
    fun getAction(): String? {
        delayUnbind = true
        backFromThirdApp = true
        PhoneManagerLog.info("AppSelfCleanPolicy", "getAction thirdAppAction=$thirdAppAction, thirdAppActionCache=$thirdAppActionCache")
        return if(thirdAppAction.isNullOrEmpty()) thirdAppActionCache else thirdAppAction
    }

    fun getListener(): PackageSizeListener {
        return listener
    }

    companion object
}
