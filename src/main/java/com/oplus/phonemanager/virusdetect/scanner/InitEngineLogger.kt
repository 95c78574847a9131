package com.oplus.phonemanager.virusdetect.scanner

import com.avast.android.sdk.antivirus.partner.obfuscated.ab2
import com.avast.android.sdk.antivirus.partner.obfuscated.ca6
import com.avast.android.sdk.antivirus.partner.obfuscated.w44

/**
 * Init callback that only logs. The result value is ignored.
 */
internal object InitEngineLogger : ab2<Int, ca6> {
    override fun invoke(result: Int): ca6 {
        w44.c("ComposeScanner", "initEngine oplusScanner")
        return ca6.a
    }

}
