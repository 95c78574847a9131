package com.oplus.phonemanager.update

import com.avast.android.sdk.antivirus.partner.obfuscated.ya2
import com.oplus.phonemanager.updatelib.UpdateListener

internal object ListenersInitializer : ya2<HashSet<UpdateListener>> {

    /**
     * Each call builds a new empty set, so callers never share one.
     */
    override fun invoke(): HashSet<UpdateListener> {
        return HashSet()
    }
}
