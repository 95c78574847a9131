/*
 * A closed set of two signals, Start and Stop, each a single shared object.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

sealed class EventSignal : BaseSignal() {

    object Start : EventSignal()

    object Stop : EventSignal()
}
