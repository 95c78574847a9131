/*
 * Adapts the Avast SDK to the host's EngineDatabaseUpdater contract, reporting results as integer
 * codes through callbacks. init runs synchronously, while update and check launch on one
 * background coroutine scope, so their callbacks arrive later on that dispatcher. stop cancels the
 * scope, and coroutines launched on a cancelled scope do not run, so later update or check calls
 * on the same instance never invoke their callbacks.
 */
package com.oplus.phonemanager.library.sdk_avast

import android.app.Application
import android.content.Context
import com.avast.android.sdk.antivirus.partner.AvSdk
import com.avast.android.sdk.antivirus.partner.obfuscated.DispatcherProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.EngineDatabaseUpdater
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.update.UpdateResultCode
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

private const val TAG = "AvastUpdater"

class AvastUpdater(context: Context) : EngineDatabaseUpdater {

    // different update scope to init
    private val updateScope by lazy {
        // Created on first use; calling stop before any update or check creates the scope only to
        // cancel it.
        CoroutineScope(DispatcherProvider.background())
    }
    /**
     * init casts this stored context to Application.
     */
    private val appContext: Context = context.applicationContext

    companion object {
        fun newInstance(context: Context): EngineDatabaseUpdater {
            return AvastUpdater(context)
        }
    }

    override fun init(callback: Function1<Int, Unit>) {
        AvastUtil.initAvastCommon(appContext as Application)
        // 0 signals successful SDK setup; -1 signals failure.
        if (AvastUtil.initAvastSDK()) {
            callback.invoke(0)
        } else {
            callback.invoke(-1)
        }
    }

    override fun stop() {
        updateScope.cancel()
    }

    override fun update(callback: Function2<Int, String?, Unit>) {
        updateScope.launch {
            val updateInfo = AvSdk.update(appContext, null)
            // A new download and an already current database both count as success and report the
            // virus base version; any other result gives -1 with a null version.
            when (updateInfo.result) {
                UpdateResultCode.RESULT_SUCCEEDED,
                UpdateResultCode.RESULT_UP_TO_DATE -> {
                    callback.invoke(0, AvastUtil.getVirusBaseVersion())
                }

                else -> {
                    callback.invoke(-1, null)
                }
            }
        }
    }

    override fun check(isBack: Boolean, callback: Function1<in Int, Unit>) {
        updateScope.launch {

            val updateInfo = AvSdk.updateInfo


            // Without virus definitions info the callback gets 1, the same code as up to date, so
            // only RESULT_NEW_UPDATE_AVAILABLE yields 0.
            updateInfo.virusDefinitionsInfo?.apply {
                PhoneManagerLog.debug(TAG, "isUpdateAvailable() check result: ${updateInfo.result}")
                when (updateInfo.result) {
                    UpdateResultCode.RESULT_NEW_UPDATE_AVAILABLE -> {
                        PhoneManagerLog.debug(TAG, "VPS update is available")
                        callback.invoke(0)
                    }

                    UpdateResultCode.RESULT_UP_TO_DATE -> {

                        PhoneManagerLog.debug(TAG, "Current VPS is up-to-date")
                        callback.invoke(1)
                    }

                    else -> {
                        PhoneManagerLog.debug(TAG, "Current VPS is ${updateInfo.result}")
                        callback.invoke(1)
                    }
                }

            } ?: callback.invoke(1)


        }
    }


}
