/*
 * Scans a newly added package's results, filters them through registered interceptors, and turns
 * them into statistics, a scan record, a remote result callback, a system notification and,
 * outside China, a warning activity. The scan base class calls onPackageScanFinished, which stores
 * the filtered list in filteredResults. onScanAborted then reads that list and drives every later
 * step, including the coroutine-based notifyTheScanResult. Interceptors must be added before
 * results arrive, because filtering happens once, under the same lock that addInterceptor takes.
 */
package com.oplus.phonemanager.virusdetect.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.OplusActivityManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.DeadObjectException
import android.os.RemoteException
import com.oplus.phonemanager.common.notification.LiteNotificationStatistics
import com.avast.android.sdk.antivirus.partner.obfuscated.AppScanner
import com.avast.android.sdk.antivirus.partner.obfuscated.RiskRepositoryProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanVirusUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.PackageUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StatisticsReporter
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ScanRecordUtil
import com.avast.android.sdk.antivirus.partner.obfuscated.RemoteAppScanManager
import com.avast.android.sdk.antivirus.partner.obfuscated.VirusHandleStatistics
import com.oplus.app.OplusAppInfo
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.R as CommonR
import com.oplus.phonemanager.common.abtest.AbTestUtil
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.hasPostNotificationPermission
import com.oplus.phonemanager.common.notification.isChannelAllowed
import com.oplus.phonemanager.common.redpoint.RedPointManager
import com.oplus.phonemanager.virusdetect.R
import com.oplus.phonemanager.virusdetect.VirusTipsActivity
import com.oplus.phonemanager.virusdetect.model.OplusScanResultEntity
import com.oplus.phonemanager.virusdetect.presenter.TimeStatisticsListener
import com.oplus.phonemanager.virusdetect.util.VirusCommonUtils
import com.oplus.phonemanager.virusdetect.util.VirusScanStatistics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

