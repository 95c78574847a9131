/*
 * Queues package names in the default shared preferences so they can be scanned later, then scans
 * them in one background pass. cacheAppForLaterScan() adds a name to the stored set.
 * scanCacheAppsToScan() takes the set and clears it under a lock, filters it against a transfer
 * list kept in the main_settings preferences, and then scans each installed package in turn
 * through VirusEngine. The scan callback reports statistics and adds a scan record. getInstance()
 * returns one shared instance, and its scope uses a SupervisorJob, so one failed launch does not
 * cancel the others.
 */
package com.oplus.phonemanager.virusdetect.scanmodule.virus

import android.content.Context

import androidx.preference.PreferenceManager

import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusEngine
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanThreadManager
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanRecordUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusHandleStatistics
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.presenter.TimeStatisticsListener
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * description :延迟扫描工具辅助类
 */
class LaterScanHelper private constructor(){

    companion object {
        @Volatile
        private var cachedInstance: LaterScanHelper? = null

        @JvmStatic
        fun getInstance(): LaterScanHelper {
            // Double-checked locking: the volatile field is read once outside the lock and once
            // again inside it, so racing first calls still create only one instance.
            var cache = cachedInstance
            if (cache == null) {
                synchronized(LaterScanHelper::class.java) {
                    cache = cachedInstance
                    if (cache == null) {
                        cache = LaterScanHelper()
                        cachedInstance = cache
                    }
                }
            }
            return cache!!
        }
    }

    /**
     * Held while the queue is read, filtered and cleared, so two overlapping launches of
     * scanCacheAppsToScan() cannot both take the same packages.
     */
    private val scanLock : Any by lazy {
        Any()
    }

    private val scanScope : CoroutineScope by lazy {
        CoroutineScope(DispatcherProvider.background()+ SupervisorJob())
    }

    fun cacheAppForLaterScan(context: Context?, pkgName:String?){
        if(context == null) {
            return
        }
        if(pkgName == null){
            return
        }
        PhoneManagerLog.debugFormat("LaterScanHelper", "cacheAppInfoToScanLater cache %s", pkgName, 1)
        //加入列表之中，等待延迟扫描
        PreferenceManager.getDefaultSharedPreferences(context).let { sp ->
            val set = HashSet<String>()
            // The stored set is copied into a new HashSet and written back whole, because the set
            // that getStringSet returns must not be changed in place.
            sp.getStringSet("virus_cached_app_list_to_scan", null)?.let { oldSet ->
                set.addAll(oldSet)
            }
            set.add(pkgName)
            // Adding a name that is already present leaves the set unchanged, so a package is
            // queued at most once.
            sp.edit().putStringSet("virus_cached_app_list_to_scan", set)
                .apply()
        }
    }

    fun scanCacheAppsToScan(context: Context?) {
        if (context == null) {
            return
        }
        scanScope.launch {
            var set:HashSet<String>? = null
            synchronized(scanLock) {
                PreferenceManager.getDefaultSharedPreferences(context).let { sp ->
                    val transferSp = context.getSharedPreferences("main_settings", Context.MODE_PRIVATE)
                    val version = transferSp.getInt("tag_transfer_version", 0)
                    val oldAppSet = sp.getStringSet("virus_cached_app_list_to_scan", null)?.let {
                        HashSet<String>(it)
                    }
                    // Example: if the queue is {a, b, c}, the version is 1 and the transfer list
                    // is {b}, then only b is kept. If the version is 1 but no list is stored, the
                    // empty default removes every entry, and the method returns early.
                    if(version>=1){
                        //移除不存在的app
                        val existList = transferSp.getStringSet("infected_app_transfer_list", HashSet())
                        if (existList != null) {
                            oldAppSet?.retainAll(existList)
                        }
                    }
                    // The transfer keys are removed whether or not they were used, so the filter
                    // applies to one pass only.
                    transferSp.edit()?.run {
                        remove("tag_transfer_version")
                        remove("infected_app_transfer_list")
                        commit()
                    }
                    // The queue is cleared before any scan runs, so a package taken here is not
                    // queued again if its scan never finishes.
                    sp.edit().remove("virus_cached_app_list_to_scan").commit()
                    if(oldAppSet.isNullOrEmpty()) {
                        //判断内存是过滤之后的数据，如果过滤后的数据为空，直接跳出
                        PhoneManagerLog.info("LaterScanHelper", "scanCacheAppsToScan size is empty")
                        // When this returns early, ScanThreadManager.getInstance().setThreadLevel(2) is not called.
                        return@launch
                    }
                    set = oldAppSet
                }
            }
            PhoneManagerLog.debug("LaterScanHelper", "scanCacheAppsToScan to scan size: ${set?.size}")
            ScanThreadManager.getInstance().setThreadLevel(2)
            set?.let {
                for((index, p) in it.withIndex()) {
                    if(p == null || p.isEmpty() || !PackageUtils.isPackageInstalled(context, p)) {
                        PhoneManagerLog.debug("LaterScanHelper", "scanCacheAppsToScan loop[$index] not install ${StringUtils.mask(p)}, return")
                        continue
                    }
                    // The wait depends on the position in the set, not on how many scans have run.
                    // If entry 0 is skipped as not installed, entry 1 still waits 3000 ms before
                    // its scan.
                    if(index>0){
                        delay(3000)
                    }
                    PhoneManagerLog.debugFormat("LaterScanHelper", "scanCacheAppsToScan loop[$index] for %s", p, 1)
                    // Each package gets a new scan id, which is used for both startRecord() and
                    // scanPackage().
                    val scanId: Int = VirusScanStatistics.getOrCreateInstance().allocateScanId()
                    VirusScanStatistics.getOrCreateInstance().startRecord(scanId, 2, 5)
                    VirusEngine.getInstance(context).scanPackage(object : TimeStatisticsListener(){
                        @Override
                        override fun onPackageScanFinished(results: ArrayList<OplusScanResultEntity>) {
                            super.onPackageScanFinished(results)
                            VirusScanStatistics.getOrCreateInstance().reportScanResults(results)
                            VirusHandleStatistics.getInstance(context).recordScanFinish(results)
                            //记录下扫描的结果，包括包名，可读名以及扫描结果
                            val name = PackageUtils.getAppLabel(BaseApplication.getAppContext(), p) ?: p
                            //判断是否存在风险
                            val exist = results.any { entity ->
                                entity.isShowVirusApp
                            }
                            // exist is true when any entity has isShowVirusApp set, and false when
                            // the result list is empty.
                            ScanRecordUtil.addAppScanRecord(p, name, exist)
                        }

                        override fun onScanAborted() {
                            super.onScanAborted()
                            VirusScanStatistics.getOrCreateInstance().setScanResult(3)
                        }
                    }, p, scanId)
                }
            }

        }
    }


}
