/*
 * Builds the Identity of an analytics record by copying the eight identifiers of an
 * AnalyticsConfig, one field each.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import com.avast.analytics.sender.proto.Identity

/**
 * The identity part of an analytics record, from the config's ids.
 */
internal object IdentityFactory {

    /**
     * Each value passes through unchanged, with no check or default.
     */
    @JvmStatic
    fun createIdentity(burgerConfig: AnalyticsConfig): Identity = Identity(
        uuid = burgerConfig.uuid,
        guid = burgerConfig.guid,
        license = burgerConfig.license,
        vpn_name = burgerConfig.vpnName,
        wallet_key = burgerConfig.walletKey,
        container_id = burgerConfig.containerId,
        machine_id = burgerConfig.machineId,
        skyring_identity = burgerConfig.skyringIdentity
    )
}
