package com.avast.android.sdk.antivirus.partner.obfuscated

import android.Manifest
import android.os.Process

/** Checks that the tracking SDK may open its own connections: it has a context and the app may use the network. */
object SecurityProbe {
    /** Throws when the SDK has no context yet or the app lacks the INTERNET permission. */
    @JvmStatic
    fun check() {
        TrackConfig.getContext().enforcePermission(
            Manifest.permission.INTERNET, Process.myPid(), Process.myUid(), "the tracking SDK needs the network"
        )
    }
}
