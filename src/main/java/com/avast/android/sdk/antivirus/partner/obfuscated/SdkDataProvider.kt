/*
 * Gathers the parts of an analytics payload (custom parameters, connection, identity and product)
 * from an AnalyticsConfig and the app context. Each function is a one-line delegate to a builder
 * or conversion, so the object holds no state and its calls may come in any order.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.content.Context
import com.avast.analytics.sender.proto.Connection
import com.avast.analytics.sender.proto.CustomParam
import com.avast.analytics.sender.proto.Identity
import com.avast.analytics.sender.proto.Product

object SdkDataProvider {

    /**
     * installationTime is passed through unchanged and can come from getInstallationTime.
     */
    fun getCustomParams(installationTime: Long, burgerConfig: AnalyticsConfig): List<CustomParam> =
        BurgerCustomParams.buildCustomParams(installationTime, burgerConfig)

    fun getConnection(burgerConfig: AnalyticsConfig): Connection =
        burgerConfig.toProtoConnection()

    fun getIdentity(burgerConfig: AnalyticsConfig): Identity =
        IdentityFactory.createIdentity(burgerConfig)

    /**
     * Reads the install time of the calling app's own package.
     */
    fun getInstallationTime(context: Context): Long =
        PackageTimeProvider.getInstallTime(context, context.packageName)

    fun getProduct(context: Context, burgerConfig: AnalyticsConfig): Product =
        ProductFactory.createProduct(context, burgerConfig)
}
