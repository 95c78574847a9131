/*
 * Provides a process-wide "main" looper and handlers bound to it. Dispatch errors are logged and
 * rethrown only when RethrowErrorsFlag is set. getMainLooper returns cachedMainLooper when it is
 * set, else the looper of a lazily started HandlerThread named AsyncMain, not the system main
 * looper. post runs a task inline when already on that looper, and otherwise queues it there.
 */
package com.oplus.base.global

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Process
import com.avast.android.sdk.antivirus.partner.obfuscated.RethrowErrorsFlag
import com.avast.android.sdk.antivirus.partner.obfuscated.BaseLog

object GlobalHandler {
    private val TAG: String = "GlobalHandler"

    private var cachedMainLooper: Looper? = null

    private val defaultLooperLazy = lazy {
        val thread = try {
            // If creating the thread at foreground priority throws, it falls back to the default
            // priority.
            HandlerThread("AsyncMain", Process.THREAD_PRIORITY_FOREGROUND)
        } catch (error: Throwable) {
            BaseLog.error(TAG, { "createDefaultMainLooper" }, error)
            HandlerThread("AsyncMain")
        }
        thread.start()
        // HandlerThread.getLooper waits until the started thread has created its looper.
        thread.looper
    }

    private val defaultMainLooper: Looper
        get() = defaultLooperLazy.value

    private val systemMainLooper: Looper = Looper.getMainLooper()

    @JvmStatic
    fun createMainHandler(): Handler {
        val main = getMainLooper()
        return object : Handler(main) {
            override fun dispatchMessage(msg: Message) {
                try {
                    super.dispatchMessage(msg)
                } catch (error: Throwable) {
                    BaseLog.error(TAG, { "dispatch main task" }, error)
                    if (RethrowErrorsFlag.isFlagSet()) {
                        throw error
                    }
                }
            }
        }
    }

    /**
     * Created when the object initializes, so with no cached looper the first use of GlobalHandler
     * starts AsyncMain.
     */
    private val mainHandler: Handler = createMainHandler()

    @JvmStatic
    fun getMainLooper(): Looper {
        var looper = cachedMainLooper
        if (looper == null) {
            looper = defaultMainLooper
        }
        return looper
    }

    @JvmStatic
    fun isMainThread(): Boolean {
        // Compares against the looper above, so the system UI thread counts as main only if it is
        // that looper.
        return Looper.myLooper() == getMainLooper()
    }

    @JvmStatic
    fun post(handler: Handler, r: Runnable) {
        // Runs synchronously, ahead of anything already queued.
        if (isMainThread()) {
            r.run()
            return
        }
        val looper = handler.looper
        val main = getMainLooper()
        // A handler on any other looper is bypassed, and r goes to mainHandler, so it still runs
        // on the main looper with error logging.
        if (looper == main) {
            handler.post(r)
        } else {
            mainHandler.post(r)
        }
    }
}
