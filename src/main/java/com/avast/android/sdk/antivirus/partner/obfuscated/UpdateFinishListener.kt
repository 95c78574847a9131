/*
 * Adapts a Kotlin callback to UpdateListener: each finished update check invokes it with 0, and
 * update results are ignored.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.oplus.phonemanager.updatelib.UpdateListener
import com.oplus.phonemanager.updatelib.UpdateResult

class UpdateFinishListener(
    private val callback: (result: Int) -> Unit
) : UpdateListener {
    override fun onUpdateFinish(updateResult: UpdateResult) {
        //nothing todo
    }

    override fun onCheckUpdateEnd() {
        callback.invoke(0)
    }
}
