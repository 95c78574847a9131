package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.PendingIntent

/**
 * What one notification shows: title and text, the group ("trash", "safety"...) and type
 * ("trash_alarm", "usb"...) it is counted and posted under, an optional action button, and the
 * check-up and copy-writing group that its statistics report.
 */
class NotificationPayload(val title: String, val content: String, val group: String, val type: String) {
    var buttonText: String? = null
    var buttonIntent: PendingIntent? = null
    var icon: Int = 0
    var checkUpId: Long? = null
    var copyWritingGroup: String? = null
}
