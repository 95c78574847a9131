package com.oplus.phonemanager.grayproduct.allow

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

import com.avast.android.sdk.antivirus.partner.obfuscated.ya2

class DefaultViewModelFactoryProducer(private val activity: ComponentActivity) : ya2<ViewModelProvider.Factory> {
    /**
     * Read from the activity on every invoke rather than captured at construction.
     */
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
