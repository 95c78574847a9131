/*
 * Runs app compression and duplicate-file dedup through a system binder service, and relays its
 * progress to registered TaskProgressListeners and to BgDataInfoManager. bindAppCompressService
 * registers a listener, fetches the binder by name, links a death recipient, starts the service
 * once and registers the compress or dedup callback. The scan, list and start methods then talk to
 * that service, and the canCancel and is flags gate the cancel methods. Lists are paged in from
 * the service batch by batch and sent back in chunks limited by CHUNK_SIZE. stopService drops the
 * service only when no work runs and no listener is left; binder death resets all state and
 * rebinds the types that had callbacks.
 */
package com.oplus.phonemanager.compressanddedup

import android.os.IBinder
import android.os.RemoteException
import com.avast.android.sdk.antivirus.partner.obfuscated.AppCompressItem
import com.avast.android.sdk.antivirus.partner.obfuscated.CleanableItem
import com.avast.android.sdk.antivirus.partner.obfuscated.DuplicateFileInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.FileDedupInfo
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskExecutor
import com.avast.android.sdk.antivirus.partner.obfuscated.TaskProgressListener
import com.oplus.compat.utils.util.UnSupportedApiVersionException
import com.oplus.os.AppCompressInfoBatch
import com.oplus.os.DupFileGroupInfoBatch
import com.oplus.os.IAppCompressAndFileDedup
import com.oplus.os.IAppCompressCallback
import com.oplus.os.IFileDedupCallback
import java.util.concurrent.atomic.AtomicBoolean

object CompressDedupServiceProxy {

    private const val TAG = "CompressDedupServiceProxy"
    /**
     * Type codes passed to bindAppCompressService, BgDataInfoManager and onStateChanged.
     * setCallback routes any value other than SERVICE_TYPE_APP_COMPRESS to the dedup callback.
     */
    private const val SERVICE_TYPE_APP_COMPRESS = 0
    private const val SERVICE_TYPE_FILE_DEDUP = 1
    /**
     * The limit is used two ways. setAppCompressList sends at most this many items per binder
     * call, while chunkList caps each batch by the number of files inside the duplicate groups,
     * not by the number of groups.
     */
    private const val CHUNK_SIZE = 500
    /**
     * listenerLock guards serviceListeners. appCompressLock and fileDedupLock stop concurrent
     * callers of getAppCompressList and getDupFileList from interleaving their paging of the
     * remote list.
     */
    private val listenerLock = Any()
    private val appCompressLock = Any()
    private val fileDedupLock = Any()
    /**
     * hasStartService records that startAppCompressAndFileDedup succeeded on the current service,
     * so later binds only register callbacks. The two callback flags keep a callback from being
     * registered twice and tell the death recipient which types to rebind.
     */
    private var hasStartService = false
    private var hasCompressCallback = false
    private var hasDedupCallback = false
    /**
     * A non-empty list keeps stopService from shutting the remote service down.
     */
    private val serviceListeners by lazy { ArrayList<TaskProgressListener>() }
    /**
     * Null when nothing is bound and after any failed setup call. Every remote call below goes
     * through ?., so in that state it does nothing and returns null.
     */
    private var remoteClientService: IAppCompressAndFileDedup? = null
    private var remoteIBinder: IBinder? = null
    /**
     * Set when a scan starts and cleared by the scan finish or cancel callbacks. While it is
     * false, the matching cancel method returns without a remote call.
     */
    private var canCancelScan = false
    private var canCancelDedupScan = false
    /**
     * Set by the start methods and cleared by the cancel methods, by the finish and cancel
     * callbacks and by binder death. stopService checks both flags before stopping anything.
     */
    var isCompressing = false
    var isDeduping = false
    /**
     * The death recipient clears this before it rebinds, and every bindAppCompressService call
     * sets it again at the end. So one binder death leads to a single retry pass until a bind
     * attempt completes.
     */
    private val canRetry = AtomicBoolean(true)

    /**
     * Runs when the binder dies. It drops the binder and every state flag, tells listeners to
     * reset, then rebinds through TaskExecutor each type whose callback had been registered.
     */
    private val deathRecipient =
        IBinder.DeathRecipient {
            PhoneManagerLog.warn(TAG, "binderDied")
            remoteIBinder = null
            remoteClientService = null
            hasStartService = false
            canCancelScan = false
            isCompressing = false
            canCancelDedupScan = false
            isDeduping = false
            // Listeners get onReset before any rebind is attempted, so they see the reset state
            // first.
            notifyListeners { resetListener -> resetListener.onReset() }
            TaskExecutor.execute {
                if (canRetry.get()) {
                    canRetry.set(false)
                    PhoneManagerLog.warn(TAG, "binderDied retry bindAppCompressService")
                    // The flag is cleared before rebinding so setAppCompressCallback does not
                    // return early on the new service. Trace: the null listener makes
                    // addListenerAndCheckIfBind return false, because remoteClientService was just
                    // nulled, so a fresh binder is fetched.
                    if (hasCompressCallback) {
                        hasCompressCallback = false
                        bindAppCompressService(
                            null,
                            SERVICE_TYPE_APP_COMPRESS
                        )
                    }
                    // If both flags were set, the compress rebind has already made
                    // remoteClientService non-null. This null-listener call then takes the fast
                    // path: hasStartService is true, so only the dedup callback is registered.
                    if (hasDedupCallback) {
                        hasDedupCallback = false
                        bindAppCompressService(
                            null,
                            SERVICE_TYPE_FILE_DEDUP
                        )
                    }
                }
            }
        }

