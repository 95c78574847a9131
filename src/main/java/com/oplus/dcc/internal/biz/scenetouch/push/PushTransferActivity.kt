/*
 * Trampoline activity with no UI of its own: on creation it hands the launching intent to
 * NotifyManager, then finishes immediately.
 */
package com.oplus.dcc.internal.biz.scenetouch.push

import android.app.Activity
import android.os.Bundle
import com.oplus.dcc.internal.biz.scenetouch.notify.NotifyManager

class PushTransferActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NotifyManager.handle(application, intent)
        finish()
    }

    companion object
}
