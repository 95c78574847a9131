/*
 * Shared factory that converts the requested model class to a Java class and lets
 * ViewModelInstantiator build it; the extras are not used.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.ViewModelProvider

object ViewModelSingletonFactory: ViewModelProvider.Factory {

    override fun <T : ScopedViewModel> create(modelClass: ClassReference<T>, extras: ViewModelExtras): T {
        return ViewModelInstantiator.createViewModel(javaClassOf(modelClass))
    }
}
