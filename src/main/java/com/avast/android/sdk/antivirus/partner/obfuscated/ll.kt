package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.os.SystemProperties
import com.brarilia.mavapi.MavapiAPCConfig
import com.brarilia.mavapi.MavapiConfig

/** The MAVAPI engine's configurations: its cloud lookup, its updater and its scanner. */
object ll {

    /** The cloud lookup (APC): it takes the partner API key, which this build does not hold. */
    @JvmStatic
    fun a(context: Context): MavapiAPCConfig = MavapiAPCConfig.Builder(context.applicationContext).build()

    /** The system property that names another update server (a base URL), e.g. one on this machine. */
    const val UPDATE_SERVER_PROPERTY = "debug.mavapi.update.server"

    /** The updater: the definitions and trusted-certificate modules from the update servers. */
    @JvmStatic
    fun b(context: Context, randomizeServers: Boolean): MavapiConfig =
        MavapiConfig.Builder(context.applicationContext).setRandomizeUpdateServerList(randomizeServers).apply {
            SystemProperties.get(UPDATE_SERVER_PROPERTY).takeIf { it.isNotEmpty() }?.let {
                setUpdateServers(MavapiConfig.UpdateServer(it))
            }
        }.build()

    /** The scanner, with the engine's default detection settings. */
    @JvmStatic
    fun c(context: Context): MavapiConfig = MavapiConfig.Builder(context.applicationContext).build()
}
