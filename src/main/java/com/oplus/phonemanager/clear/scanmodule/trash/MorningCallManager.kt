/*
 * Groups scan modules by their category and runs them as one timed background check that may post
 * or queue notifications. Callers fill the map through the add methods and then call
 * startAutoScan3. That method walks the groups in NameComparator order and hands each configured
 * group to autoScanModules. autoScanModules sorts a group by module priority, scans each module
 * with what is left of the shared time budget, and decides whether its result is shown now, queued
 * or dropped. The map and the notified counter live as long as the instance, so modules added once
 * are scanned again by every later run.
 */
package com.oplus.phonemanager.clear.scanmodule.trash

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.SharedPreferencesUtil
import com.oplus.phonemanager.common.notification.LiteNotificationStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.PriorityResolver
import com.avast.android.sdk.antivirus.partner.obfuscated.loadAutoScanable
import com.avast.android.sdk.antivirus.partner.obfuscated.StatementHelper
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.AutoScanModule
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.cancelExpiredNotifications
import com.oplus.phonemanager.common.notification.showScanNotification
import com.oplus.phonemanager.common.notification.NotificationRecorder
import com.oplus.phonemanager.common.notification.NotificationStatisticsExp
import com.oplus.phonemanager.common.notification.cancelMorningClearWorker
import com.oplus.phonemanager.common.notification.enqueueNotification
import com.oplus.phonemanager.common.notification.getConfigStringList
import com.oplus.phonemanager.common.notification.shouldNotificationDelayed
import com.oplus.phonemanager.common.redpoint.RedPointManager
import java.util.TreeMap

class MorningCallManager(context: Context) {

    companion object {
        private const val TAG = "MorningCallManager"
    }

    /**
     * Counts modules whose results were shown or queued, across every group and every run of this
     * instance. It is never reset and is passed to enqueueNotification as its fourth argument.
     */
    private var mNotifiedCount = 0

    private var mContext = context

    /**
     * Keys come from getCategory, so all modules of one category share a list. startAutoScan3
     * visits the keys in ascending PriorityResolver order, and each list is sorted by module
     * priority only when it is scanned.
     */
    private val mScanModulesByGroup = TreeMap<String, ArrayList<AutoScanModule>>(NameComparator())

    /**
     * Orders group names by the value PriorityResolver.getPriority returns for each, with null treated as an empty
     * string. Two names giving the same value compare equal, so the map keeps them under one key
     * and one module list.
     */
    class NameComparator : Comparator<String?> {
        override fun compare(m1: String?, m2: String?): Int {
            return PriorityResolver.getPriority(m1 ?: "") - PriorityResolver.getPriority(m2 ?: "")
        }
    }

    /**
     * Each module is told its scan source with onScanFromChanged(2) and is created with this
     * manager's context before it is stored. There is no duplicate check, so adding the same
     * module twice puts it in its list twice and it is scanned twice.
     */
    private fun addModule(scanable: AutoScanModule) {
        PhoneManagerLog.debug(TAG, "addScanableToScanModules")
        scanable.onScanFromChanged(2)
        scanable.onAutoScanCreate(mContext)

        val groupKey = scanable.getCategory()
        val scanables = mScanModulesByGroup[groupKey]
        if (scanables == null) {
            val newScanables = ArrayList<AutoScanModule>()
            newScanables.add(scanable)
            mScanModulesByGroup[groupKey] = newScanables
            return
        }
        scanables.add(scanable)
    }

    fun addTrashClearModule() {
        addModule(TrashClearModule())
    }

