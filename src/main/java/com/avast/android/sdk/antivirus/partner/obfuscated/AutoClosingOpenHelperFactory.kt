package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.room.AutoClosingRoomOpenHelper

internal class AutoClosingOpenHelperFactory(
    private val delegate: kr5.c,
    private val autoCloser: gq
) : kr5.c {

    /**
     * Each helper from the delegate is wrapped so that it shares the given autoCloser.
     */
    override fun a(configuration: kr5.b): AutoClosingRoomOpenHelper {
        return AutoClosingRoomOpenHelper(
            delegate.a(configuration),
            autoCloser
        )
    }
}
