package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import android.util.Log

/**
 * 应用内统一日志管理类。
 *
 * 封装了 [Log]，在底层日志接口基础上，内部会对字符串进行脱敏处理，
 * 便于统一收集 Debug / Info / Warn / Error 等级别日志。
 *
 * 使用建议：所有业务日志统一通过 [AppLogger] 输出，而不是直接调用 Log 相关方法，
 * 以保证脱敏规则的一致性。
 */
object AppLogger {

    /**
     * 外部自定义日志输出实现。
     *
     * 注意：脱敏文本日志 [StringUtils.sanitize] 会统一在 [AppLogger] 中完成，
     * 外部 [LogSink] 不需要考虑原始敏感数据。
     */
    var externalLogger: LogSink? = null
        /**
         * Code outside AppLogger can read and replace this sink.
         */
        set

    /**
     * 是否输出 Debug 级别日志。
     *
     * - `true` 时，Debug 日志会同时调用 [android.util.Log] 以及外部自定义日志实现（若存在）。
     * - `false` 时，忽略 Debug 日志；其他级别的日志不受影响。
     */
    @Volatile
    var enabled = false

    /**
     * 初始化日志系统。
     *
     * 当前为空实现。
     *
     * @param context 应用上下文。
     */
    fun init(context: Context) {
    }

    /**
     * 输出 Debug 级别日志。
     *
     * 仅在 [enabled] 为 `true` 时输出，并会对 [message] 进行脱敏处理。
     *
     * @param tag 日志标签（TAG）。
     * @param message 需要输出的日志内容，内部会根据规则进行脱敏。
     */
    fun debug(tag: String, message: String?) {
        // The flag is checked first, so disabled debug calls skip sanitizing. It is volatile, so a
        // change is seen by other threads.
        if (!enabled) return
        // A null message logs nothing here, while the other methods log an empty string.
        message?.let {
            // Sanitized once, and the same text goes to both Log and externalLogger.
            val safeMsg = StringUtils.sanitize(it)
            Log.d(tag, safeMsg)
            externalLogger?.d(tag, safeMsg)
        }
    }

    /**
     * 输出 Debug 级别日志，并携带一个可选的异常堆栈。
     *
     * 仅在 [enabled] 为 `true` 时输出，并会对 [message] 进行脱敏处理。
     *
     * @param tag 日志标签（TAG）。
     * @param message 需要输出的日志内容，内部会根据规则进行脱敏。
     * @param throwable 需要一起打印的异常对象，可为空。
     */
    fun debug(tag: String, message: String?, throwable: Throwable?) {
        if (!enabled) return
        // A null message becomes "", so the throwable is still logged.
        val safeMsg = message?.let { StringUtils.sanitize(it) } ?: ""
        Log.d(tag, safeMsg, throwable)
        externalLogger?.d(tag, safeMsg, throwable)
    }

    /**
     * 输出 Info 级别日志。
     *
     * 无论 [enabled] 取值如何均会输出，并会对 [message] 进行脱敏处理。
     *
     * @param tag 日志标签（TAG）。
     * @param message 需要输出的日志内容，内部会根据规则进行脱敏。
     */
    fun info(tag: String, message: String?) {
        // Info, warn and error ignore enabled and always reach Log.
        val safeMsg = message?.let { StringUtils.sanitize(it) } ?: ""
        Log.i(tag, safeMsg)
        externalLogger?.i(tag, safeMsg)
    }

    /**
     * 输出 Warn 级别日志。
     *
     * 无论 [enabled] 取值如何均会输出，并会对 [message] 进行脱敏处理。
     *
     * @param tag 日志标签（TAG）。
     * @param message 需要输出的日志内容，内部会根据规则进行脱敏。
     */
    fun warn(tag: String, message: String?) {
        val safeMsg = message?.let { StringUtils.sanitize(it) } ?: ""
        Log.w(tag, safeMsg)
        externalLogger?.w(tag, safeMsg)
    }

    /**
     * 输出 Warn 级别日志，并携带一个可选的异常堆栈。
     *
     * 无论 [enabled] 取值如何均会输出，并会对 [message] 进行脱敏处理。
     *
     * @param tag 日志标签（TAG）。
     * @param message 需要输出的日志内容，内部会根据规则进行脱敏。
     * @param throwable 需要一起打印的异常对象，可为空。
     */
    fun warn(tag: String, message: String?, throwable: Throwable?) {
        val safeMsg = message?.let { StringUtils.sanitize(it) } ?: ""
        Log.w(tag, safeMsg, throwable)
        externalLogger?.w(tag, safeMsg, throwable)
    }

    /**
     * 输出 Error 级别日志。
     *
     * 无论 [enabled] 取值如何均会输出，并会对 [message] 进行脱敏处理。
     *
     * @param tag 日志标签（TAG）。
     * @param message 需要输出的日志内容，内部会根据规则进行脱敏。
     */
    fun error(tag: String, message: String?) {
        val safeMsg = message?.let { StringUtils.sanitize(it) } ?: ""
        Log.e(tag, safeMsg)
        externalLogger?.e(tag, safeMsg)
    }

    /**
     * 输出 Error 级别日志，并携带一个可选的异常堆栈。
     *
     * 无论 [enabled] 取值如何均会输出，并会对 [message] 进行脱敏处理。
     *
     * @param tag 日志标签（TAG）。
     * @param message 需要输出的日志内容，内部会根据规则进行脱敏。
     * @param throwable 需要一起打印的异常对象，可为空。
     */
    fun error(tag: String, message: String?, throwable: Throwable?) {
        val safeMsg = message?.let { StringUtils.sanitize(it) } ?: ""
        Log.e(tag, safeMsg, throwable)
        externalLogger?.e(tag, safeMsg, throwable)
    }

}
