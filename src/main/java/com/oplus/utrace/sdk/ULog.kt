/*
 * Forwards log calls to an optional IULogger backend and to Android logcat. Each wrapper drops a
 * null message, builds the text with formatMessage and passes it to mLogger if one is set. It then
 * writes to logcat when no backend exists or mKeepLogcat is true, and returns logcat's Int in that
 * case and the backend's otherwise. The two internal fields are the only shared state.
 */
package com.oplus.utrace.sdk

import android.util.Log
import com.avast.android.sdk.antivirus.partner.obfuscated.vc6

object ULog {
    /**
     * Installed backend. While it is null, every call goes only to logcat and the backend step
     * yields 0.
     */
    internal var mLogger: IULogger? = null
    /**
     * When true, logcat gets each message even with a backend installed, and logcat's result
     * replaces the backend's.
     */
    internal var mKeepLogcat = true

    @JvmStatic
    fun d(tag: String?, message: String?): Int {
        // A null message returns 0 and logs nothing, but an empty one is still logged.
        message ?: return 0
        val msg = formatMessage(message)
        // A null tag becomes an empty string for the backend, while logcat receives the original
        // tag, which may be null.
        val ret = mLogger?.d(tag ?: "", msg) ?: 0
        // With a backend set and mKeepLogcat false, the backend's Int is returned and logcat is
        // skipped.
        return if (mLogger == null || mKeepLogcat) {
            Log.d(tag, msg)
        } else {
            ret
        }
    }

    @JvmStatic
    fun e(tag: String?, message: String?): Int {
        message ?: return 0
        val msg = formatMessage(message)
        val ret = mLogger?.e(tag ?: "", msg) ?: 0
        return if (mLogger == null || mKeepLogcat) {
            Log.e(tag, msg)
        } else {
            ret
        }
    }

    @JvmStatic
    fun i(tag: String?, message: String?): Int {
        message ?: return 0
        val msg = formatMessage(message)
        val ret = mLogger?.i(tag ?: "", msg) ?: 0
        return if (mLogger == null || mKeepLogcat) {
            Log.i(tag, msg)
        } else {
            ret
        }
    }

    @JvmStatic
    fun println(priority: Int, tag: String?, message: String?): Int {
        // This check is stricter than in the other wrappers: a null or blank tag or message, such
        // as "  ", returns 0 before either sink is reached.
        if (tag.isNullOrBlank() || message.isNullOrBlank()) {
            return 0
        }
        val msg = formatMessage(message)
        val ret = mLogger?.println(priority, tag, msg) ?: 0
        return if (mLogger == null || mKeepLogcat) {
            Log.println(priority, tag, msg)
        } else {
            ret
        }
    }

    @JvmStatic
    fun v(tag: String?, message: String?): Int {
        message ?: return 0
        val msg = formatMessage(message)
        val ret = mLogger?.v(tag ?: "", msg) ?: 0
        return if (mLogger == null || mKeepLogcat) {
            Log.v(tag, msg)
        } else {
            ret
        }
    }

    @JvmStatic
    fun w(tag: String?, message: String?): Int {
        message ?: return 0
        val msg = formatMessage(message)
        val ret = mLogger?.w(tag ?: "", msg) ?: 0
        return if (mLogger == null || mKeepLogcat) {
            Log.w(tag, msg)
        } else {
            ret
        }
    }

    @JvmStatic
    fun d(tag: String?, message: String?, tr: Throwable?): Int {
        message ?: return 0
        val msg = formatMessage(message)
        // The throwable, null included, is forwarded unchanged to whichever sinks are used.
        val ret = mLogger?.d(tag ?: "", msg, tr) ?: 0
        return if (mLogger == null || mKeepLogcat) {
            Log.d(tag, msg, tr)
        } else {
            ret
        }
    }

    @JvmStatic
    fun e(tag: String?, message: String?, tr: Throwable?): Int {
        message ?: return 0
        val msg = formatMessage(message)
        val ret = mLogger?.e(tag ?: "", msg, tr) ?: 0
        return if (mLogger == null || mKeepLogcat) {
            Log.e(tag, msg, tr)
        } else {
            ret
        }
    }

    @JvmStatic
    fun i(tag: String?, message: String?, tr: Throwable?): Int {
        message ?: return 0
        val msg = formatMessage(message)
        val ret = mLogger?.i(tag ?: "", msg, tr) ?: 0
        return if (mLogger == null || mKeepLogcat) {
            Log.i(tag, msg, tr)
        } else {
            ret
        }
    }

    @JvmStatic
    fun v(tag: String?, message: String?, tr: Throwable?): Int {
        message ?: return 0
        val msg = formatMessage(message)
        val ret = mLogger?.v(tag ?: "", msg, tr) ?: 0
        return if (mLogger == null || mKeepLogcat) {
            Log.v(tag, msg, tr)
        } else {
            ret
        }
    }

    @JvmStatic
    fun w(tag: String?, message: String?, tr: Throwable?): Int {
        message ?: return 0
        val msg = formatMessage(message)
        val ret = mLogger?.w(tag ?: "", msg, tr) ?: 0
        return if (mLogger == null || mKeepLogcat) {
            Log.w(tag, msg, tr)
        } else {
            ret
        }
    }

    // The buffer id is ignored; the message goes to the default buffer.
    @JvmStatic
    fun println(bufID: Int, priority: Int, tag: String?, msg: String?): Int {
        return println(priority, tag, msg)
    }

    @JvmStatic
    private fun formatMessage(message: String): String {
        // Without an active trace context, the message is used as it is.
        val context = UTrace.getContext()
        val withContext = if (context != null) {
            // Example: trace T, no parent, current span C and package P give "msg [T|null|C|P]",
            // because a null parent span ID is concatenated as the text null.
            message + " [" +
                context.traceID + '|' +
                context.parent?.getSpanID(true) + '|' +
                context.current.getSpanID(true) + '|' +
                UTraceApp.pkgName +
                ']'
        } else {
            message
        }
        // Both the backend and logcat receive this output of vc6.h, not the bare text.
        return vc6.h(withContext)
    }
}
