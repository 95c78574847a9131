package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.Bundle

/**
 * The host's dynamic (remote) config of the analytics client: its current bundle, and a listener
 * told of each new one.
 */
interface ConfigOptions<T> {
    fun registerListener(listener: ConfigChangeListener)

    fun getConfigBundle(): Bundle
}
