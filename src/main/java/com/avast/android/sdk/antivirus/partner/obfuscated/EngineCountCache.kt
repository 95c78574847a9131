package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.common.BaseApplication
import com.oplus.phonemanager.virusdetect.config.RandomEngineUtil

/**
 * How many scan engines the virus page's footer declares: read once while the page is open and
 * forgotten when it closes, so the next page reads the configuration again.
 */
object EngineCountCache {
    private var randomEngineCount: Int? = null
    private var engineCount: Int? = null

    /** Under the random engine: the engines that its configuration may pick. */
    @JvmStatic
    fun countRandomEngines(): Int = randomEngineCount
        ?: Integer.bitCount(RandomEngineUtil.getSupportEngineFlag(BaseApplication.appContext)).also { randomEngineCount = it }

    /** Else: the device's engine and the engines that it may switch to. */
    @JvmStatic
    fun countEngines(): Int = engineCount
        ?: (EngineManager.getCurrentEngineItem(BaseApplication.appContext)?.let { 1 + it.getSecondaryEngines().size } ?: 1)
            .also { engineCount = it }

    @JvmStatic
    fun reset() {
        randomEngineCount = null
        engineCount = null
    }
}
