/*
 * Declares a callback that records a custom event with string attributes.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context

interface CustomEventRecorder {
    fun recordCustomEvent(context: Context, appId: Int, categoryId: String, eventId: String, map: MutableMap<String, String>)
}
