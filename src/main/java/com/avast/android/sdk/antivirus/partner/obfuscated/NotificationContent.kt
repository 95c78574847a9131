/*
 * Holds a notification's title plus its mutable text, subtext, tap intent and priority.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.app.PendingIntent

internal class NotificationContent(val title: String) {
    var text = ""
    var subText = ""
    var contentIntent: PendingIntent? = null
    var priority: Int? = null

    /**
     * Equality and the hash use only the title, so two contents with the same title but different
     * text count as equal in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationContent) return false

        if (title != other.title) return false

        return true
    }

    override fun hashCode(): Int {
        return title.hashCode()
    }

    override fun toString(): String {
        return "NotificationContent(title=$title)"
    }

}
