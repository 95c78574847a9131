/*
 * Supplies view model creation extras, using the given producer's result when there is one and
 * otherwise the activity's default extras.
 */
package com.oplus.phonemanager.grayproduct.allow

import androidx.activity.ComponentActivity

import androidx.lifecycle.viewmodel.CreationExtras
// Uses the given extras producer, falling back to the activity's default creation extras.
class CreationExtrasProducer(private val extrasProducer: Function0<CreationExtras>?, private val activity: ComponentActivity) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        val extras: CreationExtras
        val producer = this.extrasProducer
        // A null producer and a producer that returns null both fall back to the defaults.
        if (producer != null) {
            val produced = producer.invoke()
            if (produced != null) {
                extras = produced
                return extras
            }
        }
        extras = this.activity.defaultViewModelCreationExtras
        return extras
    }
}
