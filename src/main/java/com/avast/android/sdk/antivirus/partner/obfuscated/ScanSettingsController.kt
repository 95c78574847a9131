/*
 * Declares the operations for cloud scanning and app blocking: starting the cloud scan, syncing
 * one or all apps with the system, toggling the block switch, reading and removing block records,
 * saving and restoring the allowed package list, and reporting sync failures and block details.
 * setBlockSwitch and syncAllLocalDataToSystem hand back their background work as a Job, which
 * callers can wait on or cancel.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import kotlin.Triple
import kotlinx.coroutines.Job
import java.lang.ref.WeakReference

interface ScanSettingsController {
    /**
     * initCloudScan and syncAllApps take a weak reference, so the context may already be gone when
     * they run.
     */
    fun initCloudScan(weakContext: WeakReference<Context>)
    fun syncAllApps(weakContext: WeakReference<Context>, fromWhere: Int)
    fun getBlockRecordCount(time: Long): Int

    fun hasBlockDataToShow(context: Context): Boolean
    /**
     * setBlockSwitch and syncAllLocalDataToSystem may return null.
     */
    fun setBlockSwitch(isOn: Boolean, fromUser: Boolean, fromAgreeUserStatement: Boolean): Job?
    fun isAbnormalRuleAbilitySupported(context: Context): Boolean

    fun getBlockedPkgWithPermission(context: Context): Triple<String, Boolean, Boolean>?
    fun syncSingleApp(context: Context, pkg: String)
    fun refreshScanData(context: Context)
    fun reportSyncFailure(context: Context, from: Int, errorCode: Int)
    fun reportBlockDetailInfo()
    fun removeBlockRecord(pkgName: String)
    fun syncAllLocalDataToSystem(context: Context, from: Int): Job?
    fun getAllowedPkgNames(): List<String>
    fun restoreAllowedApps(list: List<String>)
    fun loadBlockRecordList()
}
