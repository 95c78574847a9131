package com.avast.android.sdk.antivirus.partner.obfuscated

/**
 * What the broadcast receivers call first once their entry checks have passed. Its callers show no
 * more of it than the call, so it only logs that a receiver has started its work.
 */
class ReceiverEntryStep private constructor() {

    fun run() {
        PhoneManagerLog.debug(TAG, "receiver entry checks passed")
    }

    companion object {
        private const val TAG = "ReceiverEntry"

        @JvmField
        val instance = ReceiverEntryStep()
    }
}
