/*
 * Computes the track provider URI once, when the companion is initialized, and returns that same
 * Uri on every call.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.net.Uri

class TrackProviderUri {
    companion object {
        // Provider authority URI: content://<packageName>.Track.TrackCommonProvider
        private val authorityUri: Uri
        private const val TRACK_AUTHORITY_TAIL = ".Track.TrackCommonProvider"

        init {
            // The context is read only here, so a later change to TrackConfig's context does not
            // alter the URI.
            val packageName = TrackConfig.getContext().packageName
            val authority = packageName + TRACK_AUTHORITY_TAIL
            authorityUri = Uri.parse("content://$authority")
        }

        @JvmStatic
        fun getAuthorityUri(): Uri {
            return authorityUri
        }
    }
}
