package com.oplus.phonemanager.grayproduct.allow

import androidx.activity.ComponentActivity

import com.avast.android.sdk.antivirus.partner.obfuscated.j31
// Uses the given extras producer, falling back to the activity's default creation extras.
class CreationExtrasProducer(private val extrasProducer: Function0<j31>?, private val activity: ComponentActivity) : Function0<j31> {
    override fun invoke(): j31 {
        val extras: j31
        val producer = this.extrasProducer
        if (producer != null) {
            // The produced value is null-checked too, so a producer yielding null also falls
            // through.
            val produced = producer.invoke()
            if (produced != null) {
                extras = produced
                return extras
            }
        }
        // Reached only when there is no producer or it produced null.
        extras = this.activity.defaultViewModelCreationExtras
        return extras
    }
}
