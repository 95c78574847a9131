package com.oplus.phonemanager.clear.appuninstall

/**
 * A stateless singleton for any place that needs an (Int) -> Unit.
 */
internal object NoOpIntCallback : (Int) -> Unit {
    // Intentionally does nothing with the value.
    override fun invoke(it: Int) {
    }
}
