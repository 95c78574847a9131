/*
 * Supplies the activity's view model store, read each time it is invoked.
 */
package com.oplus.phonemanager.grayproduct.allow

import androidx.activity.ComponentActivity

import androidx.lifecycle.ViewModelStore
class ViewModelStoreProducer(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
