/*
 * Provides a process-wide default uncaught-exception handler that drops Chromium
 * ChildProcessMismatchException crashes and forwards all other exceptions. The single instance is
 * created lazily through getInstance(). It takes effect only after install(), which saves the
 * current default handler and registers this one in its place. For a matched exception, the
 * process kills itself only when the failing thread is the main looper's thread; on any other
 * thread the exception is only logged. Unmatched exceptions are logged and then passed to the
 * saved handler.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.Looper
import android.os.Process

class CommonUncaughtExceptionHandler private constructor() : Thread.UncaughtExceptionHandler {
    private var previousHandler: Thread.UncaughtExceptionHandler? = null

    companion object {
        @Volatile
        private var instance: CommonUncaughtExceptionHandler? = null

        private fun setInstance(instance: CommonUncaughtExceptionHandler) {
            this.instance = instance
        }

        /**
         * Double-checked locking: the volatile field is read without a lock first, then checked
         * again inside synchronized(this), so two threads racing here still share one instance.
         */
        fun getInstance(): CommonUncaughtExceptionHandler = instance ?: run {
            synchronized(this) {
                instance ?: CommonUncaughtExceptionHandler().apply {
                    setInstance(this)
                }
            }
        }
    }

    /**
     * Matches on the throwable's toString(), which is its class name plus its message. A wrapped
     * cause is therefore detected only if its class name appears in the outer throwable's message.
     */
    private fun isChildProcessMismatch(throwable: Throwable): Boolean {
        return throwable.toString().contains("org.chromium.base.process_launcher.ChildProcessConnection\$ChildProcessMismatchException")
    }

    /**
     * A second call stores this handler as previousHandler, which is why uncaughtException guards
     * against forwarding to itself.
     */
    fun install() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        PhoneManagerLog.warn("CommonUncaughtExceptionHandler", "uncaughtException in $thread, throwable=$throwable")
        // Compares thread ids against the main Looper's thread to decide whether the matched crash
        // should end the process.
        val isMainThread = thread.id == Looper.getMainLooper().thread.id
        if (isChildProcessMismatch(throwable)) {
            PhoneManagerLog.info("CommonUncaughtExceptionHandler", "uncaughtException exception handled, isMainThread=$isMainThread")
            if (isMainThread) {
                PhoneManagerLog.debug("CommonUncaughtExceptionHandler", "uncaughtException() killProcess--kill self(${AppManagerUtils.getProcessName()})")
                Process.killProcess(Process.myPid())
            }
            return
        }
        PhoneManagerLog.warn("CommonUncaughtExceptionHandler", "uncaughtException exception unhandled, isMainThread=$isMainThread")
        // Prevents endless self-recursion after a repeated install(). If no default handler
        // existed at install time, nothing is forwarded and the exception ends here after logging.
        if (previousHandler != this) {
            previousHandler?.uncaughtException(thread, throwable)
        }
    }
}
