/*
 * A WorkManager constraint controller that watches network state for work needing a CONNECTED
 * network, and reports under constraint id 7.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import androidx.work.NetworkType
import androidx.work.impl.constraints.controllers.BaseConstraintController

class NetworkConnectedController(tracker: ConstraintTracker<NetworkState>) :
    BaseConstraintController<NetworkState>(tracker) {

    override val constraintId: Int = requiredNetworkConstraint

    override fun hasConstraint(workSpec: WorkSpec): Boolean {
        // Only specs whose required network type is exactly CONNECTED are covered; other network
        // types are ignored.
        return workSpec.constraints.requiredNetworkType == NetworkType.CONNECTED
    }

    override fun isConstraintMet(value: NetworkState): Boolean {
        return !value.isConnected || !value.isValidated
    }
}

private const val requiredNetworkConstraint: Int = 7
