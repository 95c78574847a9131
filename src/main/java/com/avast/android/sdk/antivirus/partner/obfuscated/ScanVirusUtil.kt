/*
 * Decides whether a package is filtered: it must look like an incremental install and have one of
 * two listed installer packages. Incremental installs are tested by two reflective platform calls
 * and then a two-hour install-age rule. Each failure falls through to the next test. Other helpers
 * read the installer package, keep a persistent scan key, ask a content provider for incrementally
 * installing packages, and collect tags from pending WorkManager works.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.content.pm.InstallSourceInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.utils.VolumeEnvironment
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

object ScanVirusUtil {

    @JvmStatic
    fun shouldFilterPackage(packageName: String): Boolean {
        // Both checks must pass, and the installer lookup runs only after the incremental check
        // succeeds; a package with an unknown or unlisted installer is not filtered.
        if (!isIncrementalInstall(BaseApplication.appContext, packageName)) {
            return false
        }
       if (!isFromTrustedStore(getInstallSourcePackageName(BaseApplication.appContext, packageName))) {
           return false
       }
        PhoneManagerLog.infoFormat("ScanVirusUtil","shouldFilterPackageForIncremental: is installing:%s", packageName, 1)
        return true
    }

    /**
     * Filter packages which are installed in incremental way.
     */
    @JvmStatic
    fun getIncrementalInstallingPackages(): List<String> {
        if (!isSupportIncremental()) {
            return emptyList()
        }
        // Each package the provider lists must still pass shouldFilterPackage, so it is checked
        // again for both incremental install and installer.
        return queryIncrementalInstallingPkgList(BaseApplication.appContext).filterNotNull().filter {
            shouldFilterPackage(it)
        }
    }

    @JvmStatic
    fun isIncrementalInstall(context: Context, packageName: String): Boolean {
        if (!isSupportIncremental()) {
            PhoneManagerLog.warn("ScanVirusUtil", "platform not support")
            return false
        }

        //通过 IncrementalManager 判断是否是增量安装的apk
        try {
            // Any Throwable, such as a reflection error or a missing package, moves on to the next
            // check. Only a returned value ends the chain, so a false from this call is final.
            return isIncrementalInstallFromAosp(context, packageName)
        } catch (t: Throwable) {
            PhoneManagerLog.warn("ScanVirusUtil", "isIncrementalInstallFromAosp fail throws:" + t)
        }

        try {
            return isIncrementalInstallFromOem(context, packageName)
        } catch (t: Throwable) {
            PhoneManagerLog.warn("ScanVirusUtil", "isIncrementalInstallFromOSdk fail throws:" + t)
        }

        //通过安装时间小于指定时间（2h）来判断
        try {
            return try {
                val lastUpdateTime =
                    context.packageManager.getPackageInfo(packageName, 0).lastUpdateTime
                // Install-age fallback: 2 × 60 × 60 × 1000 = 7,200,000 ms. A package updated 90
                // minutes ago (5,400,000 ms) counts as incremental; one updated 3 hours ago does
                // not.
                System.currentTimeMillis() - lastUpdateTime < (2 * 60 * 60 * 1000)
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        } catch (t: Throwable) {
            return false
        }
    }

    /**
     * 是否是信任的市场
     */
    @JvmStatic
    fun isFromTrustedStore(sourceInstallPackage: String?): Boolean {
        // Exact match against the two installer package names; null or an empty string is never in
        // the set, so either yields false.
        return sourceInstallPackage in setOf("com.heytap.market", "com.android.vending")
    }

    /**
     * 获取apk的安装来源。
     *
     * @return 返回安装该apk的来源包名
     */
    @JvmStatic
    fun getInstallSourcePackageName(context: Context, packageName: String?): String? {
        // A null packageName skips the lookup and returns null. A package the manager cannot find
        // is logged and returns an empty string instead.
        try {
            val installSourceInfo: InstallSourceInfo? =
                packageName?.let { context.packageManager.getInstallSourceInfo(it) }
            return installSourceInfo?.installingPackageName
        } catch (ex: PackageManager.NameNotFoundException) {
            PhoneManagerLog.warn("ScanVirusUtil", "getInstallSourcePkgName fail:" + ex)
        }
        return ""
    }

    @JvmStatic
    fun getInstallSourcePackageName(
        packageManager: PackageManager,
        packageName: String?
    ): String? {
        // Same result rules as the Context overload, but it uses the given PackageManager
        // directly.
        try {
            val installSourceInfo: InstallSourceInfo? =
                if (packageName != null) packageManager.getInstallSourceInfo(packageName) else null
            return if (installSourceInfo != null) installSourceInfo.installingPackageName else null
        } catch (ex: PackageManager.NameNotFoundException) {
            PhoneManagerLog.warn("ScanVirusUtil", "getInstallSourcePkgName fail:" + ex)
        }
        return ""
    }

    @JvmStatic
    fun getOrCreateScanKey(): String {
        var key =
            SharedPreferencesUtil.getValue(BaseApplication.appContext, "virus_key_scan", "")
        // The first call stores a random UUID under virus_key_scan; later calls return that stored
        // string.
        if (key.isEmpty()) {
            key = UUID.randomUUID().toString()
            SharedPreferencesUtil.put(BaseApplication.appContext, "virus_key_scan", key)
        }
        return key
    }

    /**
     * 从AOSP中的增量包管理判断是否增量安装出来的包
     *
     * @throws Throwable 反射失败时由调用方catch
     */
    private fun isIncrementalInstallFromAosp(context: Context, pkgName: String): Boolean {
        val packageInfo: PackageInfo = context.packageManager.getPackageInfo(pkgName, 0)
        // getPackageInfo throws for an unknown package, and the caller catches it; a package
        // without applicationInfo is reported as not incremental.
        if (packageInfo.applicationInfo == null) {
            return false
        }
        val publicSourceDir = packageInfo.applicationInfo?.publicSourceDir // 基本就是 base.apk 带路径
        // The method is looked up by reflection, so a missing class or method, or a result that is
        // not a Boolean, throws to the caller and sends it on to the next check.
        val managerClass = Class.forName("android.os.incremental.IncrementalManager")
        val method = managerClass.getMethod("isIncrementalPath", String::class.java)
        @Suppress("UNCHECKED_CAST")
        return method.invoke(managerClass, publicSourceDir) as Boolean
    }

    /**
     * 从OEM中的增量包管理判断是否增量安装出来的包
     *
     * @throws Throwable 反射失败时由调用方catch
     */
    private fun isIncrementalInstallFromOem(context: Context, pkgName: String): Boolean {
        val packageInfo: PackageInfo = context.packageManager.getPackageInfo(pkgName, 0)
        if (packageInfo.applicationInfo == null) {
            return false
        }
        val publicSourceDir = packageInfo.applicationInfo?.publicSourceDir // 基本就是 base.apk 带路径
        // Same reflective check against a second IncrementalManager class, tried only after the
        // first attempt throws.
        val managerClass = Class.forName("com.oplus.wrapper.os.incremental.IncrementalManager")
        val method = managerClass.getMethod("isIncrementalPath", String::class.java)
        @Suppress("UNCHECKED_CAST")
        return method.invoke(managerClass, publicSourceDir) as Boolean
    }

    @JvmStatic
    fun isSupportIncremental(): Boolean {
        // The comparison is strictly greater than R, so API 30 returns false and API 31 and above
        // return true.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.R
    }

    @JvmStatic
    fun queryIncrementalInstallingPkgList(context: Context): List<String> {
        val contentProviderUri =
            Uri.parse("content://com.oplus.phonemanager.VirusContentProvider")
        // The unstable client is null when no provider matches the URI; the call is then skipped
        // and an empty list returned.
        val contentProviderClient =
            context.contentResolver.acquireUnstableContentProviderClient(contentProviderUri)
        try {
            contentProviderClient
                ?.use { client ->
                    val resultBundle = client.call("get_incremental_pkgList", null, null)
                    val pkgList = resultBundle?.getStringArrayList("pkgList")
                    return pkgList ?: arrayListOf()
                }
        } catch (t: Throwable) {
            PhoneManagerLog.warn("ScanVirusUtil", "queryIncrementalInstallingPkgList throws: " + t)
        }
        return arrayListOf()
    }

    /**
     * Collects the entries of enqueued, running or blocked package scan works,
     * without the scan work's own name.
     */
    @JvmStatic
    fun getRunningScanPackageWorks(context: Context): List<String> {
        val scanningPkgList = mutableListOf<String>()

        // When space is too low to access files, the WorkManager query is skipped and the empty
        // list is returned.
        if (!VolumeEnvironment.isSpaceEnoughToAccessFile(context)) {
            PhoneManagerLog.warn("ScanVirusUtil", "getExistRunningScanPackageWorks space not enough to access file")
            return scanningPkgList
        }

        try {
            // Selects works carrying the scan work tag that are enqueued, running or blocked;
            // finished, failed and cancelled works are left out.
            val workQuery = WorkQuery.Builder.fromTags(
                listOf("com.oplus.phonemanager.virusdetect.receiver.RealTimeMonitorReceiver\$ScanPackageWork")
            ).addStates(
                listOf(
                    WorkInfo.State.ENQUEUED,
                    WorkInfo.State.RUNNING,
                    WorkInfo.State.BLOCKED
                )
            ).build()

            val workInfoFuture =
                WorkManager.getInstance(context.applicationContext).getWorkInfos(workQuery)

            // Blocks for up to 3 seconds. A timeout, interruption or failed query is logged and
            // leaves the list empty.
            val workInfos: List<WorkInfo> = workInfoFuture.get(3, TimeUnit.SECONDS)
            val targetPkgNames = mutableSetOf<String>()
            // Tags of all matching works merge into one set, so duplicates collapse. The shared
            // query tag is then removed, leaving each work's other tags.
            workInfos.forEach { workInfo ->
                targetPkgNames.addAll(workInfo.tags)
            }
            if (targetPkgNames.contains("com.oplus.phonemanager.virusdetect.receiver.RealTimeMonitorReceiver\$ScanPackageWork")) {
                targetPkgNames.remove("com.oplus.phonemanager.virusdetect.receiver.RealTimeMonitorReceiver\$ScanPackageWork")
            }
            scanningPkgList.addAll(targetPkgNames)
        } catch (e: ExecutionException) {
            PhoneManagerLog.warn("ScanVirusUtil", "isExistRunningScanPackageWork fail:$e")
        } catch (e: InterruptedException) {
            PhoneManagerLog.warn("ScanVirusUtil", "isExistRunningScanPackageWork fail:$e")
        } catch (e: TimeoutException) {
            PhoneManagerLog.warn("ScanVirusUtil", "isExistRunningScanPackageWork fail:$e")
        }
        PhoneManagerLog.debug("ScanVirusUtil", "getExistRunningScanPackageWorks:${scanningPkgList.size}")
        return scanningPkgList
    }
}
