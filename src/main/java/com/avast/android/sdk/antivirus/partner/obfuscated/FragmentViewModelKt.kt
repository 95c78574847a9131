/*
 * Resolves a ScopedViewModel for a Fragment from the owner's ViewModelStore, using the fragment's
 * Koin scope and the given qualifier and parameters.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.os.Bundle
import androidx.fragment.app.Fragment

fun <T : ScopedViewModel> Fragment.fragmentViewModel(
    qualifier: ValueProvider2?,
    state: () -> Bundle?,
    owner: () -> ViewModelStoreOwner,
    clazz: ClassReference<T>,
    parameters: (() -> ParametersHolder)?,
): T {
    // Each of the owner and state lambdas is called once per lookup.
    val viewModelStore = owner().viewModelStore
    // Extras built from the state bundle take priority, and the fragment's default creation extras
    // are used when fromBundle gives null.
    val extras = ViewModelExtras.fromBundle(state(), this) ?: defaultViewModelCreationExtras
    return createViewModelWithDefaults(
        clazz,
        viewModelStore,
        extras = extras,
        qualifier = qualifier,
        scope = this.getKoinScope(),
        parameters = parameters,
    )
}
