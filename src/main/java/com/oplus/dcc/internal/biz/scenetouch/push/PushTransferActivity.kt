package com.oplus.dcc.internal.biz.scenetouch.push

import android.app.Activity
import android.os.Bundle
import com.avast.android.sdk.antivirus.partner.obfuscated.yj4

class PushTransferActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The activity finishes as soon as it has passed the intent on, so it never stays on
        // screen.
        yj4.a.b(application, intent)
        finish()
    }

    companion object
}
