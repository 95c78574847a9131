package com.avast.android.sdk.antivirus.partner.obfuscated

/** Sends one [TrackRequest] over one HTTP stack and always answers, with status 400 when sending failed. */
interface NetworkControl {
    fun sendRequest(): TrackResponse

    /** Puts the request's headers on the outgoing request (for stacks that build one). */
    fun applyHeaders() {
    }
}
