package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * Follows a virus database check and update: the check's events and result, the update's result
 * and a cancel. [getUpdateState] and [getNeedUpdate] let an updater skip a listener that is not
 * waiting for a check or has nothing to update.
 */
interface UpdateListener {
    fun onUpdateFinished(engineId: Int, version: String?)

    fun onCheckEvent(event: Int)

    fun getUpdateState(): Int

    fun getNeedUpdate(): Boolean

    fun onCheckFinished(code: Int)

    fun onCancel()
}
