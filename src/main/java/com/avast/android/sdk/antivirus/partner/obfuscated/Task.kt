package com.avast.android.sdk.antivirus.partner.obfuscated

interface Task : TaskBase {
    fun getTag(): String

    /**
     * onStart and onFinish only log by default, while every implementer must supply onStop.
     */
    fun onStart() {
        Logger9.debug("ITask", "TASK ${getTag()} onStart")
    }
    fun onStop()
    fun onFinish() {
        Logger9.debug("ITask", "TASK ${getTag()} onStop")
    }
}
