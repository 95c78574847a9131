/*
 * Handles a tap on the USB notification: it records the click for statistics, then turns off the
 * adb_enabled global setting and stops itself. onStartCommand reads the extras and reports the
 * click at once. The cancel, disable and stop steps are posted together to the main-thread handler
 * and run in that order after onStartCommand returns.
 */
package com.oplus.phonemanager.examination.auto

import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import com.avast.android.sdk.antivirus.partner.obfuscated.GlobalSettingsWriter
import com.oplus.phonemanager.common.feature.FeatureOption
import com.oplus.phonemanager.common.notification.NotificationStatisticsExp

class UsbSwitchOffService:Service() {
    private val handler:Handler? = Looper.getMainLooper()?.let { Handler(it) }
    private var notificationManager:NotificationManager? = null
    override fun onBind(intent:Intent?):IBinder? {
        return null
    }

    override fun onStartCommand(intent:Intent?, flags:Int, startId:Int):Int {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        // With no intent both values are null, and a missing extra gives -1. A null checkUpId
        // reaches the report as the text "null".
        val checkUpId:Long? = intent?.getLongExtra("notification_check_up_id", -1L)
        val scanFrom:Int? = intent?.getIntExtra("notification_scan_from", -1)
        val copyWritingGroup:String = intent?.getStringExtra("copy_writing_group") ?: ""
        NotificationStatisticsExp.getInstance().onPushClick(this.applicationContext, "$checkUpId", "usb", copyWritingGroup, scanFrom ?: -1)
        postShutdown()
        // 2 is START_NOT_STICKY, so a killed service is not restarted to repeat the shutdown.
        return 2
    }

    private fun cancelNotification() {
        notificationManager?.cancel(4004)
    }

    private fun postShutdown() {
        handler?.post {
            cancelNotification()
            disableAdb()
            stopSelf()
        }
    }

    private fun disableAdb() {
        // Android 13 and later write the global setting directly. Older releases route the same
        // key and value through GlobalSettingsWriter.putInt.
        if (FeatureOption.isAboveAndroid13()) {
            Settings.Global.putInt(contentResolver, "adb_enabled", 0)
        } else {
            GlobalSettingsWriter.putInt("adb_enabled", 0)
        }
    }
}
