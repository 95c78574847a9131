/*
 * Task lifecycle whose default start and finish hooks only log the tag, while implementers supply
 * onStop.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface Task : TaskBase {
    fun getTag(): String

    fun onStart() {
        PhoneManagerLog.debug("ITask", "TASK ${getTag()} onStart")
    }
    fun onStop()
    fun onFinish() {
        PhoneManagerLog.debug("ITask", "TASK ${getTag()} onStop")
    }
}