    /**
     * Adds nothing in the China region. Elsewhere the modules are added all together or not at
     * all, depending only on how long ago the stored job end time lies.
     */
    fun addExtraModules() {
        if (FeatureOption.isChinaRegion()) {
            return
        }

        val lastScanTime = SharedPreferencesUtil.getValue(mContext,
            "job_end_time",
            0L
        )
        // Example: with the default 0 the difference is the whole current time, far above
        // 86,400,000 ms, so the modules are added. A job that ended one hour ago gives 3,600,000,
        // so nothing is added.
        val curTime = System.currentTimeMillis()
        // The !! throws if SharedPreferencesUtil.getValue returns null.
        val shouldAdd = curTime - lastScanTime!! > 86400000L

        PhoneManagerLog.debug(TAG, "initExtraModules lastScanTime=$lastScanTime, shouldAdd=$shouldAdd")
        // Within a category this order only breaks ties: autoScanModules sorts by getPriority with
        // a stable sort, so modules of equal priority run in the order they were added.
        if (shouldAdd) {
            addModule(StorageSpaceAlarmModule())
            addModule(SystemOptModule())
            addModule(AllApkScanModule())
            addModule(VideoScanModule())
            addModule(LargeFileScanModule())
            addModule(TrashScanModule())
            addModule(PhotoAlbumClearScanModule())
            addModule(PhotoDuplicateClearScanModule())
            addModule(NotCommonlyUsedAppModule())

            //添加重复文件扫描模块
            val scanModule = loadAutoScanable("com.oplus.phonemanager.examination.scanmodule.DuplicateFilesModule")
            // loadAutoScanable builds the module from a class name. A null result skips that module, and the
            // rest are still added.
            if (null != scanModule) {
                addModule(scanModule)
            }

            val virusModule = loadAutoScanable("com.oplus.phonemanager.virusdetect.scanmodule.virus.VirusForegroundScanModule")
            if (null != virusModule) {
                addModule(virusModule)
            }

            val saverModule = loadAutoScanable("com.oplus.phonemanager.examination.scanmodule.PowerSavingScanModule")
            if (null != saverModule) {
                addModule(saverModule)
            }

            //添加升级扫描模块
            val updateModule = loadAutoScanable("com.oplus.phonemanager.examination.scanmodule.UpgradeScanModule")
            if (null != updateModule) {
                addModule(updateModule)
            }
        }
    }

    fun addOneKeyBoostModule() {
        addModule(OneKeyBoostModule())
    }

    /**
     * Calls onScanCancelled on every stored module but leaves the map unchanged, so a later
     * startAutoScan3 scans the same modules again.
     */
    fun cleanUpModules() {
        val iterModule = mScanModulesByGroup.values.iterator()
        while (iterModule.hasNext()) {
            val itemList = iterModule.next()
            for (item in itemList) {
                item.onScanCancelled(mContext)
            }
        }
    }

