/*
 * Serves virus-scan requests arriving over a binder. scanBinder checks that the caller is a
 * protected package owned by the calling uid, then either starts a fresh scan or answers from
 * stored results. Results reach the one registered AppVirusScanListener through notifyScanResult,
 * which drops them when no listener is set, so a client should register before calling
 * scanPackage. listener and caller are shared by all clients, so the last registration and the
 * last accepted caller win.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.annotation.SuppressLint
import android.os.Binder
import android.os.IBinder
import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.common.uninstall.isProtectedPackage
import com.oplus.phonemanager.virusdetect.database.entity.InfectedApp

/**
 * Handler for app virus scan request
 */
object RemoteAppScanManager {
    /**
     * Only one listener is kept. Registering replaces it, and unregisterListener or clearListener
     * removes it for every client.
     */
    private var listener: AppVirusScanListener? = null
    /**
     * Set by each accepted scanPackage call and sent with the scan-end statistic, so it names the
     * latest caller, not necessarily the one whose scan ended.
     */
    private var caller: String = ""

    @JvmStatic
    val binder: IBinder
        get() = scanBinder

    @JvmStatic
    fun clearListener() {
        listener = null
    }

    @SuppressLint("VisibleForTests")
    @JvmStatic
    private fun checkScanRecord(pkg: String) {
        PhoneManagerLog.debug("RemoteAppScanManager", "getVirusScanRecord")
        if (!AppScanner.isScanning(pkg)) {
            PhoneManagerLog.debug("RemoteAppScanManager", "getVirusScanRecord is not scanning")
            // first check has scan time record
            val usageRecords = RiskRepositoryProvider.getScanRecordStore().getRecords(pkg)
            if (usageRecords.isEmpty() || System.currentTimeMillis() - usageRecords[0].scanTime >= 86400000L) {
                // no, scan directly
                PhoneManagerLog.debug("RemoteAppScanManager", "getVirusScanRecord scan directly")
                AppScanner.scan(BaseApplication.getAppContext(), pkg)
            } else {
                PhoneManagerLog.debug("RemoteAppScanManager", "getVirusScanRecord hasScanTimeRecord")
                // yes, check scan record
                val infectedApps = RiskRepositoryProvider.getInfectedAppManager(BaseApplication.getAppContext())
                    .getInfectedAppsByInstall(true)
                val checkList: MutableList<InfectedApp> =
                    ArrayList()
                for (infectedApp in infectedApps) {
                    if (infectedApp.appIdentify == pkg) {
                        checkList.add(
                            infectedApp
                        )
                    }
                }
                PhoneManagerLog.debug("RemoteAppScanManager", "getVirusScanRecord checkList, list size = " + checkList.size)
                if (!checkList.isEmpty()) {
                    // Only the first matching installed infected app is used, and riskApp is the
                    // inverse of isShowVirusApp.
                    val entity = ScanEntityConverter.toScanResult(checkList[0])
                    notifyScanResult(pkg, entity.isShowVirusApp, entity.isAbnormalAd, !entity.isShowVirusApp)
                } else {
                    // With no stored infection for pkg, all three flags are reported as false.
                    notifyScanResult(pkg, false, false, false)
                }
            }
        }
    }

    /**
     * Must run inside the binder call, since the calling uid identifies the client. A null or
     * empty name is rejected.
     */
    private fun isCallingPackage(pkg: String?): Boolean {
        if (pkg.isNullOrEmpty()) return false
        val packages = BaseApplication.getAppContext().packageManager
            .getPackagesForUid(Binder.getCallingUid())
        return packages?.contains(pkg) == true
    }

    @JvmStatic
    fun notifyScanResult(pkg: String, haveVirus: Boolean, containAd: Boolean, riskApp: Boolean) {
        val current = listener
        if (null != current) {
            current.onPackageScanned(pkg, haveVirus, containAd, riskApp)
            StatisticsReporter.reportFunctionCompleteDefault(
                BaseApplication.getAppContext(), "suggest_app_scan_end",
                caller
            )
        }
    }

    private val scanBinder: AppVirusScanService.Stub = object : AppVirusScanService.Stub() {
        override fun isCallerAllowed(callingPackage: String): Boolean {
            return isProtectedPackage(callingPackage)
        }

        override fun scanPackage(packageName: String?, callerPkg: String?) {
            // A rejected caller gets code 1 and an empty package name gets -1, both through
            // onThreatFound and only when a listener is registered.
            if (!isProtectedPackage(callerPkg) || !isCallingPackage(callerPkg)) {
                PhoneManagerLog.debug("RemoteAppScanManager", "not in white list")
                listener?.onThreatFound(
                    1,
                    packageName, callerPkg
                )
                return
            }
            caller = callerPkg ?: ""
            StatisticsReporter.reportFunctionCompleteDefault(
                BaseApplication.getAppContext(), "suggest_app_scan_start",
                caller
            )
            if (packageName.isNullOrEmpty()) {
                PhoneManagerLog.warn("RemoteAppScanManager", "pkg is null or empty")
                listener?.onThreatFound(
                    -1, packageName,
                    callerPkg
                )
                return
            }
            checkScanRecord(packageName)
        }

        override fun registerListener(listener: AppVirusScanListener?) {
            RemoteAppScanManager.listener = listener
        }

        override fun unregisterListener() {
            listener = null
        }
    }
}
