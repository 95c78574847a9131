package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import kotlinx.coroutines.Job
import java.lang.ref.WeakReference

/** The ad defender component: its cloud rule sync, its switch and its allowed apps. */
interface AdDefenderComponent {
    /** Sets up the cloud scan SDK. */
    fun initCloudScan(weakContext: WeakReference<Context>)

    /** Count of blocked-ad records changed since [startTime]. */
    fun countBlockedAdsSince(context: Context, startTime: Long): Int

    /** Drops the rules of a removed package. */
    fun removePackageRules(pkgName: String)

    /** Removes every allowed app. */
    fun removeAllAllowedApps(): Job

    /** Sets the ad defender switch. */
    fun setSwitch(isOn: Boolean, fromUser: Boolean, fromAgreeUserStatement: Boolean): Job

    /** Requests the cloud rules for all installed packages. */
    fun requestAllRules(weakContext: WeakReference<Context>, fromWhere: Int)

    /** Requests the cloud rules for a newly added package. */
    fun requestPackageRules(context: Context, pkg: String)

    /** Whether the ad defender switch is on. */
    fun isSwitchOn(): Boolean

    /** Removes the given allowed apps. */
    fun removeAllowedApps(pkgList: List<String>): Job

    /** Syncs the rules of the given packages. */
    fun syncRules(pkgList: List<String>): Job
}
