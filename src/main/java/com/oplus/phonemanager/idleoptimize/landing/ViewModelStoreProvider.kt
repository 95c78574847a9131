/*
 * Exposes the activity's ViewModelStore as a zero-argument function, reading it fresh on each call
 * instead of caching it.
 */
package com.oplus.phonemanager.idleoptimize.landing

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
