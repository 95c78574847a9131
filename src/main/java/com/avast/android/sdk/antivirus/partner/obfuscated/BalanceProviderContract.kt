/*
 * Builds the content URI of a provider whose authority is this app's package name followed by a
 * fixed suffix.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.ContentResolver
import android.net.Uri

class BalanceProviderContract {

    companion object {
        /**
         * This runs when the companion is first touched, so TrackConfig must be able to return a
         * context before CONTENT_URI is first read.
         */
        private val context = TrackConfig.getContext().packageName
        private val CONTENT_AUTHORITY = "$context.Track.BalanceEventProvider"

        @JvmStatic
        val CONTENT_URI: Uri = Uri.parse(ContentResolver.SCHEME_CONTENT + "://" + CONTENT_AUTHORITY)
    }
}