    /**
     * Binder stub handed to setAppCompressCallback. Each callback updates the local flags and
     * BgDataInfoManager, then fans out to the listeners through notifyListeners.
     */
    private val appCompressCallBack =
        object : IAppCompressCallback.Stub() {

            // Cancel and finish are handled alike. Both report savedSize to BgDataInfoManager and
            // then try stopService, which stops the service only when nothing else is running and
            // no listeners remain.
            override fun onComPressCancel(savedSize: Long) {
                PhoneManagerLog.info(TAG, "CallBack onComPressCancel savedSize=$savedSize")
                isCompressing = false
                BgDataInfoManager.endCompress(
                    SERVICE_TYPE_APP_COMPRESS,
                    savedSize
                )
                notifyListeners { changeListener -> changeListener.onComPressCancel(savedSize) }
                stopService()
            }

            override fun onComPressFinish(savedSize: Long) {
                PhoneManagerLog.info(TAG, "CallBack onComPressFinish savedSize=$savedSize")
                isCompressing = false
                BgDataInfoManager.endCompress(
                    SERVICE_TYPE_APP_COMPRESS,
                    savedSize
                )
                notifyListeners { changeListener -> changeListener.onComPressFinish(savedSize) }
                stopService()
            }

            override fun onCompressProgress(
                packageName: String?,
                compressFileCount: Long,
                totalFileCount: Long
            ) {
                // A zero or negative total skips the whole update, so the division below never
                // sees a zero divisor.
                if (totalFileCount <= 0) return
                // The float division keeps the fraction: 30 of 120 files gives 0.25 * 100 = 25,
                // where integer division would give 0.
                val percent = (compressFileCount.toFloat() / totalFileCount * 100).toInt()
                PhoneManagerLog.debug(
                    TAG,
                    "CallBack onCompressProgress packageName=${StringUtils.toLogString(packageName)}" +
                            ",compressFileCount=${compressFileCount}" +
                            ",totalFileCount=${totalFileCount}" +
                            ",percent=${percent}"
                )
                // -1 sits in the argument where the dedup path passes its group id, because
                // compression progress is reported per package.
                BgDataInfoManager.onProgress(packageName, -1, percent,
                    SERVICE_TYPE_APP_COMPRESS)
                notifyListeners { changeListener ->
                    changeListener.onCompressProgress(
                        packageName,
                        compressFileCount,
                        totalFileCount
                    )
                }
            }

            // Clearing canCancelScan makes later cancelAppCompressScan calls no-ops until the next
            // startAppCompressScan.
            override fun onScanCancel() {
                canCancelScan = false
                PhoneManagerLog.info(TAG, "CallBack onScanCancel")
                notifyListeners { changeListener -> changeListener.onScanCancel() }
            }

            override fun onScanFinish() {
                canCancelScan = false
                PhoneManagerLog.info(TAG, "CallBack onScanFinish")
                notifyListeners { changeListener -> changeListener.onScanFinish() }
            }

            override fun onScanProgress(scanAppCount: Long, totalAppCount: Long) {
                PhoneManagerLog.debug(
                    TAG,
                    "CallBack onScanProgress scanAppCount=$scanAppCount," +
                            " totalAppCount=$totalAppCount"
                )
                notifyListeners { changeListener ->
                    changeListener.onScanProgress(scanAppCount, totalAppCount)
                }
            }
        }

