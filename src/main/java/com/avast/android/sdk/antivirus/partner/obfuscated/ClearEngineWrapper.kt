/*
 * Forwards scan, selection, clean and listener calls to an attached TrashBaseManager, adding
 * logging and a few pre-steps before some of them. setManager must run first: until then every
 * forwarding call does nothing, getClearStatus returns 0x1 and getClearInfo returns null. The
 * removal helpers delete trash paths from the manager's cleaner and then push refreshed summaries
 * for modes 1 and 2. The abort flag lives only in this class and is never passed to the manager.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.oplus.phonemanager.clear.sdkengine.SdkTrashClearCategory
import com.oplus.phonemanager.clear.sdkengine.SdkTrashInfo

/**
 * Delegates clear-engine operations to the attached manager.
 */
abstract class ClearEngineWrapper {
    companion object {
        private const val TAG: String = "ClearEngine"
    }

    /**
     * Starts null and is replaced whole by setManager; nothing here sets it back to null.
     */
    private var manager: TrashBaseManager? = null
    /**
     * Starts false and is touched only by setAbortRequested and isAbortRequested, so it stays set
     * until a caller clears it.
     */
    private var abortRequested: Boolean = false

    /** 通知清理结果 */
    public fun notifyClearSummary(clearMode: Int, summaryInfo: ScanTarget?) {
        manager?.notifyResult(clearMode, summaryInfo)
    }

    /**
     * 设置扫描模式
     */
    public fun setScanMode(mode: Int) {
        manager?.onDeepScanStart(mode)
    }

    /**
     * 取消扫描
     * @param mode 模式
     */
    public fun cancelScan(mode: Int, isFakeCancel: Boolean = false) {
        PhoneManagerLog.info(TAG, "cancelScan() mode=$mode")
        manager?.setScanCanceled(mode, isFakeCancel)
    }

    /**
     * 执行清理
     * @param from 来源
     */
    public fun cleanUp2(context: Context, mode: Int, from: Int, operatePath: Int) {
        // Only sources 3 and 4 refresh the delete-fail time before cleaning; from=2, for example,
        // skips it, and the log line shows the choice as record.
        val flag: Boolean = from == 4 || from == 3
        if (flag) {
            FileDeleteUtils.updateDeleteFailTime()
        }
        PhoneManagerLog.debug(TAG, "cleanUp() record=$flag, mode=$mode")
        // The application context is passed on instead of the given one, so the manager gets a
        // context tied to the app's lifetime rather than to the caller's component.
        manager?.startCleanUpTask(context.applicationContext, mode, operatePath)
    }

    /**
     * 启动清理任务
     * @param mode 模式
     * @param type 类型
     */
    public fun startCleanTask(mode: Int, type: Int, listener: ServiceController?, operatePath: Int) {
        // Unlike cleanUp2, only type 4 triggers the refresh here; type 3 does not.
        if (type == 4) {
            FileDeleteUtils.updateDeleteFailTime()
        }
        // The listener is added before runCleanAsync, so it is already registered when the run
        // starts.
        manager?.addClearListener(listener)
        manager?.runCleanAsync(mode, type, operatePath)
    }

    /**
     * 销毁资源
     */
    public fun onDestroy2() {
        PhoneManagerLog.debug(TAG, "onDestroy()")
        manager?.resetAndRelease()
    }

    /**
     * 获取清理状态
     * @param clearMode 模式
     * @return 状态值
     */
    public fun getClearStatus(clearMode: Int): Int {
        // With no manager the status is 0x1, so isCleaning then reports false.
        return manager?.getModuleState(clearMode) ?: 0x1
    }

    /** 是否已请求取消操作 */
    public fun isAbortRequested(): Boolean {
        return abortRequested
    }

    /** 设置是否取消操作 */
    public fun setAbortRequested(requested: Boolean) {
        this.abortRequested = requested
    }

    public fun setManager(manager: TrashBaseManager) {
        this.manager = manager
    }

    public fun getClearInfo(): TrashDataCleaner? {
        return manager?.getCleaner()
    }

