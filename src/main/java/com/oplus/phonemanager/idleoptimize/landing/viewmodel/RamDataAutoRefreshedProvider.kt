package com.oplus.phonemanager.idleoptimize.landing.viewmodel

import com.avast.android.sdk.antivirus.partner.obfuscated.hw3
import com.avast.android.sdk.antivirus.partner.obfuscated.ya2

internal object RamDataAutoRefreshedProvider : ya2<hw3<Boolean>> {
    override fun invoke(): hw3<Boolean> {
        // Each call builds a new instance seeded with false, so no two callers share one.
        return hw3(false)
    }
}
