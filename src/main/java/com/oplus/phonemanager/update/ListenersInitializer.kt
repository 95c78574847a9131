/*
 * Supplies a new, empty HashSet of UpdateListener each time it is invoked.
 */
package com.oplus.phonemanager.update

import com.oplus.phonemanager.updatelib.UpdateListener

internal object ListenersInitializer : Function0<HashSet<UpdateListener>> {

    override fun invoke(): HashSet<UpdateListener> {
        return HashSet()
    }
}
