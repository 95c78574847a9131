/*
 * A Runnable that holds a mutable submission time and mode; the defaults are 0 and
 * DispatcherDefaults.defaultContext.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

abstract class TimedTask(
    @JvmField var submissionTime: Long,
    @JvmField var taskContext: TaskMode
) : Runnable {
    constructor() : this(0L, DispatcherDefaults.defaultContext)
}
