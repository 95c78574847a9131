package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Follows a virus database check and update: the check's events and result, the update's result
 * and a cancel. [getUpdateState2] and [getNeedUpdate2] let an updater skip a listener that is not
 * waiting for a check or has nothing to update.
 */
interface UpdateListener {
    fun onUpdateFinished2(engineId: Int, version: String?)

    fun onCheckEvent2(event: Int)

    fun getUpdateState2(): Int

    fun getNeedUpdate2(): Boolean

    fun onCheckFinished2(code: Int)

    fun onCancel()
}
