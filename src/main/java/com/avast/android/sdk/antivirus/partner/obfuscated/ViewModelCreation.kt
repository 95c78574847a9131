/*
 * Builds a Koin-backed ViewModelProvider over the given store and extras and fetches a view model
 * of vmClass. The lookup key is the qualifier's value if present, else key, else the provider's
 * default key for the class.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.lifecycle.ViewModelProvider
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.scope.Scope

fun <T : ViewModel> createViewModel(
    vmClass: ClassReference<T>,
    viewModelStore: ViewModelStore,
    key: String? = null,
    extras: CreationExtras,
    qualifier: ValueProvider2? = null,
    scope: Scope,
    parameters: ResultSupplier<out ParametersHolder>? = null,
): T {
    val javaClass = javaClassOf(vmClass)
    val factory =
        KoinViewModelFactory(vmClass, scope, qualifier, parameters)
    val viewModelProvider = ViewModelProvider(viewModelStore, factory, extras)
    // A qualifier takes precedence over key when both are given.
    return if (qualifier != null) {
        viewModelProvider.get(qualifier.value, javaClass)
    } else if (key != null) {
        viewModelProvider.get(key, javaClass)
    } else {
        viewModelProvider.get(javaClass)
    }
}
