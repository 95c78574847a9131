/*
 * Supplies ViewModel creation extras, preferring the caller's producer and falling back to the
 * activity's defaults when the producer is absent or returns null.
 */
package com.oplus.phonemanager.idleoptimize.landing

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras =
        extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
}
