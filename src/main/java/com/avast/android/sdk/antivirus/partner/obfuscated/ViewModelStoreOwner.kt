/*
 * Marks a type that exposes a ViewModelStore through its viewModelStore property.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

interface ViewModelStoreOwner {
    val viewModelStore: ViewModelStore
}
