/*
 * Static entry point that hands out config builders and starts or stops the file shield,
 * forwarding each call to FileShieldService's companion.
 */
package com.avast.android.sdk.antivirus.partner.shields.fileshield

import android.content.Context

/**
 * Controls file shield.
 */
object FileShield {
    @JvmStatic
    fun newBuilder(): FileShieldConfig.Builder {
        return FileShieldConfig.Builder()
    }

    @JvmStatic
    fun startFileShield(context: Context, config: FileShieldConfig) {
        FileShieldService.start(context, config)
    }

    @JvmStatic
    fun stopFileShield(context: Context) {
        FileShieldService.stop(context)
    }
}
