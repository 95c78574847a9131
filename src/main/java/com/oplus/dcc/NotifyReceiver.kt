/*
 * Turns DCC intents into memory or traffic warning notifications, shown only while a listed
 * launcher is in front. onReceive first hands the intent to DccUtils.sendSceneIntent. It then
 * filters on the from_dcc extra and on the top app, parses the dcc_message JSON and picks a
 * DccNotificationHelper call by notifyType. NotifyManager builds these intents and, on its
 * reflective path, calls onReceive on a fresh instance each time.
 */
package com.oplus.dcc

import android.app.OplusActivityManager
import android.content.Context
import android.content.Intent
import android.os.RemoteException
import androidx.annotation.Keep
import com.avast.android.sdk.antivirus.partner.obfuscated.DccUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.StringUtils
import com.avast.android.sdk.antivirus.partner.obfuscated.PhoneManagerLog
import com.oplus.app.OplusAppInfo
import com.oplus.phonemanager.dcc.DccNotificationHelper
import org.json.JSONObject

@Keep
class NotifyReceiver {
    /**
     * Created on first use, so intents filtered out early never construct a helper.
     */
    private val notificationHelper: DccNotificationHelper by lazy { DccNotificationHelper() }

    fun onReceive(context: Context, intent: Intent) {
        DccUtils.sendSceneIntent(intent)
        val dccType = intent.getIntExtra(KEY_DCC_MESSAGE_TYPE, 0)
        PhoneManagerLog.debug(TAG, "[onReceive] dccType: $dccType")
        // A missing from_dcc extra reads as 0 and is dropped, like any value other than 1.
        if (dccType != 1) {
            return
        }
        // checkTopApp returns true when the top app is not a launcher, so in that case the call
        // ends here.
        if (checkTopApp()) {
            PhoneManagerLog.debug(TAG, "[onReceive] top app not launcher")
            return
        }
        val dccMessage = intent.getStringExtra(KEY_DCC_MESSAGE)
        if (!dccMessage.isNullOrEmpty()) {
            // Malformed JSON or a missing notifyType or notifyValue throws inside runCatching and
            // is only logged. An unknown notifyType matches no branch and shows nothing.
            runCatching {
                val dccMessageJSONObject = JSONObject(dccMessage)
                val notifyType = dccMessageJSONObject.getInt(KEY_DCC_NOTIFY_TYPE)
                val notifyValue = dccMessageJSONObject.getLong(KEY_DCC_NOTIFY_VALUE)
                PhoneManagerLog.debug(TAG,"[onReceive] notifyType: $notifyType,notifyValue: $notifyValue")
                when (notifyType) {
                    DCC_NOTIFY_TYPE_MEMORY -> {
                        // Memory values go through DccUtils.bytesToPercent before display, while
                        // traffic values are passed on unchanged.
                        notificationHelper.setNotificationType("memory_usage_notification")
                            .showMemoryWarning(context, DccUtils.bytesToPercent(context, notifyValue))
                    }
                    DCC_NOTIFY_TYPE_TRAFFIC -> {
                        notificationHelper.setNotificationType("traffic_usage_notification")
                            .showTrafficWarning(context, notifyValue)
                    }
                }
            }.onFailure {
                PhoneManagerLog.error(TAG, "[onReceive] on fail: ${it.message}")
            }
        }
    }

    private fun checkTopApp(): Boolean {
        val topAppInfo = this.topAppInfo
        // If the lookup returned null, toString() gives the text "null". That text is not in
        // LAUNCHER_PKGS, so the check reports a non-launcher and no notification is shown.
        val topAppPackage = topAppInfo?.get(0)?.appInfo?.packageName.toString()
        PhoneManagerLog.debug(TAG, "top app pkg name: ${StringUtils.mask(topAppPackage)}")
        return topAppPackage !in LAUNCHER_PKGS;
    }

    private val topAppInfo: List<OplusAppInfo>?
        get() {
            return try {
                // A new OplusActivityManager is created on each access. A RemoteException is
                // logged and becomes null.
                OplusActivityManager().getAllTopAppInfos()
            } catch (e: RemoteException) {
                PhoneManagerLog.error(TAG, "getTopAppInfo: ${e.message}")
                null
            }
        }

    companion object {
        private const val TAG = "NotifyReceiver"
        private const val KEY_DCC_MESSAGE = "dcc_message"
        /**
         * NotifyManager writes its from value under this same key.
         */
        private const val KEY_DCC_MESSAGE_TYPE = "from_dcc"
        private const val KEY_DCC_NOTIFY_TYPE = "notifyType"
        private const val KEY_DCC_NOTIFY_VALUE = "notifyValue"
        private const val DCC_NOTIFY_TYPE_MEMORY = 1
        private const val DCC_NOTIFY_TYPE_TRAFFIC = 2
        private val LAUNCHER_PKGS = arrayOf(
            "com.android.launcher",
            "com.coloros.launcher"
        )
    }
}