    /**
     * Binder stub registered by setFileDedupCallback. It mirrors the compress callback, except
     * that progress is reported per duplicate group instead of per package.
     */
    private val fileDedupCallBack = object : IFileDedupCallback.Stub() {

        override fun onDedupCancel() {
            PhoneManagerLog.info(TAG, "CallBack onDedupCancel")
            isDeduping = false
            // Dedup reports no saved size, so 0 is passed to BgDataInfoManager on both cancel and
            // finish.
            BgDataInfoManager.endCompress(
                SERVICE_TYPE_FILE_DEDUP, 0L
            )
            notifyListeners { changeListener -> changeListener.onDedupCancel() }
            stopService()
        }

        override fun onDedupFinish() {
            PhoneManagerLog.info(TAG, "CallBack onDedupFinish")
            isDeduping = false
            BgDataInfoManager.endCompress(
                SERVICE_TYPE_FILE_DEDUP, 0L
            )
            notifyListeners { changeListener -> changeListener.onDedupFinish() }
            stopService()
        }

        override fun onDedupProgress(groupId: Int, dedupFileCount: Long, totalFileCount: Long) {
            // Same guard and formula as onCompressProgress: 1 of 3 files gives 33.33, truncated to
            // 33 by toInt.
            if (totalFileCount <= 0) return
            val percent = (dedupFileCount.toFloat() / totalFileCount * 100).toInt()
            PhoneManagerLog.debug(
                TAG,
                "CallBack onDedupProgress groupId=${groupId}" +
                        ",dedupFileCount=${dedupFileCount}" +
                        ",totalFileCount=${totalFileCount}" +
                        ",percent=${percent}"
            )
            BgDataInfoManager.onProgress(null, groupId, percent,
                SERVICE_TYPE_FILE_DEDUP)
            notifyListeners { changeListener ->
                changeListener.onDedupProgress(
                    groupId,
                    dedupFileCount,
                    totalFileCount
                )
            }
        }

        // Clearing canCancelDedupScan turns later cancelFileDupScan calls into no-ops until
        // startFileDupScan runs again.
        override fun onDupScanCancel() {
            canCancelDedupScan = false
            PhoneManagerLog.info(TAG, "CallBack onDupScanCancel")
            notifyListeners { changeListener -> changeListener.onDupScanCancel() }
        }

        override fun onDupScanFinish() {
            canCancelDedupScan = false
            PhoneManagerLog.info(TAG, "CallBack onDupScanFinish")
            notifyListeners { changeListener -> changeListener.onDupScanFinish() }
        }

        override fun onDupScanProgress(scanFileCount: Long, totalFileCount: Long) {
            PhoneManagerLog.debug(
                TAG,
                "CallBack onDupScanProgress scanFileCount=$scanFileCount," +
                        " totalFileCount=$totalFileCount"
            )
            notifyListeners { changeListener ->
                changeListener.onDupScanProgress(
                    scanFileCount,
                    totalFileCount
                )
            }
        }
    }

    /**
     * Registers the listener and reports whether the current binding can be reused. A null
     * listener, as the death-recipient retry passes, reuses any live service, and so does a
     * listener that is already registered. A new listener is added and always gets false, which
     * sends bindAppCompressService down the full rebind path even when a service is live.
     */
    private fun addListenerAndCheckIfBind(
        listener: TaskProgressListener?
    ): Boolean {
        val isBind: Boolean
        synchronized(listenerLock) {
            isBind = if (listener == null) {
                remoteClientService != null
            } else if (serviceListeners.contains(listener)) {
                true
            } else {
                serviceListeners.add(listener)
                false
            }
        }
        // This check of remoteClientService runs after the lock is released, so if the service was
        // nulled in between the result is still false.
        if (isBind && remoteClientService != null) {
            PhoneManagerLog.debug(TAG, "addListenerAndCheckIfBind() contain count = ${serviceListeners.size}")
            return true
        }
        return false
    }

    /**
     * Packs DuplicateFileInfo items into batches whose combined file count stays below CHUNK_SIZE;
     * items of any other type are skipped, and an empty input gives an empty result. Example with
     * groups of 200, 250 and 100 files: the running count goes 200, 450, then 550, so [200, 250]
     * is closed and 100 starts the next batch. A group of 1200 files closes the pending batch and
     * becomes three batches of 500, 500 and 200 files.
     */
    private fun chunkList(localList: ArrayList<CleanableItem>):
            ArrayList<ArrayList<CleanableItem>> {
        val chunkedList = arrayListOf<ArrayList<CleanableItem>>()
        var tmpList = arrayListOf<CleanableItem>()
        var currentSize = 0
        localList.forEach { item ->
            val dupItem = item as? DuplicateFileInfo ?: return@forEach
            val itemSize = dupItem.fileList.size
            currentSize += itemSize
            // Three cases: the item fits in the open batch; the item alone exceeds CHUNK_SIZE and
            // is split; or adding it makes the running count reach or pass the limit, so the open
            // batch is closed and the item starts a new one.
            when {
                currentSize < CHUNK_SIZE -> {
                    tmpList.add(item)
                }
                itemSize > CHUNK_SIZE -> {
                    if (tmpList.isNotEmpty()) {
                        chunkedList.add(tmpList)
                        tmpList = arrayListOf()
                    }
                    // The count restarts at zero because the open batch was just closed and the
                    // split pieces form batches of their own.
                    currentSize = 0
                    // Oversized groups are split into several groups sharing the same id
                    val splitParent = dupItem.fileList.chunked(CHUNK_SIZE).map {
                        val parent = DuplicateFileInfo()
                        parent.groupId = dupItem.groupId
                        parent.singleFileSize = dupItem.singleFileSize
                        parent.fileList.addAll(it)
                        parent
                    }
                    splitParent.forEach { split ->
                        val subList = arrayListOf<CleanableItem>().apply {
                            add(split)
                        }
                        chunkedList.add(subList)
                    }
                }
                else -> {
                    // This branch also takes a group of exactly CHUNK_SIZE files, which then sits
                    // alone in its batch. With an empty open batch, 500 files give a running count
                    // of 500, which is neither below nor above the limit.
                    if (tmpList.isNotEmpty()) {
                        chunkedList.add(tmpList)
                    }
                    // The new batch counts from this item alone rather than from the overflowed
                    // total.
                    currentSize = itemSize
                    tmpList = arrayListOf()
                    tmpList.add(item)
                }
            }
        }
        // Flushes the last open batch, which the loop never closes on its own.
        if (tmpList.isNotEmpty()) {
            chunkedList.add(tmpList)
        }
        PhoneManagerLog.debug(TAG, "chunkList() localList=${localList.size} chunkedList=${chunkedList.size}")
        return chunkedList
    }

