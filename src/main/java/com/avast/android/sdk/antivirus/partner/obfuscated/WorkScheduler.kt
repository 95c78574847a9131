/*
 * Gives a work lookup interface plus factories that build a fresh tracker store, wrapped in a
 * logging scheduler unless logging is disabled.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

public interface WorkScheduler {
    public companion object {
        @JvmStatic
        public fun createDefault(): WorkScheduler = create()

        @JvmStatic
        public fun create(enableLogging: Boolean = true): WorkScheduler {
            val tracker = WorkTrackerStore()
            return if (enableLogging) LoggingWorkScheduler(tracker) else tracker
        }
    }

    public fun getWorkInfo(id: WorkInfoData): TaskToken

    /**
     * Converts the spec to its id data, then defers to getWorkInfo.
     */
    public fun getWorkInfoForSpec(spec: WorkSpec): TaskToken = getWorkInfo(spec.toWorkInfoData())

    public fun observeWorkInfo(id: WorkInfoData): TaskToken

    public fun hasWork(id: WorkInfoData): Boolean

    public fun remove(workSpecId: String): List<TaskToken>
}
