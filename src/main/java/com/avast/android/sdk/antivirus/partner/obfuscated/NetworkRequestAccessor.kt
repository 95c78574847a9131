/*
 * Exposes the capability and transport-type arrays of an Android NetworkRequest through two plain
 * accessors.
 */
package com.avast.android.sdk.antivirus.partner.obfuscated

import android.net.NetworkRequest

internal object NetworkRequestAccessor {
    fun getCapabilities(request: NetworkRequest): IntArray {
        return request.capabilities
    }

    fun getTransportTypes(request: NetworkRequest): IntArray {
        return request.transportTypes
    }
}
