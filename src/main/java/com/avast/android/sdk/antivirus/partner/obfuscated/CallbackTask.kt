/*
 * Task that, whenever its delay is requested, first runs the callback and then always returns -1.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

class CallbackTask(
    private val callback: ResultSupplier,
    private val taskName: String?,
    private val taskEnabled: Boolean,
    name: String?,
    enabled: Boolean,
) : BaseTask2(name, enabled) {
    override fun getDelayMillis(): Long {
        callback.invoke()
        return -1
    }
}
