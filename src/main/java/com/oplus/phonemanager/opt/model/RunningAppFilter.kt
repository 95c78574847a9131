/*
 * Decides whether a package counts as optimizable, and counts the running tasks that qualify. A
 * package qualifies only when all four hold: it is outside SystemOptViewModel.protectedPackages,
 * it has no entry for the current user in the lock list, it is absent from the given running list,
 * and its last optimization time in the system_opt_data preferences is at least a day before the
 * given time. countOptimizableApps reads the running packages, tasks and lock list once, then
 * applies this check to each task's base package together with the package-map and hidden checks.
 */
package com.oplus.phonemanager.opt.model

import android.app.ActivityManager
import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.ClearUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.EncryptedAppUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.RunningAppInfo
import com.oplus.phonemanager.common.utils.PreferencesUtils

/**
 * 正在运行的App过滤逻辑。这里的filter不是只返回一组list，而是增加了逻辑的判断，返回的是符合条件的数量。
 */
object RunningAppFilter {
    /**
     * 是否可以优化
     * @param time 当前时间戳，在主要逻辑已获取
     * @param runningAppList 正在运行的app，在主要逻辑已获取
     * @param recentLockList 加锁的app，在主要逻辑已获取
     */
    fun shouldOptimizeApp(
        context: Context,
        packName: String,
        time: Long,
        runningAppList: List<RunningAppInfo>,
        recentLockList: List<String>
    ): Boolean = isOptimizable(context, packName, time, runningAppList, recentLockList)

    /**
     * The checks run in order, and the first one that fails returns false. Lock entries are
     * matched as the package name joined to ClearUtil.getCurrentUserId() by "#", so an entry made
     * for another user does not block the package.
     */
    private fun isOptimizable(
        context: Context,
        packName: String,
        time: Long,
        runningAppList: List<RunningAppInfo>,
        lockApps: List<String>,
    ): Boolean {
        val stopAppList = SystemOptViewModel.protectedPackages

        // 不在阻塞优化列表
        if (stopAppList.contains(packName))
            return false
        // 不在加锁列表
        if (lockApps.contains(packName + "#" + ClearUtil.getCurrentUserId()))
            return false
        // 当前没有正在运行
        if (runningAppList.find { runningApp -> runningApp.pkgName == packName } != null)
            return false
        // 优化时间间隔>24小时
        val lastOptTime =
            PreferencesUtils.getLong(context, "system_opt_data", packName, 0)
        // lastOptTime defaults to 0 when nothing is stored, so a package that was never optimized
        // passes. Example: time 200000000 and a stored value of 150000000 differ by 50000000 ms,
        // which is under 86400000 (one day), so the result is false.
        if (time - lastOptTime < 86400000L)
            return false

        return true

    }

    /**
     * 统计可优化的app数量
     */
    fun countOptimizableApps(context: Context): Int {
        // Each of these three lookups runs once per call, and the result is shared by every task
        // evaluated below.
        val runningAppPackages = ClearUtil.getRunningAppPackages(context.applicationContext)
        val taskList: List<ActivityManager.RunningTaskInfo> = ClearUtil.getRunningTasks2(context.applicationContext)
        val recentLockList = ClearUtil.getRecentLockList()

        for (element in taskList) {
            val packageName = element.baseActivity?.packageName ?: continue
            val time = System.currentTimeMillis()
            val isOptimizable = isOptimizable(
                context,
                packageName,
                time,
                mutableListOf(),
                recentLockList
            )
            if (isOptimizable && runningAppPackages.containsKey(packageName) && EncryptedAppUtil.isAppHidden(
                    packageName
                ) )
                continue

        }

        val runningApps = mutableListOf<RunningAppInfo>()
        // Counts tasks whose base package passes isOptimizable, is a key in runningAppPackages,
        // and for which EncryptedAppUtil.isAppHidden returns false. The running list is passed empty, so the running
        // check never excludes anything. Tasks with no base activity are not counted.
        return taskList.filter {
            val packageName = it.baseActivity?.packageName ?: return@filter false
            // The clock is read again for each task, so every day check compares against the
            // moment that task is evaluated.
            val currentTimeMillis = System.currentTimeMillis()
            val isOptimizable = isOptimizable(
                context,
                packageName,
                currentTimeMillis,
                runningApps,
                recentLockList
            )
            isOptimizable && runningAppPackages.containsKey(packageName) && !EncryptedAppUtil.isAppHidden(
                packageName
            )
        }.size

    }
}
