/*
 * Schedules and runs refreshes of the Brarilia virus-definition database on a lazily created IO
 * coroutine scope. check() gates a refresh on a one-day interval and the scan state. update()
 * holds ScanStateHelper's updating flag only while downloading, then maps the Updater result to
 * callback codes. stop() cancels the scope and releases that flag.
 */
package com.oplus.phonemanager.library_virus.sdk_brarilia

import android.content.Context
import android.text.format.DateUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.MavapiEngineEvents
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.ll
import com.avast.android.sdk.antivirus.partner.obfuscated.EngineDatabaseUpdater
import com.avast.android.sdk.antivirus.partner.obfuscated.rb2
import com.avast.android.sdk.antivirus.partner.obfuscated.MavapiLastUpdateTime
import com.brarilia.mavapi.Mavapi
import com.brarilia.mavapi.MavapiScanner
import com.brarilia.mavapi.Updater
import com.brarilia.mavapi.UpdaterResult
import com.oplus.phonemanager.library_virus.sdk_brarilia.util.ScanStateHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class BrariliaUpdater(context: Context) : EngineDatabaseUpdater {

    companion object Factory {
        fun create(context: Context): EngineDatabaseUpdater = BrariliaUpdater(context)
    }

    private val appContext = context.applicationContext
    private var updater: Updater? = null
    /**
     * Once stop() cancels it, it stays cancelled, so later launches from this instance do not run.
     */
    private val updateScope by lazy { CoroutineScope(Dispatchers.IO) }

    private fun isUpdateDue(): Boolean {
        val currentTime = System.currentTimeMillis()
        val lastUpdateTime = MavapiLastUpdateTime.get(appContext)
        // Strictly over a day: a last update at 0 with now at 86,400,000 ms is not due, and one ms
        // later it is.
        return currentTime - lastUpdateTime > DateUtils.DAY_IN_MILLIS
    }

    /**
     * Codes: 1 while the last refresh is under a day old, 2 during a scan, otherwise 0; the age
     * test wins.
     */
    override fun check(isBack: Boolean, callback: (Int) -> Unit) {
        if (!isUpdateDue()) {
            callback(1)
        } else if (ScanStateHelper.isScanning()) {
            callback(2)
        } else {
            callback(0)
        }
    }
    
    override fun stop() = PhoneManagerLog.debug("BrariliaUpdater", "stop()").also {
        updateScope.cancel()
        ScanStateHelper.markEndUpdating()
    }

    override fun init(callback: (Int) -> Unit) {
        updateScope.launch {
            val config = ll.b(appContext, true)
            // The callback gets -1 or 0 from an IO thread, not the caller's.
            val isSuccess = Mavapi.initialize(appContext, config)
            if (!isSuccess) {
                PhoneManagerLog.error("BrariliaUpdater", "[Brarilia] init updater's config failed, throw IllegalStateException")
                callback(-1)
            } else {
                callback(0)
            }
        }
    }

    override fun update(callback: (Int, String?) -> Unit) {
        // A running scan makes the claim fail, so -1 is reported at once on the caller's thread.
        if (!ScanStateHelper.tryMarkUpdating()) {
            PhoneManagerLog.warn("BrariliaUpdater", "[Brarilia-update] virus scanning, return")
            callback(-1, null)
            return
        }
        updateScope.launch {
            MavapiEngineEvents.instance.recordUpdateStart(appContext)

            val now = System.currentTimeMillis()
            updater = Updater()
            val ret = updater?.download() ?: return@launch
            // Released before inspecting the result, so scans may resume whatever the outcome.
            ScanStateHelper.markEndUpdating()
            PhoneManagerLog.debug("BrariliaUpdater", "[Brarilia-update] update finished in ${System.currentTimeMillis() - now}ms, ret=${ret}")

            // 出现错误或回调，结束本次升级
            if (ret == UpdaterResult.ERROR_DOWNLOAD) {
                // The stored update time is left unchanged here, so check() keeps reporting a
                // refresh as due.
                callback(-1, null)
                return@launch
            } else {
                // Every result other than a download error, including license and other errors,
                // restarts the one-day window.
                MavapiLastUpdateTime.set(appContext, System.currentTimeMillis())
                when (ret) {
                    UpdaterResult.UP_TO_DATE, UpdaterResult.DONE -> {
                        // Set before the success callback, so a failure in stop() or destroy()
                        // does not add a -1 callback; failing to create the scanner or read its
                        // version reports -1.
                        var reported = false
                        runCatching {
                            // 下载成功或规则集已是最新 -> 回调升级成功
                            val scanner = MavapiScanner()
                            val version = scanner.vdfVersion
                            reported = true
                            callback(0, version)
                            scanner.stop()
                            scanner.destroy()
                        }.onFailure {
                            if (!reported) callback(-1, null)
                        }
                        MavapiEngineEvents.instance.recordUpdateSuccess(appContext)
                    }
                    UpdaterResult.ERROR_INVALID_LICENSE -> {
                        // 在这里，我们将license的时间设置为0（01.01.1970）
                        rb2.a.a(appContext, 0L)
                        callback(-1, null)
                    }
                    else -> {
                        callback(-1, null)
                    }
                }
            }
        }

    }
}