class VirusScanNotifyListener(private val mContext: Context, private val mPackageName: String, private val scanId: Int) :
    TimeStatisticsListener() {

    /**
     * Created lazily, so no scope exists until the first notification is posted; the SupervisorJob
     * keeps one failed launch from cancelling later ones.
     */
    private val scope = lazy {
        CoroutineScope(SupervisorJob())
    }
    /**
     * Guarded by this instance's monitor, shared by addInterceptor and the filtering block.
     */
    private val interceptors = ArrayList<ScanInterceptor>()
    /**
     * Stays null until onPackageScanFinished runs, so every reader uses safe calls and treats null
     * as no results.
     */
    private var filteredResults: ArrayList<OplusScanResultEntity>? = null

    companion object {
        private const val TAG = "VirusScanNotifyListener"
    }

    @Synchronized
    fun addInterceptor(interceptor: ScanInterceptor) {
        interceptors.add(interceptor)
    }

    fun notifyTheScanResult(itemList: ArrayList<OplusScanResultEntity>?): Job {
        return scope.value.launch {
            // The count is read from the risk database, not from itemList, so it includes every
            // stored infected app and APK, not just this package's.
            val virusCount: Int = withContext(DispatcherProvider.background()) {
                virusCount
            }
            val notificationManager: NotificationManager =
                mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The previous notification with the same id is cleared first, so a count of zero also
            // removes any stale alert.
            notificationManager.cancel(3301)
            if (virusCount == 0) return@launch
            if (!hasPostNotificationPermission(mContext)) {
                PhoneManagerLog.warn(TAG, "notifyTheScanResult POST_NOTIFICATION not allowed")
                return@launch
            }
            val notificationTitle =
                mContext.resources.getQuantityString(R.plurals.vd_app_added_scanned_virus_count3, virusCount, virusCount)
            val notificationContent = mContext.getString(R.string.vd_click_to_detail)
            val appName = getAppLabel(mPackageName)
            val notificationTicker = mContext.getString(R.string.vd_app_added_found_virus2, appName)
            val builder = Notification.Builder(mContext).setSmallIcon(CommonR.drawable.ic_app)
            val intent = Intent("oplus.intent.action.VIRUS_SCAN_MAIN").apply {
                `package` = "com.oplus.phonemanager"
                putExtra("enter_mode_key", 1)
                putExtra("enter_from", "notification")
                putExtra("notification_type", "package_added_find_virus")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                AbTestUtil.wrapIntentForMain(this)
            }
            // FLAG_UPDATE_CURRENT makes an existing pending intent with the same request code take
            // the new extras instead of keeping the old ones.
            val pendingIntent: PendingIntent =
                PendingIntent.getActivity(
                    mContext,
                    199,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            builder.setAutoCancel(true)
            builder.setContentTitle(notificationTitle).setTicker(notificationTicker).setContentText(notificationContent)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
            val name = mContext.getString(R.string.vd_notification_channel_des)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel: NotificationChannel =
                NotificationChannel("virus_scan_notification_channel_id", name, importance)
            // The channel is created before the allowed check so that the check finds it;
            // re-creating an existing channel does not reset the importance the user chose.
            notificationManager.createNotificationChannel(channel)
            val notificationChannelCheck: String =
                "virus_scan_notification_channel_id"
            // If the user has blocked this channel, the method returns and nothing is posted.
            if (!isChannelAllowed(
                    notificationManager,
                    notificationChannelCheck
                )
            ) {
                PhoneManagerLog.warn(
                    TAG,
                    "notifyTheScanResult channel[" + notificationChannelCheck + "] not allowed"
                )
                return@launch
            } else {
                builder.setChannelId("virus_scan_notification_channel_id")
            }
            LiteNotificationStatistics.onNotificationPosted(mContext, "package_added_find_virus")
            notificationManager.notify(3301, builder.build())
            // The report runs only for a non-empty list, while the notification itself depends
            // only on the database count.
            if (!itemList.isNullOrEmpty()) {
                StatisticsReporter.reportEvent(mContext, "BD_notification_push")
                VirusCommonUtils.reportScanResult(mContext, 4, itemList)
            }
        }
    }

    /**
     * A result list with no virus entry becomes an empty list and skips the interceptors entirely.
     */
    override fun onPackageScanFinished(results: ArrayList<OplusScanResultEntity>) {
        super.onPackageScanFinished(results)
        // 使用扩展方法过滤
        filteredResults = if (results.any { it.hasVirus() }) {
            // A result is kept only when no interceptor returns true; count calls every
            // interceptor rather than stopping at the first match.
            synchronized(this) {
                results.filterTo(ArrayList()) { result ->
                    interceptors.count { it.intercept(result) } == 0
                }
            }
        } else {
            ArrayList()
        }
    }

    /**
     * All completion work runs here and reads filteredResults, which stays null if no results were
     * delivered.
     */
    override fun onScanAborted() {
        super.onScanAborted()
        // Runs first so the install-risk report uses the same filtered list as the steps below.
        uploadRiskInstalledApps()
        // 使用扩展方法检测病毒
        val resultHasVirus = filteredResults?.any { it.isShowVirusApp() } ?: false
        VirusScanStatistics.getOrCreateInstance().reportScanEntities(filteredResults)
        VirusScanStatistics.getOrCreateInstance().markFirstStage()
        VirusHandleStatistics.getInstance(BaseApplication.appContext)
            .recordScanFinish(filteredResults)
        // Falls back to the package name when no label is found, unlike getAppLabel, which yields
        // an empty string.
        val appName = PackageUtils.getAppLabel(BaseApplication.appContext, mPackageName) ?: mPackageName
        ScanRecordUtil.addAppScanRecord(mPackageName, appName, resultHasVirus)
        // Drops everything up to the first dot, e.g. "com.example.app" becomes "example.app"; with
        // no dot, indexOf is -1 and the whole name is kept.
        val subPkg = mPackageName.substring(
            mPackageName.indexOf(".") + 1
        )
        PhoneManagerLog.debug(
            TAG,
            "onScanFinished resultHasVirus: " + resultHasVirus + ",mPackageName:" +
                    subPkg + " notifyList:" + filteredResults?.size
        )

        // 使用扩展方法检测异常广告
        val hasAbnormalAd = filteredResults?.any { it.isAbnormalAd() } ?: false
        // True when the list has entries but at least one is not shown as a virus app, e.g. two
        // entries with only one shown gives true, and an empty or null list gives false.
        val isAllFiltered = filteredResults?.isNotEmpty() == true &&
            filteredResults?.all { it.isShowVirusApp() } != true
        RemoteAppScanManager.notifyScanResult(mPackageName, resultHasVirus, hasAbnormalAd, isAllFiltered)
        AppScanner.onScanEnded(mPackageName)
        // The notification is launched asynchronously, so the tips activity below may open before
        // it is posted.
        if (resultHasVirus) {
            notifyTheScanResult(filteredResults)
            // The rest of this block runs only outside the China region.
            if (filteredResults != null && !FeatureOption.isChinaRegion()) {
                val targetActivity = ComponentName(
                    mContext.packageName,
                    VirusTipsActivity::class.java.name
                )
                val topAppInfos = topAppInfos
                // A null list, on legacy devices or after a remote failure, counts as not in the
                // foreground, so the activity is launched.
                if (topAppInfos != null && topAppInfos.any {
                        it.appInfo.packageName == mContext.packageName || it.topActivity == targetActivity
                    }) {
                    PhoneManagerLog.debug(TAG, "activity or app has in Foreground")
                } else {
                    // Shows the badge before the activity starts.
                    RedPointManager.saveAndShowBadgeAsync()
                    val intent = Intent(mContext, VirusTipsActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    }
                    intent.putExtras(
                        Bundle().apply {
                            // Only the first entry of the filtered list is passed, whichever entry
                            // it is.
                            putParcelable("resultEntity", filteredResults?.get(0))
                        }
                    )
                    mContext.startActivity(intent)
                }
            }
        }
    }

    /**
     * Returns an empty string when the package is missing or the system service has died, so the
     * ticker then holds an empty app name.
     */
    private fun getAppLabel(pkgName: String): String {
        var labelName = ""
        try {
            labelName =
                mContext.packageManager.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES).applicationInfo
                    ?.loadLabel(mContext.packageManager)
                    ?.toString()
                    ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            PhoneManagerLog.error(TAG, "getLabelName error: $e")
        } catch (e: DeadObjectException) {
            PhoneManagerLog.error(TAG, "getLabelName error: $e")
        }
        return labelName
    }

    /**
     * Returns null on legacy devices and when the remote call fails; callers treat null as no
     * foreground information.
     */
    private val topAppInfos: List<OplusAppInfo>?
        get() {
            if (FeatureOption.isLegacyDeviceFlag()) return null
            return try {
                OplusActivityManager().allTopAppInfos
            } catch (e: RemoteException) {
                PhoneManagerLog.error(TAG, "getTopAppInfo: " + e.message)
                null
            }
        }

    /**
     * Queries the database each time it is read, so callers read it on a background dispatcher.
     */
    private val virusCount: Int
        get() {
            val riskDao = RiskRepositoryProvider.getInfectedAppManager()
            val numApp = riskDao.countInstalledApps()
            val numApk = riskDao.countUninstalledApps()
            PhoneManagerLog.debug(TAG, "read virus count from db, app:$numApp, apk:$numApk")
            return numApp + numApk
        }


    /**
     * Returning true removes that result from filteredResults before any reporting or
     * notification.
     */
    interface ScanInterceptor {
        fun intercept(result: OplusScanResultEntity): Boolean
    }

    /**
     * The four arrays are filled in step, so index i in each describes the same app.
     */
    private fun uploadRiskInstalledApps() {
        try {
            val appNames = JSONArray()
            val publicResDir = JSONArray()
            val installTime = JSONArray()
            val installSource = JSONArray()
            // getPackageInfo throws for a package that is no longer installed; the catch below
            // then ends the loop and nothing is reported.
            for (entity in filteredResults.orEmpty()) {
                val packageInfo =
                    mContext.packageManager.getPackageInfo(entity.pkgName, 0)
                val installSourceName =
                    ScanVirusUtil.getInstallSourcePackageName(mContext, entity.pkgName)
                appNames.put(entity.softName)
                publicResDir.put(packageInfo.applicationInfo?.publicSourceDir)
                installTime.put(packageInfo.firstInstallTime)
                installSource.put(installSourceName)
            }
            StatisticsReporter.reportInstallRisk(
                mContext,
                appNames.toString(),
                publicResDir.toString(),
                installTime.toString(),
                installSource.toString()
            )
        } catch (e: Throwable) {
            // Catches every Throwable so a reporting failure never stops the completion steps in
            // onScanAborted.
            PhoneManagerLog.error(TAG, "[staticsUploadRiskInstalledScannedApp] fail:" + e.message)
        }
    }
}