    /**
     * 移除指定包的数据并刷新结果
     * @param packageName 包名
     */
    public fun removePackageData(packageName: String) {
        // The path is dropped first, so the summaries sent next already leave it out; both modes 1
        // and 2 are refreshed, each with 1 as the last argument.
        manager?.cleaner?.removeTrashByPath(packageName)
        manager?.apply {
            notifyResultDetail(1, cleaner.getSummary(1), 1)
            notifyResultDetail(2, cleaner.getSummary(2), 1)
        }
    }

    /**
     * 移除包列表数据
     * @param pkgList 包列表
     */
    public fun removePackages(pkgList: List<String>) {
        // An empty list removes nothing but still sends both summaries; they are sent once after
        // the loop, not once per package.
        for (pkg in pkgList) {
            manager?.cleaner?.removeTrashByPath(pkg)
        }
        manager?.apply {
            notifyResultDetail(1, cleaner.getSummary(1), 1)
            notifyResultDetail(2, cleaner.getSummary(2), 1)
        }
    }

    /** 重置扫描状态 */
    public fun resetScan2() {
        PhoneManagerLog.info(TAG, "resetScan()")
        manager?.resetAll()
    }

    /**
     * 开始扫描
     */
    public fun scan2(mode: Int, listener: ServiceController?, isSync: Boolean, isBackground: Boolean) {
        PhoneManagerLog.info(TAG, "scan() mode=$mode")
        // Goes through scanForClient with a fixed client id, so both entry points reach the same
        // manager call.
        scanForClient("com.oplus.phonemanager", mode, listener, isSync, isBackground)
    }

    /**
     * 开始扫描（客户端版本）
     */
    public fun scanForClient(
        clientId: String,
        mode: Int,
        listener: ServiceController?,
        isSync: Boolean,
        isBackground: Boolean
    ) {
        PhoneManagerLog.debugFormat(TAG, "scan() clientId: %s", clientId, 1)
        manager?.startScanTask(clientId, mode, listener, isSync, isBackground)
    }

    /**
     * 通知取消状态
     */
    public fun setClearCanceled(clearMode: Int, isCanceled: Boolean) {
        manager?.notifyScanStart(clearMode, isCanceled)
    }

    /**
     * 扫描视频文件
     */
    public fun setVideoShareData(listener: VideoAppScanCallback, videoShareData: VideoShareData) {
        manager?.startScanVideoTask(listener, videoShareData)
    }

    /**
     * 选择垃圾数据
     */
    public fun selectTrash(trashInfo: SdkTrashInfo?, isSelect: Boolean, mode: Int) {
        manager?.selectGroupTrashInfo(trashInfo, isSelect, mode)
    }

    /**
     * 选择或取消选择分类
     */
    public fun selectCategory(clearMode: Int, category: SdkTrashClearCategory?, select: Boolean) {
        manager?.selectTrashCategory(clearMode, category, select)
    }

    /**
     * 设置调用者
     */
    public fun setCaller(packageName: String) {
        // Only logs the package name; nothing is stored and the manager is not called.
        PhoneManagerLog.debugFormat(TAG, "setCaller() packageName: %s", packageName, 1)
    }

    /**
     * 注册扫描/清理监听器
     */
    public fun addListener(listener: ServiceController?) {
        manager?.addClearListener(listener)
    }

    /**
     * 取消绑定服务
     */
    public open fun unbindService() {
        // The only open member of this abstract class, so subclasses can replace this step.
        PhoneManagerLog.debug(TAG, "unBindService()")
        manager?.onVideoScanReady()
    }

    /**
     * 释放监听器
     */
    public fun unregisterListener(listener: ServiceController?) {
        PhoneManagerLog.debug(TAG, "releaseListener()")
        manager?.releaseClearListener(listener)
    }

    /**
     * 清理垃圾信息
     */
    public fun cleanTrashInfo(trashInfo: SdkTrashInfo?, clearMode: Int, operateType: Int, operatePath: Int) {
        manager?.updateTrashItem(trashInfo, clearMode, operateType, operatePath)
    }

    /**
     * 判断状态是否含 0x8 标志
     */
    public fun isCleaning(mode: Int): Boolean {
        // Tests one bit of the status: 0x9 and 0x8 is 0x8, giving true; the no-manager default 0x1
        // gives false.
        return (getClearStatus(mode) and 0x8) != 0
    }
}