    /**
     * Shared failure path for remote calls. It calls BgDataInfoManager.stopCompress for the type
     * and sends onStateChanged to listeners, but leaves remoteClientService unchanged.
     */
    private fun onRemoteException(type: Int = SERVICE_TYPE_APP_COMPRESS) {
        PhoneManagerLog.info(TAG, "onRemoteException()")
        BgDataInfoManager.stopCompress(type)
        notifyListeners { changeListener -> changeListener.onStateChanged(type) }
    }

    private fun setAppCompressCallback() {
        // The flag is set before the remote call so a repeated bind skips registration. Each
        // failure clears the flag and nulls remoteClientService, which makes
        // bindAppCompressService report false.
        if (hasCompressCallback) return
        PhoneManagerLog.info(TAG, "setAppCompressCallback")
        hasCompressCallback = true
        try {
            remoteClientService?.setAppCompressCallback(appCompressCallBack)
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "setAppCompressCallback RemoteException!")
            hasCompressCallback = false
            remoteClientService = null
        } catch (e: NoSuchMethodException) {
            PhoneManagerLog.warn(TAG, "setAppCompressCallback NoSuchMethodException!")
            hasCompressCallback = false
            remoteClientService = null
        } catch (e: NoSuchMethodError) {
            PhoneManagerLog.warn(TAG, "setAppCompressCallback NoSuchMethodError!")
            hasCompressCallback = false
            remoteClientService = null
        }
    }

    /**
     * With no service, both callback flags are cleared so the next successful bind registers both
     * callbacks again.
     */
    private fun setCallback(type: Int) {
        if (remoteClientService == null) {
            hasCompressCallback = false
            hasDedupCallback = false
            PhoneManagerLog.warn(TAG, "setCallback return remoteClientService = null!")
            return
        }
        when (type) {
            SERVICE_TYPE_APP_COMPRESS -> {
                setAppCompressCallback()
            }
            else -> {
                setFileDedupCallback()
            }
        }
    }

    private fun setFileDedupCallback() {
        // Follows the same pattern as setAppCompressCallback, for the dedup callback.
        if (hasDedupCallback) return
        PhoneManagerLog.info(TAG, "setFileDedupCallback")
        hasDedupCallback = true
        try {
            remoteClientService?.setFileDedupCallback(fileDedupCallBack)
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "setFileDedupCallback RemoteException!")
            hasDedupCallback = false
            remoteClientService = null
        } catch (e: NoSuchMethodException) {
            PhoneManagerLog.warn(TAG, "setFileDedupCallback NoSuchMethodException!")
            hasDedupCallback = false
            remoteClientService = null
        } catch (e: NoSuchMethodError) {
            PhoneManagerLog.warn(TAG, "setFileDedupCallback NoSuchMethodError!")
            hasDedupCallback = false
            remoteClientService = null
        }
    }

    private fun startAndSetCallback(type: Int) {
        // The service is started once per binding. A later bind for the other type only adds that
        // type's callback.
        if (hasStartService) {
            PhoneManagerLog.info(TAG, "startAndSetCallback has start return!")
            setCallback(type)
            return
        }
        try {
            remoteClientService?.startAppCompressAndFileDedup()
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "startAndSetCallback startAppCompressAndFileDedup RemoteException!")
            remoteClientService = null
        } catch (e: NoSuchMethodException) {
            PhoneManagerLog.warn(
                TAG,
                "startAndSetCallback startAppCompressAndFileDedup NoSuchMethodException!"
            )
            remoteClientService = null
        } catch (e: NoSuchMethodError) {
            PhoneManagerLog.warn(
                TAG,
                "startAndSetCallback startAppCompressAndFileDedup NoSuchMethodError!"
            )
            remoteClientService = null
        }
        // hasStartService becomes true only if a service was present and the start call did not
        // throw. setCallback then registers the callback or, with no service, clears both callback
        // flags.
        hasStartService = remoteClientService != null
        PhoneManagerLog.info(TAG, "startAndSetCallback type=$type, hasStartService=$hasStartService")
        setCallback(type)
    }

    private fun stopService() {
        // The finish and cancel callbacks call this after every run, so the service stops once
        // work has ended and the last listener has unbound.
        if (isCompressing || isDeduping || serviceListeners.size != 0) return
        PhoneManagerLog.warn(TAG, "stopService stopAppCompressAndFileDedup!")
        // Flags are cleared first so the next bind starts the service and registers its callbacks
        // anew.
        hasStartService = false
        hasCompressCallback = false
        hasDedupCallback = false
        try {
            remoteClientService?.stopAppCompressAndFileDedup()
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "stopService RemoteException!")
        } catch (e: NoSuchMethodException) {
            PhoneManagerLog.warn(TAG, "stopService NoSuchMethodException!")
        } catch (e: NoSuchMethodError) {
            PhoneManagerLog.warn(TAG, "stopService NoSuchMethodError!")
        } finally {
            // The service is nulled even when the stop call throws. remoteIBinder and its death
            // link stay until the next bind replaces them.
            remoteClientService = null
        }
    }

    /**
     * Binding is serialized on the object, and the result is true when a usable service is held
     * afterwards. The fast path reuses the live service when addListenerAndCheckIfBind allows it.
     * Otherwise the binder is fetched by name, linked to the death recipient, wrapped and started.
     */
    @Synchronized
    fun bindAppCompressService(
        listener: TaskProgressListener?,
        type: Int
    ): Boolean {
        if (addListenerAndCheckIfBind(listener)) {
            startAndSetCallback(type)
            return remoteClientService != null
        }
        PhoneManagerLog.info(TAG, "bindRemoteClientService count = ${serviceListeners.size}")
        // The old binder is unlinked before it is replaced, so its death can no longer reset state
        // that belongs to the new binder.
        remoteIBinder?.unlinkToDeath(deathRecipient, 0)
        try {
            remoteIBinder = com.oplus.wrapper.os.ServiceManager.getService("storagecompressdedup")
        } catch (e: UnSupportedApiVersionException) {
            PhoneManagerLog.warn(
                TAG,
                "bindAppCompressService getService UnSupportedApiVersionException!"
            )
        }
        try {
            remoteIBinder?.linkToDeath(deathRecipient, 0)
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "bindAppCompressService linkToDeath RemoteException!")
            // A binder that cannot be linked is dropped, so the bind fails instead of running
            // without death notification.
            remoteIBinder = null
        }
        var result = false
        if (remoteIBinder == null) {
            PhoneManagerLog.warn(TAG, "bindAppCompressService binder is null")
        } else {
            remoteClientService =
                IAppCompressAndFileDedup.Stub.asInterface(remoteIBinder)
            startAndSetCallback(type)
            result = remoteClientService != null
        }
        // Re-arms the death retry after every attempt, whether it succeeded or not.
        canRetry.set(true)
        PhoneManagerLog.info(TAG, "bindAppCompressService bind result = $result")
        return result
    }

    fun cancelAppCompress() {
        // isCompressing is cleared before the remote call, so a second cancel returns early. The
        // onComPressCancel callback later reports the saved size.
        if (!isCompressing) {
            PhoneManagerLog.debug(TAG, "cancelAppCompress() can not cancel!")
            return
        }
        PhoneManagerLog.info(TAG, "cancelAppCompress()")
        isCompressing = false
        try {
            remoteClientService?.cancelAppCompress()
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "cancelAppCompress RemoteException!")
            onRemoteException()
        } catch (e: NoSuchMethodException) {
            PhoneManagerLog.warn(TAG, "cancelAppCompress NoSuchMethodException!")
            onRemoteException()
        }
    }

    fun cancelAppCompressScan() {
        if (!canCancelScan) {
            PhoneManagerLog.debug(TAG, "cancelAppCompressScan() can not cancel!")
            return
        }
        PhoneManagerLog.info(TAG, "cancelAppCompressScan()")
        try {
            remoteClientService?.cancelAppCompressScan()
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "cancelAppCompressScan RemoteException!")
            // A failed scan cancel also tries stopService, which stops the service only if no work
            // runs and no listeners remain.
            onRemoteException()
            stopService()
        } catch (e: NoSuchMethodException) {
            PhoneManagerLog.warn(TAG, "cancelAppCompressScan NoSuchMethodException!")
            onRemoteException()
            stopService()
        }
    }

    fun cancelFileDedup() {
        if (!isDeduping) {
            PhoneManagerLog.debug(TAG, "cancelFileDedup() can not cancel!")
            return
        }
        PhoneManagerLog.info(TAG, "cancelFileDedup()")
        isDeduping = false
        try {
            remoteClientService?.cancelFileDedup()
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "cancelFileDedup RemoteException!")
            onRemoteException(SERVICE_TYPE_FILE_DEDUP)
        } catch (e: NoSuchMethodException) {
            PhoneManagerLog.warn(TAG, "cancelFileDedup NoSuchMethodException!")
            onRemoteException(SERVICE_TYPE_FILE_DEDUP)
        }
    }

    fun cancelFileDupScan() {
        if (!canCancelDedupScan) {
            PhoneManagerLog.debug(TAG, "cancelFileDupScan() can not cancel!")
            return
        }
        PhoneManagerLog.info(TAG, "cancelFileDupScan()")
        try {
            remoteClientService?.cancelFileDupScan()
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "cancelFileDupScan RemoteException!")
            onRemoteException(SERVICE_TYPE_FILE_DEDUP)
            stopService()
        } catch (e: NoSuchMethodException) {
            PhoneManagerLog.warn(TAG, "cancelFileDupScan NoSuchMethodException!")
            onRemoteException(SERVICE_TYPE_FILE_DEDUP)
            stopService()
        }
    }

    /**
     * Pages through the remote list from batch 0, offset 0, passing back each reply's currentBatch
     * and currentOffset until a reply is null or has an empty appList. A remote failure ends
     * paging and returns the items collected so far. With no service the result is empty.
     */
    fun getAppCompressList(): ArrayList<AppCompressItem> {
        val appCompressList = arrayListOf<AppCompressItem>()
        synchronized(appCompressLock) {
            var data: AppCompressInfoBatch? = null
            try {
                data = remoteClientService?.getAppCompressList(0, 0)
            } catch (e: RemoteException) {
                PhoneManagerLog.warn(TAG, "getAppCompressList RemoteException!")
                onRemoteException()
            } catch (e: NoSuchMethodException) {
                PhoneManagerLog.warn(TAG, "getAppCompressList NoSuchMethodException!")
                onRemoteException()
            }
            while (data != null && data.appList.isNotEmpty()) {
                PhoneManagerLog.debug(TAG, "getAppCompressList() batch start currentBatch=${data.currentBatch}")
                val list = data.appList.map { appCompressItem ->
                    val tarSize = appCompressItem.tarSize
                    val totalSize = appCompressItem.totalSize
                    PhoneManagerLog.debug(
                        TAG, "getAppCompressList() tarSize=$tarSize, " +
                                "totalSize=$totalSize, " + "save size=${totalSize - tarSize}"
                    )
                    // Only package name, file count, tar size and total size are copied. The
                    // logged saved size is totalSize minus tarSize, so 100 minus 40 gives 60.
                    AppCompressItem().apply {
                        setPackageName(appCompressItem.packageName)
                        setTotalFileCount(appCompressItem.totalFileCount)
                        setTarSize(appCompressItem.tarSize)
                        setTotalSize(appCompressItem.totalSize)
                    }
                }
                appCompressList.addAll(list)
                PhoneManagerLog.debug(TAG, "getAppCompressList() batch end")
                data = try {
                    remoteClientService?.getAppCompressList(
                        data.currentBatch,
                        data.currentOffset
                    )
                } catch (e: RemoteException) {
                    PhoneManagerLog.warn(TAG, "getAppCompressList RemoteException!")
                    onRemoteException()
                    null
                } catch (e: NoSuchMethodException) {
                    PhoneManagerLog.warn(TAG, "getAppCompressList NoSuchMethodException!")
                    onRemoteException()
                    null
                }
            }
            PhoneManagerLog.info(TAG, "getAppCompressList() end size=${appCompressList.size}")
            return appCompressList
        }
    }

    /**
     * Pages the same way as getAppCompressList. Each group's files are sorted newest first, and
     * minLastModified takes the oldest lastModified, with 0 meaning none seen yet.
     */
    fun getDupFileList(): ArrayList<DuplicateFileInfo> {
        PhoneManagerLog.debug(TAG, "getDupFileList() start")
        val dupList = arrayListOf<DuplicateFileInfo>()
        synchronized(fileDedupLock) {
            var data: DupFileGroupInfoBatch? = null
            try {
                data = remoteClientService?.getDupFileList(0, 0)
            } catch (e: RemoteException) {
                PhoneManagerLog.warn(TAG, "getDupFileList RemoteException!")
                onRemoteException(SERVICE_TYPE_FILE_DEDUP)
            } catch (e: NoSuchMethodException) {
                PhoneManagerLog.warn(TAG, "getDupFileList NoSuchMethodException!")
                onRemoteException(SERVICE_TYPE_FILE_DEDUP)
            }
            // Holds the last group id of the previous batch, starting at -1 before the first page.
            var lastBitchGroupId = -1
            var allSize = 0
            while (data != null && data.filegroupList.isNotEmpty()) {
                // Counts groups as the service sent them, before merging and filtering, so the
                // final log can show two different sizes.
                allSize += data.filegroupList.size
                // A group cut at the end of the previous batch continues as the first group of this batch
                if (lastBitchGroupId == data.filegroupList.first().groupId) {
                    val lastGroup = dupList.find { it.groupId == lastBitchGroupId }
                    val lastBitchList = lastGroup?.fileList
                    // Example: batch one ends with group 7 holding 300 files, and batch two starts
                    // with group 7 holding 200 more. The 200 are appended to the stored group,
                    // which is re-sorted, and the head of batch two is removed. isDup is false
                    // when the earlier part is not found in dupList, and that head then becomes a
                    // new entry.
                    val isDup = lastGroup != null && lastBitchList?.addAll(
                        data.filegroupList.first().fileList.map {
                            FileDedupInfo(
                                it.path, it.fileSize, it.isDup
                            ).apply {
                                loadLastModified()
                                if (lastGroup.minLastModified == 0L || lastModified < lastGroup.minLastModified) {
                                    lastGroup.minLastModified = lastModified
                                }
                            }
                        }) == true
                    lastBitchList?.sortByDescending { it.lastModified }
                    // The id is read before removeAt, so a batch holding only the continued group
                    // still passes its id on to the next page.
                    lastBitchGroupId = data.filegroupList.last().groupId
                    if (isDup) {
                        data.filegroupList.removeAt(0)
                    }
                    PhoneManagerLog.debug(
                        TAG,
                        "getDupFileList lastBitchGroupId == groupId =$lastBitchGroupId, dup=$isDup"
                    )
                } else {
                    lastBitchGroupId = data.filegroupList.last().groupId
                }
                val list = data.filegroupList.map { group ->
                    DuplicateFileInfo().apply {
                        groupId = group.groupId
                        singleFileSize = group.signalFileSize
                        fileList.addAll(
                            group.fileList.map {
                                FileDedupInfo(it.path, it.fileSize, it.isDup).also { file ->
                                    file.loadLastModified()
                                    if (minLastModified == 0L || file.lastModified < minLastModified) {
                                        minLastModified = file.lastModified
                                    }
                                }
                            }.sortedByDescending { it.lastModified }
                        )
                        PhoneManagerLog.debug(
                            TAG,
                            "getDupFileList() groupId=${groupId}" +
                                    ", singleFileSize=${singleFileSize}" +
                                    ", size=${fileList.size}" +
                                    ",getChildCount=${childCount}"
                        )
                    }
                }.filter { it.fileList.size > 1 }
                // Groups with fewer than two files were filtered out just above, so a single-file
                // group never enters dupList and cannot later receive continuation files.
                dupList.addAll(list)
                data = try {
                    remoteClientService?.getDupFileList(
                        data.currentBatch,
                        data.currentOffset
                    )
                } catch (e: RemoteException) {
                    PhoneManagerLog.warn(TAG, "getDupFileList RemoteException!")
                    onRemoteException(SERVICE_TYPE_FILE_DEDUP)
                    null
                } catch (e: NoSuchMethodException) {
                    PhoneManagerLog.warn(TAG, "getDupFileList NoSuchMethodException!")
                    onRemoteException(SERVICE_TYPE_FILE_DEDUP)
                    null
                }
            }
            PhoneManagerLog.info(TAG, "getDupFileList() end serviceSize=${allSize}, last size=${dupList.size}")
            return dupList
        }
    }

    /**
     * No service, a RemoteException or a NoSuchMethodError all give false.
     */
    fun isSupport(type: Int): Boolean {
        val isSupport = try {
            remoteClientService?.isSupport(type) == true
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "isSupport RemoteException!")
            false
        } catch (e: NoSuchMethodError) {
            PhoneManagerLog.warn(TAG, "isSupport NoSuchMethodError!")
            false
        }
        PhoneManagerLog.debug(TAG, "isSupport() support=$isSupport, type=$type")
        return isSupport
    }

    /**
     * Listeners are copied under listenerLock and called outside it. A listener may bind or unbind
     * during its callback without changing the list being iterated, and other threads are not
     * blocked while callbacks run.
     */
    fun notifyListeners(notify: (TaskProgressListener) -> Unit) {
        val temp = ArrayList<TaskProgressListener>()
        synchronized(listenerLock) {
            temp.addAll(serviceListeners)
        }
        for (item: TaskProgressListener in temp) {
            notify(item)
        }
    }

    /**
     * Every item must be an AppCompressItem, because any other type makes the cast throw
     * ClassCastException. 1200 items go out as three calls of 500, 500 and 200, and a failed call
     * stops the rest.
     */
    fun setAppCompressList(list: List<CleanableItem>) {
        PhoneManagerLog.debug(TAG, "setAppCompressList() start")
        val chunkedList = list.chunked(CHUNK_SIZE)
        for (i in chunkedList.indices) {
            val iList = chunkedList[i]
            val sendList = iList.map { item ->
                (item as AppCompressItem).toAppCompressInfo()
            }
            PhoneManagerLog.debug(TAG, "setAppCompressList() i=$i, size=${sendList.size}")
            try {
                remoteClientService?.setAppCompressList(sendList)
            } catch (e: RemoteException) {
                PhoneManagerLog.warn(TAG, "setAppCompressList i=$i RemoteException!")
                onRemoteException()
                break
            } catch (e: NoSuchMethodException) {
                PhoneManagerLog.warn(TAG, "setAppCompressList NoSuchMethodException!")
                onRemoteException()
                break
            }
        }
        PhoneManagerLog.info(TAG, "setAppCompressList() list=${list.size}")
    }

    /**
     * The remote call is posted to TaskExecutor, so the caller does not wait on it. Failures are
     * only logged.
     */
    fun setBackground(background: Boolean) {
        PhoneManagerLog.debug(TAG, "setBackground() background=$background")
        TaskExecutor.execute {
            try {
                remoteClientService?.setBackground(background)
            } catch (e: RemoteException) {
                PhoneManagerLog.warn(TAG, "setBackground RemoteException!")
            } catch (e: NoSuchMethodException) {
                PhoneManagerLog.warn(TAG, "setBackground NoSuchMethodException!")
            }
        }
    }

    fun setFileDedupList(list: List<CleanableItem>) {
        PhoneManagerLog.debug(TAG, "setFileDedupList() start")
        // A copy is made because chunkList takes an ArrayList. Items that are not DuplicateFileInfo are
        // dropped, and no batch holds more than CHUNK_SIZE files.
        val subList = arrayListOf<CleanableItem>().apply {
            addAll(list)
        }
        // Each batch is one binder call. After a failure, the remaining batches are not sent and
        // listeners are told through onRemoteException.
        val chunkedList = chunkList(subList)
        for (i in chunkedList.indices) {
            val iList = chunkedList[i]
            val inList = iList.mapNotNull { item ->
                (item as? DuplicateFileInfo)?.toDupFileGroupInfo()
            }
            PhoneManagerLog.debug(TAG, "setFileDedupList() i=$i, size=${inList.size}")
            try {
                remoteClientService?.setFileDedupList(inList)
            } catch (e: RemoteException) {
                PhoneManagerLog.warn(TAG, "setFileDedupList i=$i RemoteException!")
                onRemoteException(SERVICE_TYPE_FILE_DEDUP)
                break
            } catch (e: NoSuchMethodException) {
                PhoneManagerLog.warn(TAG, "setFileDedupList NoSuchMethodException!")
                onRemoteException(SERVICE_TYPE_FILE_DEDUP)
                break
            }
        }
        // The logged count is the number of batches sent or attempted, not the number of groups.
        PhoneManagerLog.info(TAG, "setFileDedupList() finish list=${chunkedList.size}")
    }

    /**
     * isCompressing and BgDataInfoManager.startCompress are set before the call. With no service
     * the call is skipped without error, and isCompressing stays true until a cancel, a callback
     * or binder death clears it. On failure it is cleared after onRemoteException has notified
     * listeners.
     */
    fun startAppCompress() {
        PhoneManagerLog.info(TAG, "startAppCompress()")
        isCompressing = true
        BgDataInfoManager.startCompress(SERVICE_TYPE_APP_COMPRESS)
        try {
            remoteClientService?.startAppCompress()
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "startAppCompress RemoteException!")
            onRemoteException()
            isCompressing = false
        } catch (e: NoSuchMethodException) {
            PhoneManagerLog.warn(TAG, "startAppCompress NoSuchMethodException!")
            onRemoteException()
            isCompressing = false
        }
    }

    /**
     * Arms cancelAppCompressScan before the remote call, and a failure disarms it again.
     */
    fun startAppCompressScan() {
        PhoneManagerLog.info(TAG, "startAppCompressScan()")
        canCancelScan = true
        try {
            remoteClientService?.startAppCompressScan()
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "startAppCompressScan RemoteException!")
            canCancelScan = false
            onRemoteException()
        } catch (e: NoSuchMethodException) {
            PhoneManagerLog.warn(TAG, "startAppCompressScan NoSuchMethodException!")
            canCancelScan = false
            onRemoteException()
        }
    }

    /**
     * Same flow as startAppCompress, with the dedup flag and the dedup type passed to
     * BgDataInfoManager and onRemoteException.
     */
    fun startFileDedup() {
        PhoneManagerLog.info(TAG, "startFileDedup()")
        isDeduping = true
        BgDataInfoManager.startCompress(SERVICE_TYPE_FILE_DEDUP)
        try {
            remoteClientService?.startFileDedup()
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "startFileDedup RemoteException!")
            onRemoteException(SERVICE_TYPE_FILE_DEDUP)
            isDeduping = false
        } catch (e: NoSuchMethodException) {
            PhoneManagerLog.warn(TAG, "startFileDedup NoSuchMethodException!")
            onRemoteException(SERVICE_TYPE_FILE_DEDUP)
            isDeduping = false
        }
    }

    /**
     * Same flow as startAppCompressScan, arming cancelFileDupScan instead.
     */
    fun startFileDupScan() {
        PhoneManagerLog.info(TAG, "startFileDupScan()")
        canCancelDedupScan = true
        try {
            remoteClientService?.startFileDupScan()
        } catch (e: RemoteException) {
            PhoneManagerLog.warn(TAG, "startFileDupScan RemoteException!")
            canCancelDedupScan = false
            onRemoteException(SERVICE_TYPE_FILE_DEDUP)
        } catch (e: NoSuchMethodException) {
            PhoneManagerLog.warn(TAG, "startFileDupScan NoSuchMethodException!")
            canCancelDedupScan = false
            onRemoteException(SERVICE_TYPE_FILE_DEDUP)
        }
    }

    /**
     * Removes the listener, then stopService shuts the service down if that was the last listener
     * and no compress or dedup is running.
     */
    fun unBindAppCompressService(listener: TaskProgressListener) {
        synchronized(listenerLock) {
            serviceListeners.remove(listener)
            PhoneManagerLog.debug(TAG, "unBindRemoteClientService() size=${serviceListeners.size}")
        }
        stopService()
    }

}
