/*
 * Adapts a third-party engine database updater to the UpdateManager interface by turning its
 * numeric callback codes into UpdateListener events. check runs in two stages: the updater is
 * initialized first, and only an init code of 0 starts the actual check. update and cancel go
 * straight to the updater without an init step. All results reach the one listener stored by
 * setListener.
 */
package com.oplus.phonemanager.virusdetect.scanner

import android.content.Context
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.avast.android.sdk.antivirus.partner.obfuscated.EngineDatabaseUpdater
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateListener
import com.avast.android.sdk.antivirus.partner.obfuscated.UpdateManager
import com.oplus.phonemanager.library_virus.VirusScanManager

class UpdateManagerImpl(context: Context, val engineId: Int) : UpdateManager {
    companion object {
        private val TAG: String = "UpdateManagerImpl"
    }

    private val appContext: Context = context.applicationContext
    /**
     * Stays null until setListener is called, so results that arrive before then are dropped by the safe
     * calls.
     */
    private var listener: UpdateListener? = null
    /**
     * Built on first access with the constructor's context and engineId, then reused by every
     * later call, so all three operations act on the same updater instance.
     */
    private val thirdUpdater: EngineDatabaseUpdater by lazy {
        VirusScanManager.getInstance(context, engineId).getThirdPartyUpdater()
    }

    override fun check(isBack: Boolean) {
        PhoneManagerLog.debug(TAG, "check()")
        // Init must report 0 before the check starts; any other init code skips the check and is
        // reported as onCheckEvent(-1), so init code 3 yields onCheckEvent(-1).
        thirdUpdater.init { code: Int ->
            PhoneManagerLog.debug(TAG, "check() init finish, code=" + code)
            if (code == 0) {
                thirdUpdater.check(isBack) { code2: Int ->
                    PhoneManagerLog.debug(TAG, "check() check finish code=" + code2)
                    when (code2) {
                        // Codes 0, 1 and 2 finish the check; any other code goes to onCheckEvent unchanged.
                        0, 1, 2 -> {
                            listener?.onCheckFinished(code2)
                        }

                        else -> {
                            listener?.onCheckEvent(code2)
                        }
                    }
                }
            } else {
                listener?.onCheckEvent(-1)
            }
        }
    }

    override fun setListener(listener: UpdateListener) {
        this.listener = listener
    }

    override fun cancel() {
        // If neither check nor update ran yet, this access creates the updater just to stop it.
        thirdUpdater.stop()
    }

    override fun update() {
        PhoneManagerLog.debug(TAG, "update()")
        // version may be null and is forwarded as is, reaching the listener only with code 0.
        thirdUpdater.update { code: Int, version: String? ->
            PhoneManagerLog.debug(TAG, "update() finish code=" + code + ", ver=" + version)
            when (code) {
                -1 -> {
                    listener?.onCancel()
                }

                // Only code 0 passes the engine id and version on; -1 and every other code call onCancel.
                0 -> {
                    listener?.onUpdateFinished(engineId, version)
                }

                else -> {
                    listener?.onCancel()
                }
            }
        }
    }
}
