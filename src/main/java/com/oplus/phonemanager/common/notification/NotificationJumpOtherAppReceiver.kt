/*
 * Handles a tap on a notification. It first reports the click to the first
 * NotificationStatisticsExp instance, then starts an activity built from the action, package and
 * optional flags carried in the broadcast.
 */
package com.oplus.phonemanager.common.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.avast.android.sdk.antivirus.partner.obfuscated.AppControlIntents

/**
 * 通知栏点击跳转第二应用
 * 需要传递的参数：
 * 1. String: action, 跳转第二应用的action名称
 * 2. String：pkg, 跳转第二应用的包名
 * 3. Int：flags, 跳转第二应用的intent，如果不需要设置flags可以不传递此参数
 * 4. String: copy_writing_group，当前显示的文案组
 * 5. String: notification_type，当前要跳转到的notification type
 * 6. Long: notification_check_up_id，此文案组产生的所在的checkUp的唯一id
 */
class NotificationJumpOtherAppReceiver: BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // 待跳转intent的action
        val action = intent.getStringExtra("action") ?: "oplus.intent.action.PHONE_MANAGER_MAIN_ACTIVITY"
        // 待跳转intent的pkg
        val pkg = intent.getStringExtra("pkg") ?: "com.oplus.phonemanager"
        // 待跳转intent的flags，如果不传，则不设置flags
        val flags = intent.getIntExtra("flags", -1)

        // Missing texts become empty strings and missing ids become -1, so the click is still
        // reported; onPushClick sends an empty group as "default".
        val copyWritingGroup = intent.getStringExtra("copy_writing_group") ?: ""
        val notificationType = intent.getStringExtra("notification_type") ?: ""
        val checkUpId = intent.getLongExtra("notification_check_up_id", -1L)
        val scanFrom = intent.getIntExtra("notification_scan_from", -1)
        // The click is reported before the activity is started, so it is recorded even if the jump
        // fails.
        NotificationStatisticsExp.getOrCreateFirstInstance().onPushClick(
            context, checkUpId.toString(), notificationType, copyWritingGroup, scanFrom
        )
        val intentTmp = Intent(action)
        intentTmp.setPackage(pkg)
        // -1 means no flags were passed; any value of 0 or above replaces the intent's flags
        // completely.
        if (flags >= 0) {
            intentTmp.flags = flags
        }
        AppControlIntents.startActivityInTask(context, intentTmp)
    }
}