    /**
     * startScanTime and timeOut are shared by every group of one run, so timeOut is a budget for
     * the whole run, not for each module.
     */
    private fun autoScanModules(scanModules: List<AutoScanModule>, startScanTime: Long, timeOut: Long) {
        PhoneManagerLog.error(TAG, "autoScanModules size=${scanModules.size}")

        val sorter: (AutoScanModule, AutoScanModule) -> Int = { module1: AutoScanModule, module2: AutoScanModule ->
            module1.getPriority().compareTo(module2.getPriority())
        }
        val itemSorted = scanModules.sortedWith(Comparator { o1, o2 -> sorter(o1, o2) } )

        for (item in itemSorted) {
            // Example: a timeOut of 60000 with 45000 ms already spent gives 15000 for this module.
            // Once the budget is used up, the value is zero or negative and is still passed to the
            // scan.
            val leftTimeOut = timeOut - (System.currentTimeMillis() - startScanTime)
            PhoneManagerLog.debug(TAG, "starAutoScan() background start to scan: ${item.getPriority()},${item.getDefaultGroupName()}, item timeout = ${leftTimeOut}ms")
            if (!item.isEnabled()) {
                PhoneManagerLog.debug(TAG, "startAutoScan() return ${item.getDefaultGroupName()}, enable = false")
                continue
            }

            // The scan runs even when sending is not allowed; canSendNotify only tells the module
            // this. The result is then dropped and no statistics are recorded.
            val canSendNotify = item.canSendNotification(mContext)
            val scanResult = item.getScanOutcomeNow(mContext, leftTimeOut, canSendNotify)
            if (!canSendNotify) {
                PhoneManagerLog.debug(TAG, "startAutoScan() return ${item.getDefaultGroupName()}, canSendNotify = false")
                continue
            }
            // The module is counted as scanned before the needNotify check, so a module with
            // nothing to report is still recorded.
            NotificationStatisticsExp.getOrCreateSecondInstance().addScannedPushId(item.getDefaultGroupName())
            if (!scanResult.needNotify()) {
                PhoneManagerLog.debug(TAG, "starAutoScan() no need push")
                continue
            }
            // The delay check applies only in export regions when isOnePBrand is false. A delayed
            // result is neither shown nor queued and does not raise mNotifiedCount.
            if (FeatureOption.isAllExpRegion() && !FeatureOption.isOnePBrand() && shouldNotificationDelayed(mContext, item.getDefaultGroupName())) {
                PhoneManagerLog.debug(TAG, "startAutoScan() ${item.getDefaultGroupName()}, Not clicked, notification pop-up delayed.")
                continue
            }
            // Delivery is recorded before the show-or-queue choice, so both branches below count
            // as delivered.
            NotificationStatisticsExp.getOrCreateSecondInstance().onPushDeliver(mContext, item.getDefaultGroupName(), scanResult.getCopyWritingGroup())
            PhoneManagerLog.debug(TAG, "starAutoScan() should notify")
            if (item.canShowNotification(mContext)) {
                PhoneManagerLog.debug(TAG, "starAutoScan() notify now")
                // Shown only if scanResult.shouldShowNotification(). The delivery statistics and the copy-writing group
                // are recorded either way.
                if (scanResult.shouldShowNotification()) {
                    showScanNotification(mContext, null, item, scanResult)
                }
                // Single sends are recorded only for categories other than "safety" and for
                // priorities above zero.
                if ("safety" != item.getCategory() && item.getPriority() > 0) {
                    NotificationRecorder.getInstance().recordSingleSent(mContext, item.getDefaultGroupName(), item.getCategory(), System.currentTimeMillis(), true)
                }
                NotificationStatisticsExp.getOrCreateSecondInstance().onPushDeliverSuccessfulNow(mContext, item.getDefaultGroupName(), scanResult.getCopyWritingGroup())
                NotificationRecorder.getInstance().setLastCopyWritingGroup(mContext, item.getDefaultGroupName(), scanResult.getCopyWritingGroup(), true)
            } else {
                PhoneManagerLog.debug(TAG, "starAutoScan() enqueue notification")
                enqueueNotification(mContext, item, scanResult, mNotifiedCount, 2)
            }
            // Only modules that were shown or queued reach this line, because every skip above
            // continues before it.
            mNotifiedCount++
        }
    }

    /**
     * The badge flag and both cancel calls happen first, on every call, even when the statement
     * check then returns early and skips the reporting, the scanning and the badge recount.
     */
    fun startAutoScan3(timeOut: Long) {
        RedPointManager.setBadgeReset(false)
        cancelMorningClearWorker(mContext)
        cancelExpiredNotifications(mContext, true)

        PhoneManagerLog.debug(TAG, "starAutoScan() timeout = ${timeOut}ms, toScanModules=${mScanModulesByGroup.size}")

        if (StatementHelper.isStatementUnconfirmed(mContext)) {
            PhoneManagerLog.debug(TAG, "statement not agreed , return")
            return
        }
        LiteNotificationStatistics.reportDaily(mContext)

        // 开始上报
        NotificationStatisticsExp.getOrCreateSecondInstance().onCheckUpStart(mContext, false)

        // One start time serves the whole run, so groups scanned later get only what the earlier
        // groups left of timeOut.
        val startScanTime = System.currentTimeMillis()
        val enableGroups = getConfigStringList()
        val iterCategory = mScanModulesByGroup.entries.iterator()

        while (iterCategory.hasNext()) {
            val entry = iterCategory.next()
            val category = entry.key
            val categoryModules = entry.value

            PhoneManagerLog.debug(TAG, "starAutoScan() key=#$category#, module size=${categoryModules.size}")

            // Groups missing from the configured list are skipped entirely. contains compares
            // names by equality, not by the map's priority comparator.
            if (enableGroups.contains(category)) {
                autoScanModules(categoryModules, startScanTime, timeOut)
            } else {
                PhoneManagerLog.info(TAG, "startAutoScan() skip group=$category, no configure")
            }
        }

        // 上报结束
        NotificationStatisticsExp.getOrCreateSecondInstance().onCheckUpOver(mContext)

        // 重算小红点
        RedPointManager.reShowBadgeCount()
        PhoneManagerLog.error(TAG, "starAutoScan end!!!")
    }

}
