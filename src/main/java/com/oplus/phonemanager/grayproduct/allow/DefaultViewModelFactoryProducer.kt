/*
 * Supplies the activity's default view model factory, read each time it is invoked, for building
 * view models.
 */
package com.oplus.phonemanager.grayproduct.allow

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProducer(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
