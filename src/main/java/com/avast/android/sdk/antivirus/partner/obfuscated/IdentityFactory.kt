package com.avast.android.sdk.antivirus.partner.obfuscated

import com.avast.analytics.sender.proto.Identity

/**
 * The identity part of an analytics record, from the config's ids.
 */
internal object IdentityFactory {

    @JvmStatic
    fun createIdentity(burgerConfig: AnalyticsConfig): Identity = Identity(
        uuid = burgerConfig.uuid,
        guid = burgerConfig.guid,
        license = burgerConfig.customerId,
        vpn_name = burgerConfig.profileName,
        wallet_key = burgerConfig.locale,
        container_id = burgerConfig.backendUrl,
        machine_id = burgerConfig.appName,
        skyring_identity = burgerConfig.identity
    )
}
