package com.avast.android.sdk.antivirus.partner.obfuscated

import android.util.Log
import com.oplus.nearx.track.internal.utils.Logger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The log shared by the tracking SDK and the app's own classes that log through it, and the
 * single background thread on which the SDK runs its small deferred jobs.
 */
object LogHelper {

    private val logger = Logger()

    private val executor: ExecutorService by lazy {
        Executors.newSingleThreadExecutor { Thread(it, "track_log_helper") }
    }

    @JvmStatic
    fun getLogger(): Logger = logger

    @JvmStatic
    fun debug(tag: String, msg: String) = logger.debug(tag, msg)

    @JvmStatic
    fun log(tag: String, msg: String) = logger.debug(tag, msg)

    @JvmStatic
    fun warn(tag: String, msg: String) = logger.warn(tag, msg)

    @JvmStatic
    fun error(tag: String, msg: String) = logger.error(tag, msg)

    @JvmStatic
    fun getStackTraceString(throwable: Throwable): String = Log.getStackTraceString(throwable)

    /** Runs block on the SDK's background thread, after the jobs handed in before it. */
    @JvmStatic
    fun execute(block: () -> kotlin.Unit) {
        executor.execute { block() }
    }
}
