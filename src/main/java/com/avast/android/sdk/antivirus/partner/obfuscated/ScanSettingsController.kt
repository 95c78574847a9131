package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import kotlin.Triple
import kotlinx.coroutines.x
import java.lang.ref.WeakReference

interface ScanSettingsController {
    /**
     * register and initSettings take a weak reference, so the context may already be gone when
     * they run.
     */
    fun register(weakContext: WeakReference<Context>)
    fun initSettings(weakContext: WeakReference<Context>, fromWhere: Int)
    fun getDaysSince(time: Long): Int

    fun isScanEnabled(context: Context): Boolean
    /**
     * setScanEnabled and startScan may return null.
     */
    fun setScanEnabled(isOn: Boolean, fromUser: Boolean, fromAgreeUserStatement: Boolean): x?
    fun hasUserAgreed(context: Context): Boolean

    fun getSettingsState(context: Context): Triple<String, Boolean, Boolean>
    fun addIgnoredPackage(context: Context, pkg: String)
    fun refreshSettings(context: Context)
    fun reportResult(context: Context, from: Int, code: Int)
    fun clearSettings()
    fun removePackage(pkgName: String)
    fun startScan(context: Context, from: Int): x?
    fun getIgnoredPackages(): List<String>
    fun setIgnoredPackages(list: List<String>)
    fun onStop()
}
