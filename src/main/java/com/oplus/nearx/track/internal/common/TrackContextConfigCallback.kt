/*
 * Adapts a string callback to accept an AppConfig by passing on its toString() text; a null config
 * arrives as "null".
 */
package com.oplus.nearx.track.internal.common

import com.oplus.nearx.track.internal.storage.db.common.entity.AppConfig

internal class TrackContextConfigCallback(private val callback: (String) -> Unit) : (AppConfig?) -> Unit {
    override fun invoke(config: AppConfig?) {
        callback.invoke(config.toString())
    }
}
