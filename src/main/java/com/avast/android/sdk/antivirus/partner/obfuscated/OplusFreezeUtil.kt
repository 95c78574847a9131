/*
 * Asks OplusHansFreezeManager to delay freezing for a timeout with a reason, and cancels that
 * delay. Both calls do nothing below Android 14 or when the legacy device flag is set. A single
 * callback connection is created lazily on the first request and reused afterwards.
 * RemoteException is logged and not rethrown.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.Build
import android.os.RemoteException

import com.oplus.app.IOplusProtectConnection
import com.oplus.app.OplusHansFreezeManager
import com.oplus.phonemanager.common.feature.FeatureOption

object OplusFreezeUtil {

    /**
     * Set only by ensureConnection. Once created, it is passed to every later requestFreeze call.
     */
    private var connection: IOplusProtectConnection? = null

    @JvmStatic
    private fun isFreezeUnsupported() : Boolean {
        // UPSIDE_DOWN_CAKE is API level 34.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE ||
                FeatureOption.isLegacyDeviceFlag()
    }

    @JvmStatic
    fun requestFreeze(context: Context, timeout: Long, reason: String) {
        if (isFreezeUnsupported()) {
            return
        }
        try {
            // Must run before the request, so the very first call already passes a non-null
            // connection.
            ensureConnection()
            OplusHansFreezeManager.getInstance().requestFrozenDelay(context, timeout, reason, connection)
        } catch (e: RemoteException) {
            PhoneManagerLog.error(TAG, "requestFrozenDelay error:" + e.message)
        }
    }

    @JvmStatic
    fun cancelFreeze(context: Context) {
        if (isFreezeUnsupported()) {
            return
        }
        try {
            // Cancelling needs no callback connection, so ensureConnection is not called here.
            OplusHansFreezeManager.getInstance().cancelFrozenDelay(context)
        } catch (e: RemoteException) {
            PhoneManagerLog.error(TAG, "cancelFrozenDelay error:" + e.message)
        }
    }

    @JvmStatic
    private fun ensureConnection() {
        // The callbacks only log the outcome; no caller is told about success, error or timeout.
        connection = if (connection == null) object : IOplusProtectConnection.Stub() {
            override fun onError(e: Int) {
                PhoneManagerLog.info(TAG, "ensureConnection onError:$e")
            }

            override fun onSuccess() {
                PhoneManagerLog.info(TAG, "ensureConnection onSuccess")
            }

            override fun onTimeout() {
                PhoneManagerLog.info(TAG, "ensureConnection onTimeout")
            }
        }
        else {
            connection
        }
    }

    private const val TAG = "OplusFreezeUtil"
}
