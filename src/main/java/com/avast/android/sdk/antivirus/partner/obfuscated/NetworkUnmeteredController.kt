/*
 * A WorkManager constraint controller for work that needs an unmetered network.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.work.NetworkType
import androidx.work.impl.constraints.controllers.BaseConstraintController

class NetworkUnmeteredController(tracker: ConstraintTracker<NetworkState>) :
    BaseConstraintController<NetworkState>(tracker) {
    private val connectivityLimit = 7

    /**
     * Always returns the fixed value 7.
     */
    override fun e(): Int = connectivityLimit

    /**
     * Applies only to work specs whose required network type is UNMETERED or
     * TEMPORARILY_UNMETERED.
     */
    override fun c(workSpec: WorkSpec): Boolean {
        val type = workSpec.constraints.requiredNetworkType
        return type == NetworkType.UNMETERED || type == NetworkType.TEMPORARILY_UNMETERED
    }

    /**
     * True when the device is disconnected or the connection is metered.
     */
    override fun f(value: NetworkState) = !value.isConnected || value.isMetered
}
