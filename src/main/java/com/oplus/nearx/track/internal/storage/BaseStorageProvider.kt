/*
 * Registers this provider's context with TrackConfig when the provider is created, preferring the
 * application context, unless TrackConfig already holds a context.
 */
package com.oplus.nearx.track.internal.storage

import android.content.ContentProvider
import com.avast.android.sdk.antivirus.partner.obfuscated.TrackConfig

public abstract class BaseStorageProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        context?.let {
            with(TrackConfig) {
                // An existing context is never replaced; the provider's own context is used only
                // when it has no application context.
                if (!hasContext()) {
                    it.applicationContext?.let { application ->
                        setContext(application)
                    } ?: setContext(it)
                }
            }
        }
        return true
    }
}
