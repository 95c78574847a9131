/*
 * Wraps an activity as a zero-argument function that returns the activity's default ViewModel
 * factory on every call.
 */
package com.oplus.phonemanager.idleoptimize.landing

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultViewModelFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
